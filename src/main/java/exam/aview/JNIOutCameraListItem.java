package exam.aview;

/**
 * A recorder channel's camera as the native library answers GetCamName and GetCamNameList with
 * (one item per channel, channel 1 first). The library creates it and sets its fields.
 */
public class JNIOutCameraListItem {
	public String mName = null;
}
