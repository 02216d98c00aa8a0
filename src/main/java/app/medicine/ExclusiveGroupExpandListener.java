/*
 * Keeps at most one group open in a nested category list. Expanding a group collapses the one
 * opened before it, then records the new group, with no child, as the selection in both adapters.
 */
package app.medicine;

import android.widget.ExpandableListView;

import fmo.TcmMedicineCh.CustExpandableListView;

public class ExclusiveGroupExpandListener implements ExpandableListView.OnGroupExpandListener
{
	public final MedicineListAdapter medicineAdapter;
	public final CustExpandableListView listView;
	public final CategoryListAdapter detailAdapter;

	public int expandedGroup;

	@Override
	public void onGroupExpand (int groupPosition)
	{
		// The value -1 means no group has been opened yet; re-expanding the same group collapses
		// nothing.
		if (expandedGroup != -1 && expandedGroup != groupPosition)
		{	
			listView.collapseGroup (expandedGroup);
		}

		expandedGroup = groupPosition;
		medicineAdapter.setSelection (-1, groupPosition, -1);
		detailAdapter.selectedGroup = groupPosition;
		detailAdapter.selectedChild = -1;
		detailAdapter.notifyDataSetChanged ();
	}

	public ExclusiveGroupExpandListener (MedicineListAdapter medicineAdapter, CustExpandableListView listView, CategoryListAdapter detailAdapter)
	{
		super ();
		this.medicineAdapter = medicineAdapter;
		this.listView = listView;
		this.detailAdapter = detailAdapter;
		expandedGroup = -1;
	}
}
