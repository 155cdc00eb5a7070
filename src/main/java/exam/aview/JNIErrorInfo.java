package exam.aview;

/**
 * Error out-parameter of the P2P and notification calls: the native library writes the error
 * code into it.
 */
public class JNIErrorInfo {
	public int mErrorCode = 0;

	/**
	 * The label shown before the code in an error message.
	 */
	public String getStringErrorCode() {
		return "Error code";
	}
}
