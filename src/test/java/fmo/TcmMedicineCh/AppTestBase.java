/*
 * Base for Robolectric tests of the app. Before each test it clears the DBHelper,
 * CustomMedicineDatabase and TtsHelper singletons and makes paused AsyncTasks run their background
 * work inline. The static helpers drive activities the way the tests need them, and each one
 * drains the main looper afterwards, so posted results, dialogs and toasts exist before the next
 * assertion runs.
 */
package fmo.TcmMedicineCh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Toast;

import app.medicine.CustomMedicineDatabase;
import app.speech.TtsHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as its launcher does: MyApplication, then MainActivity with its data loaded. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    @Before
    public void resetSingletons()
    {
        // Each test gets a fresh data folder, so the shared helpers must reopen their files
        DBHelper.instance = null;
        CustomMedicineDatabase.instance = null;
        TtsHelper.instance = null;
        // LoadDataTask's background work runs on the test thread; its result is posted to the looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static MainActivity startMain()
    {
        // setup takes the activity through creation to visible; idle then delivers what
        // LoadDataTask posted, so the returned activity has its lists filled.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean select(android.app.Activity activity, int itemId)
    {
        // A RoboMenuItem that carries only the id is passed as the chosen menu entry; the result
        // says whether the activity handled it.
        boolean handled = activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        idle();
        return handled;
    }

    public static String lastToast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Intent nextStarted(android.app.Activity activity)
    {
        // Each call removes the oldest recorded start, so repeated calls follow the start order
        // and return null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers a permission request as the system does: the permission and whether it was granted. */
    public static void answerPermission(android.app.Activity activity, Intent request, String permission, int result)
    {
        // The result is matched by the request Intent, so this must be the Intent the activity
        // started for its permission request.
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
        idle();
    }

    public static <T extends android.app.Activity> T open(Class<T> type, Intent intent)
    {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
