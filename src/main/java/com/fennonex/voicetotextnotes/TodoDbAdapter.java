/*
 * Wraps one SQLite table of notes behind create, update, delete and fetch calls, all keyed by the
 * autoincrement _id column. open() builds the helper and keeps one writable handle that every
 * other method uses, so it must run first and close() last. Ids returned by createTodo are the
 * keys that the update, delete and ID lookup take.
 */
package com.fennonex.voicetotextnotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the notes in one SQLite table. A note's text is stored in the category column.
 */
public class TodoDbAdapter 
{
	private static final String DATABASE_NAME = "applicationdata";
	private static final String DATABASE_TABLE = "todo";
	private static final int DATABASE_VERSION = 1;

	private final Context context;
	private SQLiteOpenHelper dbOpenHelper;
	/**
	 * Null until open() runs; every query and write goes through this single handle.
	 */
	private SQLiteDatabase database;

	public TodoDbAdapter(Context context) 
	{
		this.context = context;
	}

	public TodoDbAdapter open() 
	{
		dbOpenHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) 
		{
			@Override
			public void onCreate(SQLiteDatabase db) 
			{
				// Runs only when the database file does not exist yet; all three text columns are
				// not null, so null for any of them makes a write fail.
				db.execSQL("create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
						+ "category text not null, summary text not null, description text not null);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
			{
			}
		};
		database = dbOpenHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		dbOpenHelper.close();
	}

	public long createTodo(String category, String summary, String description) 
	{
		// Returns the new row id, or -1 if the insert fails.
		return database.insert(DATABASE_TABLE, null, createContentValues(category, summary, description));
	}

	public boolean updateTodo(long rowId, String category, String summary, String description) 
	{
		// The id is bound as a ? argument; the result is true only when at least one row matched.
		return database.update(DATABASE_TABLE, createContentValues(category, summary, description), "_id = ?",
				new String[] { String.valueOf(rowId) }) > 0;
	}

	public boolean deleteTodo(long rowId) 
	{
		return database.delete(DATABASE_TABLE, "_id = ?", new String[] { String.valueOf(rowId) }) > 0;
	}

	public Cursor fetchAllTodos() 
	{
		// Ordering by _id gives insertion order, since ids autoincrement; the caller owns the
		// returned cursor and must close it.
		return database.query(DATABASE_TABLE, null, null, null, null, null, "_id");
	}

	public Cursor fetchTodoByID(long rowId) 
	{
		return database.query(DATABASE_TABLE, null, "_id = ?", new String[] { String.valueOf(rowId) }, null, null, null);
	}

	public Cursor fetchTodoByCategory(String category) 
	{
		return database.query(DATABASE_TABLE, null, "category = ?", new String[] { category }, null, null, "_id");
	}

	private ContentValues createContentValues(String category, String summary, String description) 
	{
		ContentValues values = new ContentValues();
		values.put("category", category);
		values.put("summary", summary);
		values.put("description", description);
		return values;
	}
}
