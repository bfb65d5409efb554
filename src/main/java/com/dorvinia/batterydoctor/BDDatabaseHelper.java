/*
 * Stores battery samples in one SQLite table, each row holding a time and a level as text under an
 * auto-incrementing id, and offers create, read-one, read-all, update and delete on that table.
 * SQLiteOpenHelper calls onCreate the first time the database is opened, and onUpgrade reruns that
 * same statement. Every write method opens a writable database, does its one statement and closes
 * it. Both readers map cursor columns 0, 1 and 2 to id, time and level, which is the order in
 * COLUMNS and in the table definition.
 */
package com.dorvinia.batterydoctor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class BDDatabaseHelper extends SQLiteOpenHelper {

	private static final int database_VERSION = 1;
	private static final String database_NAME = "BatteryUses";
	private static final String table_name = "battery_level";
	private static final String uses_ID = "id";
	private static final String uses_TIME = "time";
	private static final String uses_LEVEL = "level";

	/**
	 * This order fixes the cursor indices that readUsesRow reads: 0 is id, 1 is time, 2 is level.
	 */
	private static final String[] COLUMNS = { uses_ID, uses_TIME, uses_LEVEL };

	public BDDatabaseHelper(Context context) {
		super(context, database_NAME, null, database_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Both time and level are TEXT, so a level comes back as exactly the string that was
		// stored, not as a number.
		String create_uses_table = "CREATE TABLE IF NOT EXISTS " + table_name
				+ " ( " + uses_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

				+ uses_TIME + " TEXT, " + uses_LEVEL + " TEXT" + " )";

		db.execSQL(create_uses_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Because the create statement says IF NOT EXISTS, an existing table is left as it is,
		// with its rows and columns unchanged.
		onCreate(db);
	}

	public void createUsesRow(Uses uses) {


		SQLiteDatabase db = this.getWritableDatabase();


		ContentValues values = new ContentValues();
		values.put(uses_TIME, uses.getTime());
		values.put(uses_LEVEL, uses.getLevel());


		// The id is left out of values, so SQLite assigns the next AUTOINCREMENT value to the new
		// row.
		db.insert(table_name, null, values);


		db.close();
	}


	public Uses readUsesRow(int id) {


		SQLiteDatabase db = this.getReadableDatabase();


		Cursor cursor = db.query(table_name, COLUMNS, " id = ?",
				new String[] { String.valueOf(id) }, null, null, null, null);


		// An id with no row gives null.
		if (cursor != null && !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}


		Uses uses = new Uses();
		// The INTEGER id is read as a string and parsed back to an int for the Uses object.
		uses.setId(Integer.parseInt(cursor.getString(0)));
		uses.setTime(cursor.getString(1));
		uses.setLevel(cursor.getString(2));
		cursor.close();


		return uses;
	}


	
	public List<Uses> getAllUses() {
		List<Uses> alluses = null;
		Cursor cursor = null;
		try {

		    alluses = new LinkedList<Uses>();

			// SELECT * depends on the table's column order (id, time, level) matching the indices
			// read in the loop below.
			String query = "SELECT  * FROM " + table_name;


			SQLiteDatabase db = this.getWritableDatabase();
			cursor = db.rawQuery(query, null);

			Uses uses = null;


			if (cursor.moveToFirst()) {
				do {
					uses = new Uses();
					uses.setId(Integer.parseInt(cursor.getString(0)));
					uses.setTime(cursor.getString(1));
					uses.setLevel(cursor.getString(2));
					


					alluses.add(uses);
					} while (cursor.moveToNext());
			}

		}catch (NumberFormatException e) {
		    e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return alluses;
	}


	
	public int updateUsesRow(Uses uses) {


		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(uses_TIME, uses.getTime());
		values.put(uses_LEVEL, uses.getLevel());

		// Returns the number of rows changed; an id with no row gives 0.
		int i = db.update(table_name, values, uses_ID + " = ?",
				new String[] { String.valueOf(uses.getId()) });

		db.close();

		return i;

	}


	public void deleteUsesRow(Uses uses) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Rows are matched on id alone; an id with no row deletes nothing.
		db.delete(table_name, uses_ID + " = ?",
				new String[] { String.valueOf(uses.getId()) });

		db.close();
	}
}
