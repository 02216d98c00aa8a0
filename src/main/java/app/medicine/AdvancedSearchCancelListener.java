/*
 * Click handler for cancelling the advanced search dialog; it holds the main activity, and its
 * onClick body is empty, so a click runs nothing here.
 */
package app.medicine;

import android.content.DialogInterface;

import fmo.TcmMedicineCh.MainActivity;

public class AdvancedSearchCancelListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public AdvancedSearchCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
