/*
 * Hosts the custom-medicine form fragment and saves its contents from the menu. On OK it asks the
 * fragment for a Medicine and checks the name against both DBHelper and CustomMedicineDatabase. A
 * name found in neither is inserted into the CustomMedicines table and the activity finishes with
 * RESULT_OK; Cancel finishes with RESULT_CANCELED. onCreate must run first because it fills the
 * three fields the menu handler uses.
 */
package fmo.TcmMedicineCh;

import androidx.appcompat.app.AppCompatActivity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.medicine.CustomMedicineDatabase;
import app.medicine.Medicine;

import fmo.tcmmedicinech.R;

public class AddCustomMedicineActivity extends AppCompatActivity {

    public DBHelper dbHelper;
    public CustomMedicineDatabase medicineStore;
    public CustomMedicineFragment fragment;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;

        switch (item.getItemId()) {
            case R.id.action_cancel:
                setResult(RESULT_CANCELED, getIntent());
                finish();
                break;

            case R.id.action_ok:
                // buildMedicine returns null when the name field is empty, after showing its own
                // toast, so nothing is inserted and the activity stays open.
                Medicine medicine = fragment.buildMedicine();

                if (medicine != null) {
                    // A name found by either lookup blocks the insert, so the same name cannot be
                    // saved twice across the two stores.
                    if (dbHelper.findMedicineByName(medicine.name) != null ||
                            medicineStore.getMedicineByName(medicine.name) != null) {

                        Toast.makeText(this, getText(R.string.text_medicine_exists),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        ContentValues values = medicineStore.medicineValues(medicine);
                        medicineStore.database.insert("CustomMedicines", null, values);
                        success = true;
                    }
                }

                // For a null medicine or a duplicate name the activity stays open so the user can
                // edit the form.
                if (success) {
                    setResult(RESULT_OK, getIntent());
                    finish();
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The fragment starts its image picker through this activity's startActivityForResult, so
        // the result arrives here and must be forwarded for the fragment to handle request 101.
        fragment.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_medicine);
        setTitle(getText(R.string.action_add_custom_medicine));

        dbHelper = DBHelper.getInstance(this);
        medicineStore = CustomMedicineDatabase.getInstance(this);
        fragment = (CustomMedicineFragment) getFragmentManager().
                findFragmentById(R.id.frag_custom_medicine);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_medicine, menu);
        return true;
    }
}
