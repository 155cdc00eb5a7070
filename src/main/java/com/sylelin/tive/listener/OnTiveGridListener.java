/*
 * Grid item click with grid id, position and value; the calendar tab treats grid 2 as hours and
 * grid 3 as minutes.
 */
package com.sylelin.tive.listener;

public interface OnTiveGridListener {
	void onTiveGridItemClick(int gridId, int position, int value);
}
