package com.sylelin.tive.database;

/**
 * A layout (a named group of cameras shown together): a row of tbl_layout_list.
 */
public class TiveLayout {
	/**
	 * Projection of tbl_layout_list, in the order DatabaseHandler.selectLayoutInfo reads the
	 * cursor by position.
	 */
	public static final String[] COLUMNS =
	{
		"_index",
		"_name",
		"_type",
		"_channels"
	};
}
