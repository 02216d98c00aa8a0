/*
 * Keeps user-made medicines and bookmarks in a local SQLite database with two tables, and copies
 * that database and its figure images to and from a folder on external storage. getInstance hands
 * out one shared instance. Its database field is opened during construction, and every query here
 * uses that connection, so restoreDatabase closes it before overwriting the file and reopens it
 * afterwards. Rows are read by column position, so cursorToMedicine and findBookmark depend on the
 * column order set by the CREATE statements and by the ALTERs in onUpgrade.
 */
package app.medicine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import fmo.TcmMedicineCh.DBHelper;
import fmo.tcmmedicinech.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class CustomMedicineDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "CustomMedicine.db";
    /**
     * Raising this value runs onUpgrade on an existing database. Each version step there must add
     * what onCreate already creates, so that fresh and upgraded databases end up with the same
     * columns.
     */
    private static final int DB_VERSION = 3;
    private static final String BOOKMARK_TABLE = "Bookmarks";
    private static final String BOOKMARK_ID = "ID";
    private static final String BOOKMARK_MEDICINE_ID = "MEDICINE_ID";
    private static final String BOOKMARK_NOTES = "NOTES";
    private static final String BOOKMARK_FAVORITE = "FAVORITE";
    private static final String BOOKMARK_IS_CUSTOM_MEDICINE = "IS_CUSTOM_MEDICINE";
    private static final String BOOKMARK_CUSTOM_FIGURE = "CUSTOM_FIGURE";
    /**
     * The column order fixes the positions findBookmark reads: ID 0, MEDICINE_ID 1, NOTES 2,
     * FAVORITE 3, IS_CUSTOM_MEDICINE 4, CUSTOM_FIGURE 5. CUSTOM_FIGURE is last here, and the
     * version-3 ALTER also appends it last, so both paths give the same order.
     */
    private static final String CREATE_BOOKMARK_TABLE = "CREATE TABLE " + BOOKMARK_TABLE
            + "(" + BOOKMARK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + BOOKMARK_MEDICINE_ID + " INTEGER,"
            + BOOKMARK_NOTES + " TEXT,"
            + BOOKMARK_FAVORITE + " INTEGER,"
            + BOOKMARK_IS_CUSTOM_MEDICINE + " INTEGER,"
            + BOOKMARK_CUSTOM_FIGURE + " TEXT)";
    private static final String CUSTOM_MEDICINE_TABLE = "CustomMedicines";
    private static final String CUSTOM_MEDICINE_ID = "ID";
    private static final String CUSTOM_MEDICINE_CATEGORY_ID = "CategoryId";
    private static final String CUSTOM_MEDICINE_NAME = "Medicine";
    private static final String CUSTOM_MEDICINE_SOURCE = "Source";
    private static final String CUSTOM_MEDICINE_MERIDIAN = "GuiJing";
    private static final String CUSTOM_MEDICINE_EFFECTS = "Function";
    private static final String CUSTOM_MEDICINE_CHARACTER = "Character";
    private static final String CUSTOM_MEDICINE_APPLICATION = "AppliedTo";
    private static final String CUSTOM_MEDICINE_FIGURE = "Figure";
    private static final String CUSTOM_MEDICINE_PRESCRIPTION = "Perscription";
    private static final String CUSTOM_MEDICINE_USAGE = "Usage";
    private static final String CUSTOM_MEDICINE_FORMULAS = "Formula";
    private static final String CUSTOM_MEDICINE_DIGEST = "Digest";
    private static final String CUSTOM_MEDICINE_NOTES = "Notes";
    private static final String CUSTOM_MEDICINE_ALIAS = "Alias";
    /**
     * The order matches cursorToMedicine's indexes 0 to 14. Alias comes last here, which is also
     * where the version-2 ALTER appends it, so SELECT * returns the same order on fresh and
     * upgraded databases.
     */
    private static final String CREATE_CUSTOM_MEDICINE_TABLE = "CREATE TABLE " + CUSTOM_MEDICINE_TABLE
            + "(" + CUSTOM_MEDICINE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CUSTOM_MEDICINE_CATEGORY_ID + " INTEGER,"
            + CUSTOM_MEDICINE_NAME + " TEXT,"
            + CUSTOM_MEDICINE_SOURCE + " TEXT,"
            + CUSTOM_MEDICINE_MERIDIAN + " TEXT,"
            + CUSTOM_MEDICINE_EFFECTS + " TEXT,"
            + CUSTOM_MEDICINE_CHARACTER + " TEXT,"
            + CUSTOM_MEDICINE_APPLICATION + " TEXT,"
            + CUSTOM_MEDICINE_FIGURE + " TEXT,"
            + CUSTOM_MEDICINE_PRESCRIPTION + " TEXT,"
            + CUSTOM_MEDICINE_USAGE + " TEXT,"
            + CUSTOM_MEDICINE_FORMULAS + " TEXT,"
            + CUSTOM_MEDICINE_DIGEST + " TEXT,"
            + CUSTOM_MEDICINE_NOTES + " TEXT,"
            + CUSTOM_MEDICINE_ALIAS + " TEXT)";

    /**
     * Set once by getInstance and reused afterwards, so the paths and helper context come from the
     * first caller's Context.
     */
    public static CustomMedicineDatabase instance = null;
    public final String TAG = CustomMedicineDatabase.class.getName();
    public String databasesDir = "";
    public String backupDir = "";
    public String picturesDir = "";
    public String backupFiguresDir = "";
    /**
     * Field initializers run right after the super call. This opens the database, creating or
     * upgrading it if needed, before the constructor body sets the folder paths.
     */
    public SQLiteDatabase database = getWritableDatabase();

    public CustomMedicineDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        backupDir = Environment.getExternalStorageDirectory().getPath()
                + File.separator + context.getResources().getString(R.string.backup_folder_name);
        backupFiguresDir = backupDir + File.separator
                + context.getResources().getString(R.string.backup_figures_folder_name);
        // The app's database folder. The backup and restore copy the file named DB_NAME in it.
        databasesDir = context.getApplicationInfo().dataDir + "/databases/";
        File f = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Empty when external storage is unavailable. backupFigures and restoreFigures then return
        // false without copying.
        picturesDir = f == null ? "" : f.getAbsolutePath();
    }

    public static CustomMedicineDatabase getInstance(Context context) {
        if (instance == null)
            instance = new CustomMedicineDatabase(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created in their latest form, so a new install does not go through
        // onUpgrade.
        db.execSQL(CREATE_BOOKMARK_TABLE);
        db.execSQL(CREATE_CUSTOM_MEDICINE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps add up rather than exclude each other. Upgrading from version 1 runs both
        // ALTERs, from version 2 only the second, so each ALTER runs once per database.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + CUSTOM_MEDICINE_TABLE
                    + " ADD COLUMN " + CUSTOM_MEDICINE_ALIAS + " TEXT");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + BOOKMARK_TABLE
                    + " ADD COLUMN " + BOOKMARK_CUSTOM_FIGURE + " TEXT");
        }
    }

    /**
     * Needs writable external storage. Returns false when storage is not mounted, when the backup
     * folder cannot be made, or when an older backup cannot be deleted. IO errors propagate to the
     * caller.
     */
    public boolean backupDatabase() throws IOException {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state))
            return false;
        File dir = new File(backupDir);
        if (!dir.exists()) {
            boolean dirCreated = dir.mkdirs();
            if (!dirCreated)
                return false;
        }
        File file = new File(dir, DB_NAME);
        // Any older backup is removed first. If the delete fails, the method returns false before
        // anything is written.
        if (file.exists()) {
            boolean fileDeleted = file.delete();
            if (!fileDeleted)
                return false;
        }
        File oldFile = new File(databasesDir, DB_NAME);
        try (FileInputStream fis = new FileInputStream(oldFile);
             OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            // Copies in 1024-byte chunks until read returns -1 at end of file. try-with-resources
            // closes both streams even when a write throws.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0)
                os.write(buffer, 0, length);
            os.flush();
        }
        return true;
    }

    /**
     * The reverse of backupDatabase. A read-only mount is accepted here because the backup is only
     * read. IOException is rethrown unchecked, so callers need no throws clause. The open
     * connection is closed before the file is replaced and database is reopened afterwards.
     */
    public boolean restoreDatabase() {
        try {
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
                return false;
            File file = new File(backupDir, DB_NAME);
            if (!file.exists())
                return false;
            File oldFile = new File(databasesDir, DB_NAME);
            close();
            if (oldFile.exists()) {
                boolean fileDeleted = oldFile.delete();
                if (!fileDeleted)
                    return false;
            }
            try (FileInputStream fis = new FileInputStream(file);
                 OutputStream os = new FileOutputStream(oldFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) > 0)
                    os.write(buffer, 0, length);
                os.flush();
            }
            return true;
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        } finally {
            database = getWritableDatabase();
        }
    }

    /**
     * Returns null when no row has this ID. Otherwise the row is mapped by cursorToMedicine, so
     * the result has custom = 1.
     */
    public Medicine getMedicine(int id) {
        Medicine medicine = null;
        String sql = "SELECT * FROM " + CUSTOM_MEDICINE_TABLE + " WHERE ID = " + id;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst())
            medicine = cursorToMedicine(cursor);
        cursor.close();
        return medicine;
    }

    public Medicine getMedicineByName(String name) {
        Medicine medicine = null;
        // The WHERE text comes from DBHelper.buildMatchClause, and only the first matching row is
        // returned.
        String sql = "SELECT * FROM " + CUSTOM_MEDICINE_TABLE + " WHERE "
                + DBHelper.buildMatchClause(CUSTOM_MEDICINE_NAME, name, false);
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst())
            medicine = cursorToMedicine(cursor);
        cursor.close();
        return medicine;
    }

    /**
     * Appends to the caller's list without clearing it, so calling twice with the same list
     * repeats names. When no rows match, the list is left unchanged.
     */
    public void loadMedicineNames(int categoryId, ArrayList<String> medicines) {
        String sql = "SELECT " + CUSTOM_MEDICINE_NAME + " FROM " + CUSTOM_MEDICINE_TABLE
                + " WHERE " + CUSTOM_MEDICINE_CATEGORY_ID + " = " + categoryId;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(0);
                medicines.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void insertBookmark(MedicineEntry bookmark) {
        ContentValues values = bookmarkValues(bookmark);
        // insert returns the new row id, or -1 on failure. That value is stored on the entry, so a
        // later updateBookmark targets this row.
        bookmark.id = (int) database.insert(BOOKMARK_TABLE, null, values);
    }

    public void updateBookmark(MedicineEntry bookmark) {
        ContentValues values = bookmarkValues(bookmark);
        // Matches on the row ID, so the entry must carry the ID set by insertBookmark or
        // findBookmark.
        String where = BOOKMARK_ID + " = " + bookmark.id;
        database.update(BOOKMARK_TABLE, values, where, null);
    }

    /**
     * Returns null if no row matches. Fields are mapped by position.
     */
    public MedicineEntry findBookmark(int id, int isCustomMedicine) {
        // Both the medicine id and the custom flag must match, so the same MEDICINE_ID with a
        // different flag is a separate bookmark. Only the first matching row is used.
        String sql = "SELECT  * FROM " + BOOKMARK_TABLE
                + " WHERE " + BOOKMARK_MEDICINE_ID + " = " + id
                + " AND " + BOOKMARK_IS_CUSTOM_MEDICINE + " = " + isCustomMedicine;
        Cursor cursor = database.rawQuery(sql, null);
        MedicineEntry bookmark = null;
        if (cursor.moveToFirst()) {
            bookmark = new MedicineEntry();
            bookmark.id = cursor.getInt(0);
            bookmark.medicineId = cursor.getInt(1);
            bookmark.notes = cursor.getString(2);
            bookmark.favorite = cursor.getInt(3);
            bookmark.custom = cursor.getInt(4);
            bookmark.customFigure = cursor.getString(5);
        }
        cursor.close();
        return bookmark;
    }

    /**
     * Reads by position in the CREATE_CUSTOM_MEDICINE_TABLE order, so the cursor must come from a
     * SELECT * on that table. Rows mapped here always get favorite 0 and custom 1.
     */
    public final Medicine cursorToMedicine(Cursor cursor) {
        Medicine m = new Medicine();
        m.id = cursor.getInt(0);
        m.categoryId = cursor.getInt(1);
        m.name = cursor.getString(2);
        m.source = cursor.getString(3);
        m.guijing = cursor.getString(4);
        m.function = cursor.getString(5);
        m.character = cursor.getString(6);
        m.appliedTo = cursor.getString(7);
        m.figure = cursor.getString(8);
        m.prescription = cursor.getString(9);
        m.usage = cursor.getString(10);
        m.formula = cursor.getString(11);
        m.digest = cursor.getString(12);
        m.notes = cursor.getString(13);
        m.alias = cursor.getString(14);
        m.favorite = 0;
        m.custom = 1;
        return m;
    }

    /**
     * Mirrors findBookmark's mapping. ID is left for AUTOINCREMENT to assign.
     */
    public final ContentValues bookmarkValues(MedicineEntry bookmark) {
        ContentValues values = new ContentValues();
        values.put(BOOKMARK_MEDICINE_ID, bookmark.medicineId);
        values.put(BOOKMARK_NOTES, bookmark.notes);
        values.put(BOOKMARK_FAVORITE, bookmark.favorite);
        values.put(BOOKMARK_IS_CUSTOM_MEDICINE, bookmark.custom);
        values.put(BOOKMARK_CUSTOM_FIGURE, bookmark.customFigure);
        return values;
    }

    /**
     * ID is not put, so an insert leaves it to AUTOINCREMENT. The keys are column names, so unlike
     * the readers above, the order of these puts does not matter.
     */
    public final ContentValues medicineValues(Medicine medicine) {
        ContentValues values = new ContentValues();
        values.put(CUSTOM_MEDICINE_CATEGORY_ID, medicine.categoryId);
        values.put(CUSTOM_MEDICINE_NAME, medicine.name);
        values.put(CUSTOM_MEDICINE_ALIAS, medicine.alias);
        values.put(CUSTOM_MEDICINE_SOURCE, medicine.source);
        values.put(CUSTOM_MEDICINE_MERIDIAN, medicine.guijing);
        values.put(CUSTOM_MEDICINE_EFFECTS, medicine.function);
        values.put(CUSTOM_MEDICINE_CHARACTER, medicine.character);
        values.put(CUSTOM_MEDICINE_APPLICATION, medicine.appliedTo);
        values.put(CUSTOM_MEDICINE_FIGURE, medicine.figure);
        values.put(CUSTOM_MEDICINE_PRESCRIPTION, medicine.prescription);
        values.put(CUSTOM_MEDICINE_USAGE, medicine.usage);
        values.put(CUSTOM_MEDICINE_FORMULAS, medicine.formula);
        values.put(CUSTOM_MEDICINE_DIGEST, medicine.digest);
        values.put(CUSTOM_MEDICINE_NOTES, medicine.notes);
        return values;
    }

    /**
     * Gathers every distinct non-empty figure path from both tables, keeps only the file name, and
     * copies picturesDir/<name> into backupFiguresDir. Returns false without copying when that
     * folder does not exist, since this method never creates it.
     */
    public boolean backupFigures() throws IOException {
        if (picturesDir.isEmpty())
            return false;
        ArrayList<String> figures = new ArrayList<>();
        String sql = "SELECT DISTINCT " + CUSTOM_MEDICINE_FIGURE + " FROM " + CUSTOM_MEDICINE_TABLE;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String figure = cursor.getString(0);
                if (!figure.isEmpty())
                    figures.add(figure);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sql = "SELECT DISTINCT " + BOOKMARK_CUSTOM_FIGURE + " FROM " + BOOKMARK_TABLE;
        cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String figure = cursor.getString(0);
                if (figure != null && !figure.isEmpty())
                    figures.add(figure);
            } while (cursor.moveToNext());
        }
        cursor.close();
        File dir = new File(backupFiguresDir);
        if (dir.exists() && dir.isDirectory()) {
            for (String figure : figures) {
                // For "/x/y/a.jpg" the index is 4 and fileName is "a.jpg". A path with no
                // separator gives -1 and keeps the whole string.
                int index = figure.lastIndexOf(File.separator);
                String fileName = figure.substring(index + 1);
                File dest = new File(dir, fileName);
                // Existing backup files are never overwritten. This also skips a name listed by
                // both tables once its first copy is made.
                if (dest.exists())
                    continue;
                // The source is looked up by name in picturesDir, not at the stored path.
                File source = new File(picturesDir, fileName);
                try (FileInputStream fis = new FileInputStream(source);
                     OutputStream os = new BufferedOutputStream(new FileOutputStream(dest))) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = fis.read(buffer)) > 0)
                        os.write(buffer, 0, length);
                    os.flush();
                }
            }
            return true;
        } else
            return false;
    }

    /**
     * Copies every file in the backup figures folder into picturesDir, skipping names already
     * present. Returns true when the folder exists, even if it is empty, and false otherwise or
     * when picturesDir is empty.
     */
    public boolean restoreFigures() {
        if (picturesDir.isEmpty())
            return false;
        try {
            File dir = new File(backupFiguresDir);
            if (dir.exists() && dir.isDirectory()) {
                String[] files = dir.list();
                if (files.length == 0)
                    return true;
                for (String fileName : files) {
                    File source = new File(dir, fileName);
                    File dest = new File(picturesDir, fileName);
                    if (dest.exists())
                        continue;
                    // A missing or unreadable source throws here and, through sneakyThrow, ends
                    // the loop with the files copied so far left in place.
                    try (FileInputStream fis = new FileInputStream(source);
                         OutputStream os = new BufferedOutputStream(new FileOutputStream(dest))) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = fis.read(buffer)) > 0)
                            os.write(buffer, 0, length);
                        os.flush();
                    }
                }
                return true;
            } else
                return false;
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it on the caller.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
