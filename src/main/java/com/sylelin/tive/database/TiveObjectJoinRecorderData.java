/*
 * Supplies the parts of a query that joins tbl_object_list with tbl_dvr_list, and wraps each
 * result row. The static getters give the tables, columns, selection and sort order; setData then
 * reads one cursor row through RecorderData and adds the object order and type to its TiveData.
 */
package com.sylelin.tive.database;

import android.database.Cursor;

import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

public class TiveObjectJoinRecorderData {
	private TiveData mTiveData = null;
	private RecorderData mRecorderData = null;
	
	public TiveObjectJoinRecorderData() {
		TiveLog.print("Constructor");
		initMemberObject();
	}

	private void initMemberObject() {

	}
	
	public static String getTables() 
	{
		return "tbl_object_list, tbl_dvr_list";
	}
	
	public static String[] getColumns() 
	{
		ArrayList<String> arraylist = new ArrayList<String>();
		String columns[] = RecorderData.COLUMNS;
		for (int i=0;i<columns.length;i++)
		{
			arraylist.add(columns[i]);
		}
		
		arraylist.add("tbl_object_list._order");
		arraylist.add("tbl_object_list._type");
		String[] rtnVal = new String[arraylist.size()];
		rtnVal = arraylist.toArray(rtnVal);
				
		return rtnVal;
	}
	
	/**
	 * Keeps object rows of type 3 and pairs each with the recorder whose _index equals its
	 * _type_index.
	 */
	public static String getSlection()
	{		
		return "tbl_object_list._type="+Integer.toString(3)+" and "+
				"tbl_object_list._type_index=tbl_dvr_list._index";
	}
	
	public static String getSortOrder()
	{
		return "tbl_object_list._order asc";
	}
	
	/**
	 * Must run before getTiveData, which otherwise returns null; if the _order or _type column is
	 * missing, getColumnIndex gives -1 and 0 is stored.
	 */
	public void setData(Cursor cursor) 
	{ 		
		int order = 0;
		int type = 0;
		
		mRecorderData = new RecorderData();
		mRecorderData.setData(cursor);
		mTiveData = mRecorderData.getTiveData();		
		
		int columnIndex = cursor.getColumnIndex("_order");
		if (columnIndex >-1) order = cursor.getInt(columnIndex);
		columnIndex = cursor.getColumnIndex("_type");
		if (columnIndex>-1) type = cursor.getInt(columnIndex);
		mTiveData.set("_order",order);
		mTiveData.set("_type",type);
	}
	
	public TiveData getTiveData()
	{
		return mTiveData;
	}
}
