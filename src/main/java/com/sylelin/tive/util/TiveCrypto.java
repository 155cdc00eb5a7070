package com.sylelin.tive.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the ID/password values of shared text and XML backups so that another phone running
 * the app can read them back: the key is the same on every install.
 * encrypt gives one line of Base64 text (no ':', no line breaks, no blanks) holding a random IV
 * and the AES/CBC cipher text of a short marker plus the UTF-8 value. decrypt throws for text that
 * is not such a line, and callers then keep the text as it is.
 * One instance may be used for any number of calls.
 */
public class TiveCrypto {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String KEY_PHRASE = "com.sylelin.tive.TiveCrypto";
	private static final byte[] MARKER = { 'T', 'i', 'v', 'e' };
	private static final int IV_SIZE = 16;

	private final SecretKeySpec mKey;
	private final SecureRandom mRandom = new SecureRandom();

	public TiveCrypto() {
		SecretKeySpec key = null;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes("UTF-8"));
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (Exception e) {
			// SHA-256 and UTF-8 exist on every Android version; encrypt/decrypt throw if not.
			TiveLog.error("[TiveCrypto] key: " + e);
		}
		mKey = key;
	}

	public String encrypt(String plain) throws Exception {
		byte[] value = plain.getBytes("UTF-8");
		byte[] input = new byte[MARKER.length + value.length];
		System.arraycopy(MARKER, 0, input, 0, MARKER.length);
		System.arraycopy(value, 0, input, MARKER.length, value.length);

		byte[] iv = new byte[IV_SIZE];
		mRandom.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
		byte[] sealed = cipher.doFinal(input);

		byte[] out = new byte[IV_SIZE + sealed.length];
		System.arraycopy(iv, 0, out, 0, IV_SIZE);
		System.arraycopy(sealed, 0, out, IV_SIZE, sealed.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String text) throws Exception {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		if (in.length <= IV_SIZE || (in.length - IV_SIZE) % IV_SIZE != 0) {
			throw new IllegalArgumentException("not TiveCrypto text");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(in, 0, IV_SIZE));
		byte[] output = cipher.doFinal(in, IV_SIZE, in.length - IV_SIZE);

		if (output.length < MARKER.length
				|| !Arrays.equals(Arrays.copyOf(output, MARKER.length), MARKER)) {
			throw new IllegalArgumentException("not TiveCrypto text");
		}
		return new String(output, MARKER.length, output.length - MARKER.length, "UTF-8");
	}
}
