/*
 * Click handler for the about dialog's button; it keeps the activity it was built with, but its
 * onClick body is empty.
 */
package app.medicine;

import android.content.DialogInterface;

import fmo.TcmMedicineCh.MainActivity;

public class AboutDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public AboutDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
