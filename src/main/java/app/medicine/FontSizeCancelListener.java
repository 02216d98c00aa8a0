/*
 * Click handler for the font size dialog's cancel button; it keeps the activity, and its onClick
 * does nothing, so the stored size stays unchanged.
 */
package app.medicine;

import android.content.DialogInterface;

import fmo.TcmMedicineCh.MainActivity;

public class FontSizeCancelListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public FontSizeCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
