/*
 * Opens the local SQLite store, at schema version 3, for per-medicine bookmarks (notes, favorite
 * flag, custom marker) and for user-added medicines. The constructor opens the database at once,
 * so create or upgrade runs before it returns and needsRefresh is settled by then.
 */
package app.medicine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookmarkDbHelper extends SQLiteOpenHelper
{
	public SQLiteDatabase database;

	public Context context;

	public boolean needsRefresh = false;

	public BookmarkDbHelper (Context context)
	{
		super (context
				, "Bookmark.db"
				, null
				, 3);

		this.context = context;
		// This call runs after the field initializers, so a true that onUpgrade sets here is not
		// reset to false.
		database = getWritableDatabase ();
	}

	@Override
	public void onCreate (SQLiteDatabase db)
	{
		db.execSQL ("CREATE TABLE Bookmarks(MEDICINE_ID INTEGER PRIMARY KEY,NOTES TEXT,FAVORITE INTEGER,IS_CUSTOM_MEDICINE INTEGER)");

		db.execSQL ("CREATE TABLE CustomMedicines(ID INTEGER PRIMARY KEY AUTOINCREMENT,CategoryId INTEGER,Medicine TEXT,Source TEXT,GuiJing TEXT,Function TEXT,Character TEXT,AppliedTo TEXT,Figure TEXT,Perscription TEXT,Usage TEXT,Formula TEXT,Digest TEXT,Notes TEXT)");
	}

	@Override
	public void onUpgrade (SQLiteDatabase db
			, int oldVersion
			, int newVersion)
	{
		// From version 1 both blocks run. From version 2 only the refresh flag is set. A fresh
		// install never reaches this method and gets both tables from onCreate.
		if (oldVersion < 2)
		{
			db.execSQL ("CREATE TABLE CustomMedicines(ID INTEGER PRIMARY KEY AUTOINCREMENT,CategoryId INTEGER,Medicine TEXT,Source TEXT,GuiJing TEXT,Function TEXT,Character TEXT,AppliedTo TEXT,Figure TEXT,Perscription TEXT,Usage TEXT,Formula TEXT,Digest TEXT,Notes TEXT)");
			db.execSQL ("ALTER TABLE Bookmarks ADD COLUMN IS_CUSTOM_MEDICINE INTEGER");
		}

		if (oldVersion < 3)
		{
			needsRefresh = true;
		}
	}
}
