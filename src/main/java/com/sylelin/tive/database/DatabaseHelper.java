/*
 * Manages the SQLite file that holds the app's object, layout, device, group, DVR and event
 * tables, on top of Android's SQLiteOpenHelper. The framework calls onCreate on a fresh file,
 * onUpgrade when the stored schema version is below DATABASE_VERSION, and onOpen on every open.
 * onCreate builds all six tables at the newest schema. onUpgrade picks a chain of private step
 * methods from the old version, and most steps run inside their own transaction. Any old version
 * it does not recognise goes to refresh, which drops the five older tables and rebuilds through
 * onCreate.
 */
package com.sylelin.tive.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.util.TiveLog;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "tive.db";

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes
	 * onUpgrade run on existing installs, so each raise goes with a new step reached from
	 * onUpgrade's switch.
	 */
	private static final int DATABASE_VERSION = 7;

	public DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when no database file exists yet, so it must produce the full version 7 schema at
	 * once. The dvr push columns and tbl_event_list here match what the upgrade steps end with, so
	 * fresh and upgraded installs share one schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		TiveLog.print("DatabaseHelper::onCreate()");

		// create table - object list
		db.execSQL("CREATE TABLE tbl_object_list (" +
			"_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"_type INTEGER NOT NULL," +
			"_type_index INTEGER NOT NULL," +
			"_name TEXT    NOT NULL," +
			"_info TEXT    NOT NULL," +
			"_order INTEGER NOT NULL);");

		// create table - layout list
		db.execSQL("CREATE TABLE tbl_layout_list (" +
			"_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"_name TEXT    NOT NULL," +
			"_type INTEGER NOT NULL," +
			"_channels INTEGER NOT NULL);");

		// create table - device list
		db.execSQL("CREATE TABLE tbl_device_list (" +
			"_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"_brand INTEGER NOT NULL," +
			"_model_type INTEGER NOT NULL," +
			"_model INTEGER NOT NULL," +
			"_media INTEGER NOT NULL," +
			"_name TEXT    NOT NULL," +
			"_url TEXT    NOT NULL," +
			"_port TEXT    NOT NULL," +
			"_userid TEXT    NOT NULL," +
			"_userpw TEXT    NOT NULL," +
			"_fps INTEGER NOT NULL DEFAULT 1," +
			"_channel INTEGER NOT NULL DEFAULT 0," +
			"_video_path TEXT    NULL DEFAULT ''," +
			"_image_path TEXT    NULL DEFAULT ''," +
			"_extra_text TEXT    NULL DEFAULT ''," +
			"_extra_int INTEGER NULL DEFAULT 0" +
			");");

		// create table - group list
		db.execSQL("CREATE TABLE tbl_group_list (" +
			"_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"_layout_index INTEGER NOT NULL," +
			"_device_index INTEGER NOT NULL," +
			"_position INTEGER NOT NULL" +
			");");

		// create table - dvr list
		db.execSQL("CREATE TABLE tbl_dvr_list (" +
			"_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"_brand INTEGER NOT NULL," +
			"_model_type INTEGER NOT NULL," +
			"_model INTEGER NOT NULL," +
			"_media INTEGER NOT NULL," +
			"_address_type INTEGER NOT NULL," +
			"_max_channel INTEGER NOT NULL," +
			"_stream INTEGER NOT NULL," +
			"_url TEXT    NOT NULL," +
			"_port TEXT    NOT NULL," +
			"_name TEXT    NOT NULL," +
			"_userid TEXT    NOT NULL," +
			"_userpw TEXT    NOT NULL," +
			"_fps INTEGER NOT NULL DEFAULT 1," +
			"_extra_text TEXT    NULL DEFAULT ''," +
			"_extra_int INTEGER NULL DEFAULT 0," +

			// push information
			"_dvrns_id TEXT    NOT NULL," +
			"_push_fcm_token TEXT    NOT NULL," +
			"_push_on INTEGER NULL DEFAULT 0," +
			"_push_mac TEXT    NOT NULL"+
			");");

		// create table - event list
		db.execSQL("CREATE TABLE tbl_event_list (" +
			"_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"MAC_ADDRESS TEXT    NOT NULL," +
			"EVENT_TYPE TEXT    NOT NULL," +
			"EVENT_TIME TEXT    NOT NULL," +
			"EVENT_RECORD TEXT    NOT NULL," +
			"CH TEXT    NOT NULL," +
			"MSG TEXT    NOT NULL," +
			"_db_table_type INTEGER NOT NULL," +
			"_device_name TEXT    NOT NULL," +
			"_status INTEGER NOT NULL" +
			");");
	}

	/**
	 * Picks the first step from oldVersion and relies on case fall-through to run the later steps
	 * in order. From 2 or 3 the chain ends after the 6to7 step, because the new dvr table already
	 * has the columns that upgrade4to5 and upgreade5to6 add, and adding a duplicate column fails.
	 * Example: oldVersion 4 runs 4to5, 5to6 and 6to7, then breaks.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		TiveLog.print("DatabaseHelper::onUpgrade(), oldVersion = " + oldVersion + " -> newVersion = " + newVersion);

		// each step falls through to the next one; upgrade3to4 already creates the current dvr table
		switch (oldVersion) {
			case 2: upgrade2to3(db, oldVersion, newVersion);
			case 3: upgrade3to4(db, oldVersion, newVersion); upgreade6to7(db, oldVersion, newVersion); break;
			case 4: upgrade4to5(db, oldVersion, newVersion);
			case 5: upgreade5to6(db, oldVersion, newVersion);
			case 6: upgreade6to7(db, oldVersion, newVersion); break;

			// Any other old version, such as 1, is not migrated. refresh discards the stored rows
			// of the five older tables and recreates the schema.
			default: refresh(db); break;
		}
	}

	/**
	 * Called after every open, including right after onCreate or onUpgrade. It only writes the
	 * names of the existing tables to the debug log.
	 */
	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);

		 String strSql = "SELECT name FROM sqlite_master WHERE type='table'";

		 Cursor cursor = db.rawQuery(strSql, null);

		 if (cursor.moveToFirst())
		 {
			do {
				AppLibLog.debug("table name=" + cursor.getString(0));
			} while (cursor.moveToNext());
		 }
		 cursor.close();
	}

	/**
	 * Deletes object entries whose _type is 2, recreates tbl_layout_list empty and adds
	 * tbl_group_list, all in one transaction.
	 */
	private void upgrade2to3(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.beginTransaction();

		try
		{
			// delete object list entries of type 2
			String where = "_type=? ";
			String[] whereArgs = new String[] {Integer.toString(2)};

			db.delete("tbl_object_list", where, whereArgs);

			// table - layout list
			db.execSQL("DROP TABLE IF EXISTS tbl_layout_list");
			db.execSQL("CREATE TABLE tbl_layout_list (" +
				"_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"_name TEXT    NOT NULL," +
				"_type INTEGER NOT NULL," +
				"_channels INTEGER NOT NULL);");

			// create table - group list
			db.execSQL("CREATE TABLE tbl_group_list (" +
				"_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"_layout_index INTEGER NOT NULL," +
				"_device_index INTEGER NOT NULL," +
				"_position INTEGER NOT NULL" +
				");");

			// Marking success is the last statement, so an exception in any earlier statement
			// leaves it unset, and endTransaction in finally then rolls back the whole step. Only
			// IllegalStateException is logged by the catch; other exceptions skip it but still
			// pass through finally.
			db.setTransactionSuccessful();
		}
		catch (IllegalStateException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Drops any existing tbl_dvr_list and recreates it with the full version 7 column set, push
	 * columns included, so earlier DVR rows are lost.
	 */
	private void upgrade3to4 (SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.beginTransaction();

		try
		{
			// create table - dvr list
			db.execSQL("DROP TABLE IF EXISTS tbl_dvr_list");
			db.execSQL("CREATE TABLE tbl_dvr_list (" +
				"_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"_brand INTEGER NOT NULL," +
				"_model_type INTEGER NOT NULL," +
				"_model INTEGER NOT NULL," +
				"_media INTEGER NOT NULL," +
				"_address_type INTEGER NOT NULL," +
				"_max_channel INTEGER NOT NULL," +
				"_stream INTEGER NOT NULL," +
				"_url TEXT    NOT NULL," +
				"_port TEXT    NOT NULL," +
				"_name TEXT    NOT NULL," +
				"_userid TEXT    NOT NULL," +
				"_userpw TEXT    NOT NULL," +
				"_fps INTEGER NOT NULL DEFAULT 1," +
				"_extra_text TEXT    NULL DEFAULT ''," +
				"_extra_int INTEGER NULL DEFAULT 0," +

				// push information
				"_dvrns_id TEXT    NOT NULL," +
				"_push_fcm_token TEXT    NOT NULL," +
				"_push_on INTEGER NULL DEFAULT 0," +
				"_push_mac TEXT    NOT NULL" +
				");");

			db.setTransactionSuccessful();
		}
		catch (IllegalStateException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * SQLite adds a NOT NULL column only when it has a non-null default, hence DEFAULT '' here,
	 * which gives existing DVR rows an empty _dvrns_id.
	 */
	private void upgrade4to5(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.beginTransaction();

		try
		{
			// dvr list - add dvrns id column
			db.execSQL("ALTER TABLE tbl_dvr_list ADD COLUMN _dvrns_id TEXT NOT NULL DEFAULT ''");

			db.setTransactionSuccessful();
		}
		catch (IllegalStateException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Adds the three push columns with empty text or 0 as their values in existing rows. All three
	 * ALTERs share one transaction, so a failure leaves none of them added.
	 */
	private void upgreade5to6(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		AppLibLog.info("New Database Version 5 to 6", true);

		db.beginTransaction();
		try
		{
			// dvr list - add push columns
			db.execSQL("ALTER TABLE tbl_dvr_list ADD COLUMN _push_fcm_token TEXT NOT NULL DEFAULT ''");
			db.execSQL("ALTER TABLE tbl_dvr_list ADD COLUMN _push_on INTEGER NULL DEFAULT 0");
			db.execSQL("ALTER TABLE tbl_dvr_list ADD COLUMN _push_mac TEXT NOT NULL DEFAULT ''");

			db.setTransactionSuccessful();
		}
		catch (IllegalStateException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Unlike the other steps, it has no transaction of its own. It checks sqlite_master first, so
	 * it can follow either upgrade3to4 or upgreade5to6 without creating tbl_event_list twice.
	 */
	private void upgreade6to7(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		AppLibLog.info("");
		// create the event list table if it does not exist yet
		String strSql = "SELECT name FROM sqlite_master WHERE type='table' AND name='tbl_event_list'";

		Cursor cursor = db.rawQuery(strSql, null);

		// moveToFirst is false when no row matched, meaning tbl_event_list is absent. Only then is
		// it created, with the same columns as in onCreate.
		if (cursor.moveToFirst() == false) {
			AppLibLog.debug("db.rawQuery=fail");
			db.execSQL("CREATE TABLE tbl_event_list (" +
				"_index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"MAC_ADDRESS TEXT    NOT NULL," +
				"EVENT_TYPE TEXT    NOT NULL," +
				"EVENT_TIME TEXT    NOT NULL," +
				"EVENT_RECORD TEXT    NOT NULL," +
				"CH TEXT    NOT NULL," +
				"MSG TEXT    NOT NULL," +
				"_db_table_type INTEGER NOT NULL," +
				"_device_name TEXT    NOT NULL," +
				"_status INTEGER NOT NULL" +
				");");
		} else {
			AppLibLog.debug("db.rawQuery=ok");
		}
		cursor.close();

		// Lists every table after the step, as onOpen does, for the debug log.
		strSql = "SELECT name FROM sqlite_master WHERE type='table'";

		cursor = db.rawQuery(strSql, null);

		if (cursor.moveToFirst())
		{
			do {
				AppLibLog.debug("table name=" + cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Drops the five older tables in one transaction, then calls onCreate outside it to build
	 * every table again. tbl_event_list is not among the drops.
	 */
	private void refresh(SQLiteDatabase db)
	{
		db.beginTransaction();

		try
		{
			// table - object list
			db.execSQL("DROP TABLE IF EXISTS tbl_object_list");

			// table - layout list
			db.execSQL("DROP TABLE IF EXISTS tbl_layout_list");

			// table - device list
			db.execSQL("DROP TABLE IF EXISTS tbl_device_list");

			// table - group list
			db.execSQL("DROP TABLE IF EXISTS tbl_group_list");

			// table - dvr list
			db.execSQL("DROP TABLE IF EXISTS tbl_dvr_list");

			db.setTransactionSuccessful();
		}
		catch (IllegalStateException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			db.endTransaction();
		}

		// Reached only if the drops committed, because an exception above propagates out before
		// this call.
		onCreate(db);
	}
}
