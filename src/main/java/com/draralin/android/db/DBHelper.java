/*
 * Opens the app's SQLite database file and defines its one notes table, the column names and the
 * schema version. When the file is first created, onCreate makes the table and inserts a welcome
 * row stamped with appInstallTime. Opening a version 1 database adds the category column with
 * default 0. DataSource builds all of its queries from the public COLUMN_ and TABLE_ constants, so
 * a rename here changes both the schema and those queries.
 */
package com.draralin.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalrolix.draralin.DraraLinApp;
import com.zalrolix.draralin.R;
import com.draralin.android.util.Utility;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBHelper";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade for databases that already exist, and
	 * onUpgrade handles only the step from 1 to 2.
	 */
	private static final int	DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "draralin.db";
	/**
	 * Taken when this class is loaded, not when the database is created; both the welcome row's
	 * time and its date string come from it.
	 */
	static long appInstallTime = System.currentTimeMillis();
	// DRARALIN table
	public static final String TABLE_SCREEN = "table_screen";
	/**
	 * Autoincrement key. cursorToNote does not copy it into notes, and DataSource updates and
	 * deletes select rows by time instead.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_LOCATION = "location";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_OWNER = "owner";
	public static final String COLUMN_EVENT = "event";
	public static final String COLUMN_RECEIPT_NUMBER= "receiptnumber";
	public static final String COLUMN_NOTE = "note";
	public static final String COLUMN_STATE = "state";
	public static final String COLUMN_PRICE = "price";
	public static final String COLUMN_CATEGORY = "category";
	public static final String COLUMN_FILE = "file";

	private Context context;

	public DBHelper (Context context) {
		// Only passes the name and version on; the file is opened, and onCreate or onUpgrade run,
		// on the first getReadableDatabase or getWritableDatabase call.
		super (context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/** 
	 * Creates the notes table for DRARALIN app
	 */
	private static final String DATABASE_CREATE_TABLE_SCREEN = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_SCREEN + " (" +
					COLUMN_ID             + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					COLUMN_TIME           + " LONG, " +
					COLUMN_DATE           + " text, " +
					COLUMN_LOCATION       + " text, " +
					COLUMN_LONGITUDE      + " text, " +
					COLUMN_LATITUDE       + " text, " +
					COLUMN_OWNER          + " text, " +
					COLUMN_EVENT          + " text, " +
					COLUMN_RECEIPT_NUMBER + " text, " +
					COLUMN_NOTE           + " text, " +
					COLUMN_STATE          + " LONG, " +
					COLUMN_PRICE          + " REAL, " +
					COLUMN_CATEGORY       + " LONG, " +
					COLUMN_FILE           + " text)";
	/** 
	 * Insert the first note to DB
	 */
	private static final String INSERT_FIRST_RECORD = 
			"INSERT INTO " + TABLE_SCREEN + " (" +
					COLUMN_TIME           + ", " +
					COLUMN_DATE           + ", " +
					COLUMN_LOCATION       + ", " +
					COLUMN_LONGITUDE      + ", " +
					COLUMN_LATITUDE       + ", " +
					COLUMN_OWNER          + ", " +
					COLUMN_EVENT          + ", " +
					COLUMN_RECEIPT_NUMBER + ", " +
					COLUMN_NOTE           + ", " +
					COLUMN_STATE	      + ", " + 
					COLUMN_PRICE          + ", " + 
					COLUMN_CATEGORY       + ", " + 
					COLUMN_FILE	          + ") VALUES (" +
					"'" + appInstallTime	  + "','" + Utility.convertToDate(appInstallTime) + "','" +
					""          + "','" + 
					""         + "','" +
					""          + "','" +                  
					"DRARALIN" + "','" +
					Event.APP_START  + "','" +
					"0" + "','" + 
					DraraLinApp.getContext().getString(R.string.welcome) + "','" +
					"0" + "','" +
					"0" + "','" +
					"0.00f" + "','" +
					"" +
					"')";        

	/**
	 * Runs once, when the database file has no schema yet. The table must exist before the insert,
	 * hence the order. Because the insert text is a static field, it is built when the class
	 * loads, including the localized welcome note. That row has owner DRARALIN, event APP_START,
	 * state 0 and category 0.
	 */
	@Override 
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG,"Creating Database ...");
		// Create the notes table
		db.execSQL(DATABASE_CREATE_TABLE_SCREEN);

		// insert the first record of the app start
		db.execSQL(INSERT_FIRST_RECORD);
	};

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.d("DBHelper", "upgrade old: " + oldVersion + ", new: " + newVersion);
		// Only the exact pair 1 and 2 is handled; any other version pair leaves the schema
		// unchanged.
		if (oldVersion==1 && newVersion == 2) {
			update1to2(db);
		}
	}

	//Add column category to TABLE_SCREEN		
	private void update1to2(SQLiteDatabase db) {
		// Rows that exist before the upgrade get category 0, which is the first entry in
		// CategoryFactory's list.
		db.execSQL("ALTER TABLE " + TABLE_SCREEN + " ADD COLUMN " + COLUMN_CATEGORY + "  INT DEFAULT 0");
	}

}
