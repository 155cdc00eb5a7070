package exam.aview;

/**
 * Information on a local AVI recording (InitLocalPB, GetAVIInfo, AVIInit), passed by reference to
 * the native library, which fills its fields.
 */
public class AVIInfo {
	/** Picture size in pixels. */
	public int mWidth = 0;
	public int mHeight = 0;
	/** Number of video frames in the file. */
	public int mFrameCount = 0;
	/** Video frames a second. */
	public int mFrameRate = 0;
	/** Length of the recording in milliseconds. */
	public int mPlayTime = 0;
}
