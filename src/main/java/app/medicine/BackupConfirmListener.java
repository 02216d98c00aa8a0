/*
 * Click handler for confirming a backup: it asks the activity's permission handler about code 200
 * and, only on true, calls the static MainActivity.backupData with the activity, so everything the
 * backup needs comes from that activity.
 */
package app.medicine;

import android.content.DialogInterface;

import fmo.TcmMedicineCh.MainActivity;

public class BackupConfirmListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public BackupConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Backup runs at once if hasPermission(200) returns true. Otherwise it runs once the
        // permission asked for after the explanation is granted.
        if (activity.permissionHandler.hasPermission(200)) {
            MainActivity.backupData(activity);
        }
    }
}
