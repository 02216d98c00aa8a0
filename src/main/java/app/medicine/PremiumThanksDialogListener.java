/*
 * Reacts to a billing callback. When field a of the result is 0, it shows a dialog with the
 * text_thank_you title and text_now_premium message. Any other result shows nothing.
 */
package app.medicine;

import android.app.AlertDialog;

import b.a.a.a.b_2;
import b.a.a.a.g;
import fmo.TcmMedicineCh.MainActivity;
import fmo.tcmmedicinech.R;

public class PremiumThanksDialogListener implements b_2 {

    public final MainActivity activity;

    public PremiumThanksDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g billingResult) {
        if (billingResult.a == 0) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity.context,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
            // The positive button has a null listener, so clicking OK only closes the dialog.
            builder.setTitle(R.string.text_thank_you)
                    .setMessage(activity.context.getResources()
                            .getText(R.string.text_now_premium))
                    .setPositiveButton("OK", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
