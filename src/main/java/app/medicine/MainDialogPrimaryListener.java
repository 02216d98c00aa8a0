package app.medicine;

import android.content.DialogInterface;

import fmo.TcmMedicineCh.MainActivity;

public class MainDialogPrimaryListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public MainDialogPrimaryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Backup runs only if hasPermission(200) returns true. Otherwise the click does nothing.
        if (activity.permissionHandler.hasPermission(200)) {
            MainActivity.backupData(activity);
        }
    }
}
