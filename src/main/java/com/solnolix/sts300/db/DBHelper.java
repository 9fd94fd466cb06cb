/*
 * Stores and reads daily log entries per account in one SQLite table. saveSleepLog adds a new row
 * on each call, so one account and date can hold several rows, and getSleepLog returns only the
 * newest of them. Both methods open the database and close it again before returning.
 */
package com.solnolix.sts300.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {


	private static final String DATABASE_NAME = "sts300db";
	private static final int DATABASE_VERSION = 1;
	
	private static final String LOG_TABLE = "LOG_TABLE";
	
	private static DBHelper instance;
	/**
	 * The first call creates the shared helper, and later calls return it and ignore ctx.
	 */
	public static DBHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new DBHelper(ctx);
		}
		return instance;
	}
	private static SQLiteDatabase db;
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	/**
	 * getSleepLog reads columns by position 0 to 5 in this order, so reordering or inserting
	 * columns here changes which value lands in each field.
	 */
	public static final String CREATE_LOG_TABLE = "CREATE TABLE LOG_TABLE(account TEXT,log_year INTEGER,log_month INTEGER,log_day INTEGER,last_update INTEGER,log_data TEXT)";
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_LOG_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		

	}
	/**
	 * Inserts without looking for an existing row, so saving the same account and day again adds a
	 * row instead of replacing one.
	 */
	public void saveSleepLog(String account,int year,int month,int day,long last_update,String data) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			cv.put("account", account);
			cv.put("log_year", year);
			cv.put("log_month", month);
			cv.put("log_day", day);
			cv.put("last_update", last_update);
			cv.put("log_data", data);
			db.insert(LOG_TABLE, null, cv);
		}
		
		finally {
			// Runs even if the insert throws, so the handle is released either way.
			db.close();
		}
	}

	public LogDataObject getSleepLog(String account,int year,int month,int day) {
		LogDataObject logDataObject = null;
		SQLiteDatabase db = getReadableDatabase();
		
		StringBuilder SQL = new StringBuilder();
		// Only account is bound as a parameter; the integer date parts are appended as literals.
		SQL.append("SELECT * FROM LOG_TABLE WHERE account=?");
		SQL.append(" and log_year=");
		SQL.append(year);
		SQL.append(" and log_month=");
		SQL.append(month);
		SQL.append(" and log_day=");
		SQL.append(day);
		// The newest row wins: with rows whose last_update is 100 and 200 for the same day, the
		// 200 row is returned.
		SQL.append(" ORDER BY last_update DESC LIMIT 1");
		Cursor cursor = db.rawQuery(SQL.toString(), new String[] { String.valueOf(account) });
		try {
			// With no matching row the method returns null, not a default LogDataObject.
			if (cursor.moveToFirst()) {
				logDataObject = new LogDataObject();
				logDataObject.account = cursor.getString(0);
				logDataObject.year =  cursor.getInt(1);
				logDataObject.month =  cursor.getInt(2);
				logDataObject.day =  cursor.getInt(3);
				logDataObject.last_update =  cursor.getLong(4);
				logDataObject.data = cursor.getString(5);
			}
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		
		return logDataObject;
	}
}
