/*
 * Shows each Medicine in a search-result list as its name plus a category line built from DBHelper
 * lookups on the medicine's categoryId.
 */
package app.medicine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fmo.TcmMedicineCh.DBHelper;
import fmo.tcmmedicinech.R;

import java.util.ArrayList;

public class SearchResultAdapter extends ArrayAdapter<Medicine> {
    public DBHelper dbHelper;

    public SearchResultAdapter(Context context, ArrayList<Medicine> results, DBHelper database) {
        // Resource id 0 is never inflated, because getView inflates its own layout.
        super(context, 0, results);
        dbHelper = database;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_search_result, parent, false);
        }
        Medicine medicine = getItem(position);
        if (medicine != null) {
            TextView tv_medicine = view.findViewById(R.id.tv_search_result_medicine);
            tv_medicine.setText(a.b.k.r.toChosenScript(context, medicine.name));
            tv_medicine.setTextSize(a.b.k.r.textSize(context, 3));
            TextView tv_category = view.findViewById(R.id.tv_search_result_category);
            // Builds "(category)", or "(category - sub)" when a sub-category name exists, then
            // adds the custom label for custom medicines, e.g. "(A - B) (label)". Both lookups
            // take categoryId.
            String category = "(" + dbHelper.getCategoryName(medicine.categoryId);
            String subCategory = dbHelper.getSubCategoryName(medicine.categoryId);
            if (subCategory != null)
                category += " - " + subCategory;
            category += ")";
            if (medicine.custom == 1)
                category = category + " (" + context.getResources().getString(R.string.text_custom_medicine) + ")";
            tv_category.setText(a.b.k.r.toChosenScript(context, category));
            tv_category.setTextSize(a.b.k.r.textSize(context, 1));
        }
        return view;
    }
}
