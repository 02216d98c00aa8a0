/*
 * Collapses the previously recorded category group whenever a different group expands, then
 * records the new group and passes it to the adapter's setSelection.
 */
package app.medicine;

import android.widget.ExpandableListView;

import fmo.TcmMedicineCh.MainActivity;

public class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    /**
     * -1 means no group has been recorded yet, so the first expansion collapses nothing.
     */
    public int lastExpandedGroup;
    public final MainActivity.LoadDataTask owner;

    public GroupExpandListener(MainActivity.LoadDataTask owner) {
        this.owner = owner;
        lastExpandedGroup = -1;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if ((lastExpandedGroup != -1) && (lastExpandedGroup != groupPosition))
            owner.activity.categoryList.collapseGroup(lastExpandedGroup);
        lastExpandedGroup = groupPosition;
        owner.activity.adapter.setSelection(groupPosition, -1, -1);
    }
}
