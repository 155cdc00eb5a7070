/*
 * Callback that passes a device's type index, as a String, when the device changes.
 */
package com.sylelin.tive.listener;

public interface OnTiveGalleryListener {
	void onTiveChangeDevice(String typeIndex);
}
