/*
 * Drives the main screen of a traditional Chinese medicine reference. A background task opens the
 * built-in and custom medicine databases, migrates old bookmark data once, and fills an expandable
 * list of categories whose children are sub-categories or medicine names. The options menu
 * switches script and font size, opens searches, custom-medicine and favourite screens, and runs
 * backup and restore of custom data; most of these are refused until the shared
 * MyApplication.instance.ready flag is true, which onCreate clears and the purchase callback a
 * sets again. Screens started from here report back through onActivityResult, which rebuilds the
 * child lists, and backup and restore run only from the permission fragment's granted callbacks.
 */
package fmo.TcmMedicineCh;

import androidx.appcompat.app.AppCompatActivity;
import a.b.k.r;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import b.a.a.a.d_2;
import b.a.a.a.h0;
import b.a.a.a.k;
import b.a.a.a.k0;
import b.a.a.a.w;
import b.a.a.a.y;
import b.a.a.a.z;

import app.medicine.AboutDialogListener;
import app.medicine.AdvancedSearchCancelListener;
import app.medicine.AdvancedSearchStartListener;
import app.medicine.BackupCancelListener;
import app.medicine.BackupConfirmListener;
import app.medicine.BookmarkDbHelper;
import app.medicine.CustomMedicineDatabase;
import app.medicine.FontSizeCancelListener;
import app.medicine.FontSizeDialogListener;
import app.medicine.GroupExpandListener;
import app.medicine.MainListChildClickListener;
import app.medicine.Medicine;
import app.medicine.MedicineEntry;
import app.medicine.MedicineListAdapter;
import app.medicine.OtherAppsDialog;
import app.medicine.PermissionFragment;
import app.medicine.PremiumStatusChecker;
import app.medicine.PremiumThanksDialogListener;
import app.medicine.RestoreCancelListener;
import app.medicine.RestoreConfirmListener;
import app.medicine.SearchDialogShowListener;
import app.medicine.UpgradeDialogBuilder;

import fmo.tcmmedicinech.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves as the quick-search listener for the toolbar SearchView and receives purchase updates
 * through a. It is passed twice to the billing client constructor in onCreate.
 */
@SuppressWarnings("unchecked")
public class MainActivity extends AppCompatActivity
                          implements SearchView.OnQueryTextListener,
                                     k
{

    /**
     * Fragment added in onCreate without a container. Permission events for backup and restore
     * come back from it through permissionListener.
     */
    public PermissionFragment permissionHandler;

    /**
     * The same object as this activity, assigned in onCreate. Dialogs, toasts and the static
     * helpers read it, so it is null until onCreate runs.
     */
    public Context context;

    /**
     * Handle on the shared custom-medicine database. LoadDataTask first sets it in the background,
     * and a successful restore replaces it. Menu actions that query it assume loading has
     * finished.
     */
    public CustomMedicineDatabase customDatabase;
    public final String TAG = MainActivity.class.getName();

    /**
     * Views of the font-size dialog. They are looked up each time that dialog is shown and stay
     * null until then.
     */
    public RadioGroup fontSizeGroup;
    public RadioButton largeFontButton, mediumFontButton, smallFontButton;

    /**
     * Built-in medicine database, set by LoadDataTask. Its database field is an SQLCipher
     * database, closed and nulled by the exit action.
     */
    public DBHelper dbHelper;
    /**
     * searchView is the action view of quickSearchMenuItem. The two menu items are shown and
     * hidden in turn to switch between the search icon and the expanded quick-search field.
     */
    public SearchView searchView;
    public MenuItem quickSearchMenuItem, searchMenuItem;
    public MedicineListAdapter adapter;
    /**
     * categories holds the group titles in the order loadCategories returns them, and childMap
     * maps each title to its child rows. After childMap is refilled, the adapter's childrenByGroup
     * is reassigned and notified so the list redraws.
     */
    public ExpandableListView categoryList;
    public ArrayList<String> categories;
    public HashMap<String, ArrayList<String>> childMap;
    /**
     * Billing client created in onCreate. The upgrade menu item reuses it, and so does purchase
     * acknowledgement in a, which casts it back to d_2.
     */
    public b.a.a.a.c_2 billingClient;

    /**
     * Routes permission-fragment events to the backup and restore helpers. onPermissionRequest
     * only explains the request; the request itself is made once the user taps the dialog's
     * button.
     */
    public PermissionFragment.PermissionCallback permissionListener = new PermissionFragment.PermissionCallback()
    {
        @Override
        public void onPermissionRequest(final int requestId)
        {
            // Only request ids 100, 200 and 300 get the explanation dialog. Any other id returns
            // at once and no request is made for it.
            if(requestId != 100 &&
                    requestId != 200 &&
                    requestId != 300)
            {
                return;
            }
            final String privacyExplain = getText(R.string.text_explain_read_write_request).toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth
            );
            builder.setTitle(getText(R.string.text_privacy_policy))
                    .setMessage(privacyExplain)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(getText(R.string.text_understand), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Passes the same id that triggered the dialog, so the request matches
                            // the one just explained.
                            permissionHandler.requestPermission(requestId);
                        }
                    }).show();
        }

        @Override
        public void onWriteGranted()
        {
            // Only checks that the backup folders can be created. The copy itself is done by
            // backupData, which onWriteAltGranted calls.
            canPrepareBackup(MainActivity.this);
        }

        @Override
        public void onExportWriteGranted()
        {

        }

        @Override
        public void onWriteAltGranted()
        {
            backupData(MainActivity.this);
        }

        @Override
        public void onReadGranted()
        {
            restoreData(MainActivity.this);
        }
    };

    /**
     * Copies the custom database and then the figures into the backup folder, but only if the
     * folders could be prepared. Figures are copied only when the database copy returned true, and
     * any exception counts as failure.
     */
    public static void backupData(MainActivity context)
    {
        boolean result = false;
        if(context.prepareBackupFolders())
        {
            try
            {
                result = context.customDatabase.backupDatabase();
                if(result)
                {
                    result = context.customDatabase.backupFigures();
                }
            }
            catch(Exception ex)
            {
                result = false;
                ex.printStackTrace();
            }
        }

        // Failure keeps a short toast. Success switches to a long toast whose text ends with the
        // backup directory path.
        int toastLength = Toast.LENGTH_SHORT;
        CharSequence message = context.getText(R.string.text_backup_data_failed);
        if(result)
        {
            toastLength = Toast.LENGTH_LONG;
            message = new StringBuilder().append(context.getText(R.string.text_backup_data_success)).append(context.customDatabase.backupDir).toString();
        }
        Toast.makeText(context.context, message, toastLength).show();
    }

    public static void restoreData(MainActivity context)
    {
        boolean result = false;
        // Restore needs CustomMedicine.db inside backupDir. Without it nothing is changed and only
        // a toast is shown.
        if(!new File(context.customDatabase.backupDir + "/CustomMedicine.db").exists())
        {
            Toast.makeText(context.context, context.getText(R.string.text_no_data_to_restore), Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            try
            {
                result = context.customDatabase.restoreDatabase();
                if(result)
                {
                    // Figures are restored only after the database restore returned true. result
                    // ends false if either step fails or throws.
                    result = context.customDatabase.restoreFigures();
                }
            }
            catch(Exception ex)
            {
                result = false;
                ex.printStackTrace();
            }
        }

        if(result)
        {
            // Drop the shared instance so that it reopens the restored database
            CustomMedicineDatabase current = CustomMedicineDatabase.instance;
            // The old connection is closed first so no handle stays open on the file that the
            // restore replaced.
            SQLiteDatabase currentDatabase = current.database;
            if(currentDatabase != null)
            {
                currentDatabase.close();
                current.database = null;
            }
            CustomMedicineDatabase.instance = null;
            // The activity and the adapter each keep their own reference, so both must be given
            // the new instance before the lists are rebuilt from it.
            context.customDatabase = CustomMedicineDatabase.getInstance(context);
            context.adapter.customDatabase = CustomMedicineDatabase.getInstance(context.adapter.context);
            // Clearing first drops keys that are no longer listed; refreshChildMap then writes an
            // entry for every current category.
            context.childMap.clear();
            context.refreshChildMap();
            context.adapter.childrenByGroup = context.childMap;
            context.adapter.notifyDataSetChanged();
            Toast.makeText(context.context, context.getText(R.string.text_restore_data_success), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(context.context, context.getText(R.string.text_restore_data_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes from quick search, and its result restores the collapsed search
        // icon. Every result then rebuilds the child lists, so the list matches the databases'
        // current contents.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100)
        {
            searchView.setIconified(true);
            quickSearchMenuItem.setVisible(false);
            searchMenuItem.setVisible(true);
        }
        childMap.clear();
        refreshChildMap();
        adapter.childrenByGroup = childMap;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = this;

        // When r.isSimplifiedChinese returns false, the resources switch to locale tw before the
        // title is set, so the title is read in that locale.
        if(!r.isSimplifiedChinese(this))
        {
            setAppLocale("tw");
        }
        setTitle(R.string.app_name);
        // Databases open in the background. Until onPostExecute runs, dbHelper, customDatabase,
        // categoryList and adapter are still null, so the menu actions that use them depend on
        // loading having finished.
        new LoadDataTask(context).execute();
        // Premium features stay locked until a purchase result handled in a sets this flag again.
        MyApplication.instance.ready = false;

        // The branches below test client.a() and the int client.a. Each early branch logs a line
        // and passes a fixed result from w to checker, while the last branch starts binding.
        d_2 client = new d_2(null, true, 0, this, this, 0);
        billingClient = client;
        PremiumStatusChecker checker = new PremiumStatusChecker(this);
        b.a.a.a.g billingResult;
        if(client.a())
        {
            b.a.a.b.a_2.a("BillingClient",
                    "Service connection is valid. No need to re-initialize.");
            billingResult = w.n;
            checker.a(billingResult);
        }
        else if(client.a == 1)
        {
            b.a.a.b.a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
            billingResult = w.d;
            checker.a(billingResult);
        }
        else if(client.a == 3)
        {
            b.a.a.b.a_2.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            billingResult = w.o;
            checker.a(billingResult);
        }
        else
        {
            // Set to 1 before binding, so a second setup while this one runs takes the branch that
            // logs that connecting is already in progress.
            client.a = 1;
            y iabBroadcastListener = client.d;
            z purchasesUpdateListener = iabBroadcastListener.b;
            Context applicationContext = iabBroadcastListener.a;
            IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // b_4 records that the receiver for PURCHASES_UPDATED broadcasts is registered, so
            // repeated setups register it only once.
            if(!purchasesUpdateListener.b_4)
            {
                applicationContext.registerReceiver(purchasesUpdateListener.c.b, intentFilter);
                purchasesUpdateListener.b_4 = true;
            }
            b.a.a.b.a_2.a("BillingClient", "Starting in-app billing setup.");
            // client.i is built with checker and is the connection object that bindService
            // receives below.
            client.i = client.new a_2(checker, null);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first matching service is used, and only when it belongs to
            // com.android.vending and has a class name. In every other case bound stays false.
            List intentServices = client.e.getPackageManager().queryIntentServices(intent, 0);
            boolean bound = false;
            if(intentServices != null && !intentServices.isEmpty())
            {
                ServiceInfo serviceInfo = ((ResolveInfo) intentServices.get(0)).serviceInfo;
                if(serviceInfo != null)
                {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    if("com.android.vending".equals(packageName) && className != null)
                    {
                        ComponentName componentName = new ComponentName(packageName, className);
                        Intent intent1 = new Intent(intent);
                        intent1.setComponent(componentName);
                        // Sends client.b_4 under the playBillingLibraryVersion extra. The flag
                        // value 1 passed to bindService is Context.BIND_AUTO_CREATE.
                        intent1.putExtra("playBillingLibraryVersion", client.b_4);
                        bound = client.e.bindService(intent1, client.i, 1);
                    }
                }
            }
            // A failed bind puts the client back to state 0, and checker receives w.c.
            if(!bound)
            {
                client.a = 0;

                billingResult = w.c;
                checker.a(billingResult);
            }
        }

        // The permission fragment gets its callback before commit, so the callback is already in
        // place when the transaction runs.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        permissionHandler = new PermissionFragment();
        transaction.add(0, permissionHandler, "PermissionHandlerFragment");
        permissionHandler.callback = permissionListener;
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // Flips the stored __SIMPLIFIED_CHINESE__ preference to the other script and switches
            // locale to match: tw for traditional, an empty language code for simplified.
            case R.id.action_select_simplified_tranditional_chinese:
            {
                if(r.isSimplifiedChinese(context))
                {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putBoolean("__SIMPLIFIED_CHINESE__", false);
                    editor.apply();
                    setAppLocale("tw");
                    Toast.makeText(context, getString(R.string.text_simplified_to_tranditional_chinese), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putBoolean("__SIMPLIFIED_CHINESE__", true);
                    editor.apply();
                    setAppLocale("");
                    Toast.makeText(context, getString(R.string.text_tranditional_to_simplified_chinese), Toast.LENGTH_SHORT).show();
                }
                // Redrawing the list, the menu and the title makes text already on screen pick up
                // the new locale without recreating the activity.
                categoryList.invalidateViews();
                invalidateOptionsMenu();
                setTitle(R.string.app_name);
                break;
            }
            case R.id.action_select_font_size:
            {
                // Reads the stored size, or 0 when none was saved, to pre-check the matching radio
                // button. A value other than 0, 1 or 2 leaves all three unchecked.
                int currentFontSize = PreferenceManager.getDefaultSharedPreferences(context).getInt("__FONT_SIZE__", 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                builder.setView(R.layout.dialog_select_font_size);
                builder.setTitle(R.string.action_select_font_size);
                builder.setPositiveButton(getString(R.string.button_ok), new FontSizeDialogListener(this));
                builder.setNegativeButton(getString(R.string.button_cancel), new FontSizeCancelListener(this));
                // The dialog's views exist only after show(), so findViewById is called on the
                // dialog once it is shown.
                AlertDialog dialog = builder.show();
                fontSizeGroup = dialog.findViewById(R.id.rg_font_size_sel);
                largeFontButton = dialog.findViewById(R.id.rb_large_font);
                mediumFontButton = dialog.findViewById(R.id.rb_medium_font);
                smallFontButton = dialog.findViewById(R.id.rb_small_font);
                // 0 = medium, 1 = large, 2 = small
                switch (currentFontSize)
                {
                    case 1:
                        largeFontButton.setChecked(true);
                        break;
                    case 2:
                        smallFontButton.setChecked(true);
                        break;
                    case 0:
                        mediumFontButton.setChecked(true);
                        break;
                }

                break;
            }
            case R.id.action_show_custom_medicines:
            {
                // The same premium check guards every custom-data, search and favourites action.
                // When the flag is false, only a toast is shown.
                if(!MyApplication.instance.ready)
                {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }
                ArrayList<Medicine> medicineList = new ArrayList<>();
                // Rows are ordered by CategoryId and then by Medicine name, and cursorToMedicine
                // turns each row into a Medicine. An empty table ends with a toast instead of
                // opening the list.
                Cursor cursor = customDatabase.database.rawQuery("SELECT * FROM CustomMedicines ORDER BY CategoryId, Medicine", null);
                medicineList.clear();
                if(cursor.moveToFirst())
                {
                    do
                    {
                        medicineList.add(customDatabase.cursorToMedicine(cursor));
                    } while(cursor.moveToNext());
                }
                cursor.close();
                if(medicineList.size() == 0)
                {
                    Toast.makeText(context, getText(R.string.text_no_custom_medicine), Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, ViewSearchResultActivity.class);
                // The list travels as an ArrayList extra, so every Medicine in it must serialise
                // when the intent is sent.
                intent.putExtra("medicine_list", medicineList);
                intent.putExtra("is_custom_medicine", true);
                // Request codes 200, 300 and 400 tag the screens opened here. onActivityResult
                // treats all of them alike and only rebuilds the child lists.
                startActivityForResult(intent, 300);
                break;
            }
            case R.id.action_add_custom_medicine:
            {
                if(!MyApplication.instance.ready)
                {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, AddCustomMedicineActivity.class);
                startActivityForResult(intent, 200);
                break;
            }
            case R.id.action_advanced_search:
            {
                if(!MyApplication.instance.ready)
                {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                builder.setView(R.layout.advanced_search);
                builder.setTitle(R.string.action_advanced_search);
                builder.setPositiveButton(getString(R.string.text_start_to_search), new AdvancedSearchStartListener(this));
                builder.setNegativeButton(getString(R.string.button_cancel), new AdvancedSearchCancelListener(this));
                // The dialog is created rather than shown at once, so SearchDialogShowListener can
                // be attached before it first appears.
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new SearchDialogShowListener(this, dialog));

                dialog.show();
                break;
            }
            case R.id.action_list_favorites:
            {
                if(!MyApplication.instance.ready)
                {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }
                ArrayList<Medicine> medicineList = new ArrayList<>();
                medicineList.clear();
                // Favourites come from the custom database's Bookmarks table. Only column 1, the
                // medicine id, and column 4, the custom flag, are read, so each Medicine here
                // carries just those two values.
                Cursor cursor = customDatabase.database.rawQuery("SELECT * FROM Bookmarks WHERE FAVORITE = 1  ORDER BY MEDICINE_ID, IS_CUSTOM_MEDICINE", null);
                if(cursor.moveToFirst())
                {
                    do
                    {
                        Medicine medicine = new Medicine();
                        medicine.id = cursor.getInt(1);
                        medicine.custom = cursor.getInt(4);
                        medicineList.add(medicine);
                    } while(cursor.moveToNext());
                }
                cursor.close();
                if(medicineList.size() == 0)
                {
                    Toast.makeText(context, getText(R.string.text_no_favorite), Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent_fav = new Intent(this, ViewFavoritesActivity.class);
                intent_fav.putExtra("medicine_list", medicineList);
                startActivityForResult(intent_fav, 400);
                break;
            }
            case R.id.action_backup_custom_data:
            {
                if(!MyApplication.instance.ready)
                {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                builder.setView(R.layout.dialog_custom_data_operation);
                builder.setTitle(R.string.text_confirm);
                builder.setIconAttribute(android.R.attr.alertDialogIcon);
                builder.setPositiveButton(getText(R.string.text_continue), new BackupConfirmListener(this));
                builder.setNegativeButton(getText(R.string.text_cancel), new BackupCancelListener(this));
                // The shared dialog layout has a tv_message view that is filled after show().
                // Backup puts its description there; restore uses its own description followed by
                // backupDir.
                AlertDialog dialog = builder.show();
                TextView messageText = dialog.findViewById(R.id.tv_message);
                messageText.setText(getText(R.string.text_backup_data_description));
                break;
            }
            case R.id.action_restore_custom_data:
            {
                if(!MyApplication.instance.ready)
                {
                    Toast.makeText(context, getText(R.string.text_premium_required), Toast.LENGTH_SHORT).show();
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                builder.setView(R.layout.dialog_custom_data_operation);
                builder.setTitle(R.string.text_confirm);
                builder.setIconAttribute(android.R.attr.alertDialogIcon);
                builder.setPositiveButton(getText(R.string.text_continue), new RestoreConfirmListener(this));
                builder.setNegativeButton(getText(R.string.text_cancel), new RestoreCancelListener(this));
                AlertDialog dialog = builder.show();
                TextView messageText = dialog.findViewById(R.id.tv_message);
                messageText.setText(new StringBuilder().append(getText(R.string.text_restore_data_description)).append("\n").append(customDatabase.backupDir).toString());
                break;
            }
            case R.id.action_quick_search:
            {
                searchMenuItem.setVisible(false);
                quickSearchMenuItem.setVisible(true);
                searchView.setIconified(false);
                break;
            }
            case R.id.action_exit:
            {
                // Both databases are closed and their handles nulled before the process is killed.
                // The main one is an SQLCipher database and the custom one is a platform
                // SQLiteDatabase.
                net.sqlcipher.database.SQLiteDatabase mainDatabase = dbHelper.database;
                if(mainDatabase != null)
                {
                    mainDatabase.close();
                    dbHelper.database = null;
                }
                SQLiteDatabase customMedicineDatabase = customDatabase.database;
                if(customMedicineDatabase != null)
                {
                    customMedicineDatabase.close();
                    customDatabase.database = null;
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                break;
            }
            case R.id.action_about:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                builder.setView(R.layout.about);
                builder.setTitle(R.string.app_name);
                builder.setPositiveButton("OK", new AboutDialogListener(this));
                AlertDialog dialog = builder.show();
                try
                {
                    // The version name comes from the package info, and the add-on line shows the
                    // premium or the trial label depending on MyApplication.instance.ready. A
                    // failed lookup is only printed, leaving those texts unset.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String version = pInfo.versionName;

                    TextView versionText = dialog.findViewById(R.id.tv_version);
                    versionText.setText(version);

                    TextView addOnText = dialog.findViewById(R.id.tv_add_on);
                    String addOnStatusStr = MyApplication.instance.ready ? "- " + getResources().getString(R.string.text_premium) + " -" : "- " + getResources().getString(R.string.text_trial) + " -";
                    addOnText.setText(addOnStatusStr);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.action_upgrade:
            {
                if(MyApplication.instance.ready)
                {
                    Toast.makeText(context, getText(R.string.text_already_premium), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The upgrade dialog opens only when client.a() returns true; otherwise the tap
                // has no visible effect.
                if(billingClient.a())
                {
                    (new UpgradeDialogBuilder(context, billingClient)).show();
                }
                break;
            }
            case R.id.action_other_apps:
            {
                OtherAppsDialog dialog = new OtherAppsDialog(this);
                dialog.show();
                break;
            }
        }
        // Every case ends by falling through to the superclass, and its result is returned for all
        // items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void a(b.a.a.a.g billingResult, List<b.a.a.a.h> purchases)
    {
        if(billingResult.a == 0 && purchases != null)
        {
            for(b.a.a.a.h purchase : purchases)
            {
                boolean verify = true;
                // Product ids that start with android.test. skip the r.a check on purchase.a and
                // purchase.b. Any other purchase passes only when r.a returns true; a failing one
                // shows the invalid-purchase toast.
                if(!purchase.c.optString("productId").startsWith("android.test.") && !r.a(purchase.a, purchase.b))
                {
                    verify = false;
                }
                if(verify)
                {
                    int state;
                    // purchaseState defaults to 1 when absent, and only the value 4 gives state 2,
                    // which neither unlocks nor acknowledges. For example, purchaseState 0 gives
                    // state 1 and sets the ready flag.
                    if(purchase.c.optInt("purchaseState", 1) != 4)
                    {
                        state = 1;
                    }
                    else
                    {
                        state = 2;
                    }

                    if(state == 1)
                    {
                        MyApplication.instance.ready = true;
                        // A missing acknowledged field counts as true, so acknowledgement is sent
                        // only for purchases that explicitly report false.
                        if(!purchase.c.optBoolean("acknowledged", true))
                        {
                            JSONObject jsonObject = purchase.c;
                            // The token is read from token, falling back to purchaseToken. An
                            // empty result is caught by the TextUtils check below.
                            String token = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                            b.a.a.a.a_2 acknowledgePurchaseParams = new b.a.a.a.a_2(null);
                            acknowledgePurchaseParams.a = null;
                            acknowledgePurchaseParams.b = token;
                            b.a.a.a.c_2 acknowledgePurchaseResponseListener = billingClient;
                            PremiumThanksDialogListener listener = new PremiumThanksDialogListener(this);
                            d_2 client = (d_2) acknowledgePurchaseResponseListener;
                            // The checks run in order, and each failing one hands a fixed result
                            // to PremiumThanksDialogListener: client.a() false gives w.o, an empty
                            // token gives w.j, and client.n false gives w.b_4. Otherwise the work
                            // goes to client.a with 30000L, and a null return makes the listener
                            // receive client.b().
                            if(!client.a())
                            {
                                b.a.a.a.g billingResultResponse = w.o;
                                listener.a(billingResultResponse);
                            }
                            else if(TextUtils.isEmpty(acknowledgePurchaseParams.b))
                            {
                                b.a.a.b.a_2.b("BillingClient", "Please provide a valid purchase token.");
                                b.a.a.a.g billingResultResponse = w.j;
                                listener.a(billingResultResponse);
                            }
                            else if(!client.n)
                            {
                                b.a.a.a.g billingResultResponse = w.b_4;
                                listener.a(billingResultResponse);
                            }
                            else if(client.a(new h0(client, acknowledgePurchaseParams, listener), 30000L, new k0(listener)) == null)
                            {
                                b.a.a.a.g billingResultResponse = client.b();
                                listener.a(billingResultResponse);
                            }
                        }
                    }
                }
                else
                {
                    String message = new StringBuilder()
                            .append("Got a purchase: ")
                            .append(purchase)
                            .append("; but signature is bad. Skipping...")
                            .toString();
                    Toast.makeText(context, context.getText(R.string.text_purchase_invalid), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(billingResult.a == 1)
        {
            Toast.makeText(context, context.getText(R.string.text_purchase_cancelled), Toast.LENGTH_SHORT).show();
        }
        else if(billingResult.a == 7)
        {
            // Result 7 unlocks premium without any signature check or acknowledgement.
            MyApplication.instance.ready = true;
            Toast.makeText(context, context.getText(R.string.text_already_premium), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(context, context.getText(R.string.text_purchase_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String keyword) {
        ArrayList<Medicine> medicineList = new ArrayList<>();
        String medicineQuery = "SELECT *  FROM Medicines WHERE "
                + "(" + DBHelper.buildMatchClause("Medicine", keyword, true)
                + " OR " + DBHelper.buildMatchClause("Alias", keyword, true) + ")";
        Cursor medicineCursor = dbHelper.database.rawQuery(medicineQuery, null);
        if(medicineCursor.moveToFirst()) {
            do {
                medicineList.add(dbHelper.readMedicine(medicineCursor));
            } while(medicineCursor.moveToNext());
        }
        medicineCursor.close();
        String customQuery = "SELECT *  FROM CustomMedicines WHERE "
                + "(" + DBHelper.buildMatchClause("Medicine", keyword, true)
                + " OR " + DBHelper.buildMatchClause("Alias", keyword, true) + ")";
        Cursor customCursor = customDatabase.database.rawQuery(customQuery, null);
        if(customCursor.moveToFirst()) {
            do {
                medicineList.add(customDatabase.cursorToMedicine(customCursor));
            } while(customCursor.moveToNext());
        }
        customCursor.close();
        if(medicineList.size() > 0) {
            if (medicineList.size() == 1) {
                Intent viewMedicine = new Intent(this, ViewMedicineActivity.class);
                viewMedicine.putExtra("medicine_name", medicineList.get(0).name);
                // Both paths use request code 100, so returning from either collapses the search
                // field in onActivityResult.
                startActivityForResult(viewMedicine, 100);
            } else {
                Intent viewSearchResult = new Intent(this, ViewSearchResultActivity.class);
                viewSearchResult.putExtra("medicine_list", medicineList);
                viewSearchResult.putExtra("keywords", keyword);
                viewSearchResult.putExtra("is_quick_search", true);
                startActivityForResult(viewSearchResult, 100);
            }
        }
        else
        {
            Toast.makeText(context, getText(R.string.text_not_found), Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the SearchView free to run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String keyword) {
        return false;
    }

    /**
     * Only creates the backup folders and reports whether that worked.
     */
    public static boolean canPrepareBackup(MainActivity context)
    {
        return context.prepareBackupFolders();
    }

    /**
     * Sets the locale on both the activity's Resources and the application context's Resources, so
     * strings loaded through either context follow the choice.
     */
    public void setAppLocale(String lang)
    {
        Locale appLocale = new Locale(lang);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(appLocale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        Resources appResources = getApplicationContext().getResources();
        Configuration appConfig = appResources.getConfiguration();
        appConfig.setLocale(appLocale);
        appResources.updateConfiguration(appConfig, appResources.getDisplayMetrics());
    }

    /**
     * Creates the backup folder on external storage and its figures subfolder. Example: if the
     * backup folder already exists as a directory, success starts true and only a missing figures
     * folder is created. If a plain file with that name exists instead, mkdirs returns false and a
     * long failure toast is shown.
     */
    public final boolean prepareBackupFolders() {
        File externalDir = new File(Environment.getExternalStorageDirectory().getPath(), getResources().getString(R.string.backup_folder_name));
        boolean success = false;
        if(!externalDir.exists() || !externalDir.isDirectory()) {
            success = externalDir.mkdirs();
        }
        else {
            success = true;
        }
        if(success) {
            File figureDir = new File(externalDir.getPath(), getResources().getString(R.string.backup_figures_folder_name));
            // An existing figures directory keeps success true, while a failed mkdirs turns the
            // whole call into failure.
            if (!figureDir.exists() || !figureDir.isDirectory()) {
                success = figureDir.mkdirs();
            }
        }
        if(!success)
        {
            Toast.makeText(MainActivity.this, getText(R.string.text_create_backup_folder_failed), Toast.LENGTH_LONG).show();
        }
        return success;
    }

    /**
     * Replaces categories and childMap with fresh collections before filling them. It must
     * therefore run before the adapter is built from them, as onPostExecute does.
     */
    public static void reloadData(MainActivity context)
    {
        context.categories = new ArrayList<>();
        context.childMap = new HashMap<>();
        context.dbHelper.loadCategories(context.categories);
        context.refreshChildMap();
    }

    /**
     * Shows a progress dialog, then opens the databases and migrates old bookmark data off the
     * main thread, and finally builds the list on the main thread. It writes the outer activity's
     * fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadDataTask extends AsyncTask<Void, Void, Void>
    {
        public ProgressDialog progressDialog;
        public Context context;
        public MainActivity activity;

        public LoadDataTask(Context context)
        {
            this.context = new WeakReference<>(context).get();
        }

        @Override
        public void onPreExecute()
        {
            // With no context, no dialog is shown, and the background and post-execute steps also
            // do nothing.
            if(context == null)
            {
                return;
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.text_please_wait));
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params)
        {
            if(context != null)
            {
                // Both handles come from getInstance and are opened here, off the main thread.
                dbHelper = DBHelper.getInstance(context);
                customDatabase = CustomMedicineDatabase.getInstance(context);
                BookmarkDbHelper bookmarkDbHelper = new BookmarkDbHelper(context);
                // needsRefresh triggers a copy of the old database's Bookmarks and CustomMedicines
                // rows into the custom database.
                if(bookmarkDbHelper.needsRefresh)
                {
                    // Move bookmarks and custom medicines from the old database into the custom medicine database
                    CustomMedicineDatabase targetDatabase = CustomMedicineDatabase.getInstance(bookmarkDbHelper.context);
                    Cursor bookmarkCursor = bookmarkDbHelper.database.rawQuery("SELECT * FROM Bookmarks ORDER BY MEDICINE_ID", null);
                    if(bookmarkCursor.moveToFirst())
                    {
                        do
                        {
                            // Old Bookmarks columns are read by position: 0 is the medicine id, 1
                            // the notes, 2 the favorite flag and 3 the custom flag.
                            int medicineId = bookmarkCursor.getInt(0);
                            String notes = bookmarkCursor.getString(1);
                            int favorite = bookmarkCursor.getInt(2);
                            int custom = bookmarkCursor.getInt(3);
                            // Rows with no notes and favorite 0 carry nothing worth keeping and
                            // are skipped. A row with no notes but favorite 1 is still copied.
                            if(!notes.isEmpty() || favorite != 0)
                            {
                                ContentValues values = targetDatabase.bookmarkValues(new MedicineEntry(medicineId, notes, favorite, custom, ""));
                                targetDatabase.database.insert("Bookmarks", null, values);
                            }
                        } while(bookmarkCursor.moveToNext());
                    }
                    bookmarkCursor.close();
                    Cursor medicineCursor = bookmarkDbHelper.database.rawQuery("SELECT * FROM CustomMedicines ORDER BY ID", null);
                    if(medicineCursor.moveToFirst())
                    {
                        do
                        {
                            Medicine medicine = new Medicine();
                            // Column 0 is not copied; columns 1 to 13 fill the Medicine fields,
                            // and every migrated row is marked custom 1 and not a favourite.
                            medicine.categoryId = medicineCursor.getInt(1);
                            medicine.name = medicineCursor.getString(2);
                            medicine.source = medicineCursor.getString(3);
                            medicine.guijing = medicineCursor.getString(4);
                            medicine.function = medicineCursor.getString(5);
                            medicine.character = medicineCursor.getString(6);
                            medicine.appliedTo = medicineCursor.getString(7);
                            medicine.figure = medicineCursor.getString(8);
                            medicine.prescription = medicineCursor.getString(9);
                            medicine.usage = medicineCursor.getString(10);
                            medicine.formula = medicineCursor.getString(11);
                            medicine.digest = medicineCursor.getString(12);
                            medicine.notes = medicineCursor.getString(13);
                            medicine.favorite = 0;
                            medicine.custom = 1;
                            ContentValues values = targetDatabase.medicineValues(medicine);
                            targetDatabase.database.insert("CustomMedicines", null, values);
                        } while(medicineCursor.moveToNext());
                    }
                    medicineCursor.close();
                }
                // The old bookmark database is closed and its handle nulled whether or not
                // migration ran.
                SQLiteDatabase bookmarkDatabase = bookmarkDbHelper.database;
                if(bookmarkDatabase != null)
                {
                    bookmarkDatabase.close();
                    bookmarkDbHelper.database = null;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            if(context != null)
            {
                // reloadData needs dbHelper and customDatabase from doInBackground, and it must
                // run before the adapter is created from categories and childMap.
                reloadData(MainActivity.this);
                // context is the activity passed to the constructor in onCreate, so this cast
                // holds for the task started there.
                activity = (MainActivity) context;
                categoryList = activity.findViewById(R.id.lv_categories);
                adapter = new MedicineListAdapter(context, categories, childMap);
                categoryList.setAdapter(adapter);
                categoryList.setOnGroupExpandListener(new GroupExpandListener(this));
                categoryList.setOnChildClickListener(new MainListChildClickListener(this, activity));
                // Dismissed only after the adapter and listeners are in place.
                if(progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * For each category, children are sub-category names when hasDuplicateCategory is true;
     * otherwise they are built-in medicine names followed by custom names for the same category
     * id. Existing keys are overwritten. categories, dbHelper and customDatabase must already be
     * set.
     */
    public final void refreshChildMap()
    {
        for(String category : categories)
        {
            ArrayList<String> entries = null;
            if(dbHelper.hasDuplicateCategory(category))
            {
                entries = new ArrayList<>();
                // Sub-category names come only from dbHelper; this branch adds no custom
                // medicines.
                dbHelper.loadSubCategories(category, entries);
            }
            else
            {
                entries = new ArrayList<>();
                dbHelper.getMedicineNames(category, null, entries);
                // Custom names are appended after the built-in ones, so each category lists its
                // built-in medicines first.
                customDatabase.loadMedicineNames(dbHelper.getCategoryId(category, null), entries);
            }
            childMap.put(category, entries);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        quickSearchMenuItem = menu.findItem(R.id.widget_quick_search);
        searchView = (SearchView) quickSearchMenuItem.getActionView();
        final String searchHint = getResources().getString(R.string.text_search_medicine);
        searchView.setQueryHint(searchHint);
        searchView.setOnQueryTextListener(this);
        // The close listener returns false, which keeps the SearchView's own close behaviour.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

}
