/*
 * Stores and reads devices, layouts, recorders, their layout group rows and push events in a local
 * SQLite database, through one lazily created shared handler. Each public read or write method
 * opens a connection with open(), runs a query or a transaction, and calls close() before
 * returning, so mDBHelper and mDatabase are non-null only during a call. tbl_object_list is the
 * shared display list: every device, layout or recorder row gets a companion object row whose
 * _type and _type_index point back to it. Inserts, updates and deletes change both sides inside
 * one transaction. The private overlap checks query through the connection their caller already
 * opened, while checkOverlapDVRInfo opens its own connection, so it is called before a writer
 * opens.
 */
package com.sylelin.tive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.applib.data.MapData;
import com.sylelin.tive.applib.data.MapDataSet;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;

/**
 * 	Description : Database Handler
 */
public class DatabaseHandler {
	
	/**
	 *  Constants
	 */
	public static final int	OVERLAP_MODE_INSERT			= 1;
	/**
	 * Passed as the mode to the overlap checks and read by checkMode. For insert, any matching row
	 * counts as a clash. For update, only a match on a different _index counts.
	 */
	public static final int	OVERLAP_MODE_UPDATE			= 2;
	
	/**
	 *  Member Variables
	 */
	private static volatile DatabaseHandler mInstance	= null;
	
	/**
	 * Modes accepted by open(). Any other value makes open() return false without opening a
	 * connection.
	 */
	private final int DB_MODE_READABLE					= 1;
	private final int DB_MODE_WRITABLE					= 2;
	
	/**
	 * Set by open() and cleared by close(), so outside a call both are null. Private helpers that
	 * use mDatabase directly need their caller to have opened it.
	 */
	private DatabaseHelper					mDBHelper	= null;
	private SQLiteDatabase					mDatabase	= null;

	/**
	 * // constructor
	 */
	public DatabaseHandler() {
		// Holds no state of its own; the connection fields are filled only by open().
		return;
	}

	/**
	 * Double-checked locking: the unlocked test skips the lock once the handler exists, and the
	 * second test inside the lock stops two first callers from each building one.
	 */
	public static DatabaseHandler getInstance() {

		if ( mInstance == null ) {
			synchronized ( DatabaseHandler.class ) {
				if ( mInstance == null ) {
					mInstance = new DatabaseHandler();
				}
			}
		}

		return mInstance;
	}

	/**
	 * Only drops the shared reference and closes no connection; the next getInstance() builds a
	 * new handler. Code still holding the old instance keeps using it, and its synchronized
	 * methods lock that old object, not the new one.
	 */
	public static void release() {
		synchronized ( DatabaseHandler.class ) {
			mInstance = null;
		}

		return;
	}
	
	/**
	 * Open Database
	 * @param context
	 * @param mode
	 */
	private boolean open( Context context, int mode ) {

		boolean		result	= false;

		// Any earlier connection is closed first, so the handler holds at most one connection at a
		// time. Every public method opens its own and closes it before returning, and is synchronized,
		// so a call from another thread can't close the connection one in progress is using.
		close();

		// A new helper is built on every open, so the Context passed to a call is used only for
		// that call's connection.
		mDBHelper = new DatabaseHelper( context );

		try {
			// DB_MODE_READABLE asks for a read connection and DB_MODE_WRITABLE for a write
			// connection. For any other mode the new helper is closed again and false is returned
			// with mDatabase still null.
			if ( mode == DB_MODE_READABLE )
				mDatabase = mDBHelper.getReadableDatabase();
			else if ( mode == DB_MODE_WRITABLE )
				mDatabase = mDBHelper.getWritableDatabase();
			else {
				mDBHelper.close();
				mDBHelper	= null;

				return result;
			}

			// update flag
			result		= true;
		}
		catch ( SQLiteException e ) {

			// If opening throws SQLiteException, the helper is dropped and false is returned, so
			// callers skip their query instead of using a null mDatabase. Other exception types
			// aren't caught and reach the caller.
			mDBHelper.close();
			mDBHelper	= null;
			mDatabase = null;
		}
		
		return result;
	}

	/**
	 * Close Database
	 */
	private void close() {
		
		// mDatabase is tested with isOpen() below because closing the helper may already have
		// closed it; either way both fields end up null.
		if ( mDBHelper != null ) {
			mDBHelper.close();
			mDBHelper	= null;
		}
		
		if ( mDatabase != null ) {
			if(mDatabase.isOpen() ) {
				mDatabase.close();
			}

			mDatabase	= null;
		}
	}
	
	/**
	 * Try to open database, and close this database
	 * @param context
	 */
	public synchronized void initialize( Context context ) {

		// Opens read-only and closes again at once, reading no data, so a database that can't be
		// opened is logged here rather than first showing up as null results from the selects.
		if ( !open( context, DB_MODE_READABLE ) )
			TiveLog.error( "DatabaseHandler::open() - failed !!" );

		close();
	}

	//--------------------------------------------------------------------------
	// Select Functions
	//--------------------------------------------------------------------------

	/**
	 * Get the list of Object from Database (Layout or Camera)
	 * @param context
	 * @param type
	 * @return
	 */
	public synchronized TiveDataSet selectObjectList(Context context, int type) {
		// Open Database
		TiveDataSet dataSet = null;

		// Returns null, not an empty set, when the database can't be opened or no row matches, so
		// callers must test for null.
		if ( ( open( context, DB_MODE_READABLE ) == true ) ) {
			String selection = null;

			// OBJECT_TYPE_ALL leaves the selection null, which selects every row. Any other type
			// is appended as a number, e.g. type 2 gives "_type=2".
			if ( type != TiveConstant.OBJECT_TYPE_ALL )
				selection = "_type=" + Integer.toString(type);

			// Prepare Query
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("tbl_object_list");
			// Columns are read back by position below, so TiveObject.COLUMNS must give _index,
			// _type, _type_index, _name, _info and _order at indexes 0 to 5.
			Cursor cursor = sqLiteQueryBuilder.query(mDatabase, TiveObject.COLUMNS, selection, null, null, null, "_order asc" );

			// Get data from query
			if ( cursor.moveToFirst() == true) {
				dataSet = new TiveDataSet();
				int cursorCount = cursor.getCount();

				// moveToFirst() has placed the cursor on row 0, and each pass ends with
				// moveToNext(), so getCount() passes visit each row once.
				for( int i = 0; i < cursorCount; i++) {

					TiveData data = dataSet.createData();
					data.set("_index", cursor.getInt(0));
					data.set("_type", cursor.getInt(1));
					data.set("_type_index", cursor.getInt(2));
					data.set("_name", cursor.getString(3));
					data.set("_info", cursor.getString(4));
					data.set("_order", cursor.getInt(5));

					dataSet.addData(data);
					cursor.moveToNext();
				}
			}
			
			// Release
			cursor.close();
			
			// Close Database
			close();
		}
		
		return dataSet;
	}
	
	/**
	 * Get the list of Device from Database
	 * @param context
	 * @return
	 */
	public synchronized TiveDataSet selectDeviceList(Context context) {
		
		// Stays null when the connection fails or no device has an object row.
		TiveDataSet dataSet = null;
		
		// Open Database
		if ( open( context, DB_MODE_READABLE ) == true ) {
			
			// Make Arguments
			String selection	= "tbl_object_list._type="
								+ Integer.toString( 1 )
								+ " and tbl_object_list._type_index=tbl_device_list._index";
			String sortOrder	= "tbl_object_list._order asc";

			// Prepare Query
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			// Listing two tables joins them. The where clause keeps only object rows of _type 1
			// whose _type_index equals a device _index, so each linked device appears once, sorted
			// by its object-list _order. A device row with no such object row is left out.
			sqLiteQueryBuilder.setTables( "tbl_object_list, tbl_device_list" );
			// TiveDevice.COLUMNS_ORDER must list 17 columns in the order read below. Index 0 is
			// read as a string here, and indexes 15 and 16 fill the _order and _type keys.
			Cursor cursor		= sqLiteQueryBuilder.query( mDatabase, TiveDevice.COLUMNS_ORDER, selection, null, null, null, sortOrder );

			// Get Data from Query
			int cursorCount		= cursor.getCount();
			
			if ( cursor.moveToFirst() == true ) {
				
				dataSet = new TiveDataSet();
				
				for ( int i = 0; i < cursorCount; i++ ) {
					
					TiveData data = dataSet.createData();

					data.set( "_index", cursor.getString(0) );
					data.set( "_brand", cursor.getInt(1) );
					data.set( "_model_type", cursor.getInt(2) );
					data.set( "_model", cursor.getInt(3) );
					data.set( "_media", cursor.getInt(4) );
					data.set( "_name", cursor.getString(5) );
					data.set( "_url", cursor.getString(6) );
					data.set( "_port", cursor.getString(7) );
					data.set( "_userid", cursor.getString(8) );
					data.set( "_userpw", cursor.getString(9) );
					data.set( "_fps", cursor.getInt(10) );
					data.set( "_channel", cursor.getInt(11) );
					data.set( "_video_path", cursor.getString(12) );
					data.set( "_image_path", cursor.getString(13) );
					data.set( "_extra_text", cursor.getString(14) );
					data.set( "_order", cursor.getInt(15) );
					data.set( "_type", cursor.getInt(16) );

					dataSet.addData( data );
					
					cursor.moveToNext();
				}
			}

			// Release
			cursor.close();
			
			// Close Database
			close();
		}

		return dataSet;
	}
	
	/**
	 * Get the group of Layout from Database
	 * @param context
	 * @param strIndex
	 * @return
	 */
	public synchronized TiveDataSet selectDeviceGroup(Context context, String strIndex) {
		
		TiveDataSet dataSet = null;
		
		// Open Database
		if ( open( context, DB_MODE_READABLE ) == true ) {
			
			// Prepare Query
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			// Joins one layout's group rows to their device rows through _device_index, in
			// _position order. A group row whose device row no longer exists drops out of the
			// result.
			sqLiteQueryBuilder.setTables( "tbl_group_list,tbl_device_list" );
			
			String selection	= "tbl_group_list._layout_index=?"
								+ " and tbl_group_list._device_index=tbl_device_list._index";
			// strIndex is bound as an argument rather than concatenated, so its text is compared
			// as a value and never parsed as SQL.
			String[] selectionArgs	= new String[] { String.valueOf( strIndex ) };
			String sortOrder	= "tbl_group_list._position ASC";
			
			// TiveGroup.COLUMNS must start with the group _position, followed by the device
			// columns in the order read below, 15 in all.
			Cursor cursor		= sqLiteQueryBuilder.query( mDatabase, TiveGroup.COLUMNS, selection, selectionArgs, null, null, sortOrder);

			if ( ( cursor.moveToFirst() == true ) ) {
				
				dataSet				= new TiveDataSet();
				int cursorCount		= cursor.getCount();
				
				for ( int i = 0; i < cursorCount; i++ ) {
					
					TiveData data = dataSet.createData();

					data.set( "_position", cursor.getInt(0) );
					data.set( "_index", cursor.getInt(1) );
					data.set( "_brand", cursor.getInt(2) );
					data.set( "_model_type", cursor.getInt(3) );
					data.set( "_model", cursor.getInt(4) );
					data.set( "_media", cursor.getInt(5) );
					data.set( "_name", cursor.getString(6) );
					data.set( "_url", cursor.getString(7) );
					data.set( "_port", cursor.getString(8) );
					data.set( "_userid", cursor.getString(9) );
					data.set( "_userpw", cursor.getString(10) );
					data.set( "_fps", cursor.getInt(11) );
					data.set( "_channel", cursor.getInt(12) );
					data.set( "_video_path", cursor.getString(13) );
					data.set( "_image_path", cursor.getString(14) );

					dataSet.addData( data );
					cursor.moveToNext();
				}
			}

			// Release
			cursor.close();
			
			// Close Database
			close();
		}

		return dataSet;
	}
	
	/**
	 * Get the list of DVR from Database
	 * @param context
	 * @return
	 */
	public synchronized TiveDataSet selectDVRList(Context context) {
		
		TiveDataSet dataSet = null;
		
		// Returns early instead of nesting. Tables, columns, join condition and sort order all
		// come from TiveObjectJoinRecorderData, so its getters decide what a recorder row looks
		// like.
		if ( open( context, DB_MODE_READABLE ) == false )
			return dataSet;
		
		// Prepare Query
		String tables					= TiveObjectJoinRecorderData.getTables();
		String[] columns				= TiveObjectJoinRecorderData.getColumns();
		String where					= TiveObjectJoinRecorderData.getSlection();
		String orderby					= TiveObjectJoinRecorderData.getSortOrder();

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables( tables );
		Cursor cursor					= queryBuilder.query( mDatabase, columns, where, null, null, null, orderby );
		
		int cursorCount					= 0;
			
		// Get Data from Query
		if ( cursor.moveToFirst() == false ) {
			// With no rows, the cursor and connection are closed here and null is returned, as in
			// the other selects.
			cursor.close();
			close();
			return dataSet;

		} else {
			cursorCount		= cursor.getCount();
			dataSet			= new TiveDataSet();
		}

		for ( int i = 0; i < cursorCount; i++ ) {
			// A fresh TiveObjectJoinRecorderData reads the cursor's current row, and getTiveData()
			// turns it into the entry stored in the set.
			TiveObjectJoinRecorderData data = new TiveObjectJoinRecorderData();
			data.setData(cursor);
			dataSet.addData(data.getTiveData());

			cursor.moveToNext();
		}

		// Release
		cursor.close();

		// Close Database
		close();
		
		return dataSet;

	}
	
	/**
	 * Get the list of MapData from Database
	 * @param context
	 * @return
	 */
	public synchronized MapDataSet selectPushEventList(Context context) {
				
		// Open Database
		MapDataSet retDataSet = null;
		// Opens in writable mode for this read. Returns null both when opening fails and when
		// tbl_event_list has no rows.
		if ( ( open( context, DB_MODE_WRITABLE ) == true ) ) {
			
			// Prepare Query
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("tbl_event_list");
			
			// No selection and no sort order, so every event row comes back in whatever order
			// SQLite returns.
			Cursor cursor = sqLiteQueryBuilder.query(mDatabase,
					PushEventData.COLUMNS, null, null, null, null, null);
			int cursorCount = cursor.getCount();
			AppLibLog.info("cursorCount=" + cursorCount, true);

			if (cursor.moveToFirst() == false) {
				cursor.close();
				close();
				return null;

			} else {
				retDataSet = new MapDataSet();

				for (int i = 0; i < cursorCount; i++) {
					AppLibLog.debug("i=" + i, true);
					PushEventData pushEventData = new PushEventData();
					// PushEventData reads the current row using its own column layout, and the
					// MapData it produces is added per row.
					pushEventData.setData(cursor);
					retDataSet.addMapData(pushEventData.getMapData());
					cursor.moveToNext();
				}

				// Release
				cursor.close();
				
				// Close Database
				close();
			}

		}
		
		return retDataSet;
	}
	
	/**
	 * Get the specific device info from Database
	 * @param context
	 * @param strIndex
	 * @return
	 */
	public synchronized TiveData selectDeviceInfo(Context context, String strIndex) {
		
		// Open Database
		TiveData data = null;
		
		if ( open( context, DB_MODE_READABLE ) == true ) {
			
			// Make arguments
			String selection	= "_index=?";
			String[] selectionArgs	= new String[] { String.valueOf( strIndex ) };
			
			// Prepare Query
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables( "tbl_device_list" );
			// TiveDevice.COLUMNS must list the 15 device columns in the order read below. Returns
			// null when no row has this _index, and only the first matching row is read.
			Cursor cursor		= sqLiteQueryBuilder.query( mDatabase, TiveDevice.COLUMNS, selection, selectionArgs, null, null, null );
			
			// Get Data from Query
			if ( cursor.moveToFirst() == true ) {

				data = new TiveData();

				data.set( "_index", cursor.getInt(0) );
				data.set( "_brand", cursor.getInt(1) );
				data.set( "_model_type", cursor.getInt(2) );
				data.set( "_model", cursor.getInt(3) );
				data.set( "_media", cursor.getInt(4) );
				data.set( "_name", cursor.getString(5) );
				data.set( "_url", cursor.getString(6) );
				data.set( "_port", cursor.getString(7) );
				data.set( "_userid", cursor.getString(8) );
				data.set( "_userpw", cursor.getString(9) );
				data.set( "_fps", cursor.getInt(10) );
				data.set( "_channel", cursor.getInt(11) );
				data.set( "_video_path", cursor.getString(12) );
				data.set( "_image_path", cursor.getString(13) );
				data.set( "_extra_text", cursor.getString(14) );
				
				cursor.moveToNext();
			}
			
			// Release
			cursor.close();
			
			// Close Database
			close();
		}

		return data;
	}
	
	/**
	 * Get the specific layout info from Database
	 * @param context
	 * @param strIndex
	 * @return
	 */
	public synchronized TiveData selectLayoutInfo(Context context, String strIndex) {
		
		// Open Database
		TiveData data = null;
		
		if ( open( context, DB_MODE_READABLE ) == true ) {

			// Make arguments
			String selection	= "_index=?";
			String[] selectionArgs	= new String[] { String.valueOf( strIndex ) };
			
			// Prepare Query
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables( "tbl_layout_list" );
			// Returns null when no layout has this _index; otherwise the four columns of
			// TiveLayout.COLUMNS are read by position.
			Cursor cursor		= sqLiteQueryBuilder.query( mDatabase, TiveLayout.COLUMNS, selection, selectionArgs, null, null, null );

			// Get Data from Query
			if ( cursor.moveToFirst() == true ) {
				
				data = new TiveData();
				data.set( "_index", cursor.getInt(0) );
				data.set( "_name", cursor.getString(1) );
				data.set( "_type", cursor.getInt(2) );
				data.set( "_channels", cursor.getInt(3) );
				
				cursor.moveToNext();
			}
			
			// Release
			cursor.close();
			
			// Close Database
			close();
		}
		
		return data;
	}
	
	/**
	 * Get the specific DVR info from Database
	 * @param context
	 * @param strIndex
	 * @return
	 */
	public synchronized TiveData selectDVRInfo(Context context, String strIndex) {
		// Open Database
		TiveData data = null;
		
		if ( open( context, DB_MODE_READABLE ) == true ) {

			// Make arguments
			String selection	= "_index=?";
			String[] selectionArgs	= new String[] { String.valueOf( strIndex ) };
			
			// Prepare Query
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables( "tbl_dvr_list" );
			// The first matching row is converted by RecorderData.setData(cursor). With no row,
			// the cursor and connection are closed and null is returned.
			Cursor cursor = sqLiteQueryBuilder.query(mDatabase,
					RecorderData.COLUMNS, selection, selectionArgs, null, null, null);

			// Get Data from Query
			if (cursor.moveToFirst() == false) {
				cursor.close();
				close();
				return data;

			} else {
				RecorderData recorderData = new RecorderData();
				recorderData.setData(cursor);
				data = recorderData.getTiveData();
				// Release
				cursor.close();
				// Close Database
				close();
			}
		}
		
		return data;
	}
	
	/**
	 * Get the specific MapData info from Database
	 * @param context
	 * @param index
	 * @return
	 */
	public synchronized MapData selectPushEvent(Context context, long index) {

		// Open Database
		MapData retMapData = null;
		// Opens in writable mode for this read. index is a long, so concatenating it gives a plain
		// number literal such as "_index=42". Returns null when opening fails or no row matches.
		if ((open(context, DB_MODE_WRITABLE) == true)) {

			// Prepare Query
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			sqLiteQueryBuilder.setTables("tbl_event_list");

			String selection = "_index=" + index;
			Cursor cursor = sqLiteQueryBuilder.query(mDatabase,
					PushEventData.COLUMNS, selection, null, null, null, null);

			// Get Data from Query
			if (cursor.moveToFirst() == false) {
				cursor.close();
				close();
				
			} else {
				PushEventData pushEventData = new PushEventData();
				pushEventData.setData(cursor);
				retMapData = pushEventData.getMapData();
				// Release
				cursor.close();
				// Close Database
				close();
			}
		}

		return retMapData;
	}

	//--------------------------------------------------------------------------
    // Update Functions
    //--------------------------------------------------------------------------

	/**
	 * Update the specific device to Database
	 * @param context
	 * @param data
	 * @return
	 */
	public synchronized boolean updateDeviceInfo(Context context, TiveData data) {
		
		// Open Database
		boolean result = false;
		
		// The transaction starts before the overlap check because checkOverlapDeviceInfo queries
		// mDatabase without opening it, so it must run on this same write connection.
		if ( open( context, DB_MODE_WRITABLE ) == true ) {
			SQLiteDatabase localSQLiteDatabase = mDatabase;
			
			mDatabase.beginTransaction();

			try
			{
				// In update mode, a device that matches another row's model type, URL, port and
				// channel blocks the change; matching only its own row does not. When blocked,
				// nothing is written and false is returned.
				boolean flagOverlap		= checkOverlapDeviceInfo(context, data, OVERLAP_MODE_UPDATE);
				
				if ( flagOverlap == false ) {
					String whereClauseUpdateDevice	= "_index=?";
					// The device row is found by data's _index, which isn't in cv, so the key
					// itself never changes.
					String[] whereArgsUpdateDevice	= new String[] { data.get("_index") };

					ContentValues cv = new ContentValues();
					cv.put("_brand", data.get("_brand"));
					cv.put("_model_type", data.get("_model_type"));
					cv.put("_model", data.get("_model"));
					cv.put("_media", data.get("_media"));
					cv.put("_name", data.get("_name"));
					cv.put("_url", data.get("_url"));
					cv.put("_port", data.get("_port"));
					cv.put("_userid", data.get("_userid"));
					cv.put("_userpw", data.get("_userpw"));
					cv.put("_fps", data.get("_fps"));
					cv.put("_channel", data.get("_channel"));
					cv.put("_video_path", data.get("_video_path"));
					cv.put("_image_path", data.get("_image_path"));
					cv.put("_extra_text", data.get("_extra_text"));

					// The row count from update() isn't checked, so an _index with no device row
					// still reaches the commit and returns true.
					localSQLiteDatabase.update( "tbl_device_list", cv, whereClauseUpdateDevice, whereArgsUpdateDevice );

					// Update Object List
					// Make arguments
					String whereClauseUpdateObject	= "_type=? and _type_index=?";
					// Device object rows carry _type 1, and insertDeviceInfo stores the device row
					// id in their _type_index, so this pair finds the device's companion row.
					String[] whereArgsUpdateObject	= new String[] { Integer.toString( 1 ), data.get( "_index" ) };

					StringBuilder sbInfo;

					sbInfo = new StringBuilder();

					// Rebuilds the object-list _info text from the new values. Normally it is
					// "url:port", or "DDVRLS:" followed by the user id when the brand index is 2
					// and _fps is 999, and a positive channel is appended. E.g. url "abc", port
					// "80" and channel "3" give "abc:80:3", while channel "0" gives "abc:80".
					if ( TiveBranding.getInstance().GetDistBrandIndex() == 2 && data.getInt("_fps") == 999 ) {

						sbInfo.append( "DDVRLS" );
						sbInfo.append( ":" );
						sbInfo.append( data.get( "_userid" ) );
					} else {
						sbInfo.append( data.get( "_url" ) );
						sbInfo.append( ":" );
						sbInfo.append( data.get( "_port" ) );
					}

					String channel	= data.get( "_channel" );
					if ( Tive.toInt( channel ) > 0 ) {
						sbInfo.append( ":" );
						sbInfo.append( channel );
					}

					TiveLog.print(" (updateDeviceInfo #) object.INFO = " + sbInfo.toString());

					ContentValues objValue = new ContentValues();
					objValue.put( "_name", data.get( "_name" ) );
					objValue.put( "_info", sbInfo.toString() );
					localSQLiteDatabase.update( "tbl_object_list", objValue, whereClauseUpdateObject, whereArgsUpdateObject );

					// Reached only when no overlap was found. endTransaction in the finally block
					// then commits; on any other path it rolls back.
					mDatabase.setTransactionSuccessful();
					result = true;
				}
			} finally {
				mDatabase.endTransaction();
			}

			// Close Database
			close();
		}

		return result;
	}
	
	/**
	 * Update the specific layout to Database
	 * @param context
	 * @param data
	 * @param strIndex
	 * @param deviceReference
	 * @return
	 */
	public synchronized boolean updateLayoutInfo(Context context, TiveData data, String strIndex, TiveData deviceReference)
	{
		// Open Database
		boolean result = false;
		
		// Updates the layout row and its object row and replaces all its group rows in one
		// transaction, so a failed group insert also undoes the group delete and leaves the old
		// groups in place.
		if ( open( context, DB_MODE_WRITABLE ) == true ) { 
			
			mDatabase.beginTransaction();
			
			try {
				// Update Layout - Check overlap
				boolean flagOverlap	= checkOverlapLayoutInfo(context, data, OVERLAP_MODE_UPDATE);

				// A name held by another layout blocks the update; a layout keeping its own name
				// does not.
				if ( flagOverlap == false ) {
					// Update Layout List
					String whereClauseUpdateLayout	= "_index=?";
					String[] whereArgsUpdateLayout	= new String[] { data.get("_index") };

					ContentValues cv = new ContentValues();
					cv.put("_name", data.get("_name"));
					cv.put("_type", data.get("_type"));
					cv.put("_channels", data.get("_channels"));
					mDatabase.update( "tbl_layout_list", cv, whereClauseUpdateLayout, whereArgsUpdateLayout );

					// Update Object List
					String whereClauseUpdateObject	= "_type=? and _type_index=?";
					// Layout object rows carry _type 2, and their _info holds the layout's _type
					// value rather than address text.
					String[] whereArgsUpdateObject	= new String[] { Integer.toString( 2 ), data.get("_index") };

					ContentValues objValue = new ContentValues();
					objValue.put("_name", data.get("_name"));
					objValue.put("_info", data.get("_type"));
					mDatabase.update( "tbl_object_list", objValue, whereClauseUpdateObject, whereArgsUpdateObject );

					// Delete Layout Group
					String whereClauseDeleteGroup	= "_layout_index=? ";
					// Group rows are keyed by strIndex, while the layout row above is found by
					// data's _index. The caller must pass the same index in both for the groups to
					// follow the layout.
					String[] whereArgsDeleteGroup	= new String[] { strIndex };
					mDatabase.delete( "tbl_group_list", whereClauseDeleteGroup, whereArgsDeleteGroup );

					// Add Layout Group
					Object[]	positionList	= deviceReference.getKeySet();

					boolean flagRollback	= false;

					// Each key of deviceReference is a position and its value the device index
					// shown there. E.g. keys "0" and "1" with values "5" and "7" insert the rows
					// (layout, 5, 0) and (layout, 7, 1). deviceReference must not be null.
					for ( int i = 0; i < positionList.length; i++ ) {

						String positionKey	= positionList[i].toString();
						String position		= deviceReference.getSafeValue(positionKey);

						ContentValues groupValue = new ContentValues();
						groupValue.put("_layout_index", strIndex);
						groupValue.put("_device_index", position);
						groupValue.put("_position", positionKey);

						long rowID = mDatabase.insert("tbl_group_list", null, groupValue);

						// insert() returns -1 on failure. Breaking out leaves the transaction
						// unmarked, so endTransaction undoes the deletes and the earlier inserts
						// as well.
						if (rowID < 0) {
							flagRollback = true;
							break;
						}

					}

					if (flagRollback == false) {
						// Commit
						mDatabase.setTransactionSuccessful();
						result = true;
					}
				}
			} finally {
				mDatabase.endTransaction();
			}

			// Close Database
			close();
		}

		return result;
	}
	
	/**
	 * Update the specific DVR to Database
	 * @param context
	 * @param data
	 * @return
	 */
	public synchronized boolean updateDVRInfo(Context context, TiveData data) {
		// Open Database
		boolean result = false;

		// The overlap check runs before this method opens its write connection.
		// checkOverlapDVRInfo opens and closes its own connection, and open() closes any existing
		// one, so running it later would leave mDatabase null during the transaction. Java
		// monitors are reentrant, so calling that synchronized method from here does not block.
		boolean flagOverlap = checkOverlapDVRInfo(context, data,
				OVERLAP_MODE_UPDATE);

		if (open(context, DB_MODE_WRITABLE) == false) {
			result = false;
		} else {
			mDatabase.beginTransaction();
			try {
				// _address_type picks the _info format below. Type 2 gives the ddvrls label plus
				// _dvrns_id; types 1 and 3 give the static or dns label, and any other value the
				// general label, each followed by url and port.
				int addressType = data.getInt("_address_type");

				if (flagOverlap == false) {
					RecorderData recorderData = new RecorderData();
					recorderData.setData(data);
					// Update recorder list
					String whereClauseUpdateLayout = "_index=?";
					String[] whereArgsUpdateLayout = new String[] { data.get("_index") };

					// RecorderData builds the column values from data, so it defines which columns
					// of tbl_dvr_list this update writes.
					ContentValues cv = recorderData.getContentValues();
					mDatabase.update("tbl_dvr_list", cv,
							whereClauseUpdateLayout, whereArgsUpdateLayout);

					// Update object list
					String whereClauseUpdateObject = "_type=? and _type_index=?";
					// Recorder object rows carry _type 3, linked to the recorder through
					// _type_index.
					String[] whereArgsUpdateObject = new String[] {
							Integer.toString(3),
							data.get("_index") };

					StringBuilder sbInfo = new StringBuilder();

					// Labels come from string resources, so the stored _info text follows the
					// device's language at save time. E.g. address type 1 with url "abc" and port
					// "80" stores the static label followed by ":abc:80".
					if (addressType == 2) {
						sbInfo.append(context.getResources().getString(R.string.array_recorder_address_ddvrls));
						sbInfo.append( ":" );
						sbInfo.append( data.get("_dvrns_id") );
					} else {
						if (addressType == 1) {
							sbInfo.append(context.getResources().getString(R.string.array_recorder_address_static));
						} else if (addressType == 3) {
							sbInfo.append(context.getResources().getString(R.string.array_recorder_address_dns));
						} else {
							sbInfo.append(context.getResources().getString(R.string.array_recorder_address_general));
						}

						sbInfo.append( ":" );
						sbInfo.append( data.get("_url") );
						sbInfo.append( ":" );
						sbInfo.append( data.get("_port") );
					}

					ContentValues objValue = new ContentValues();
					objValue.put("_name", data.get( "_name" ) );
					objValue.put("_info", sbInfo.toString());
					mDatabase.update("tbl_object_list", objValue, whereClauseUpdateObject, whereArgsUpdateObject);

					mDatabase.setTransactionSuccessful();
					result = true;
				}

			} finally {
				mDatabase.endTransaction();
			}
			close();
		}

		return result;
	}
	
	/**
	 *  Update the push event for Database
	 * @param context
	 * @param mapData
	 * @return
	 */
	public synchronized boolean updatePushEvent(Context context,MapData mapData)
	{
		// Open Database
		boolean result = false;
		
		// A null mapData returns false without opening the database.
		if(mapData != null){
			PushEventData pushEventData = new PushEventData();
			pushEventData.setData(mapData);
			
			if ( open( context, DB_MODE_WRITABLE ) == true ) { 
				//update the data on Database.
				ContentValues cv = pushEventData.getContentValues();			
				
				String whereClauseUpdatePushEvent = "_index=? ";
				// The row is found by the index that PushEventData took from mapData.
				String[] whereArgsUpdatePushEvent = new String[]{String.valueOf(pushEventData.getIndex())};
				
				mDatabase.beginTransaction();
				
				int resNumberOfRows = mDatabase.update("tbl_event_list", cv, whereClauseUpdatePushEvent, whereArgsUpdatePushEvent);
				
				AppLibLog.info("resNumberOfRows="+resNumberOfRows, true);
				// Zero updated rows, meaning no event has that index, ends the transaction without
				// marking it successful and returns false.
				if ( resNumberOfRows < 1 ) {
					mDatabase.endTransaction();
					close();
				}else{
					mDatabase.setTransactionSuccessful();
					mDatabase.endTransaction();
					// Close Database
					close();
					result = true;
				}
				
			}
		}

		return result;
	}
	
	//--------------------------------------------------------------------------
    // Insert Functions
    //--------------------------------------------------------------------------

	/**
	 * Insert the specific device to Database
	 * @param context
	 * @param data
	 * @return
	 */
	public synchronized boolean insertDeviceInfo(Context context, TiveData data) {
		// Open Database
		boolean result = false;

		// A null data returns false before any connection is opened.
		if ( data == null )
			return result;

		if ( open( context, DB_MODE_WRITABLE ) == false )
			return result;

		mDatabase.beginTransaction();

		try {

			// Check overlap
			boolean flagOverlep	= checkOverlapDeviceInfo(context, data, OVERLAP_MODE_INSERT);

			// In insert mode, any existing device with the same model type, URL, port and channel
			// counts as an overlap, and nothing is inserted.
			if ( flagOverlep == false ) {

				SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
				sqLiteQueryBuilder.setTables( "tbl_device_list" );

				ContentValues cv = new ContentValues();
				cv.put( "_brand", data.get( "_brand" ) );
				cv.put( "_model_type", data.get( "_model_type" ) );
				cv.put( "_model", data.get( "_model" ) );
				cv.put( "_media", data.get( "_media" ) );
				cv.put( "_name", data.get( "_name" ) );
				cv.put( "_url", data.get( "_url" ) );
				cv.put( "_port", data.get( "_port" ) );
				cv.put( "_userid", data.get( "_userid" ) );
				cv.put( "_userpw", data.get( "_userpw" ) );
				cv.put( "_fps", data.get( "_fps" ) );
				cv.put( "_channel", data.get( "_channel" ) );
				cv.put( "_video_path", data.get( "_video_path" ) );
				cv.put( "_image_path", data.get( "_image_path" ) );
				cv.put( "_extra_text", data.get( "_extra_text" ) );

				// The new device's row id becomes the _type_index of its object row, linking the
				// two tables.
				long rowID		= mDatabase.insert( "tbl_device_list", null, cv );

				if ( rowID > 0 ) {

					// Get new ORDER (Default ORDER)
					int order = 1;
					// Places the new object at the end of the display order: the maximum _order
					// over the whole object list, across all types, plus one. E.g. with orders 1
					// to 4 present, the device gets 5.
					String[] strColumn		= new String[] { "max(tbl_object_list._order)" };

					sqLiteQueryBuilder.setTables( "tbl_object_list" );
					Cursor cursor			= sqLiteQueryBuilder.query( mDatabase, strColumn, null, null, null, null, null );

					if ( cursor.moveToFirst() == true ) {

						order		= cursor.getInt(0) + 1;
					}
					cursor.close();

					// Add Object List
					StringBuilder sbInfo;

					sbInfo = new StringBuilder();

					// Uses the same _info rule as updateDeviceInfo, so an edited device shows the
					// same text a newly added one would.
					if ( TiveBranding.getInstance().GetDistBrandIndex() == 2 && data.getInt("_fps") == 999 ) {

						sbInfo.append( "DDVRLS" );
						sbInfo.append( ":" );
						sbInfo.append( data.get( "_userid" ) );
					} else {
						sbInfo.append( data.get( "_url" ) );
						sbInfo.append( ":" );
						sbInfo.append( data.get( "_port" ) );
					}

					String channel	= data.get( "_channel" );
					if ( Tive.toInt( channel ) > 0 ) {
						sbInfo.append( ":" );
						sbInfo.append( channel );
					}

					TiveLog.print(" (insertDeviceInfo #) object.INFO = " + sbInfo.toString() );

					ContentValues objValue = new ContentValues();
					objValue.put( "_type", Integer.valueOf( 1 ) );
					objValue.put( "_type_index", Long.valueOf( rowID ) );
					objValue.put( "_name", data.get( "_name" ) );
					objValue.put( "_info", sbInfo.toString() );
					objValue.put( "_order", Integer.valueOf( order ) );
					
					rowID = mDatabase.insert( "tbl_object_list", null, objValue );
					
					// Marked successful only when both inserts returned positive row ids;
					// otherwise endTransaction discards the device row too.
					if ( rowID > 0 ) {
						mDatabase.setTransactionSuccessful();
						result = true;
					}
				}
			}
		} finally {
			mDatabase.endTransaction();
		}
					
		// Close Database
		close();
		
		return result;
	}
	
	/**
	 * Insert the specific layout to Database
	 * @param context
	 * @param data
	 * @param deviceReference
	 * @return
	 */
	public synchronized boolean insertLayoutInfo(Context context, TiveData data, TiveData deviceReference) {
		// Open Database
		boolean result = false;

		// A null data returns false before opening.
		if ( data == null )
			return result;

		if ( open( context, DB_MODE_WRITABLE ) == false )
			return result;

		mDatabase.beginTransaction();

		// flagRollback gathers every failure: a name clash, or a failed layout, object or group
		// insert. The result is its negation once the transaction has ended.
		boolean flagRollback	= false;

		try {
			// Check overlap
			boolean flagOverlep	= checkOverlapLayoutInfo(context, data, OVERLAP_MODE_INSERT);

			// Any existing layout with the same name blocks the insert.
			if ( flagOverlep == true )
				flagRollback	= true;

			if ( flagRollback == false ) {
				// Add new Layout
				SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
				sqLiteQueryBuilder.setTables( "tbl_layout_list" );

				ContentValues cv = new ContentValues();
				cv.put("_name", data.get( "_name" ) );
				cv.put("_type", data.get( "_type" ) );
				cv.put("_channels", data.get( "_channels" ) );

				long rowID		= mDatabase.insert("tbl_layout_list", null, cv);

				// insert() returns -1 on failure, and a row id of 0 is treated as failure too.
				if ( rowID <= 0 ) {
					flagRollback	= true;

				} else {

					// Get new ORDER (Default ORDER)
					int order = 1;
					String[] strColumn		= new String[] { "max(tbl_object_list._order)" };

					sqLiteQueryBuilder.setTables( "tbl_object_list" );
					Cursor cursor			= sqLiteQueryBuilder.query( mDatabase, strColumn, null, null, null, null, null );

					if ( cursor.moveToFirst() == true ) {

						order		= cursor.getInt(0) + 1;
					}
					cursor.close();

					// Add Object List
					ContentValues objValue = new ContentValues();
					objValue.put("_type", Integer.valueOf(2));
					objValue.put("_type_index", Long.valueOf(rowID));
					objValue.put("_name", data.get("_name"));
					// As in updateLayoutInfo, the object row's _info stores the layout's _type.
					objValue.put("_info", data.get("_type"));
					objValue.put("_order", Integer.valueOf(order));

					if (mDatabase.insert("tbl_object_list", null, objValue) > 0) {
						// Add Layout Group
						Object[]	keyList	= deviceReference.getKeySet();

						// Group rows point at the new layout's row id. deviceReference must be
						// non-null here, and an empty one adds a layout with no groups.
						for ( int i = 0; i < keyList.length; i++ ) {
							String keyStr	= keyList[i].toString();
							String valStr	= deviceReference.getSafeValue(keyStr);

							ContentValues groupValue = new ContentValues();
							groupValue.put("_layout_index", Long.valueOf(rowID));
							groupValue.put("_device_index", valStr);
							groupValue.put("_position", keyStr);

							// One failed group insert stops the loop and rolls back the layout and
							// object rows as well.
							if (mDatabase.insert("tbl_group_list", null, groupValue) < 0) {
								flagRollback = true;
								break;
							}
						}
					} else {
						// Rollback
						flagRollback = true;
					}

				}
			}

			if (flagRollback == false) {
				// Commit
				mDatabase.setTransactionSuccessful();
			}
		} finally {
			mDatabase.endTransaction();
		}

		// Close Database
		close();

		// Computed after close(), so every failure path has released the connection before
		// returning.
		result = !flagRollback;

		return result;
	}
	
	/**
	 * Insert DVR to Database
	 * @param context
	 * @param data
	 * @return
	 */
	public synchronized boolean insertDVRInfo(Context context, TiveData data) {
		// Open Database
		boolean result = false;

		// A null data returns false with no database access.
		if (data == null) {
			result = false;
		} else {
			// Check overlap
			boolean flagOverlap = checkOverlapDVRInfo(context, data,
					OVERLAP_MODE_INSERT);

			// The overlap check above opened and closed its own connection, so it had to finish
			// before this write connection is opened, as in updateDVRInfo.
			if (open(context, DB_MODE_WRITABLE) == false) {
				result = false;
			} else {
				boolean flagRollback;

				mDatabase.beginTransaction();

				try {
					flagRollback = false;

					// Read before the overlap test so that the _info label below can be chosen.
					int addressType = data.getInt( "_address_type" );

					if (flagOverlap == true) {
						flagRollback = true;
					}

					if (flagRollback == false) {
						RecorderData recorderData = new RecorderData();
						recorderData.setData(data);
						SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
						sqLiteQueryBuilder
								.setTables("tbl_dvr_list");

						ContentValues cv = recorderData.getContentValues();
						// Column values come from RecorderData, and the new row id links the
						// object row to the recorder.
						long rowID = mDatabase.insert("tbl_dvr_list", null, cv);

						if (rowID > 0) {
							// Get new ORDER (Default ORDER)
							int order = 1;
							// Uses the same end-of-list ordering as the other inserts: one past
							// the highest _order of any object.
							String[] strColumn = new String[] { "max(tbl_object_list._order)" };

							sqLiteQueryBuilder
									.setTables("tbl_object_list");
							Cursor cursor = sqLiteQueryBuilder.query(
									mDatabase, strColumn, null, null, null,
									null, null);

							if (cursor.moveToFirst() == true) {
								order = cursor.getInt(0) + 1;
							}
							cursor.close();

							StringBuilder info = new StringBuilder();
							// Same _info format as updateDVRInfo, chosen by _address_type.
							if (addressType == 2) {
								info.append(context.getResources().getString(R.string.array_recorder_address_ddvrls));
								info.append( ":" );
								info.append( data.get("_dvrns_id") );
							} else {
								if (addressType == 1) {
									info.append(context.getResources().getString(R.string.array_recorder_address_static));
								} else if (addressType == 3) {
									info.append(context.getResources().getString(R.string.array_recorder_address_dns));
								} else {
									info.append(context.getResources().getString(R.string.array_recorder_address_general));
								}
								info.append(":");
								info.append(data.get("_url"));
								info.append(":");
								info.append(data.get("_port"));
							}

							// Add to object list
							ContentValues objValue = new ContentValues();
							objValue.put("_type",
									Integer.valueOf(3));
							objValue.put("_type_index", Long.valueOf(rowID));
							objValue.put("_name",
									data.get("_name"));
							objValue.put("_info",
									info.toString());
							objValue.put("_order", Integer.valueOf(order));

							rowID = mDatabase.insert("tbl_object_list", null, objValue);
							// Both inserts must return positive row ids before the transaction is
							// marked successful.
							if (rowID > 0) {
								mDatabase.setTransactionSuccessful();
								result = true;
							}

						}
					}
				} finally {
					// Rollback unless marked successful
					mDatabase.endTransaction();
				}
				
				// Close Database
				close();
			}

		}

		return result;
	}
	
	/**
	 * Insert the pushevent to Database
	 * @param context
	 * @param mapData
	 * @return
	 */
	public synchronized boolean insertPushEvent(Context context,MapData mapData) {
		// Open Database
		boolean result = false;
		
		// A null mapData returns false without opening the database.
		if(mapData != null){
			PushEventData pushEventData = new PushEventData();
			pushEventData.setData(mapData);
			
			if ( ( open( context, DB_MODE_WRITABLE ) == true ) ) {
				SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
				sqLiteQueryBuilder.setTables("tbl_event_list");
				ContentValues cv = pushEventData.getContentValues();
				
				mDatabase.beginTransaction();

				long rowID = mDatabase.insert("tbl_event_list", null, cv);
				
				AppLibLog.info("rowId= " + rowID, true);
				// A row id of -1 means the insert failed; the transaction ends unmarked and false
				// is returned.
				if ( rowID < 0 ) {
					mDatabase.endTransaction();
					close();
					
				} else {
					
					mDatabase.setTransactionSuccessful();
					mDatabase.endTransaction();
					close();
					result = true;
				}

			}
		}

		return result;
	}

	//--------------------------------------------------------------------------
    // Delete Functions
    //--------------------------------------------------------------------------

	/**
	 * Delete the specific device/layout/DVR to Database
	 * @param context
	 * @param type
	 * @param objectIndex
	 * @param typeIndex
	 * @return
	 */
	public synchronized boolean deleteObject(Context context, int type, String objectIndex, String typeIndex) {
		// Open Database
		boolean result = false;
		
		// objectIndex selects the object-list row, and typeIndex selects the row it points to in
		// the table chosen by type. The second delete runs only if the first delete's count passes
		// Tive.SUCCEEDED.
		if ( open( context, DB_MODE_WRITABLE ) == true ) {
			
			// Delete Object
			mDatabase.beginTransaction();

			int numberOfRowsAffected;
			
			try {
				String whereClauseDelectObject	= "_index=? ";
				String[] whereArgsDeleteObject	= new String[] { objectIndex };
				numberOfRowsAffected			= mDatabase.delete( "tbl_object_list", whereClauseDelectObject, whereArgsDeleteObject );

				if ( Tive.SUCCEEDED( numberOfRowsAffected ) ) {

					// Device, layout and recorder each delete their own row, and a layout's group
					// rows go with it. Any other type removes only the object row.
					if ( type == TiveConstant.OBJECT_TYPE_DEVICE ) {

						// Delete Camera
						String whereClauseDelectDevice	= "_index=? ";
						String[] whereArgsDeleteDevice	= new String[] { typeIndex };
						numberOfRowsAffected			= mDatabase.delete( "tbl_device_list", whereClauseDelectDevice, whereArgsDeleteDevice );

					} else if ( type == TiveConstant.OBJECT_TYPE_LAYOUT ) {

						// Delete Layout
						String whereClauseDeleteLayout	= "_index=? ";
						String[] whereArgsDeleteLayout	= new String[] { typeIndex };
						mDatabase.delete( "tbl_layout_list", whereClauseDeleteLayout, whereArgsDeleteLayout );

						// Delete Layout Group
						String whereClauseDeleteGroup	= "_layout_index=? ";
						String[] whereArgsDeleteGroup	= new String[] { typeIndex };
						// For a layout, the returned result is decided by this group-row count,
						// not by the layout-row delete above.
						numberOfRowsAffected			= mDatabase.delete( "tbl_group_list", whereClauseDeleteGroup, whereArgsDeleteGroup );

					} else if ( type == TiveConstant.OBJECT_TYPE_RECORDER ) {

						// Delete Recorder
						String whereClause				= "_index=? ";
						String[] whereArgs				= new String[] { typeIndex };
						numberOfRowsAffected			= mDatabase.delete( "tbl_dvr_list", whereClause, whereArgs );
					}
				}
				// Marked successful whatever the counts, so every delete that ran is committed;
				// only an exception rolls them back.
				mDatabase.setTransactionSuccessful();
			} finally {
				mDatabase.endTransaction();
			}
			
			// Close Database
			close();

			// The result comes from the last delete that ran.
			result = Tive.SUCCEEDED( numberOfRowsAffected );
		}
		
		return result;
	}
	
	/**
	 * Delete the specific pushevent to Database
	 * @param context
	 * @param index
	 * @return
	 */
	public synchronized boolean deletePushEvent(Context context, long index) {
		// Open Database
		boolean result = false;

		if ((open(context, DB_MODE_WRITABLE) == true)) {
			// delete the data on Database.

			String whereClauseDeletePushEvent = "_index=? ";
			// Deletes by index bound as text. If no row is deleted, no such event exists, the
			// transaction ends unmarked and false is returned.
			String[] whereArgsDeletePushEvent = new String[] {String.valueOf(index)};

			mDatabase.beginTransaction();

			if (mDatabase.delete("tbl_event_list", whereClauseDeletePushEvent, whereArgsDeletePushEvent) < 1) {

				mDatabase.endTransaction();

				// Close Database
				close();

			} else {

				mDatabase.setTransactionSuccessful();
				mDatabase.endTransaction();

				// Close Database
				close();

				result = true;
			}

		}

		return result;
	}
	
	/**
	 * Update order of device or layout for displaying
	 * @param context
	 * @param dataSet
	 * @return
	 */
	public synchronized boolean updateOrder(Context context, TiveDataSet dataSet) {
		// Open Database
		boolean result = false;

		// Renumbers tbl_object_list _order to 1..n following the dataSet's sequence, writing only
		// rows whose stored order differs. E.g. stored orders 2, 1, 5 become 1, 2, 3 with all
		// three rows written, while 1, 2, 3 writes nothing. Returns true once the transaction is
		// marked, whatever number of rows changed; dataSet must not be null.
		if ( open( context, DB_MODE_WRITABLE ) == true ) {
			mDatabase.beginTransaction();
			
			try {
				int count = dataSet.getDataCount();
				for (int i = 0; i < count; i++) {
					TiveData data = dataSet.getData(i);
					int orgOrder = data.getInt("_order");
					int newOrder = i + 1;
					if (newOrder != orgOrder) {
						String whereClause = "_index=?";
						String[] whereArgs = new String[] { data.get("_index") };
						ContentValues cv = new ContentValues();
						cv.put("_order",
								Integer.valueOf(newOrder));
						mDatabase.update("tbl_object_list", cv, whereClause, whereArgs);
					}
				}

				mDatabase.setTransactionSuccessful();

				// Update flag
				result = true;

			}

			finally {
				mDatabase.endTransaction();
			}

			// Close Database
			close();
		}
		return result;
	}
	
	/**
	 * Check overlap device information
	 * @param context
	 * @param data
	 * @param mode
	 * @return
	 */
	private boolean checkOverlapDeviceInfo(Context context, TiveData data, int mode) {
		// Runs on the connection its caller opened, so it must be called between open() and
		// close(). Returns true when a clashing device exists for the given mode.
		boolean result = false;
		// Prepare Query
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables( "tbl_device_list" );

		String[] columns	= new String[] { "tbl_device_list._name", "tbl_device_list._index" };

		StringBuilder query	= new StringBuilder();

		// A device clashes when model type, URL, port and channel all equal data's values. E.g.
		// the same address and channel under a different name still clashes.
		query.append( "_model_type" );
		query.append("=? and ");
		query.append("_url");
		query.append("=? and ");
		query.append("_port");
		query.append("=? and ");
		query.append("_channel");
		query.append("=?");

		String whereClouse	= query.toString();
		String[] whereArgs	= new String[] { data.get("_model_type"),
				data.get("_url"), data.get("_port"),
				data.get("_channel") };
		// Selects _name then _index because checkMode reads the matched row's index from column 1.
		Cursor cursor		= sqLiteQueryBuilder.query( mDatabase, columns, whereClouse, whereArgs, null, null, null );
		
		// No matching row means no overlap in either mode.
		if ( cursor.moveToFirst() == false ) {
			
			result = false;
		} else {

			result = checkMode( mode, cursor, data );
		}
		cursor.close();

		return result;
	}
	
	/**
	 * Check overlap layout info
	 * @param context
	 * @param data
	 * @param mode
	 * @return
	 */
	private boolean checkOverlapLayoutInfo(Context context, TiveData data, int mode) {
		// Like the device check, this uses the caller's open connection; layouts clash on _name
		// alone.
		boolean flag			= false;
		
		// Prepare Query
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables( "tbl_layout_list" );
		
		// _index must stay in column 1 for checkMode.
		String[] columns	= new String[] { "tbl_layout_list._name",
				"tbl_layout_list._index" };

		String query		= "_name=?";
		String[] whereArgs	= new String[] { data.get("_name") };
		Cursor cursor		= sqLiteQueryBuilder.query( mDatabase, columns, query, whereArgs, null, null, null );

		if ( cursor.moveToFirst() == false ) {				
			flag = false;
		} else {
			// Check Overlap
			flag = checkMode( mode, cursor, data );
		}

		// Release
		cursor.close();

		return flag;
	}
	
	/**
	 * Check overlap dvr info
	 * @param context
	 * @param data
	 * @param mode
	 * @return
	 */
	@Deprecated
	private boolean checkOverlapDVRInfoOld( Context context, TiveData data, int mode) {
		// Uses the caller's connection. For address type 2, a clash means the same model type,
		// address type and _dvrns_id; otherwise it means the same model type, URL and port.
		int addressType = data.getInt("_address_type");
		boolean flag = false;

		// Prepare Query
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables("tbl_dvr_list");
		String[] columns = new String[] {
				"tbl_dvr_list._name",
				"tbl_dvr_list._index" };

		StringBuilder query = new StringBuilder();

		String whereClouse = null;
		String[] whereArgs = null;
		if (addressType == 2) {
			query.append("_model_type");
			query.append("=? and ");
			query.append("_address_type");
			query.append("=? and ");
			query.append("_dvrns_id");
			query.append("=?");
			whereClouse = query.toString();
			whereArgs = new String[] {
					data.get("_model_type"),
					data.get("_address_type"),
					data.get("_dvrns_id") };

		} else {
			query.append("_model_type");
			query.append("=? and ");
			query.append("_url");
			query.append("=? and ");
			query.append("_port");
			query.append("=?");
			whereClouse = query.toString();
			whereArgs = new String[] {
					data.get("_model_type"),
					data.get("_url"),
					data.get("_port") };
		}

		Cursor cursor = sqLiteQueryBuilder.query(mDatabase, columns,
				whereClouse, whereArgs, null, null, null);

		if (cursor.moveToFirst() == false) {
			flag = false;
		} else {
			// Check Overlap
			flag = checkMode(mode, cursor, data);
		}

		// Release
		cursor.close();

		return flag;
	}

	/**
	 * Check overlap dvr info
	 * @param context
	 * @param data
	 * @param mode
	 * @return
	 */
	public synchronized boolean checkOverlapDVRInfo(Context context, TiveData data, int mode) {
		// Unlike the private checks, this opens and closes its own read connection, so it must not
		// be called while a caller holds one open. When opening fails it returns false, so the
		// caller proceeds as if there were no clash.
		boolean flag = false;
		RecorderData recorderData = new RecorderData();
		recorderData.setData(data);
		// Prepare Query
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables("tbl_dvr_list");


		if (open(context, DB_MODE_READABLE) == false) {
			flag = false;
		} else {
			// Columns, where clause and arguments all come from the RecorderData built from data.
			// checkMode then expects the matched row's _index in column 1 of those columns.
			String[] columns = recorderData.getCheckOverlapColumns();

			String whereClouse = recorderData.getCheckOverlapWhereClause();
			String[] whereArgs = recorderData.getCheckOverlapWhereArgs();

			Cursor cursor = sqLiteQueryBuilder.query(mDatabase, columns,
					whereClouse, whereArgs, null, null, null);

			if (cursor.moveToFirst() == false) {
				TiveLog.print("XXXXXXXXXXXXXXXXXXXX" );
				flag = false;
			} else {
				// Check Overlap
				flag = checkMode(mode, cursor, data);
				TiveLog.print("OOOOOOOOOOOOOOOOOOOO");
			}

			// Release
			cursor.close();
			close();
		}

		return flag;
	}
	
	/**
	 * Check overlap depending on mode (1 : insert, 2 : update)
	 * @param mode
	 * @param cursor
	 * @param data
	 * @return
	 */
	private boolean checkMode(int mode, Cursor cursor, TiveData data) {
		// Initialize Variable
		int index1 = 0;
		int index2 = 0;

		boolean flag = false;

		// Check Conditions
		index1 = cursor.getInt(1);
		// Only the cursor's current row is compared: column 1 gives that row's _index, and data's
		// _index is read with getSafeIntValue.
		index2 = data.getSafeIntValue("_index");
		
		TiveLog.print( "Overlap: " + data.getSafeIntValue("_index") );
		TiveLog.print( "Cursor: " + cursor.getInt(1) );

		switch (mode) {
		// On insert, any matching row is a clash.
		case OVERLAP_MODE_INSERT:
			return true;

		case OVERLAP_MODE_UPDATE:
			// On update, a match on the record being edited is not a clash. E.g. when editing row
			// 5, a match on row 5 gives false and a match on row 8 gives true.
			if ( ( index1 == index2 ) ) {
				flag = false;
			} else {
				flag = true; // Overlap
			}
			break;
			
		default:
			// An unknown mode reports no clash.
			break;
		}

		return flag;
	}

}
