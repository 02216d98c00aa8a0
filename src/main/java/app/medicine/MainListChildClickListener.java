/*
 * Handles a tap on a medicine row of the main category list. It marks the row as selected in the
 * adapter, finds the medicine name under the tapped group's category and starts
 * ViewMedicineActivity with that name as the "medicine_name" extra. All the data it uses
 * (categories, childMap, adapter, dbHelper) is read through the owning LoadDataTask's activity
 * when the click happens, so these must be filled before a child row can be tapped.
 */
package app.medicine;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import fmo.TcmMedicineCh.MainActivity;
import fmo.TcmMedicineCh.ViewMedicineActivity;

import java.util.ArrayList;

public class MainListChildClickListener implements ExpandableListView.OnChildClickListener {

    /**
     * The loading task that created this listener; its activity supplies the lists and database
     * helper, and its context builds the Intent.
     */
    public final MainActivity.LoadDataTask owner;
    public final MainActivity activity;

    public MainListChildClickListener(MainActivity.LoadDataTask owner, MainActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView,
                                View view,
                                int group,
                                int child,
                                long id) {
        // The selection is recorded before any navigation, even when the category has no list.
        owner.activity.adapter.setSelection(group, -1, child);
        Intent intent = new Intent(owner.context, ViewMedicineActivity.class);
        // The group position indexes categories, and the name found there is the key into
        // childMap; a category with no entry gives null, and then nothing is started.
        String groupName = owner.activity.categories.get(group);
        ArrayList<String> medicineList = owner.activity.childMap.get(groupName);
        if (medicineList != null) {
            // child must be within the category's list, or ArrayList.get throws
            // IndexOutOfBoundsException.
            String medicineName = medicineList.get(child);
            intent.putExtra("medicine_name", medicineName);
            // A name not found by findMedicineByName opens with request code 600 so a result comes
            // back. A found name starts without one.
            if (owner.activity.dbHelper.findMedicineByName(medicineName) == null)
                activity.startActivityForResult(intent, 600);
            else
                activity.startActivity(intent);
        }
        // Returning false reports the click as not consumed.
        return false;
    }
}
