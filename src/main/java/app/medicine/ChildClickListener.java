/*
 * Handles a tap on a medicine inside a nested category list. It records the tapped position in the
 * outer and nested adapters, then opens the medicine view with the name as an extra. A name that
 * the built-in DBHelper cannot find is launched through MainActivity for a result with request
 * code 600; any other name starts the activity normally.
 */
package app.medicine;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import fmo.TcmMedicineCh.MainActivity;
import fmo.TcmMedicineCh.ViewMedicineActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChildClickListener implements ExpandableListView.OnChildClickListener
{
	public final MedicineListAdapter medicineAdapter;
	public final CategoryListAdapter detailAdapter;
  public final ArrayList groups;
  public final HashMap childrenMap;

	@Override
	public boolean onChildClick (ExpandableListView parent
			, View v
			, int groupPosition
			, int childPosition
			, long id)
	{
		// Passing group -1 keeps MedicineListAdapter.setSelection from refreshing the list; the
		// nested adapter is refreshed just below instead.
		medicineAdapter.setSelection (-1, groupPosition, childPosition);
		detailAdapter.selectedGroup = groupPosition;
		detailAdapter.selectedChild = childPosition;
		detailAdapter.notifyDataSetChanged ();
		  Intent intent = new Intent (medicineAdapter.context, ViewMedicineActivity.class);

			String groupName = (String)groups.get (groupPosition);

			ArrayList<String> children = (ArrayList<String>)childrenMap.get (groupName);
			// If the subgroup has no list, the selection still changes but no activity starts.
			if (children != null)
			{
				String medicineName = children.get (childPosition);

				intent.putExtra ("medicine_name", medicineName);
				// Custom medicines are not in the built-in database
				if (medicineAdapter.dbHelper.findMedicineByName (medicineName) == null)
				{
					((MainActivity)medicineAdapter.context).startActivityForResult (intent, 600);
				}
				else
				{
					medicineAdapter.context.startActivity (intent);
				}
			}

		return false;
	}

	public ChildClickListener (MedicineListAdapter medicineAdapter, CategoryListAdapter detailAdapter, ArrayList groups, HashMap children)
	{
		super ();
		this.medicineAdapter = medicineAdapter;
		this.detailAdapter = detailAdapter;
	  this.groups = groups;
		this.childrenMap = children;
  }
}
