package exam.aview;

/**
 * Frame information of a local AVI recording (AVIGetVideoStrm, AVIGetAudioStrm), passed by
 * reference to the native library, which fills its fields for the frame it returns.
 */
public class AVIStrmInfo {
	/** Number of the frame in the file, from 0. */
	public int mFrameIndex = 0;
	/** Time of the frame from the start of the recording, in milliseconds. */
	public int mTimeStamp = 0;
}
