/*
 * Shows a list of medicines received as medicine_list, either search results or the custom
 * medicines, with a heading chosen from the search flags. Tapping an entry opens
 * ViewMedicineActivity by name. Only custom entries are opened for result 100. On return they are
 * re-read from the custom database and removed or replaced. The list and the position of the open
 * entry are saved so a recreated screen restores both.
 */
package fmo.TcmMedicineCh;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.medicine.Medicine;
import app.medicine.CustomMedicineDatabase;
import app.medicine.SearchResultAdapter;

import fmo.tcmmedicinech.R;

import java.util.ArrayList;

public class ViewSearchResultActivity extends AppCompatActivity 
{
	public Context context;
	public ArrayList<Medicine> medicines; // Search result list
	public DBHelper dbHelper;
	public String keywords;
	/**
	 * Set by the item click or restored from the saved position. onActivityResult reads it.
	 */
	public Medicine selectedMedicine;
	public CustomMedicineDatabase customMedicineHelper;
	public ArrayAdapter<Medicine> adapter;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 100)
		{
			// Only custom entries are opened with request 100, so the id is always looked up in
			// the custom database.
			Medicine customMedicine = this.customMedicineHelper.getMedicine(this.selectedMedicine.id);
			boolean isDataChanged = false;
			
			if (customMedicine == null)
			{
				this.medicines.remove(this.selectedMedicine);
				isDataChanged = true;
			}
			else if (!this.selectedMedicine.isSameAs(customMedicine))
			{
				this.medicines.remove(this.selectedMedicine);
				// The updated copy is appended, so it moves to the end of the list.
				this.medicines.add(customMedicine);
				isDataChanged = true;
			}
			
			if (isDataChanged)
			{
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// A recreated screen gets back the list as it is now and the entry that is open
		outState.putSerializable("medicine_list", this.medicines);
		// indexOf gives -1 when nothing is open, and onCreate then restores selectedMedicine as
		// null.
		outState.putInt("selected_position", this.medicines.indexOf(this.selectedMedicine));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_search_result);

		this.context = this;
		this.dbHelper = DBHelper.getInstance(this);
		this.customMedicineHelper = CustomMedicineDatabase.getInstance(this);

		Intent intent = getIntent();
		// medicine_list must be present and is shown as received, not re-read. A recreated screen
		// takes it, and the open entry, from its saved state.
		Bundle state = savedInstanceState != null ? savedInstanceState : intent.getExtras();
		this.medicines = (ArrayList<Medicine>)state.getSerializable("medicine_list");
		int selectedPosition = state.getInt("selected_position", -1);
		// A saved 2 restores the third entry. Intent extras normally have no selected_position, so
		// the default -1 gives null.
		this.selectedMedicine = selectedPosition < 0 ? null : this.medicines.get(selectedPosition);
		// Keywords always come from the intent, even on recreation.
		this.keywords = intent.getStringExtra("keywords");
		
		// isDataChanged holds the is_quick_search extra and is used only to choose the heading
		// text.
		boolean isDataChanged = intent.getBooleanExtra("is_quick_search", false);
		boolean isAdvancedSearch = intent.getBooleanExtra("is_advanced_search", false);
		boolean isCustomMedicine = intent.getBooleanExtra("is_custom_medicine", false);
		// When both flags are set, the advanced-search text wins.
		String searchMode = isAdvancedSearch ? getString(R.string.text_search_result_1)
			: (isDataChanged ? getString(R.string.text_search_result_3)
			: null);
			
		String resultCount = getString(R.string.text_search_result_2);

		TextView tv = findViewById(R.id.tv_search_result);
		// With neither search flag, the heading is hidden and the title is replaced only for the
		// custom listing. Otherwise both are left as they are.
		if (!isAdvancedSearch && !isDataChanged)
        {
            if (isCustomMedicine)
            {
                String title = getString(R.string.action_show_custom_medicine);
                tv.setVisibility(View.GONE);
                setTitle(title);
            }
        }
		else
        {
            // The heading is the mode text, then the keywords in double quotes, then the count
            // text for advanced search or the other suffix for quick search.
            tv.setText(searchMode + "\"" + this.keywords + "\"" +
                    (isAdvancedSearch ? resultCount : getString(R.string.text_search_result_4)));
        }

		// Load the result
		if (medicines.size() > 0)
		{
			// Medicines matched
			ListView lv = findViewById(R.id.lv_search_result);
			this.adapter = new SearchResultAdapter(this.context, this.medicines, this.dbHelper);
			lv.setAdapter(this.adapter);
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			    {
					Intent intent = new Intent(context, ViewMedicineActivity.class);
					selectedMedicine = medicines.get(position);
					intent.putExtra("medicine_name", selectedMedicine.name);
					// Built-in entries start without a result, so onActivityResult only ever
					// handles custom ones.
					if (selectedMedicine.custom == 1)
					{
						startActivityForResult(intent, 100);
					}
					else
					{
						startActivity(intent);
					}
			    }
		    });
		}
	}
}
