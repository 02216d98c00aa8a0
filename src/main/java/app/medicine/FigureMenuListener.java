/*
 * Handles the figure popup menu of the custom-medicine form by either starting the image picker or
 * clearing the fragment's chosen figure.
 */
package app.medicine;

import android.view.MenuItem;
import android.widget.PopupMenu;

import fmo.TcmMedicineCh.CustomMedicineFragment;
import fmo.tcmmedicinech.R;

public class FigureMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final CustomMedicineFragment fragment;

    public FigureMenuListener(CustomMedicineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_figure:
                // When the permission check fails, returning false reports the click as unhandled
                // and starts nothing.
                if (!fragment.permissionHandler.hasPermission(600))
                    return false;
                CustomMedicineFragment.startImagePicker(fragment);
                break;
            case R.id.action_remove_figure:
                // Acts only when a figure is set, and clears the path and the image view together
                // so they stay in step.
                if (!fragment.figurePath.isEmpty()) {
                    fragment.figurePath = "";
                    fragment.figureView.setImageDrawable(null);
                }
                break;
        }
        // Any other item id also returns true.
        return true;
    }
}
