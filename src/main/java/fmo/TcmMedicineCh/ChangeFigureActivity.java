/*
 * Lets the user pick, remove or keep a figure image, and returns the choice to the caller as
 * result extras. Three boolean flags arrive as intent extras and record whether a default figure
 * exists, whether it is in use, and whether a custom one is in use. The menu actions and the
 * picker result update these flags and figurePath together. Picking an image first goes through
 * the headless PermissionFragment: the grant for request 600 opens the picker, and its result
 * returns with request code 100. Confirm returns the current state with RESULT_OK; cancel returns
 * the launching intent with RESULT_CANCELED.
 */
package fmo.TcmMedicineCh;

import androidx.appcompat.app.AppCompatActivity;
import a.b.k.r;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import app.medicine.PermissionFragment;

import fmo.tcmmedicinech.R;

import java.io.File;
import java.io.InputStream;

public class ChangeFigureActivity extends AppCompatActivity {

    /**
     * Absolute path of the picked image. It is set to an empty string when the custom image is
     * deleted, and stays null until one of those happens.
     */
    public String figurePath;
    public boolean hasDefaultFigure, useDefaultFigure, useCustomFigure;
    public PermissionFragment permissionHandler;
    public Context context;
    public ImageView figureView;

    /**
     * Static entry point so the permission callback can open the picker once access is granted.
     */
    public static void startImagePicker(ChangeFigureActivity activity) {
        activity.openImagePicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getData();
                if (uri != null) {
                    File file;
                    // If the helper call throws, a toast is shown and the current figure, path and
                    // flags stay as they were.
                    try {
                        file = r.copyPickedImage(context, uri);
                    } catch (Exception e) {
                        Toast.makeText(context,
                                getText(R.string.error_copy_image_file_failed),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    figurePath = file.getAbsolutePath();
                    Bitmap bitmap = r.loadBitmap(figurePath);
                    if (bitmap != null) {
                        figureView.setImageBitmap(r.scaleToScreenWidth(context, bitmap));
                        // Re-preparing the menu lets onPrepareOptionsMenu show the delete item for
                        // the new custom image.
                        invalidateOptionsMenu();
                    }

                    // The flags switch to the custom image even when decoding returned null and
                    // nothing new is displayed.
                    useCustomFigure = true;
                    useDefaultFigure = false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_figure);
        setTitle(R.string.action_change_figure);

        context = this;
        figureView = findViewById(R.id.iv_figure);

        Intent intent = getIntent();
        hasDefaultFigure = intent.getBooleanExtra("has_default_figure", false);
        useDefaultFigure = intent.getBooleanExtra("use_default_figure", false);
        useCustomFigure = intent.getBooleanExtra("use_custom_figure", false);

        // figure_temp.jpg is read from the app's private files; a missing file is caught in
        // loadFigure and leaves the view empty.
        if (useDefaultFigure || useCustomFigure)
            loadFigure("figure_temp.jpg");

        permissionHandler = new PermissionFragment();
        permissionHandler.callback = new PermissionFragment.PermissionCallback() {

            @Override
            public void onReadGranted() {}
            @Override
            public void onWriteGranted() {}
            @Override
            public void onWriteAltGranted() {}

            @Override
            public void onExportWriteGranted() {
                startImagePicker(ChangeFigureActivity.this);
            }

            @Override
            public void onPermissionRequest(final int requestCode) {
                switch (requestCode) {
                    // For request 600 an explanation dialog is shown first, and the permission is
                    // requested only after the user taps the understand button; other request
                    // codes are ignored.
                    case 600:
                        String msg = getText(R.string.text_explain_select_image_request).
                                toString();

                        new AlertDialog.Builder(context,
                                android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth).
                                setTitle(getText(R.string.text_privacy_policy)).
                                setMessage(msg).
                                setIconAttribute(android.R.attr.alertDialogIcon).
                                setPositiveButton(getText(R.string.text_understand),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                permissionHandler.requestPermission(requestCode);
                                            }
                                        }).show();

                        break;
                }
            }
        };

        // Container id 0 attaches the permission fragment without placing it in any view.
        getFragmentManager().beginTransaction().add(0, permissionHandler,
                "PermissionHandlerFragment").commit();
    }

    /**
     * Reads the named file from the app's private storage, decodes it and shows it after passing
     * it through r.scaleToScreenWidth. Any failure, such as a missing file, is printed and leaves
     * the current image unchanged.
     */
    public final void loadFigure(String fileName) {
        try {
            InputStream is = openFileInput(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();

            if (bitmap != null)
                figureView.setImageBitmap(r.scaleToScreenWidth(context, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks any app that can supply image content. Request code 100 ties the result to
     * onActivityResult, and if no app can be started the exception is only printed.
     */
    public final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_figure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        Intent intent = null;

        switch (item.getItemId()) {
            case R.id.action_select_image:
                // Without permission 600 the item is reported as unhandled and the picker is not
                // opened here; it then opens only from onExportWriteGranted.
                if (permissionHandler.hasPermission(600))
                    openImagePicker();
                else return false;
                break;

            case R.id.action_delete_image:
                useCustomFigure = false;
                figurePath = "";

                // Removing the custom image falls back to the default figure file when one exists;
                // otherwise the view is cleared.
                if (hasDefaultFigure) {
                    loadFigure("figure_default.jpg");
                    useDefaultFigure = true;
                } else
                    figureView.setImageBitmap(null);

                invalidateOptionsMenu();
                break;

            case R.id.action_confirm:
                intent = new Intent();
                // The two flag extras use the same names that onCreate reads, and figure_path
                // carries the picked or cleared path.
                intent.putExtra("use_default_figure", useDefaultFigure);
                intent.putExtra("use_custom_figure", useCustomFigure);
                intent.putExtra("figure_path", figurePath);

                success = true;
                // falls through to set the result and finish
            case R.id.action_cancel:
                // From cancel, success is false and intent is null, so the result is
                // RESULT_CANCELED with the launching intent; from confirm it is RESULT_OK with the
                // new intent.
                setResult((success ? RESULT_OK : RESULT_CANCELED), intent == null ?
                        getIntent() : intent);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteItem = menu.findItem(R.id.action_delete_image);
        // The delete item is visible only while a custom image is in use.
        deleteItem.setVisible(useCustomFigure);

        return true;
    }
}
