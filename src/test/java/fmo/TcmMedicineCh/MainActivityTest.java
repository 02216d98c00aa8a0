/*
 * Robolectric tests of the main screen. Each test starts MainActivity through AppTestBase on an
 * empty data folder and checks the outcome through the list adapters, the started Intents, toasts,
 * preferences and the custom database. Helpers at the end tap list rows by packed position, build
 * rows straight from the adapters, describe nested lists, and seed the custom database or an old
 * Bookmark.db before startMain. The expected text sizes follow the TEXT_SIZES table in r.
 */
package fmo.TcmMedicineCh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.medicine.CustomMedicineDatabase;
import app.medicine.Medicine;

import fmo.tcmmedicinech.R;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The main screen's jobs: nested list and taps, old bookmarks, quick search, script, font size, about, other
 * apps, exit. */
public class MainActivityTest extends AppTestBase
{
    // 解表药 holds a nested list of its sub-categories; one group open at a time, in both lists; a tap opens the medicine
    @Test
    public void nestedCategoryKeepsOneGroupOpenAndTapOpensMedicine()
    {
        MainActivity main = startMain();
        ExpandableListView list = main.categoryList;
        // The first category has a single child row, and that row holds the nested list of its
        // sub-categories.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // child -1 taps the group header; the group has to be expanded before its child row can be
        // reached.
        tap(list, 0, -1);
        // childRow builds a new row from the adapter, and the nested list inside that row is then
        // driven directly.
        ExpandableListView nested = childRow(list, 0, 0).findViewById(R.id.lv_categories);
        assertEquals("发散风寒药 [麻黄, 桂枝, 紫苏叶]; 发散风热药 [薄荷, 桑叶]", describe(nested));
        tap(nested, 0, -1);
        tap(nested, 1, -1);
        // Opening sub-category 1 closed sub-category 0: only one group is expanded at a time.
        assertFalse(nested.isGroupExpanded(0));
        assertTrue(nested.isGroupExpanded(1));
        tap(nested, 1, 0);
        // A built-in medicine is started with plain startActivity, which is recorded with request
        // code -1.
        assertOpens(main, "薄荷", -1);

        tap(list, 2, -1);
        // The outer list keeps the same rule: opening group 2 closed group 0.
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
        // Medicine rows show a bullet and a space before the name.
        assertEquals("• 干姜", text(childRow(list, 2, 1), R.id.tv_medicine));
        tap(list, 2, 1);
        assertOpens(main, "干姜", -1);
    }

    // Custom medicines are listed with their label in plain and nested categories and open for a result (600)
    @Test
    public void customMedicinesAreLabelledAndOpenForResult()
    {
        // The rows are written before startMain so the loader lists them; category 3 appears in
        // outer group 1, and category 2 appears in the second nested sub-category.
        addCustomMedicine(3, "自药甲");
        addCustomMedicine(2, "自药乙");
        MainActivity main = startMain();
        ExpandableListView list = main.categoryList;
        tap(list, 1, -1);
        // Index 2 puts the custom medicine after the group's two earlier rows, and custom rows
        // carry a label suffix.
        assertEquals("• 自药甲 (自定义)", text(childRow(list, 1, 2), R.id.tv_medicine));
        tap(list, 1, 2);
        // findMedicineByName does not find a custom name, so MainListChildClickListener starts it
        // for result 600.
        assertOpens(main, "自药甲", 600);

        tap(list, 0, -1);
        ExpandableListView nested = childRow(list, 0, 0).findViewById(R.id.lv_categories);
        tap(nested, 1, -1);
        assertEquals("• 自药乙 (自定义)", text(childRow(nested, 1, 2), R.id.tv_medicine));
        tap(nested, 1, 2);
        assertOpens(main, "自药乙", 600);
    }

    // A version 2 Bookmark.db moves its bookmarks (those with a note or a star) and custom medicines, once
    @Test
    public void oldBookmarkDatabaseIsCarriedOverOnce()
    {
        // A version 2 Bookmark.db with both tables is written under the database path before the
        // first start, as an existing install would leave it.
        SQLiteDatabase old = oldDatabase(2);
        // Three bookmarks: one with a note and a star, an empty one with no star, and one for a
        // custom medicine.
        old.execSQL("INSERT INTO Bookmarks VALUES(1, '笔记', 1, 0)");
        old.execSQL("INSERT INTO Bookmarks VALUES(4, '', 0, 0)");
        old.execSQL("INSERT INTO Bookmarks VALUES(9, '旧药笔记', 0, 1)");
        old.execSQL("INSERT INTO CustomMedicines(CategoryId, Medicine, Source, GuiJing, Function, Character, AppliedTo,"
                + " Figure, Perscription, Usage, Formula, Digest, Notes)"
                + " VALUES(3, '旧药', '出处', '归经', '功效', '性味', '主治', '', '处方', '用法', '方剂', '摘要', '备注')");
        old.close();

        MainActivity main = startMain();
        SQLiteDatabase db = main.customDatabase.database;
        // Only the two bookmarks with a note or a star are copied; the fifth field, CUSTOM_FIGURE,
        // must read back as an empty string.
        String bookmarks = "1|笔记|1|0|; 9|旧药笔记|0|1|";
        assertEquals(bookmarks, rows(db, "SELECT MEDICINE_ID, NOTES, FAVORITE, IS_CUSTOM_MEDICINE, CUSTOM_FIGURE"
                + " FROM Bookmarks ORDER BY MEDICINE_ID"));
        // The copied medicine keeps its category and every text column, and the new Alias column,
        // the last field, is empty.
        String medicines = "3|旧药|出处|归经|功效|性味|主治||处方|用法|方剂|摘要|备注|";
        assertEquals(medicines, rows(db, "SELECT CategoryId, Medicine, Source, GuiJing, Function, Character, AppliedTo,"
                + " Figure, Perscription, Usage, Formula, Digest, Notes, Alias FROM CustomMedicines"));
        // The copied medicine appears in childMap under its category 3 group.
        assertTrue(main.childMap.get("化湿药").contains("旧药"));

        // Singletons are reset only before each test, so this second start shares the same custom
        // database, and db still reads it; nothing may be copied twice.
        startMain();
        assertEquals(bookmarks, rows(db, "SELECT MEDICINE_ID, NOTES, FAVORITE, IS_CUSTOM_MEDICINE, CUSTOM_FIGURE"
                + " FROM Bookmarks ORDER BY MEDICINE_ID"));
        // Splitting on the row separator counts the rows, but an empty result would also give
        // length 1.
        assertEquals(1, rows(db, "SELECT ID FROM CustomMedicines").split("; ").length);
    }

    // A version 1 database (no custom flag, no custom medicines) still moves its bookmarks
    @Test
    public void versionOneBookmarksAreCarriedOver()
    {
        // The version 1 layout has a three-column Bookmarks table and no CustomMedicines table.
        SQLiteDatabase old = oldDatabase(1);
        old.execSQL("INSERT INTO Bookmarks VALUES(5, '桑叶笔记', 1)");
        old.close();
        MainActivity main = startMain();
        // The version 1 bookmark is copied with IS_CUSTOM_MEDICINE set to 0, because the old table
        // had no such column.
        assertEquals("5|桑叶笔记|1|0", rows(main.customDatabase.database,
                "SELECT MEDICINE_ID, NOTES, FAVORITE, IS_CUSTOM_MEDICINE FROM Bookmarks"));
        // rows returns an empty string when the query finds no rows.
        assertEquals("", rows(main.customDatabase.database, "SELECT ID FROM CustomMedicines"));
    }

    // A fresh install has no old data to carry
    @Test
    public void freshInstallCarriesNothing()
    {
        // Without a Bookmark.db, both tables of the new custom database stay empty.
        MainActivity main = startMain();
        assertEquals("", rows(main.customDatabase.database, "SELECT ID FROM Bookmarks"));
        assertEquals("", rows(main.customDatabase.database, "SELECT ID FROM CustomMedicines"));
    }

    // One hit opens the medicine, several open the result list, none toasts
    @Test
    public void quickSearchOpensMedicineOrResultsOrToasts()
    {
        MainActivity main = startMain();
        // Choosing quick search swaps which search menu item is visible and expands the search
        // widget, ready for input.
        select(main, R.id.action_quick_search);
        assertTrue(main.quickSearchMenuItem.isVisible());
        assertFalse(main.searchMenuItem.isVisible());
        assertFalse(main.searchView.isIconified());

        // setQuery with submit set to true fires the submit listener; a single hit opens that
        // medicine with request code 100.
        main.searchView.setQuery("麻黄", true);
        assertOpens(main, "麻黄", 100);

        main.searchView.setQuery("叶", true);
        // Several hits start ViewSearchResultActivity with the matches in medicine_list, plus the
        // keywords and the quick-search flag.
        Intent results = nextStarted(main);
        assertEquals(ViewSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("[紫苏叶, 桑叶]", names(results));
        assertEquals("叶", results.getStringExtra("keywords"));
        assertTrue(results.getBooleanExtra("is_quick_search", false));

        main.searchView.setQuery("人参", true);
        assertEquals(main.getString(R.string.text_not_found), lastToast());
        // A search with no hit starts nothing, so the start queue is empty.
        assertNull(nextStarted(main));
    }

    // Both scripts and aliases match, custom medicines are searched, quotes are safe, return closes the widget
    @Test
    public void quickSearchMatchesScriptsAliasesAndCustomMedicines()
    {
        // This custom medicine contains the searched character, so it shows that the custom table
        // is searched too.
        addCustomMedicine(3, "叶下珠");
        MainActivity main = startMain();
        select(main, R.id.action_quick_search);
        // A query in traditional script finds the simplified entry.
        main.searchView.setQuery("麻黃", true);
        assertOpens(main, "麻黄", 100);
        // A search for an alias opens the same medicine as a search for its name.
        main.searchView.setQuery("龙沙", true);
        Intent opened = assertOpens(main, "麻黄", 100);
        main.searchView.setQuery("葉", true);
        // A traditional-script query also finds simplified names, and the custom match comes after
        // the built-in ones.
        assertEquals("[紫苏叶, 桑叶, 叶下珠]", names(nextStarted(main)));
        // A quote inside the query only finds nothing; it must not break the lookup.
        main.searchView.setQuery("麻'黄", true);
        assertEquals(main.getString(R.string.text_not_found), lastToast());

        // A result for the quick-search launch clears the query and brings back the normal search
        // item.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
        idle();
        assertEquals("", main.searchView.getQuery().toString());
        assertFalse(main.quickSearchMenuItem.isVisible());
        assertTrue(main.searchMenuItem.isVisible());
    }

    // The switch is stored, toasts, converts the list's text, and is kept on the next start
    @Test
    public void scriptSwitchConvertsListAndIsKept()
    {
        MainActivity main = startMain();
        select(main, R.id.action_select_simplified_tranditional_chinese);
        // The default given here is true, so the check fails unless false was actually stored.
        assertFalse(prefs().getBoolean("__SIMPLIFIED_CHINESE__", true));
        assertEquals("已切換為繁體中文", lastToast());
        // The title, the toast and the category headers all switch to traditional script.
        assertEquals("中藥大全", main.getTitle().toString());
        assertEquals("解表藥", text(groupRow(main.categoryList, 0), R.id.tv_category));
        tap(main.categoryList, 2, -1);
        // The child row is built from the adapter, so the medicine name is converted too.
        assertEquals("• 乾薑", text(childRow(main.categoryList, 2, 1), R.id.tv_medicine));

        // A fresh start reads the stored flag, so the traditional title and headers stay.
        MainActivity again = startMain();
        assertEquals("中藥大全", again.getTitle().toString());
        assertEquals("解表藥", text(groupRow(again.categoryList, 0), R.id.tv_category));
        select(again, R.id.action_select_simplified_tranditional_chinese);
        // The default here is false, so this passes only if true was actually written.
        assertTrue(prefs().getBoolean("__SIMPLIFIED_CHINESE__", false));
        assertEquals("已切换为简体中文", lastToast());
        assertEquals("中药大全", again.getTitle().toString());
        assertEquals("解表药", text(groupRow(again.categoryList, 0), R.id.tv_category));
    }

    // Choosing large and OK stores 1 and enlarges the rows
    @Test
    public void fontSizeLargeIsStoredAndResizesRows()
    {
        MainActivity main = startMain();
        // getTextSize returns pixels, so the sp values are multiplied by scaledDensity.
        float sp = main.getResources().getDisplayMetrics().scaledDensity;
        // With nothing stored the size is medium, and group headings use level 4, which is 20sp in
        // the first row of TEXT_SIZES.
        assertEquals(20f * sp, groupSize(main), 0.01f);
        AlertDialog dialog = fontDialog(main);
        // The dialog opens with the stored size checked, and that is medium when nothing is
        // stored.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_medium_font)).isChecked());
        choose(dialog, R.id.rb_large_font, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("__FONT_SIZE__", 0));
        // Large gives 24sp for headings and, once a group is expanded, 21sp for medicine rows at
        // level 3.
        assertEquals(24f * sp, groupSize(main), 0.01f);
        tap(main.categoryList, 1, -1);
        assertEquals(21f * sp, ((TextView) childRow(main.categoryList, 1, 0).findViewById(R.id.tv_medicine))
                .getTextSize(), 0.01f);
    }

    // The dialog shows the stored size, small stores 2 and shrinks, cancel keeps the size
    @Test
    public void fontSizeDialogShowsStoredSizeAndCancelKeepsIt()
    {
        MainActivity main = startMain();
        float sp = main.getResources().getDisplayMetrics().scaledDensity;
        choose(fontDialog(main), R.id.rb_small_font, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, prefs().getInt("__FONT_SIZE__", 0));
        // The small row of TEXT_SIZES gives headings 18sp.
        assertEquals(18f * sp, groupSize(main), 0.01f);
        AlertDialog dialog = fontDialog(main);
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_small_font)).isChecked());
        // Picking large and then pressing cancel stores nothing, so the small size and 18sp
        // remain.
        choose(dialog, R.id.rb_large_font, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, prefs().getInt("__FONT_SIZE__", 0));
        assertEquals(18f * sp, groupSize(main), 0.01f);
    }

    // About shows the version and trial while locked, premium once unlocked
    @Test
    public void aboutShowsVersionAndPremiumState() throws Exception
    {
        MainActivity main = startMain();
        select(main, R.id.action_about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        // The test build's version name is shown in the dialog unchanged.
        assertEquals("1.0", version);
        assertEquals(version, text(dialog.getWindow().getDecorView(), R.id.tv_version));
        // While MyApplication.instance.ready is false, the dialog shows the trial label.
        assertEquals("- 试用版 -", text(dialog.getWindow().getDecorView(), R.id.tv_add_on));

        // Setting the flag directly switches the next dialog to the premium label without any
        // purchase.
        MyApplication.instance.ready = true;
        select(main, R.id.action_about);
        assertEquals("- 高级版 -", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
                R.id.tv_add_on));
    }

    // Each of the four buttons closes the dialog and opens that app's store page
    @Test
    public void otherAppsButtonsOpenStorePages()
    {
        MainActivity main = startMain();
        int[] buttons = {R.id.imgb_acupuncture, R.id.imgb_medicine, R.id.imgb_formula, R.id.imgb_quiz};
        String[] packages = {"fmo.TcmAcupunctureCh", "fmo.tcmmedicinech", "fmo.TcmFormulaCh", "fmo.TcmQuizCh"};
        // Each round reopens the dialog, because every button closes it.
        for (int i = 0; i < buttons.length; i++)
        {
            select(main, R.id.action_other_apps);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            idle();
            assertFalse(dialog.isShowing());
            Intent intent = nextStarted(main);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Each button opens a store page URI whose id parameter is the package of that app.
            assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + packages[i]), intent.getData());
        }
    }

    // Exit closes both databases, kills the process and exits with 0
    @Test
    public void exitClosesDatabasesAndEndsProcess()
    {
        MainActivity main = startMain();
        net.sqlcipher.database.SQLiteDatabase medicines = main.dbHelper.database;
        SQLiteDatabase custom = main.customDatabase.database;
        // exits collects every status passed to System.exit.
        final List<Integer> exits = new ArrayList<>();
        SecurityManager previous = System.getSecurityManager();
        // This SecurityManager's checkExit throws, so System.exit cannot end the test JVM; its
        // checkPermission allows everything else, including putting the previous manager back.
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission permission)
            {
            }

            @Override
            public void checkExit(int status)
            {
                exits.add(status);
                // The exception unwinds out of the exit menu handler and into the try block below.
                throw new SecurityException("exit " + status);
            }
        });
        try
        {
            select(main, R.id.action_exit);
            // Reaching this line means the handler returned without calling System.exit.
            fail("System.exit was not called");
        }
        catch (SecurityException expected)
        {
        }
        finally
        {
            // The previous manager is restored in finally, so no exit-blocking manager is left
            // behind for later tests.
            System.setSecurityManager(previous);
        }
        assertEquals("[0]", exits.toString());
        // ShadowProcess records the killProcess call for the app's own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Both helpers drop their database fields, and the handles taken before the exit are
        // closed.
        assertNull(main.dbHelper.database);
        assertNull(main.customDatabase.database);
        assertFalse(custom.isOpen());
        try
        {
            // A query on the closed SQLCipher database is expected to throw IllegalStateException.
            medicines.rawQuery("SELECT 1", null);
            fail("the medicine database is still open");
        }
        catch (IllegalStateException expected)
        {
        }
    }

    /**
     * Converts the group or child position to the list's flat position, clicks it and drains the
     * looper; a child's group must be expanded first, or the child has no flat position.
     */
    private static void tap(ExpandableListView list, int group, int child)
    {
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(null, flat, 0);
        idle();
    }

    /**
     * Builds a new child view from the adapter with no view to reuse, independent of what the list
     * has laid out.
     */
    private static View childRow(ExpandableListView list, int group, int child)
    {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static View groupRow(ExpandableListView list, int group)
    {
        // The group's real expanded state is passed, so the header is drawn as the list would draw
        // it.
        return list.getExpandableListAdapter().getGroupView(group, list.isGroupExpanded(group), null, list);
    }

    private static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static float groupSize(MainActivity main)
    {
        return ((TextView) groupRow(main.categoryList, 0).findViewById(R.id.tv_category)).getTextSize();
    }

    /**
     * Writes each group's toString followed by its children in list form, with groups separated by
     * a semicolon; the nested-list test compares against this text.
     */
    private static String describe(ExpandableListView list)
    {
        StringBuilder out = new StringBuilder();
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++)
        {
            List<Object> children = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
            {
                children.add(adapter.getChild(g, c));
            }
            out.append(g == 0 ? "" : "; ").append(adapter.getGroup(g)).append(' ').append(children);
        }
        return out.toString();
    }

    /**
     * Takes the next start from both the for-result record and the plain queue, and requires the
     * same Intent object in each. It then checks the target activity, the medicine_name extra and
     * the request code, where -1 means plain startActivity.
     */
    private static Intent assertOpens(MainActivity main, String name, int requestCode)
    {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(started.intent, nextStarted(main));
        assertEquals(ViewMedicineActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(name, started.intent.getStringExtra("medicine_name"));
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @SuppressWarnings("unchecked")
    private static String names(Intent intent)
    {
        List<String> names = new ArrayList<>();
        // The medicine_list extra must deserialize as a List of Medicine; the names come back in
        // list order.
        for (Medicine medicine : (List<Medicine>) intent.getSerializableExtra("medicine_list"))
        {
            names.add(medicine.name);
        }
        return names.toString();
    }

    private static AlertDialog fontDialog(MainActivity main)
    {
        select(main, R.id.action_select_font_size);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Checks a radio button, presses the given dialog button and drains the looper so the
     * listener's effects are in place.
     */
    private static void choose(AlertDialog dialog, int radioId, int button)
    {
        dialog.findViewById(radioId).performClick();
        dialog.getButton(button).performClick();
        idle();
    }

    private static SharedPreferences prefs()
    {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Inserts only the category and name straight into the custom database; this creates the
     * singleton early, so the MainActivity started next finds the row.
     */
    private static void addCustomMedicine(int categoryId, String name)
    {
        ContentValues values = new ContentValues();
        values.put("CategoryId", categoryId);
        values.put("Medicine", name);
        CustomMedicineDatabase.getInstance(RuntimeEnvironment.getApplication()).database
                .insert("CustomMedicines", null, values);
    }

    /** Bookmark.db as an old install left it: version 1 had Bookmarks without the custom flag. */
    private static SQLiteDatabase oldDatabase(int version)
    {
        Context context = RuntimeEnvironment.getApplication();
        // The file sits at the app's own database path, so MainActivity's first start treats it as
        // left by an earlier install.
        java.io.File file = context.getDatabasePath("Bookmark.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        if (version == 1)
        {
            db.execSQL("CREATE TABLE Bookmarks(MEDICINE_ID INTEGER PRIMARY KEY,NOTES TEXT,FAVORITE INTEGER)");
        }
        else
        {
            db.execSQL("CREATE TABLE Bookmarks(MEDICINE_ID INTEGER PRIMARY KEY,NOTES TEXT,FAVORITE INTEGER,"
                    + "IS_CUSTOM_MEDICINE INTEGER)");
            db.execSQL("CREATE TABLE CustomMedicines(ID INTEGER PRIMARY KEY AUTOINCREMENT,CategoryId INTEGER,"
                    + "Medicine TEXT,Source TEXT,GuiJing TEXT,Function TEXT,Character TEXT,AppliedTo TEXT,Figure TEXT,"
                    + "Perscription TEXT,Usage TEXT,Formula TEXT,Digest TEXT,Notes TEXT)");
        }
        // setVersion stores the number in SQLite's user_version field of the file.
        db.setVersion(version);
        return db;
    }

    /**
     * Joins the columns of each row with | and the rows with "; ". getString returns null for a
     * SQL NULL, and the builder appends that as the text null, so an empty field in an expectation
     * means an empty string.
     */
    private static String rows(SQLiteDatabase db, String sql)
    {
        StringBuilder out = new StringBuilder();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext())
        {
            out.append(out.length() == 0 ? "" : "; ");
            for (int i = 0; i < cursor.getColumnCount(); i++)
            {
                out.append(i == 0 ? "" : "|").append(cursor.getString(i));
            }
        }
        cursor.close();
        return out.toString();
    }
}
