/*
 * Lists favorite medicines received as medicine_list, re-reading each one from the built-in or
 * custom database and dropping entries that are no longer found. Tapping an entry opens
 * ViewMedicineActivity by name with request 100. On return, that entry is read again and the
 * bookmarks are checked. It is removed if deleted or no longer a favorite, and replaced if its
 * data changed.
 */
package fmo.TcmMedicineCh;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.medicine.Medicine;
import app.medicine.CustomMedicineDatabase;
import app.medicine.SearchResultAdapter;

import fmo.tcmmedicinech.R;

import java.util.ArrayList;

public class ViewFavoritesActivity extends AppCompatActivity 
{
	public Context context;
	public ArrayList<Medicine> medicines; // Favorite medicines list
	public DBHelper dbHelper;
	public CustomMedicineDatabase customMedicineHelper;
	/**
	 * Set by the item click and read when request 100 returns.
	 */
	public Medicine selectedMedicine;
	/**
	 * Stays null when no favorites were loaded. In that case no click listener exists, so request
	 * 100 cannot arrive.
	 */
	public ArrayAdapter<Medicine> adapter;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 100)
		{
			// Request 100 comes only from a list click, so selectedMedicine and adapter are set.
			// The medicine is re-read from the database its custom flag selects; null means it
			// was deleted.
			Medicine favorite = this.selectedMedicine.custom == 1 ? this.customMedicineHelper.getMedicine(this.selectedMedicine.id)
				: this.dbHelper.getMedicineById(this.selectedMedicine.id);
			
			boolean isDataChanged = false;
			
			if (favorite == null)
			{
				this.medicines.remove(this.selectedMedicine);
				isDataChanged = true;
			}
			else
			{
				// Check whether the medicine is still bookmarked as a favorite
				String sql = "SELECT * FROM Bookmarks WHERE FAVORITE = 1  AND MEDICINE_ID = " + favorite.id
					+ " AND " + "IS_CUSTOM_MEDICINE" + " = " + favorite.custom;
				// Bookmarks are always queried in the custom medicine database, whichever database
				// the medicine itself came from.
				Cursor cursor = this.customMedicineHelper.database.rawQuery(sql, null);
				// Any matching row counts as still being a favorite.
				boolean isFavorite = cursor.moveToFirst();
				cursor.close();
				
				if (!isFavorite)
				{
					this.medicines.remove(this.selectedMedicine);
					isDataChanged = true;
				}
				else if (!this.selectedMedicine.isSameAs(favorite))
				{
					this.medicines.remove(this.selectedMedicine);
					// The fresh copy is appended, so an edited favorite moves to the end of the
					// list.
					this.medicines.add(favorite);
					isDataChanged = true;
				}
			}
			
			if (isDataChanged)
			{
				// The adapter is refreshed only when the list actually changed.
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_favorites);

		this.context = this;
		this.dbHelper = DBHelper.getInstance(this);
		this.customMedicineHelper = CustomMedicineDatabase.getInstance(this);

		Intent intent = getIntent();
		
		@SuppressWarnings("unchecked")
		ArrayList<Medicine> medicineList = (ArrayList<Medicine>)intent.getSerializableExtra("medicine_list");
		
		this.medicines = new ArrayList<Medicine>();
		Medicine medicineToAdd;
		// medicine_list must be present. custom 0 means built-in; any other value means custom.
		for (int i = 0; i <medicineList.size(); i++)
		{
			medicineToAdd = medicineList.get(i).custom == 0 ? this.dbHelper.getMedicineById(medicineList.get(i).id)
				: this.customMedicineHelper.getMedicine(medicineList.get(i).id);
				
			// Entries whose medicine no longer exists are skipped silently.
			if (medicineToAdd != null) this.medicines.add(medicineToAdd);
		}
		
		// Show the favorites
		if (medicines.size() > 0)
		{
			// With an empty list no adapter or listener is set, so the list view shows nothing.
			ListView lv = findViewById(R.id.lv_favorites);
			this.adapter = new SearchResultAdapter(this.context, this.medicines, this.dbHelper);
			lv.setAdapter(this.adapter);
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			    {
					Intent intent = new Intent(context, ViewMedicineActivity.class);
					selectedMedicine = medicines.get(position);
					// Only the name is passed, so the viewer finds the medicine by name rather
					// than by id.
					intent.putExtra("medicine_name", selectedMedicine.name);
					startActivityForResult(intent, 100);
			    }
		    });
		}
	}
}
