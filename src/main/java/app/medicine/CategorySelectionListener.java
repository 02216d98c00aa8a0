/*
 * Reacts to a category picked in the fragment's category spinner by refilling the fragment's
 * subCategories list and enabling or disabling the sub-category spinner to match. It writes
 * straight into the fragment's public fields, so dbHelper, both spinners, subCategoryAdapter and
 * subCategories must be set up before the spinner can fire.
 */
package app.medicine;

import android.view.View;
import android.widget.AdapterView;

import fmo.TcmMedicineCh.CustomMedicineFragment;

public class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    public final CustomMedicineFragment fragment;

    public CategorySelectionListener(CustomMedicineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean enable = true;
        fragment.category = fragment.categorySpinner.getItemAtPosition(position).toString();
        // When this check is true, the sub-categories are loaded and one is selected. When it is
        // false, the list is emptied and the spinner is disabled at the end.
        if (fragment.dbHelper.hasDuplicateCategory(fragment.category)) {
            fragment.dbHelper.loadSubCategories(fragment.category, fragment.subCategories);
            fragment.subCategoryAdapter.notifyDataSetChanged();
            // isDirty works once: while it is set, the subCategory already in the fragment is kept
            // and the flag is cleared. Later selections reset subCategory to the first entry.
            if (!fragment.isDirty)
                fragment.subCategory = fragment.subCategories.get(0);
            else
                fragment.isDirty = false;
            fragment.selectSpinnerItem(fragment.subCategorySpinner, fragment.subCategory);
        } else {
            fragment.subCategories.clear();
            // subCategory becomes null, so no sub-category is chosen while the spinner is
            // disabled.
            fragment.subCategory = null;
            fragment.subCategoryAdapter.notifyDataSetChanged();
            enable = false;
        }
        fragment.subCategorySpinner.setEnabled(enable);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
