/*
 * Wraps the notes table behind DBHelper. open() must run before any read or write, because every
 * method uses the database field, which stays null until then and is cleared again by close().
 * Saves map a DraraLin's fields to columns, storing the event by enum name and the category by its
 * id. cursorToNote reverses this, turning the id back into a CategoryClass through
 * CategoryFactory's list. Queries filter by date, category or state and return notes newest first,
 * and the aggregation methods group rows by date into DailyAggregation objects.
 */
package com.draralin.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalrolix.draralin.Constants;

import java.util.ArrayList;
import java.util.List;

public class DataSource {
	private static final String TAG = "DataSource";
	private DBHelper dbHelper;

	/**
	 * cursorToNote finds columns by name, so the order here does not affect how rows are read.
	 */
	private String[] ALL_COLUMNS = {DBHelper.COLUMN_ID, 
			DBHelper.COLUMN_TIME, 
			DBHelper.COLUMN_DATE,
			DBHelper.COLUMN_LOCATION, 
			DBHelper.COLUMN_LONGITUDE, 
			DBHelper.COLUMN_LATITUDE,
			DBHelper.COLUMN_OWNER,
			DBHelper.COLUMN_EVENT,
			DBHelper.COLUMN_RECEIPT_NUMBER, 
			DBHelper.COLUMN_NOTE,
			DBHelper.COLUMN_STATE,
			DBHelper.COLUMN_PRICE,
			DBHelper.COLUMN_CATEGORY,
			DBHelper.COLUMN_FILE};

	private SQLiteDatabase database = null;

	public DataSource(Context context) {
		dbHelper = new DBHelper(context);
	}

	public void open() throws SQLException {
		// A repeated open reuses the database already held.
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}
	}

	public void close() {
		// Clearing the field lets a later open() fetch a fresh database from the helper.
		dbHelper.close();
		database = null;
	}

	public void saveNoteList(List<DraraLin> allNotes)
	{
		// All rows share one transaction, and a thrown exception skips setTransactionSuccessful,
		// so endTransaction rolls back all of them. SQLiteDatabase.replace reports failure by
		// returning -1 instead of throwing, so a single failed row does not undo the others.
		try {
			database.beginTransaction();
			for (DraraLin note : allNotes) {
				saveNote(note);
			}
			database.setTransactionSuccessful();
		} finally {
			endDatabaseTransaction(database);
		}
	}


	/**
	 * An error from endTransaction is only logged, so it never replaces an exception already
	 * leaving saveNoteList.
	 */
	private void endDatabaseTransaction(SQLiteDatabase database) {
		if (database != null)
		{
			try {
				database.endTransaction();
			} catch (Exception e) {
				Log.d (TAG, e.getLocalizedMessage()); 
			}
		}
	}

	/***
	 * Save a note to the table, replacing an existing row with the same key.
	 * @param note note to be saved
	 * @return row id of the saved note, or -1 on failure
	 */
	public long saveNote(DraraLin note) {
		// No _id is put, so the table's autoincrement supplies the row's key.
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_TIME,            note.getTime());
		values.put(DBHelper.COLUMN_DATE,            note.getDate());
		values.put(DBHelper.COLUMN_LOCATION,        note.getLocation());
		values.put(DBHelper.COLUMN_LONGITUDE,       note.getLongitude());
		values.put(DBHelper.COLUMN_LATITUDE,        note.getLatitude());
		values.put(DBHelper.COLUMN_OWNER,           note.getOwner());
		// Stored by enum name; cursorToNote reads it back with Event.valueOf, which throws for a
		// name that is no longer a constant.
		values.put(DBHelper.COLUMN_EVENT,           note.getEvent().name());
		values.put(DBHelper.COLUMN_RECEIPT_NUMBER,  note.getReceiptNumber());
		values.put(DBHelper.COLUMN_NOTE,            note.getNote());
		values.put(DBHelper.COLUMN_STATE,			note.getState());
		values.put(DBHelper.COLUMN_PRICE,			note.getPrice());
		// The id must be a valid index into CategoryFactory's list, because reading the row back
		// uses it with get().
		values.put(DBHelper.COLUMN_CATEGORY,		note.getCategory().getId());
		values.put(DBHelper.COLUMN_FILE,            note.getFile());

		long lReturn = database.replace(DBHelper.TABLE_SCREEN, null, values);
		if (lReturn == -1) 
			Log.e(TAG, "replacing (" + note.getEvent() + " failed.");
		return lReturn;
	}

	public List<DraraLin> getAllNotes(String date, CategoryClass category) {
		List<DraraLin> notes = new ArrayList<DraraLin>();
		String SQL_WHERE = DBHelper.COLUMN_DATE + " = ? AND " + DBHelper.COLUMN_CATEGORY +  " = ?";
		String[] SQL_WHERE_ARGS = new String[]{date, String.valueOf(category.getId())};
		Cursor cursor = database.query(DBHelper.TABLE_SCREEN, ALL_COLUMNS, SQL_WHERE, SQL_WHERE_ARGS, null, null, DBHelper.COLUMN_TIME + " DESC");	
		// On an empty result, moveToFirst leaves isAfterLast true, so the loop is skipped and an
		// empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DraraLin draraLin = cursorToNote(cursor);
			notes.add(draraLin);
			cursor.moveToNext();
			// Logs the note already built, even though the cursor has moved on.
			Log.d (TAG, draraLin.toString());
		}
		// make sure to close the cursor
		cursor.close();
		return notes;
	}

	public List<DraraLin> getAllNotes(String date) {
		List<DraraLin> notes = new ArrayList<DraraLin>();
		String SQL_WHERE = DBHelper.COLUMN_DATE + " = ?";
		String[] SQL_WHERE_ARGS = new String[]{date};
		Cursor cursor = database.query(DBHelper.TABLE_SCREEN, ALL_COLUMNS, SQL_WHERE, SQL_WHERE_ARGS, null, null, DBHelper.COLUMN_TIME + " DESC");	
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DraraLin draraLin = cursorToNote(cursor);
			notes.add(draraLin);
			cursor.moveToNext();
			Log.d (TAG, draraLin.toString());
		}
		// make sure to close the cursor
		cursor.close();
		return notes;
	}
	/**
	 * Returns every row, including the welcome row inserted by DBHelper.onCreate.
	 */
	public List<DraraLin> getAllNotes() {
		List<DraraLin> notes = new ArrayList<DraraLin>();
		Cursor cursor = database.query(DBHelper.TABLE_SCREEN, ALL_COLUMNS, null, null, null, null, DBHelper.COLUMN_TIME + " DESC");	
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DraraLin draraLin = cursorToNote(cursor);
			notes.add(draraLin);
			cursor.moveToNext();
			Log.d (TAG, draraLin.toString());
		}
		// make sure to close the cursor
		cursor.close();
		return notes;
	}


	public List<DraraLin> getAllActiveNotes() {
		List<DraraLin> notes = new ArrayList<DraraLin>();
		String SQL_WHERE = DBHelper.COLUMN_STATE + " = ?";
		// State is compared with the ordinal of NOTESTATE.ACTIVE, so reordering that enum changes
		// which stored rows match.
		String[] SQL_WHERE_ARGS = new String[]{String.valueOf(Constants.NOTESTATE.ACTIVE.ordinal())};
		Cursor cursor = database.query(DBHelper.TABLE_SCREEN, ALL_COLUMNS, SQL_WHERE, SQL_WHERE_ARGS, null, null, DBHelper.COLUMN_TIME + " DESC");	
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DraraLin draraLin = cursorToNote(cursor);
			notes.add(draraLin);
			cursor.moveToNext();
			Log.d (TAG, draraLin.toString());
		}
		// make sure to close the cursor
		cursor.close();
		return notes;
	}

	public List<DailyAggregation> getAllDailyAggregation() {
		List<DailyAggregation> dailyAggregations = new ArrayList<DailyAggregation>();
		// note and time are bare columns under GROUP BY, so SQLite takes each from one row of the
		// date group; the query does not fix which row, and the order of the groups follows that
		// value.
		String sql = "select date, count(date), note, sum(" + DBHelper.COLUMN_PRICE + ")" + 
				" from " + DBHelper.TABLE_SCREEN + " group by " + DBHelper.COLUMN_DATE + " order by " + DBHelper.COLUMN_TIME + " desc";
		Cursor cursor = database.rawQuery(sql, null);

		// moveToNext starts from before the first row, so an empty result ends the loop at once.
		while (cursor.moveToNext()) {
			dailyAggregations.add(cursorToDailyAggregate(cursor));
		}
		// make sure to close the cursor
		cursor.close();
		return dailyAggregations;
	}

	public List<DailyAggregation> getAllDailyAggregation(CategoryClass category) {
		List<DailyAggregation> dailyAggregations = new ArrayList<DailyAggregation>();
		// Filters to one category before grouping, so each date's count and sum cover only that
		// category's notes.
		String sql = "select date, count(date), note, sum(" + DBHelper.COLUMN_PRICE + ")" + 
				" from " + DBHelper.TABLE_SCREEN + " where " + DBHelper.COLUMN_CATEGORY + " = " + category.getId() +
				" group by " + DBHelper.COLUMN_DATE + " order by " + DBHelper.COLUMN_TIME + " desc";
		Cursor cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			dailyAggregations.add(cursorToDailyAggregate(cursor));
		}
		cursor.close();
		return dailyAggregations;
	}

	private DraraLin cursorToNote(Cursor cursor) {
		DraraLin draraLin = new DraraLin ();
		draraLin.setTime(                   cursor.getLong  (cursor.getColumnIndex(DBHelper.COLUMN_TIME)));
		draraLin.setDate(                   cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_DATE)));
		draraLin.setLocation(               cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_LOCATION)));
		draraLin.setLongitude(              cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_LONGITUDE)));
		draraLin.setLatitude(               cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_LATITUDE)));
		draraLin.setOwner(                  cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_OWNER)));
		draraLin.setEvent(Event.valueOf(    cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_EVENT))));
		draraLin.setReceiptNumber(          cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_RECEIPT_NUMBER)));
		draraLin.setNote(                   cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_NOTE)));
		draraLin.setState(                  cursor.getLong(cursor.getColumnIndex(DBHelper.COLUMN_STATE)));
		draraLin.setPrice(	                 cursor.getFloat(cursor.getColumnIndex(DBHelper.COLUMN_PRICE)));
		// The stored value is used as a list index; a value of at least the list size throws
		// IndexOutOfBoundsException.
		draraLin.setCategory(CategoryFactory.getInstance().getCategoryList().get(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_CATEGORY))));
		draraLin.setFile(	                 cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_FILE)));
		return draraLin;
	}

	/**
	 * Removes every row whose time equals the given text and returns how many rows were removed, 0
	 * when none match.
	 */
	public int deleteNotes(String time)
	{
		String SQL_WHERE = DBHelper.COLUMN_TIME + " = ?";
		String[] SQL_WHERE_ARGS = new String[]{time};
		return database.delete(DBHelper.TABLE_SCREEN, SQL_WHERE, SQL_WHERE_ARGS);
	}

	/**
	 * Convert a cursor from query to daily aggregation object
	 */
	private DailyAggregation cursorToDailyAggregate(Cursor cursor) {
		DailyAggregation da = new DailyAggregation();
		da.setDate(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_DATE)));
		// Indexes 1 to 3 follow the select order count(date), note, sum(price); the date is found
		// by its column name.
		da.setNumberOfNotes(cursor.getLong(1));
		da.setNote(cursor.getString(2));
		da.setSumOfPrice(cursor.getFloat(3));
		Log.d(TAG,  da.toString());
		return da;
	}

	public int updateNotes(String time, String column, Object value) {
		String SQL_WHERE = DBHelper.COLUMN_TIME + " = ?";
		String[] SQL_WHERE_ARGS = new String[]{time};

		ContentValues values = new ContentValues();
		// The value is stored in its string form, e.g. 3 becomes "3" and null becomes "null";
		// every row with the given time is changed, and the count of changed rows is returned.
		values.put(column, String.valueOf(value));
		return database.update(DBHelper.TABLE_SCREEN, values, SQL_WHERE, SQL_WHERE_ARGS);
	}

	/**
	 * The caller fills the ContentValues with column names and values directly, so several columns
	 * can change in one update.
	 */
	public int updateNotes(String timeString, ContentValues values) {
		String SQL_WHERE = DBHelper.COLUMN_TIME + " = ?";
		String[] SQL_WHERE_ARGS = new String[]{timeString};
		return database.update(DBHelper.TABLE_SCREEN, values, SQL_WHERE, SQL_WHERE_ARGS);
	}

}
