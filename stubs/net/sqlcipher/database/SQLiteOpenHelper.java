// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper. It wraps a plain
// android.database.sqlite.SQLiteOpenHelper (same file, same version handling) and passes its
// onCreate / onUpgrade on with the database wrapped. The password is not used: the file is plain
// SQLite, which is what an empty SQLCipher key gives.
package net.sqlcipher.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public abstract class SQLiteOpenHelper
{
	private final android.database.sqlite.SQLiteOpenHelper helper;

	private SQLiteDatabase wrapped;

	/**
	 * The factory here is the platform's CursorFactory, not SQLCipher's own CursorFactory type, so
	 * callers pass the platform kind or null.
	 */
	public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version)
	{
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version)
		{
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase database)
			{
				SQLiteOpenHelper.this.onCreate(wrap(database));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase database, int oldVersion, int newVersion)
			{
				SQLiteOpenHelper.this.onUpgrade(wrap(database), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase database);

	public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

	/**
	 * Opens (creating or upgrading as needed) the database for reading and writing. A database
	 * closed through its close() is opened again.
	 */
	public synchronized SQLiteDatabase getWritableDatabase(String password)
	{
		// A non-empty password only earns this warning here; SQLCipher would key the file with it
		// and could not open a plain SQLite file under that key.
		if (!TextUtils.isEmpty(password))
		{
			Log.w("SQLiteOpenHelper", "Encryption is not available here; the database is opened unencrypted.");
		}
		return wrap(helper.getWritableDatabase());
	}

	private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase database)
	{
		if (wrapped == null || wrapped.database != database)
		{
			wrapped = new SQLiteDatabase(database);
		}
		return wrapped;
	}
}
