/*
 * Opens the SQLite database analysis.db at version 4 through one shared helper. onCreate builds
 * all four tables for new installs, and onUpgrade adds the tables that older versions lack.
 * Downgrades are handled by the platform default.
 */
package com.fenvolin.lib.analysis.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnalysisDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "analysis.db";
	/**
	 * Raising this number makes onUpgrade run on existing databases that carry the old one.
	 */
	private static final int DATABASE_VERSION = 4;
	private static AnalysisDbHelper instance;

	private AnalysisDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one helper. Only the first call's
	 * context is kept; later contexts are ignored.
	 */
	public static synchronized AnalysisDbHelper getInstance(Context context) {
		if(null == instance) {
			instance = new AnalysisDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS analysis(_id integer primary key,data_content text,report_policy integer,report_status integer,enent_id text,date integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS apm(_id integer primary key,data_content text,report_policy integer,report_status integer,enent_id text,date integer,priority integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS crash(_id integer primary key,device_info text,date integer,report_status integer,crash text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS basic(_id integer primary key,content text,report_policy integer,report_status integer,date integer,log_type integer,priority integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From version 1 or 2, this branch and the next both run, adding crash, apm and basic;
		// from 3, only basic is added. IF NOT EXISTS makes repeated creation harmless.
		if(oldVersion < 3) {
			db.execSQL("CREATE TABLE IF NOT EXISTS crash(_id integer primary key,device_info text,date integer,report_status integer,crash text)");
			db.execSQL("CREATE TABLE IF NOT EXISTS apm(_id integer primary key,data_content text,report_policy integer,report_status integer,enent_id text,date integer,priority integer)");
		}
		if(oldVersion <= 3) {
			db.execSQL("CREATE TABLE IF NOT EXISTS basic(_id integer primary key,content text,report_policy integer,report_status integer,date integer,log_type integer,priority integer)");
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper's default throws SQLiteException, so opening a file whose version is
		// newer than DATABASE_VERSION fails.
		super.onDowngrade(db, oldVersion, newVersion);
	}

}
