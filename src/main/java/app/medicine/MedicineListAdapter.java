/*
 * Backs the top-level expandable medicine list. Each group is a category name, and childrenByGroup
 * maps it to medicine names. For a category that DBHelper reports as duplicated, the map holds
 * subgroup names instead, shown as one child that contains a nested expandable list with its own
 * CategoryListAdapter and listeners. Selection is kept in three ints, where -1 means unset;
 * setSelection and the nested listeners write them, and row drawing reads them.
 */
package app.medicine;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import fmo.TcmMedicineCh.CustExpandableListView;
import fmo.TcmMedicineCh.DBHelper;
import fmo.tcmmedicinech.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicineListAdapter extends BaseExpandableListAdapter
{
  public Context context;

  public HashMap<String, ArrayList<String>> childrenByGroup;

  public ArrayList<String> groups;

  public DBHelper dbHelper;

  public CustomMedicineDatabase customDatabase;

  /**
   * All three start at -1. getGroupView highlights a group only when expandedGroup and
   * selectedChild are both -1.
   */
  public int selectedGroup;
  public int selectedChild;
  public int expandedGroup;

	@Override
  public boolean hasStableIds ()
	{
    // Ids are plain positions (see getGroupId and getChildId), so they stay stable only while the
    // lists keep their order.
    return true;
  }

	@Override
  public View getChildView (int groupPosition
      , int childPosition
      , boolean isLastChild
      , View convertView
      , ViewGroup parent)
	{

    String groupName = (String)getGroup (groupPosition);

    LayoutInflater inflater = LayoutInflater.from (context);

    View rowView;

    // A duplicated category gets one child row (see getChildrenCount) that holds a whole nested
    // list. convertView is never reused here, since it may hold either layout.
    if (dbHelper.hasDuplicateCategory (groupName))
    {
      rowView = inflater.inflate (R.layout.listview_category
          , parent
          , false);

      CustExpandableListView lv = rowView.
					findViewById (R.id.lv_categories);

      ArrayList<String> groups = childrenByGroup.get (groupName);
      if (groups != null)
      {
        // This local map shadows the field. Each subgroup's list is filled from dbHelper, then
        // passed to customDatabase with that subgroup's category id.
        HashMap<String, ArrayList<String>> childrenByGroup = new HashMap<> ();

        ArrayList<String> children;
        // Example: group "A" with subgroups ["x","y"] gives the nested map {x: DBHelper names for
        // A/x followed by those customDatabase loads for that category id, y: the same for A/y}.
        for (String group : groups)
        {
          children = new ArrayList<> ();

          dbHelper.getMedicineNames (groupName, group, children);
          customDatabase.loadMedicineNames (dbHelper.getCategoryId (groupName, group), children);

          childrenByGroup.put (group, children);
        }

	      // A new nested adapter and new listeners are created each time this row is drawn.
	      CategoryListAdapter categoryListAdapter = new CategoryListAdapter (context, groups, childrenByGroup);
	      lv.setAdapter (categoryListAdapter);
	      lv.setOnGroupExpandListener (new ExclusiveGroupExpandListener (this, lv, categoryListAdapter));
	      lv.setOnChildClickListener (new ChildClickListener (this, categoryListAdapter, groups, childrenByGroup));
      }
    }
    else
    {
      String medicine = (String)getChild (groupPosition
          , childPosition);

      rowView = inflater.inflate (R.layout.list_medicines
          , parent
          , false);

      TextView tv = rowView.findViewById (R.id.tv_medicine);

      String strMedicine = context.getResources ().getString (R.string.text_bullet) + " " + medicine;

      // A null lookup means the name is not in the built-in database, so it gets the custom label.
      if (dbHelper.findMedicineByName (medicine) == null)
	      strMedicine += " (" + context.getResources ().getString (R.string.text_custom_medicine) + ")";

      CharSequence bulletedMedicineText = a.b.k.r.toChosenScript (context
          , strMedicine);
      tv.setText (bulletedMedicineText);
      tv.setTextSize (a.b.k.r.textSize (context
          , 3));

      // Highlight only the selected child
      if (childPosition == selectedChild)
      {
        // The match uses the child position alone; groupPosition is not compared with
        // selectedGroup.
        tv.setBackgroundColor (context.getResources ().getColor (R.color.colorListSelector));
      }
      else
      {
        tv.setBackground (null); // Clear background for unselected items
      }

    }

    return rowView;
  }

  @Override
  public Object getChild (int groupPosition
      , int childPosition)
  {
    String groupName = (String)getGroup (groupPosition);

    // Returns null when the group has no entry in the map.
    ArrayList<String> children = childrenByGroup.get (groupName);
    if (children != null)
    {
      return children.get (childPosition);
    }

    return null;
  }

  @Override
  public long getChildId (int groupPosition
      , int childPosition)
  {
    return childPosition;
  }

  @Override
  public int getChildrenCount (int groupPosition)
  {
    String groupName = (String)getGroup (groupPosition);

    // Example: a duplicated category with subgroups [x, y] reports 1 child, not 2.
    if (dbHelper.hasDuplicateCategory (groupName))
    {
      return 1;
    }
    else
    {
      ArrayList<String> children = childrenByGroup.get (groupName);
      if (children != null)
      {
        return children.size ();
      }
    }

    // A group that is missing from the map shows no children.
    return 0;
  }

  @Override
  public Object getGroup (int groupPosition)
  {
    return groups.get (groupPosition);
  }

  @Override
  public int getGroupCount ()
  {
    return groups.size ();
  }

  @Override
  public long getGroupId (int groupPosition)
  {
    return groupPosition;
  }

  @Override
  public View getGroupView (int groupPosition
      , boolean isExpanded
      , View convertView
      , ViewGroup parent)
  {
    // Create a new view
    if (convertView == null)
    {
      LayoutInflater inflater = LayoutInflater.from (context);
      convertView = inflater.inflate (R.layout.list_categories
          , parent
          , false);
    }

    // A reused group view is fully re-bound below, background included, so an old highlight does
    // not carry over.
    String category = (String)getGroup (groupPosition);
    TextView tv = convertView.findViewById (R.id.tv_category);

    tv.setTypeface (null, Typeface.BOLD);
    CharSequence formattedCategory = a.b.k.r.toChosenScript (context
        , category);
    tv.setText (formattedCategory);
    tv.setTextSize (a.b.k.r.textSize (context
        , 4));

    // Highlight only the selected group
    if (groupPosition == selectedGroup && expandedGroup == -1 && selectedChild == -1)
    {
      // Example: setSelection(2, -1, -1) highlights group 2, while the expand listener's
      // setSelection(-1, 2, -1) highlights no group.
      tv.setBackgroundColor (context.getResources ().getColor (R.color.colorListSelector));
    }
    else
    {
      tv.setBackground (null);
    }

    return convertView;
  }

	@Override
  public boolean isChildSelectable (int groupPosition
      , int childPosition)
  {
    return true;
  }

  public MedicineListAdapter (Context context
      , ArrayList<String> groups
      , HashMap<String, ArrayList<String>> children)
  {
    this.context = context;
    this.groups = groups;
    this.childrenByGroup = children;
    dbHelper = DBHelper.getInstance (context);
    customDatabase = CustomMedicineDatabase.getInstance (context);

    selectedGroup = -1;
    expandedGroup = -1;
    selectedChild = -1;
  }

  /**
   * Only a call with a group, no expanded group and a child, such as (1, -1, 3), triggers a
   * refresh. The listeners pass group -1, so their calls change state without redrawing.
   */
  public void setSelection (int group, int expandedGroup, int child)
  {
    selectedGroup = group;
    this.expandedGroup = expandedGroup;
    selectedChild = child;
    if (group != -1 && expandedGroup == -1 && child != -1)
    {
      notifyDataSetChanged (); // Refresh the UI only when a child is selected
    }
  }
}
