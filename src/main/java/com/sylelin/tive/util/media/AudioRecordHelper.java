/*
 * Captures 16-bit PCM from the microphone with AudioRecord in a format chosen by a type code: 8 or
 * 0 give 8 kHz mono, 97 gives 48 kHz stereo, other codes open no recorder. setRecoderType releases
 * any previous recorder, creates and starts the new one, then stores the code. read returns one
 * fixed-size chunk, so it needs a prior successful setRecoderType with a supported code; destory
 * releases the recorder.
 */
package com.sylelin.tive.util.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sylelin.tive.applib.util.AppLibLog;

import java.util.Arrays;

public class AudioRecordHelper {

	/**
	 * First holds the platform minimum buffer passed to AudioRecord, then is overwritten with the
	 * size of each read.
	 */
	private int mMicBuffSize = 0;
	private AudioRecord mAudioRecoder = null;
	/**
	 * read returns this same array each time, so callers must copy its data before the next read.
	 */
	private byte[] mMicBuff = null;
	private int mRecoderType = 0;
	
	public AudioRecordHelper() {
		AppLibLog.debug("Constructor", false);		
		initMemberObject();
	}
	
	private void initMemberObject() {
		initRecoder();
	}
	
	private int initRecoder() {
		mAudioRecoder = null;
		mRecoderType = 0;
		return 0;
	}

	private void cleanupRecoder() {
		if (mAudioRecoder != null) {
			// stop is only called on an initialized recorder; release runs either way.
			if (mAudioRecoder.getState() == AudioRecord.STATE_INITIALIZED) {
				mAudioRecoder.stop();
			}
			mAudioRecoder.release();
			mAudioRecoder = null;
		}
		
		mRecoderType = 0;
	}
	
	private void setRecoder(final int recoderType) {
		cleanupRecoder();
		
		switch (recoderType) {
		case 97: // AAC
			setRecoderAAC();
			break;

		case 8: // G.711
		case 0:
			setRecoderG711();
			break;

		default:
			break;
		}
		
		if (mAudioRecoder != null) {
			try {
				mAudioRecoder.startRecording();
			} catch (IllegalStateException e) {
				// The recorder that failed to open is released before the caller sees the exception.
				cleanupRecoder();
				throw e;
			}
		}
		
		// Stored even for unsupported codes, which leave no recorder open.
		mRecoderType = recoderType;
	}
	
	private void setRecoderG711() {
		mMicBuffSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);	// minimum size of buffer for your configuration
//		MediaRecorder.AudioSource.MIC = 0x00000001, AudioFormat.CHANNEL_IN_MONO = 16(0x00000010), AudioFormat.ENCODING_PCM_16BIT = 2
		mAudioRecoder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mMicBuffSize);
		// Each read is 1024 bytes, which is 512 mono 16-bit samples, or 64 ms at 8000 Hz.
		mMicBuffSize = 1024;
		mMicBuff = new byte[mMicBuffSize];
	}
	
	private void setRecoderAAC() {
		mMicBuffSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);	// minimum size of buffer for your configuration
//		MediaRecorder.AudioSource.MIC = 0x00000001, AudioFormat.CHANNEL_IN_STEREO = 12(0x0000000c), AudioFormat.ENCODING_PCM_16BIT = 2
		mAudioRecoder = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, mMicBuffSize);
		// Each read is 4096 bytes, which is 1024 stereo 16-bit frames of 4 bytes, about 21 ms at
		// 48000 Hz.
		mMicBuffSize = 1024*4;
		mMicBuff = new byte[mMicBuffSize];
	}
	
	public void destory() {
		AppLibLog.debug("", true);
		
		cleanupRecoder();
	}
	
	public void setRecoderType(int recoderType) {
		setRecoder(recoderType);
	}
	
	public int getRecoderType() {
		return mRecoderType;
	}
	
	public byte [] read() {
		Arrays.fill(mMicBuff, (byte) 0x00);
		// Returns null when read yields no bytes or an error code; otherwise the whole buffer,
		// zeroed beforehand.
		return (mAudioRecoder.read(mMicBuff, 0, mMicBuffSize) > 0) ? mMicBuff : null;	
	}
	
}
