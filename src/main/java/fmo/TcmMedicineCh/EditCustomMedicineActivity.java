/*
 * Edits a custom medicine passed in the intent as medicine. onCreate fills the
 * CustomMedicineFragment form from it and selects its category. On OK the edited medicine is built
 * from the form, a changed name is checked against both databases, and the CustomMedicines row
 * with the original id is updated. The screen closes with RESULT_OK only after an update, or with
 * RESULT_CANCELED on cancel. Activity results are passed on to the fragment.
 */
package fmo.TcmMedicineCh;

import a.b.k.r;

import androidx.appcompat.app.AppCompatActivity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.medicine.Medicine;
import app.medicine.CustomMedicineDatabase;

import fmo.tcmmedicinech.R;

public class EditCustomMedicineActivity extends AppCompatActivity 
{
	public CustomMedicineFragment fragment;
	public DBHelper dbHelper;
	public CustomMedicineDatabase customDatabase;
	/**
	 * This is the medicine as received. Its id selects the row to update, and its name decides
	 * whether the duplicate check runs.
	 */
	public Medicine medicine;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_medicine);
		setTitle(getString(R.string.action_update_custom_medicine));
		
		this.dbHelper = DBHelper.getInstance(this);
		this.customDatabase = CustomMedicineDatabase.getInstance(this);
		
		this.fragment = (CustomMedicineFragment)getFragmentManager().findFragmentById(R.id.frag_custom_medicine);
		// The extra must be present, because the lines below read its fields without a check.
		this.medicine = (Medicine)getIntent().getSerializableExtra("medicine");
		
		// Fill the form with the medicine being edited
		fragment.medicineNameEdit.setText(this.medicine.name);
		fragment.aliasEdit.setText(this.medicine.alias);
		fragment.sourceEdit.setText(this.medicine.source);
		fragment.guijingEdit.setText(this.medicine.guijing);
		fragment.functionEdit.setText(this.medicine.function);
		fragment.characterEdit.setText(this.medicine.character);
		fragment.appliedToEdit.setText(this.medicine.appliedTo);
		fragment.prescriptionEdit.setText(this.medicine.prescription);
		fragment.usageEdit.setText(this.medicine.usage);
		fragment.formulaEdit.setText(this.medicine.formula);
		fragment.notesEdit.setText(this.medicine.notes);
		fragment.digestEdit.setText(this.medicine.digest);
		fragment.figurePath = this.medicine.figure;
		
		int categoryId = this.medicine.categoryId;
		fragment.category = fragment.dbHelper.getCategoryName(categoryId);
		// isDirty keeps its default when the row's subcategory is null or empty.
		if ((fragment.subCategory = fragment.dbHelper.getSubCategoryName(categoryId)) != null)
		{
			fragment.isDirty = true;
		}
		fragment.selectSpinnerItem(fragment.categorySpinner, fragment.category);
		
		// The figure view keeps its default image when loadBitmap returns null.
		Bitmap bitmap = r.loadBitmap(fragment.figurePath);
		if (bitmap != null)
		{
			fragment.figureView.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_add_medicine, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();

		if (id == R.id.action_cancel)
		{
			// The original intent is returned as the result data.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		else if (id == R.id.action_ok)
		{
			boolean isDone = false;
			Medicine medicine = this.fragment.buildMedicine();
			// A null from buildMedicine leaves the screen open without saving.
			if (medicine == null)
			{
				isDone = false;
			}
			else if (!medicine.name.equals(this.medicine.name) 
				&& (dbHelper.findMedicineByName(medicine.name) != null || customDatabase.getMedicineByName(medicine.name) != null))
			{
				// This branch is reached only when the name was changed, so saving under the same
				// name never counts as a duplicate of itself.
				Toast.makeText(this, 
					getText(R.string.text_medicine_exists), 
					Toast.LENGTH_SHORT).show();
				isDone = false;
			}
			else
			{
				ContentValues values = customDatabase.medicineValues(medicine);
				// The WHERE clause uses the original id, so only that row is rewritten, even if
				// the name changed.
				customDatabase.database.update("CustomMedicines", values, "ID = " + this.medicine.id, null);
				isDone = true;
			}
			
			// On failure the screen stays open so the form can be corrected.
			if (isDone)
			{
				setResult(RESULT_OK, getIntent());
				finish();
			}
		}
		
		// super is called for every item, including ones handled above.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so results of requests made for the fragment reach its own handler.
		this.fragment.onActivityResult(requestCode, resultCode, data);
	}
}
