/*
 * Drives the main screen's premium menu actions through Robolectric. Each test starts the main
 * activity, usually sets MyApplication.instance.ready to true to unlock those actions, selects a
 * menu item, answers the dialog or screen it opens, and checks the toast, started intent, database
 * rows or backup file. The search helper returns the intent a search started, and names reads the
 * result list from its medicine_list extra. The confirm helper clears toasts before accepting a
 * dialog, so lastToast reflects only that action. Billing and purchase tests leave ready false and
 * check which paths change it.
 */
package fmo.TcmMedicineCh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.medicine.CustomMedicineDatabase;
import app.medicine.Medicine;
import b.a.a.a.d_2;
import b.a.a.a.g;
import b.a.a.a.h;
import fmo.tcmmedicinech.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Advanced search, custom medicines, backup and restore, upgrade and the premium lock on the main screen's
 * premium actions. */
public class PremiumJobsTest extends AppTestBase
{
    @Test
    public void advancedSearchUsesKeywordMappingAndRefusesEmptyInput()
    {
        MainActivity main = startMain();
        // Set by hand to unlock the premium actions; the upgrade test asserts that startMain
        // leaves it false.
        MyApplication.instance.ready = true;
        select(main, R.id.action_advanced_search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking OK with the keyword field untouched must show the prompt and leave the dialog
        // open, so the user can still type.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.text_please_input_keywords), lastToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_keywords)).setText("  ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.text_please_input_keywords), lastToast());
        assertNull(nextStarted(main));

        // 感冒 is written in five entries; its mappings 表证 and 外感 add 广藿香 and 苍术
        Intent intent = search(main, "感冒", false);
        assertEquals(ViewSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // Direct matches come first and the mapped additions after them, in the order shown.
        assertEquals("[麻黄, 桂枝, 紫苏叶, 薄荷, 桑叶, 广藿香, 苍术]", names(intent).toString());
        ViewSearchResultActivity result = open(ViewSearchResultActivity.class, intent);
        // The title quotes the typed keyword, and the list holds the same seven entries the intent
        // carried.
        assertEquals("高级搜索\"感冒\"的结果", ((TextView) result.findViewById(R.id.tv_search_result)).getText().toString());
        assertEquals(7, ((ListView) result.findViewById(R.id.lv_search_result)).getAdapter().getCount());
    }

    @Test
    public void advancedSearchFullMatchNeedsEveryKeyword()
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        // Without full match a medicine matching either keyword is listed; with full match it must
        // match both, and only 附子 does.
        assertEquals("[麻黄, 紫苏叶, 苍术, 附子, 干姜]", names(search(main, "散寒 止痛", false)).toString());
        assertEquals("[附子]", names(search(main, "散寒 止痛", true)).toString());
        // Extra spaces between keywords make no empty keyword that would match everything
        assertEquals("[麻黄, 紫苏叶, 苍术, 附子, 干姜]", names(search(main, " 散寒  止痛", false)).toString());
    }

    @Test
    public void customMedicineAddListOpenEditDelete()
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        select(main, R.id.action_add_custom_medicine);
        AddCustomMedicineActivity add = open(AddCustomMedicineActivity.class, nextStarted(main));
        add.fragment.medicineNameEdit.setText("自拟药");
        add.fragment.functionEdit.setText("安神");
        // Accepting a valid entry finishes the add screen and writes the row into the main
        // activity's custom database, which is then read back by name.
        select(add, R.id.action_ok);
        assertTrue(add.isFinishing());
        Medicine stored = main.customDatabase.getMedicineByName("自拟药");
        assertEquals("安神", stored.function);

        select(main, R.id.action_show_custom_medicines);
        ActivityController<ViewSearchResultActivity> listController =
                Robolectric.buildActivity(ViewSearchResultActivity.class, nextStarted(main)).setup();
        ViewSearchResultActivity list = listController.get();
        assertEquals(main.getString(R.string.action_show_custom_medicine), list.getTitle().toString());
        ListView listView = list.findViewById(R.id.lv_search_result);
        assertEquals(1, listView.getAdapter().getCount());
        // Clicking row 0 must start the detail screen for a result with request code 100; the
        // receiveResult calls below depend on that started intent.
        listView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(100, opened.requestCode);
        ViewMedicineActivity view = open(ViewMedicineActivity.class, opened.intent);
        // The options menu is built by hand into a RoboMenu to check that a custom medicine's
        // detail screen offers delete.
        RoboMenu menu = new RoboMenu(view);
        view.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_delete));

        select(view, R.id.action_edit);
        // Kept because receiveResult must be given the same intent the detail screen started.
        Intent editIntent = nextStarted(view);
        EditCustomMedicineActivity edit = open(EditCustomMedicineActivity.class, editIntent);
        assertEquals("自拟药", edit.fragment.medicineNameEdit.getText().toString());
        assertEquals("安神", edit.fragment.functionEdit.getText().toString());
        edit.fragment.functionEdit.setText("安神定志");
        select(edit, R.id.action_ok);
        assertTrue(edit.isFinishing());
        // The database changes as soon as OK is chosen, but the open detail screen shows the new
        // text only after it receives RESULT_OK for the edit.
        assertEquals("安神定志", main.customDatabase.getMedicine(stored.id).function);
        shadowOf(view).receiveResult(editIntent, Activity.RESULT_OK, null);
        idle();
        assertEquals("安神定志", ((TextView) view.findViewById(R.id.tv_function)).getText().toString());

        select(view, R.id.action_delete);
        // The row is removed only after the confirmation's positive button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(view.isFinishing());
        assertNull(main.customDatabase.getMedicine(stored.id));
        // The list screen is recreated (a rotation) while the medicine is open, and still knows it
        list = listController.recreate().get();
        // Delivering RESULT_OK to the recreated list must make it reload, and after the delete it
        // holds zero rows.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_search_result)).getAdapter().getCount());
    }

    @Test
    public void customMedicineRefusesEmptyAndDuplicateNames()
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        // The existing row is inserted directly with medicineValues, so the duplicate check does
        // not depend on the add screen.
        Medicine existing = new Medicine();
        existing.name = "自拟药";
        existing.custom = 1;
        main.customDatabase.database.insert("CustomMedicines", null, main.customDatabase.medicineValues(existing));
        select(main, R.id.action_add_custom_medicine);
        AddCustomMedicineActivity add = open(AddCustomMedicineActivity.class, nextStarted(main));

        select(add, R.id.action_ok);
        assertEquals(add.getString(R.string.text_medicine_name_cannot_be_empty), lastToast());
        // 麻黄 is one of the medicines the search tests return, not a custom row, while 自拟药 is the
        // custom row inserted above; both names must be refused with the same toast.
        for (String name : new String[] {"麻黄", "自拟药"})
        {
            // Toasts are reset for each name so that the previous name's message cannot satisfy
            // the check.
            ShadowToast.reset();
            add.fragment.medicineNameEdit.setText(name);
            select(add, R.id.action_ok);
            assertEquals(name, add.getString(R.string.text_medicine_exists), lastToast());
        }
        assertFalse(add.isFinishing());
        // Only the directly inserted row remains, so none of the refused attempts wrote anything.
        assertEquals(1, count(main.customDatabase));
    }

    @Test
    public void backupThenRestoreBringsDataBack()
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        // Storage is mounted and both storage permissions are granted up front, so backup and
        // restore run without asking.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Medicine medicine = new Medicine();
        medicine.name = "自拟药";
        medicine.custom = 1;
        main.customDatabase.database.insert("CustomMedicines", null, main.customDatabase.medicineValues(medicine));

        confirm(main, R.id.action_backup_custom_data);
        assertEquals(main.getString(R.string.text_backup_data_success) + main.customDatabase.backupDir, lastToast());
        // The backup file is CustomMedicine.db inside backupDir, and the success toast ends with
        // that directory.
        assertTrue(new File(main.customDatabase.backupDir, "CustomMedicine.db").length() > 0);

        // Emptying the table shows that the row comes back from the backup file, not from the live
        // table.
        main.customDatabase.database.delete("CustomMedicines", null, null);
        confirm(main, R.id.action_restore_custom_data);
        assertEquals(main.getString(R.string.text_restore_data_success), lastToast());
        assertNotNull(main.customDatabase.getMedicineByName("自拟药"));

        // The helper reads the restored file, not the one that it had open before
        main.customDatabase.database.delete("CustomMedicines", null, null);
        // Called directly, restoreDatabase reports success as true.
        assertTrue(main.customDatabase.restoreDatabase());
        assertNotNull(main.customDatabase.getMedicineByName("自拟药"));
    }

    @Test
    public void backupAsksPermissionAndFailsWithoutStorageAndRestoreNeedsBackup()
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        // No storage permission is granted here, so the backup first shows an explanation dialog.
        confirm(main, R.id.action_backup_custom_data);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.text_explain_read_write_request),
                shadowOf(explain).getMessage().toString());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The permission request is started with request code 200, and write access is the first
        // permission it asks for.
        assertEquals(200, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // A denial shows its own toast, and no backup is made.
        answerPermission(main, request.intent, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertEquals(main.getString(R.string.text_write_external_storage_denied), lastToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Read permission is granted and storage is mounted, but the earlier backup was denied, so
        // restore reports that there is nothing to restore.
        confirm(main, R.id.action_restore_custom_data);
        assertEquals(main.getString(R.string.text_no_data_to_restore), lastToast());

        // Asked again and granted: the backup runs at once, with no second tap
        confirm(main, R.id.action_backup_custom_data);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        request = shadowOf(main).getNextStartedActivityForResult();
        // The grant is recorded in the shadow before the answer is delivered, so the backup that
        // follows finds the permission in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(main, request.intent, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        assertEquals(main.getString(R.string.text_backup_data_success) + main.customDatabase.backupDir, lastToast());
        assertTrue(new File(main.customDatabase.backupDir, "CustomMedicine.db").length() > 0);

        // Write permission is already granted here, so the failure toast comes from the unmounted
        // storage alone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        confirm(main, R.id.action_backup_custom_data);
        assertEquals(main.getString(R.string.text_backup_data_failed), lastToast());
    }

    @Test
    public void upgradeAndRestorePurchaseWithUnpaidBilling()
    {
        MainActivity main = startMain();
        // Cast so the test can read billing.a() and set field a below.
        d_2 billing = (d_2) main.billingClient;
        assertFalse(MyApplication.instance.ready);
        assertFalse(billing.a());
        // The latest dialog is captured so the test can show that the upgrade action opens none
        // and shows no toast while a() is false.
        Dialog before = ShadowDialog.getLatestDialog();
        select(main, R.id.action_upgrade);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());

        // With field a set to 2, the same action opens the upgrade dialog, and its neutral button
        // offers to restore a purchase.
        billing.a = 2;
        select(main, R.id.action_upgrade);
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(upgrade.isShowing());
        assertEquals(main.getString(R.string.text_restore_purchase),
                upgrade.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // Buying ends with the purchase error toast and leaves ready false.
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.text_purchase_error), lastToast());
        assertFalse(MyApplication.instance.ready);

        select(main, R.id.action_upgrade);
        // Restoring finds no purchase and also leaves ready false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(main.getString(R.string.text_purchase_not_found), lastToast());
        assertFalse(MyApplication.instance.ready);
    }

    @Test
    public void purchaseUpdatesRefuseBadSignatureAndHandleCancelAndOwned() throws Exception
    {
        MainActivity main = startMain();
        // Passing this purchase with code 0 to main.a must give the invalid-purchase toast and
        // keep ready false.
        h purchase = new h("{\"productId\":\"impmbl.premium\",\"purchaseToken\":\"t\"}", "c2lnbmF0dXJl");
        main.a(result(0), Collections.singletonList(purchase));
        assertEquals(main.getString(R.string.text_purchase_invalid), lastToast());
        assertFalse(MyApplication.instance.ready);

        // Code 1 with no purchase list only shows the cancelled toast.
        main.a(result(1), null);
        assertEquals(main.getString(R.string.text_purchase_cancelled), lastToast());
        assertFalse(MyApplication.instance.ready);

        // Code 7 with no purchase list is the only case in this test that sets ready, and it shows
        // the already-premium toast.
        main.a(result(7), null);
        assertEquals(main.getString(R.string.text_already_premium), lastToast());
        assertTrue(MyApplication.instance.ready);
    }

    @Test
    public void premiumActionsRefusedWhileLocked()
    {
        MainActivity main = startMain();
        Dialog before = ShadowDialog.getLatestDialog();
        // Every premium action is tried while locked; each must show the premium-required toast,
        // start nothing and open no new dialog.
        int[] actions = {R.id.action_advanced_search, R.id.action_list_favorites, R.id.action_add_custom_medicine,
                R.id.action_show_custom_medicines, R.id.action_backup_custom_data, R.id.action_restore_custom_data};
        for (int action : actions)
        {
            // Reset for each action so that a toast left over from the previous action cannot
            // pass.
            ShadowToast.reset();
            select(main, action);
            // The resource entry name labels each assertion, so a failure names the action.
            String name = main.getResources().getResourceEntryName(action);
            assertEquals(name, main.getString(R.string.text_premium_required), lastToast());
            assertNull(name, nextStarted(main));
            assertSame(name, before, ShadowDialog.getLatestDialog());
        }
    }

    /** Runs an advanced search from the main menu and returns the intent it started. */
    private static Intent search(MainActivity main, String keywords, boolean fullMatch)
    {
        select(main, R.id.action_advanced_search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_keywords)).setText(keywords);
        ((CheckBox) dialog.findViewById(R.id.cb_full_match)).setChecked(fullMatch);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A valid search closes the dialog before the result screen starts.
        assertFalse(dialog.isShowing());
        return nextStarted(main);
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Intent intent)
    {
        List<String> names = new ArrayList<>();
        // The results come as an ArrayList of Medicine under medicine_list; only names are
        // compared, which checks both membership and order.
        for (Medicine medicine : (ArrayList<Medicine>) intent.getSerializableExtra("medicine_list"))
        {
            names.add(medicine.name);
        }
        return names;
    }

    private static void confirm(MainActivity main, int action)
    {
        // Toasts are cleared first so the caller's lastToast check sees only this action's
        // message.
        ShadowToast.reset();
        select(main, action);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int count(CustomMedicineDatabase database)
    {
        // Counts the rows in CustomMedicines with a raw query on the helper's open database; the
        // cursor is closed before the count is returned.
        android.database.Cursor cursor = database.database.rawQuery("SELECT COUNT(*) FROM CustomMedicines", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    private static g result(int code)
    {
        // Builds a g from the builder that g.a() returns, with the builder's field a set to the
        // given code.
        g.a_2 builder = g.a();
        builder.a = code;
        return builder.a();
    }
}
