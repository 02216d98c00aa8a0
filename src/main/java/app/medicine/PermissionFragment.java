/*
 * Checks and requests storage permissions for numbered actions and passes each grant result to a
 * host callback. hasPermission returns true at once when access is held or the platform is older
 * than LOLLIPOP_MR1; otherwise it reports the id through callback.onPermissionRequest.
 * requestPermission uses the same id as its request code, so onRequestPermissionsResult can route
 * the answer by it.
 */
package app.medicine;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import fmo.tcmmedicinech.R;

public class PermissionFragment extends Fragment
{
  /**
   * Assigned in onAttach and null until the fragment is attached.
   */
  public Context context;

  public interface PermissionCallback
  {
    void onExportWriteGranted ();

    void onPermissionRequest (int itemId);

    void onWriteAltGranted ();

    void onWriteGranted ();

    void onReadGranted ();
  }

  /**
   * Must be set before hasPermission or any result arrives, because both call it without a null
   * check.
   */
  public PermissionCallback callback;

  public boolean hasPermission (int itemId)
  {
    // On API 21 and below this returns true without calling the callback.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
      return true;

    // Any id other than 100, 200, 300 or 600 stays false and is reported to the callback as a
    // request.
    boolean hasPermission = false;
    // 100, 200 and 600 need write access, 300 needs read access
    if (itemId == 100 || itemId == 200 || itemId == 600)
      hasPermission = ContextCompat.checkSelfPermission (context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    else if (itemId == 300)
      hasPermission = ContextCompat.checkSelfPermission (context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    if (hasPermission)
      return true;

    callback.onPermissionRequest (itemId);
    return false;
  }

  /**
   * requestPermissions exists only from API 23, which the TargetApi annotation reflects.
   */
  @TargetApi (Build.VERSION_CODES.M)
  public void requestPermission (int itemId)
  {
    String permission = "";
    if (itemId == 100 || itemId == 200 || itemId == 600)
      permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    else if (itemId == 300)
      permission = Manifest.permission.READ_EXTERNAL_STORAGE;

    String[] permissions = new String[] {permission};
    // The item id is also the request code; for example, 300 asks for READ_EXTERNAL_STORAGE and
    // its answer comes back in case 300.
    requestPermissions (permissions, itemId);
  }

  /**
   * Older platforms call only this Activity overload and newer ones also call the Context
   * overload, so both store the context.
   */
  @Override
  public void onAttach (Activity activity)
  {
    super.onAttach (activity);

    context = activity;
  }

  @Override
  public void onAttach (Context context)
  {
    super.onAttach (context);

    this.context = context;
  }

  @Override
  public void onRequestPermissionsResult (int requestCode
      , String[] permissions
      , int[] grantResults)
  {
    // Codes 100 and 600 both lead to onExportWriteGranted, 200 to onWriteAltGranted and 300 to
    // onReadGranted. Anything other than a single GRANTED result shows the denied toast, and an
    // unknown code does nothing.
    switch (requestCode)
    {
      case 600:
      {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          callback.onExportWriteGranted ();
        }
        else // permission denied...
        {
          Toast.makeText (context, getText (R.string.text_write_external_storage_denied), Toast.LENGTH_SHORT).show ();
        }

        break;
      }

      case 200:
      {
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          callback.onWriteAltGranted ();
        }
        else
        {
          Toast.makeText (context, getText (R.string.text_write_external_storage_denied), Toast.LENGTH_SHORT).show ();
        }

        break;
      }

      case 300:
      {
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          callback.onReadGranted ();
        }
        else
        {
          Toast.makeText (context, getText (R.string.text_read_external_storage_denied), Toast.LENGTH_SHORT).show ();
        }

        break;
      }

      case 100:
      {
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          callback.onExportWriteGranted ();
        }
        else // permission denied...
        {
          Toast.makeText (context, getText (R.string.text_write_external_storage_denied), Toast.LENGTH_SHORT).show ();
        }

        break;
      }
    }
  }
}
