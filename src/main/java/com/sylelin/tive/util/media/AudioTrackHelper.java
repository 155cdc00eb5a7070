/*
 * Plays 16-bit PCM through an AudioTrack in streaming mode on the music stream, in a format chosen
 * by a type code: 8 or 0 give 8 kHz mono, 97 gives 48 kHz stereo, other codes create no track.
 * setAudioType releases the previous track, builds the new one, starts playback only when it
 * initialized, then stores the code. write routes bytes by the stored code, so data sent before
 * setAudioType or under an unsupported code is dropped; destory releases the track.
 */
package com.sylelin.tive.util.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.sylelin.tive.applib.util.AppLibLog;

public class AudioTrackHelper {

	private AudioTrack mAudioTrack = null;
	private int mAudioType = 0;
	
	
	public AudioTrackHelper() {
		AppLibLog.debug("Constructor", false);
		
		initMemberObject();
	}
	
	private void initMemberObject() {
		initAudioTrack();
	}
	
	
	private int initAudioTrack() {
		mAudioTrack = null;
		mAudioType = 0;
		return 0;
	}
	
	private void cleanupAudioTrack() {
		if (mAudioTrack != null) {
			// stop is only called on an initialized track; release runs either way.
			if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				mAudioTrack.stop();
			}
			mAudioTrack.release();
			mAudioTrack = null;
		}
		
		mAudioType = 0;
	}
	
	private void setAudioTrackType(final int audioType) {
		cleanupAudioTrack();
		
		switch (audioType) {
		case 97: // AAC
			setAudioTrackAAC();
			break;

		case 8: // G.711
		case 0:
			setAudioTrackG711();
			break;

		default:
			break;
		}
		
		// A track that failed to initialize is kept but never started.
		if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioTrack.play();
		}
		
		// Stored even for unsupported codes, so write later discards data sent under that code.
		mAudioType = audioType;
	}
	
	
	
	private void setAudioTrackG711() {
		int sampleRateInHz = 8000;
		int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
	    // The buffer is the platform minimum for this format, the smallest the track accepts.
	    int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
//    	AudioManager.STREAM_MUSIC = 3, AudioFormat.CHANNEL_OUT_MONO = 4 (0x00000004), AudioFormat.ENCODING_PCM_16BIT = 2, AudioFormat.ENCODING_PCM_8BIT = 3, AudioTrack.MODE_STREAM = 1
    }
	
	private void setAudioTrackAAC() {
		int sampleRateInHz = 48000;
		int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
	    int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
//    	AudioManager.STREAM_MUSIC = 3, AudioFormat.CHANNEL_OUT_STEREO = 12 (0x0000000c), AudioFormat.ENCODING_PCM_16BIT = 2, AudioFormat.ENCODING_PCM_8BIT = 3, AudioTrack.MODE_STREAM = 1
    }


	private void writeAudioTrackG711(final byte [] data, final int size) {
		if (mAudioTrack != null) {
			// In MODE_STREAM this write blocks until the bytes are queued for playback.
			mAudioTrack.write(data, 0, size);
		}
    }
    
	private void writeAudioTrackAAC(final byte [] data, final int size) {
		if (mAudioTrack != null) {
			mAudioTrack.write(data, 0, size);
		}
    }

	public void destory() {
		AppLibLog.debug("", true);
		
		cleanupAudioTrack();
	}
	
	public void setAudioType(int audioType) {
		setAudioTrackType(audioType);
	}
	
	public int getAudioType() {
		return mAudioType;
	}

	public void write(final byte [] data, final int size) {
		// Both supported paths write the same way; only codes 97, 8 and 0 reach the track, others
		// are ignored.
		switch (mAudioType) {
		case 97: // AAC
			writeAudioTrackAAC(data, size);
			break;

		case 8: // G.711
		case 0:
			writeAudioTrackG711(data, size);
			break;

		default:
			break;
		}
	}
	
}
