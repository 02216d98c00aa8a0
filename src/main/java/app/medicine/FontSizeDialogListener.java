/*
 * OK handler for the font size dialog: it compares the checked radio button's id with the large,
 * medium and small buttons in turn, stores the matching size code through r.saveFontSize, and then
 * invalidates the category list's views so that its rows are drawn again at the stored size.
 */
package app.medicine;

import android.content.DialogInterface;

import a.b.k.r;
import fmo.TcmMedicineCh.MainActivity;

public class FontSizeDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public FontSizeDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Large saves 1, medium 0, small 2. With no selection nothing is saved, but the list is
        // still redrawn.
        int selected =
                activity.fontSizeGroup.getCheckedRadioButtonId();
        if (selected == activity.largeFontButton.getId()) {
            r.saveFontSize(activity.context, 1);
        } else if (selected == activity.mediumFontButton.getId()) {
            r.saveFontSize(activity.context, 0);
        } else if (selected == activity.smallFontButton.getId()) {
            r.saveFontSize(activity.context, 2);
        }
        activity.categoryList.invalidateViews();
    }
}
