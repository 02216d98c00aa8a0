/*
 * Click handler for the button that starts the advanced search; it holds the main activity, but
 * its onClick body is empty, so no search runs from here.
 */
package app.medicine;

import android.content.DialogInterface;

import fmo.TcmMedicineCh.MainActivity;

public class AdvancedSearchStartListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public AdvancedSearchStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
