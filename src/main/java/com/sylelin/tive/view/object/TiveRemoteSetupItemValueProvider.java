package com.sylelin.tive.view.object;

/**
 * The values one remote setup item can take: the choices as names, and the chosen one.
 */
public interface TiveRemoteSetupItemValueProvider
{
	/**
	 * Loads the choices and the current value; false when the item has no value list.
	 */
	boolean loadData();

	/**
	 * Chooses the value at position of getArray(); true when the value changed.
	 */
	boolean setIndex(int position);

	int getPosition();

	int getIndex();

	String[] getArray();

	String getName();
}
