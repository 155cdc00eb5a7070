package com.sylelin.tive.database;

/**
 * An INCEN device row read out of a TiveData2.
 */
public class TiveIncenDevice {
	private static final String DEVICE_NAME = "_device_name";
	private static final String DEVICE_MAC = "_device_mac";
	private static final String DEVICE_CONNECT_FLAG = "_device_connect_flag";

	public String mDeviceName = null;
	public String mDeviceMAC = null;
	/**
	 * 0 off, 1 on, 2 password needed.
	 */
	public int mDeviceConnectFlag = 0;

	/**
	 * A null data leaves every field at its default of 0 or null.
	 */
	public TiveIncenDevice(TiveData2 data) {
		if (data != null) {
			mDeviceName = data.getString(DEVICE_NAME);
			mDeviceMAC = data.getString(DEVICE_MAC);
			mDeviceConnectFlag = data.getInt(DEVICE_CONNECT_FLAG);
		}
	}
}
