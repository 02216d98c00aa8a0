/*
 * Backs a two-level expandable list whose groups are the strings in groups and whose children are
 * looked up in childrenMap by that group string. Each child row asks DBHelper for a medicine of
 * the same name and adds the custom-medicine label when none is found. selectedGroup and
 * selectedChild are public and are read only when a row is bound, so a change to them shows once
 * the list rebinds its rows. A value of -1 in either means nothing is selected at that level.
 */
package app.medicine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import fmo.TcmMedicineCh.DBHelper;
import fmo.tcmmedicinech.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryListAdapter extends BaseExpandableListAdapter {
    public Context context;
    public ArrayList<String> groups;
    /**
     * Keyed by group text, not by position. A group with no entry acts as having zero children,
     * because getChild and getChildrenCount both check for null.
     */
    public HashMap<String, ArrayList<String>> childrenMap;
    public DBHelper dbHelper;
    /**
     * Both start at -1. A group row is highlighted only while it is selectedGroup and
     * selectedChild is -1, so choosing a child removes the group highlight.
     */
    public int selectedGroup;
    public int selectedChild;

    public CategoryListAdapter(Context context, ArrayList<String> groups,
                               HashMap<String, ArrayList<String>> childrenMap) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
        // Used on every child bind for the name lookup below.
        dbHelper = DBHelper.getInstance(context);
        selectedGroup = -1;
        selectedChild = -1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group strings are the keys into childrenMap, so two groups with the same text share one
        // child list.
        String subCategory = groups.get(groupPosition);
        ArrayList<String> subCategoryList = childrenMap.get(subCategory);
        if (subCategoryList != null)
            return subCategoryList.get(childPosition);
        else
            return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions within the group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        View childView = view;
        // A recycled row is reused and a new one is inflated only when none is given. The text and
        // the background are both set below on every path, so nothing from the row's earlier use
        // carries over.
        if (childView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            childView = inflater.inflate(R.layout.list_medicines, parent, false);
        }
        String childText = (String) getChild(groupPosition, childPosition);
        String bulletText = context.getResources().getString(R.string.text_bullet);
        // The row text is the bullet string, a space, then the child name.
        String medicineText = bulletText + " " + childText;
        TextView textView = childView.findViewById(R.id.tv_medicine);
        Medicine medicine = dbHelper.findMedicineByName(childText);
        // A name with no match in DBHelper is shown as "<bullet> Name (<custom label>)".
        if (medicine == null) {
            medicineText = medicineText + " (" +
                    context.getResources().getString(R.string.text_custom_medicine) + ")";
        }
        textView.setText(a.b.k.r.toChosenScript(context, medicineText));
        textView.setTextSize(a.b.k.r.textSize(context, 3));
        if (childPosition == selectedChild)
            textView.setBackgroundColor(context.getResources()
                    .getColor(R.color.colorListSelector));
        else
            textView.setBackground(null);
        return childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String subCategory = groups.get(groupPosition);
        ArrayList<String> subCategoryList = childrenMap.get(subCategory);
        if (subCategoryList != null)
            return subCategoryList.size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        View groupView = view;
        if (groupView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            groupView = inflater.inflate(R.layout.list_subcategories, parent, false);
        }
        String groupText = groups.get(groupPosition);
        TextView textView = groupView.findViewById(R.id.tv_subcategory);
        textView.setText(a.b.k.r.toChosenScript(context, groupText));
        textView.setTextSize(a.b.k.r.textSize(context, 4));
        if (groupPosition == selectedGroup && selectedChild == -1)
            textView.setBackgroundColor(context.getResources()
                    .getColor(R.color.colorListSelector));
        else
            textView.setBackground(null);
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
