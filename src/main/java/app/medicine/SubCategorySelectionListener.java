/*
 * Spinner listener for CustomMedicineFragment that copies the text of the chosen item into the
 * fragment's subCategory field. When the spinner loses its selection, onNothingSelected does
 * nothing, so the last chosen name stays in place.
 */
package app.medicine;

import android.view.View;
import android.widget.AdapterView;

import fmo.TcmMedicineCh.CustomMedicineFragment;

public class SubCategorySelectionListener implements AdapterView.OnItemSelectedListener {
    public final CustomMedicineFragment fragment;

    public SubCategorySelectionListener(CustomMedicineFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only records the chosen sub-category name on the fragment; nothing is reloaded.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.subCategory = fragment.subCategorySpinner.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
