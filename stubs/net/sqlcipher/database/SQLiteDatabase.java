// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native library
// is Android-only, so this hands each call on to a plain android.database.sqlite.SQLiteDatabase:
// no encryption.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase
{
	final android.database.sqlite.SQLiteDatabase database;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase database)
	{
		this.database = database;
	}

	/**
	 * SQLCipher loads its native library here. The platform's SQLite needs no loading, so there
	 * is nothing to do.
	 */
	public static void loadLibs(Context context)
	{
	}

	public Cursor rawQuery(String sql, String[] selectionArgs)
	{
		return database.rawQuery(sql, selectionArgs);
	}

	public void close()
	{
		database.close();
	}
}
