/*
 * Click handler for confirming a restore: it asks the activity's permission handler about code 300
 * and, only on true, calls the static MainActivity.restoreData with the activity.
 */
package app.medicine;

import android.content.DialogInterface;

import fmo.TcmMedicineCh.MainActivity;

public class RestoreConfirmListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public RestoreConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Restore runs only if hasPermission(300) returns true. This code differs from the
        // backup path's 200.
        if (activity.permissionHandler.hasPermission(300)) {
            MainActivity.restoreData(activity);
        }
    }
}
