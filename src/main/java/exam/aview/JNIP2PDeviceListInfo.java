package exam.aview;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;

/**
 * The devices of a P2P account, filled in by the native library (P2PGetDeviceListInfo,
 * YMStringArrayClass): mDeviceCount devices, and per device its name, MAC, connect state (1 or
 * more is online) and type.
 */
public class JNIP2PDeviceListInfo {
	public int mDeviceCount = 0;
	public String[] mDeviceName = null;
	public String[] mDeviceMAC = null;
	public int[] mDeviceConnectFlag = null;
	public int[] mDeviceType = null;

	/**
	 * One row per device with p2p_name, p2p_mac, p2p_connect_flag and p2p_device_type, plus
	 * _name (the name) and _type (the device type) for filtering.
	 */
	public TiveDataSet getTiveDataSet() {
		TiveDataSet dataSet = new TiveDataSet();
		for (int i = 0; i < mDeviceCount; i++) {
			TiveData data = dataSet.createData();
			String name = getString(mDeviceName, i);
			int type = getInt(mDeviceType, i);
			data.set("p2p_name", name);
			data.set("p2p_mac", getString(mDeviceMAC, i));
			data.set("p2p_connect_flag", getInt(mDeviceConnectFlag, i));
			data.set("p2p_device_type", type);
			data.set("_name", name);
			data.set("_type", type);
			dataSet.addData(data);
		}
		return dataSet;
	}

	private static String getString(String[] array, int i) {
		return (array != null && i < array.length && array[i] != null) ? array[i] : "";
	}

	private static int getInt(int[] array, int i) {
		return (array != null && i < array.length) ? array[i] : 0;
	}
}
