/*
 * Opens the app's SQLCipher-encrypted medicine database and answers category and medicine lookups
 * on it, with getInstance keeping one shared helper in instance. The constructor's first open may
 * run onCreate or onUpgrade, which only set needsCopy, and a failed open sets it too. getInstance
 * then overwrites the database file with the bundled MedicineCh.db asset and reopens it. Every
 * query goes through the shared database field and builds its SQL by concatenation. Text values
 * pass through escapeQuotes, and each query closes its cursor before returning.
 */
package fmo.TcmMedicineCh;

import a.b.k.r;

import android.content.Context;
import android.database.Cursor;

import app.medicine.Medicine;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
	/**
	 * getInstance creates this once and hands the same helper back on every later call.
	 */
	public static DBHelper instance = null;
	/**
	 * This is the open connection every query uses. It is null after a failed open in the
	 * constructor until getInstance has copied the asset and reopened the file.
	 */
	public SQLiteDatabase database;
	public String databasePath = "";
	/**
	 * Set by a failed open, by onCreate, or by onUpgrade when the version rises. It is read only
	 * in getInstance, right after construction.
	 */
	public boolean needsCopy;

	public static DBHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DBHelper(context);
			if (instance.needsCopy)
			{
				try
				{
					// The connection must be closed before the file it has open is overwritten
					// below.
					if (instance.database != null) 
					{
						instance.database.close();
						instance.database = null;
					}

					// FileOutputStream truncates any existing file at this path, so the whole old
					// database is replaced, not appended to.
					OutputStream output = new FileOutputStream(instance.databasePath);
					InputStream input = context.getAssets().open("MedicineCh.db");
					
					// Copy the bundled database in 1024-byte chunks
                    byte[] bytes = new byte[1024];
					int length;
					// read returns -1 at end of stream, so the loop ends there; a short final
					// chunk is written with its real length.
					while ((length = input.read(bytes)) > 0) 
					{
						output.write(bytes, 0, length);
					}
					
					input.close();
					output.flush();
					output.close();

					// The copied file is opened with the same native password, so the asset must
					// be encrypted with that key.
					instance.database = instance.getWritableDatabase(instance.getDatabasePass());
				}
				catch (IOException e)
				{
					// Any copy failure becomes an unchecked Error, so getInstance never returns a
					// helper with a half-written file without throwing.
					throw new Error("Error copying database");
				}
			}
        }
		return instance;
	}

	/**
	 * Runs from inside getWritableDatabase in the constructor when the file has no schema yet. It
	 * creates no tables, because the copy supplies them.
	 */
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// The bundled database is copied in getInstance()
		needsCopy = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		// oldVersion is the version stored in the file, and newVersion is the 24 passed to super.
		// A stored 23 therefore triggers a fresh copy.
		if (newVersion > oldVersion) 
		{
			needsCopy = true;
		}
	}

	public DBHelper(Context context)
	{
		// Raising 24 makes existing installs reach onUpgrade and take a new copy of the asset.
		super(context, "MedicineCh.db", null, 24);
        // This is the file the copy writes to, built from the same name the helper opens under the
        // app's databases directory.
        databasePath = context.getApplicationInfo().dataDir + "/databases/" + "MedicineCh.db";
        this.needsCopy = false;

        // SQLCipher's native libraries must be loaded before the first getWritableDatabase call
        // below.
        SQLiteDatabase.loadLibs(context);

        try
        {
            // This first open can run onCreate or onUpgrade. Any exception, such as a file the
            // password does not open, is caught and turned into a copy request instead.
            this.database = getWritableDatabase(getDatabasePass());
        }
        catch (Exception e)
        {
            this.database = null;
            needsCopy = true;
        }
    }

	/**
	 * The returned password is used for every open of the database.
	 */
	public native String getDatabasePass();
	
	public String getCategoryName(int id)
	{
		String categoryName = null;
		
		// id is an int, so it is concatenated without quoting. If no row matches, null is
		// returned.
		String sql = "SELECT Category" + " FROM Categories" + " WHERE ID = " + id;
		Cursor cursor = this.database.rawQuery(sql, null);
		if (cursor.moveToFirst()) 
		{
			categoryName = cursor.getString(0);
		}
		cursor.close();
		
		return categoryName;
	}
	
	/**
	 * Builds a parenthesised OR of conditions on fieldName, which is inserted unescaped. Quick
	 * search matches substrings and advanced search exact values. For example, ("Medicine", "ab",
	 * true) gives (Medicine like '%ab%') when neither r.convertScript result differs. value must not be null.
	 */
	public static String buildMatchClause(String fieldName, String value, boolean isQuickSearch)
	{
		String conditionTemplateQuick = "%s like '%%%s%%'";
		String conditionTemplateAdvanced = "%s = '%s'";
		
		String conditionTemplate = isQuickSearch ? conditionTemplateQuick : conditionTemplateAdvanced;
		
		// Condition on the value as given
		String conditions = new StringBuilder("(").append(String.format(conditionTemplate, fieldName, escapeQuotes(value))).toString();
		
		// Also match each converted variant of the value if it differs
		if (!value.equals(r.convertScript(value, true)))
		{
			// Each converted form adds one OR term only when it differs from the input, so text
			// with no other form yields a single condition.
			conditions += " OR " + String.format(conditionTemplate, fieldName, escapeQuotes(r.convertScript(value, true)));
		}
		
		if (!value.equals(r.convertScript(value, false)))
		{
			conditions += " OR " + String.format(conditionTemplate, fieldName, escapeQuotes(r.convertScript(value, false)));
		}
		
		// The closing parenthesis balances the opening one, so callers can combine the clause with
		// other conditions.
		conditions = conditions + ")";
			
		return conditions;
	}
	
	// Doubles single quotes so the text can be placed inside an SQL string literal
	private static String escapeQuotes(String text)
	{
		// For example, a'b becomes a''b. A null input returns null, which String.format then
		// writes into the SQL as null.
		return text == null ? null : text.replace("'", "''");
	}
	
	public int getCategoryId(String category, String subCategory)
	{
		// With a null subCategory only Category is compared, so the ID of whichever matching row
		// the cursor returns first is used.
		String sql = subCategory != null ? 
			"SELECT ID FROM Categories WHERE Category = '" + escapeQuotes(category) + "' AND SubCategory = '" + escapeQuotes(subCategory) + "'"
			:
			"SELECT ID FROM Categories WHERE Category = '" + escapeQuotes(category) + "'";
		
		Cursor cursor = this.database.rawQuery(sql, null);
		
		// -1 is the not-found result that getMedicineNames checks for.
		int categoryId = -1;

		if (cursor.moveToFirst())
		{
			categoryId = cursor.getInt(0);
		}
		
		cursor.close();
		
		return categoryId;
	}
	
	/**
	 * Columns are read by position, so indexes 0 to 15 must follow the Medicines column order that
	 * SELECT * returns. Built-in rows always get custom = 0.
	 */
	public final Medicine readMedicine(Cursor cursor)
	{
		Medicine medicine = new Medicine();
		
		medicine.id = cursor.getInt(0);
		medicine.categoryId = cursor.getInt(1);
		medicine.name = cursor.getString(2);
		medicine.source = cursor.getString(3);
		medicine.guijing = cursor.getString(4);
		medicine.function = cursor.getString(5);
		medicine.character = cursor.getString(6);
		medicine.appliedTo = cursor.getString(7);
		medicine.figure = cursor.getString(8);
		medicine.prescription = cursor.getString(9);
		medicine.usage = cursor.getString(10);
		medicine.formula = cursor.getString(11);
		medicine.digest = cursor.getString(12);
		medicine.notes = cursor.getString(13);
		
		medicine.level = cursor.getInt(14);
		
		medicine.alias = cursor.getString(15);
		
		medicine.custom = 0;
		
		return medicine;
	}
	
	/**
	 * Returns null when no row has this ID. Callers use that null to detect a deleted medicine.
	 */
	public Medicine getMedicineById(int id)
	{
		String sql = "SELECT *"
			+ " FROM Medicines"
			+ " WHERE ID = " + id;
		Cursor cursor = this.database.rawQuery(sql, null);
		
		Medicine medicine = null;
		if (cursor.moveToFirst())
		{
			medicine = this.readMedicine(cursor);
		}
		cursor.close();
		
		return medicine;
	}
	
	/**
	 * Exact match on the name or one of its r.convertScript forms. Returns the first match, or null.
	 */
	public Medicine findMedicineByName(String medicineName)
	{
		String sql = new StringBuilder("SELECT *")
			.append(" FROM Medicines")
			.append(" WHERE ")
			.append(buildMatchClause("Medicine", medicineName, false))
			.toString();
			
		Cursor cursor = this.database.rawQuery(sql, null);
		
		Medicine medicine = null;
		if (cursor.moveToFirst())
		{
			medicine = this.readMedicine(cursor);
		}
		cursor.close();
		
		return medicine;
	}
	
	/**
	 * Names are appended to the caller's list without clearing it. If the category is not found,
	 * the list is left untouched.
	 */
	public void getMedicineNames(String category, String subCategory, ArrayList<String> medicineNames)
	{
		int categoryId = getCategoryId(category, subCategory);
		if (categoryId == -1) return;
		
		String sql = "SELECT Medicine FROM Medicines WHERE CategoryId = " + categoryId;
		Cursor cursor = this.database.rawQuery(sql, null);
		if (cursor.moveToFirst()) 
		{
			do
			{
				medicineNames.add(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
	}
	
	public String getSubCategoryName(int id)
	{
		String subCategoryName = null;
		
		String sql = "SELECT SubCategory" + " FROM Categories" + " WHERE ID = " + id;
		Cursor cursor = this.database.rawQuery(sql, null);
		if (cursor.moveToFirst()) 
		{
			// A stored empty string is treated like NULL, so callers get null for both.
			String nullableName = cursor.getString(0);
			if (nullableName != null && !nullableName.equals(""))
			{
				subCategoryName = cursor.getString(0);
			}
		}
		cursor.close();
		
		return subCategoryName;
	}
	
	public void loadCategories(ArrayList<String> categories)
	{
		// DISTINCT lists each category name once, in ID order.
		String sql = "SELECT DISTINCT Category" + " FROM Categories" + " ORDER BY ID";
		Cursor cursor = database.rawQuery(sql, null);
		// The list is cleared only after the query has run, then refilled from the cursor.
		categories.clear();
		if (cursor.moveToFirst()) 
		{
			do
			{
				categories.add(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
	}
	
	public boolean hasDuplicateCategory(String category)
	{
        String sql = "SELECT * FROM Categories WHERE Category = '" + escapeQuotes(category) + "'";
		Cursor cursor = database.rawQuery(sql, null);
        // This is true only when two or more Categories rows carry this name; a single row gives
        // false.
        boolean hasDuplicate = cursor.getCount() > 1;
		cursor.close();

        return hasDuplicate;
	}
			
	public void loadSubCategories(String category, ArrayList<String> subCategories)
	{
		// Rows with a NULL SubCategory add null entries to the list, since getString returns null
		// for them.
		String sql = "SELECT SubCategory" + " FROM Categories" + " WHERE Category = '" + escapeQuotes(category) + "'" + " ORDER BY ID";
		Cursor cursor = database.rawQuery(sql, null);
		subCategories.clear();
		if (cursor.moveToFirst()) 
		{
			do
			{
				subCategories.add(cursor.getString(0));
			}
			while (cursor.moveToNext());
		}
		cursor.close();
	}
}
