/*
 * Turns one camera record into labelled plain text for the system share chooser, and rebuilds a
 * record from such text on the clipboard. sendData writes the "[TIVE]" line, then one
 * "label:number:  name" or "label::  value" line per field, with "*" in the middle slot of the ID
 * and password lines when they are encrypted. parseClipboard splits the same layout back apart and
 * maps each label to its record key. Both sides take their labels from the same string resources,
 * and parseClipboard leaves its outcome in a field that getLastError reads.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.ClipboardManager;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;

import java.util.HashMap;

public class TiveDataManager {

	/**
	 * Outcome codes set by parseClipboard; getLastError returns the latest one.
	 */
	public static final int TIVEDATA_ERROR_NONE = 0;
	public static final int TIVEDATA_ERROR_EMPTY_CLIPBOARD = 1;
	public static final int TIVEDATA_ERROR_EMPTY_TEXT = 2;
	public static final int TIVEDATA_ERROR_NOT_TIVE_DATA = 3;
	public static final int TIVEDATA_ERROR_FAILED_PARSE = 4;

	/**
	 * Passed with the chooser, so onActivityResult sees request code 10 when the chooser returns.
	 */
	public static final int TIVEDATA_REQUEST_CODE = 10;
	
	/**
	 * The first line of every parsed block must equal this exactly, with no spaces around it.
	 */
	private final String TIVEDATA_HEADER = "[TIVE]";
	private final String TIVEDATA_SPLIT_LINE = "\n";		//enter
	private final String TIVEDATA_SPLIT_TOKEN = ":";
	/**
	 * Follows the middle slot, so a field line reads "label:5:  name", or "label::  value" when
	 * the slot is empty.
	 */
	private final String TIVEDATA_SPLIT_SPACE = ":  ";
	private final String TIVEDATA_CRYPTO = "*";			//marks an encrypted value
	
	private Activity mActivity = null;
	private int mErrorCode = 0;

	
	public TiveDataManager(Activity activity) {
		mActivity = activity;
	}

	
	public int getLastError() {
		return mErrorCode;
	}
	
	
	/**
	 * Returns null for a negative or out-of-range index, which the builder in sendData writes as
	 * the text "null".
	 */
	public String getName(int resid, int index) {
		String[] names = mActivity.getResources().getStringArray(resid);
		String name = null;
		
		if ((names != null) && (index >= 0) && (names.length > index)) {
			name = names[index];
		}
		
		return name;
	}
	
	/**
	 * Does nothing when the activity or the record is null. An index field such as brand 2 is
	 * written as the number 2 followed by entry 2 of the brand array, and parseClipboard reads
	 * back only the number.
	 */
	@SuppressWarnings("deprecation")
	public void sendData(TiveData data, boolean crypto) {
		String my_data = null;
		String id = null;
		String pw = null;

		if ((mActivity != null) && (data != null)) {
			Resources res = mActivity.getResources();


			//encrypt
			id = data.get("_userid");
			pw = data.get("_userpw");
			
			if (crypto == true) {
				TiveCrypto tiveCrypto = new TiveCrypto();
				
				try {
					id = tiveCrypto.encrypt(id);
					pw = tiveCrypto.encrypt(pw);
				}
				catch(Exception e) {
					// If either encryption throws, both values revert to plain text and crypto is
					// cleared, so no "*" marks plain values for decryption.
					crypto = false;
					id = data.get("_userid");
					pw = data.get("_userpw");
				}
			}
				

			//data to text
			StringBuilder builder = new StringBuilder();

			//Header
			builder.append(TIVEDATA_HEADER);
			
			//Brand
			int type = data.getInt("_brand");
			builder.append(TIVEDATA_SPLIT_LINE)
			       .append(res.getString(R.string.text_camera_brand))
			       .append(TIVEDATA_SPLIT_TOKEN)
				   .append(type)
				   .append(TIVEDATA_SPLIT_SPACE)	
				   .append(getName(R.array.device_brand, type));

			//Type
			type = data.getInt("_model_type");
			builder.append(TIVEDATA_SPLIT_LINE)
			       .append(res.getString(R.string.text_camera_type))
			       .append(TIVEDATA_SPLIT_TOKEN)
			       .append(type)
			       .append(TIVEDATA_SPLIT_SPACE)	
				   .append(getName(R.array.device_model_type, type));

			//Model
			int model = data.getInt("_model");
			builder.append(TIVEDATA_SPLIT_LINE)
			       .append(res.getString(R.string.text_camera_model))
			       .append(TIVEDATA_SPLIT_TOKEN)
			       .append(model)
			       .append(TIVEDATA_SPLIT_SPACE)	
				   .append(getName(R.array.device_model, model));
			
			//Media
			int media = data.getInt("_media");
			builder.append(TIVEDATA_SPLIT_LINE)
			       .append(res.getString(R.string.text_camera_media))
				   .append(TIVEDATA_SPLIT_TOKEN)
				   .append(media)
				   .append(TIVEDATA_SPLIT_SPACE)	
				   .append(getName(R.array.device_media, media));
			
			//Name
			builder.append(TIVEDATA_SPLIT_LINE)
				   .append(res.getString(R.string.text_camera_name))
				   .append(TIVEDATA_SPLIT_TOKEN)
				   .append(TIVEDATA_SPLIT_SPACE)
				   .append(data.get("_name"));
			
			//URL
			builder.append(TIVEDATA_SPLIT_LINE)
				   .append(res.getString(R.string.text_camera_url))
				   .append(TIVEDATA_SPLIT_TOKEN)
				   .append(TIVEDATA_SPLIT_SPACE)
				   .append(data.get("_url"));
			
			//Port
			builder.append(TIVEDATA_SPLIT_LINE)
				   .append(res.getString(R.string.text_camera_port))
				   .append(TIVEDATA_SPLIT_TOKEN)
				   .append(TIVEDATA_SPLIT_SPACE)
				   .append(data.get("_port"));
			
			//ID
			builder.append(TIVEDATA_SPLIT_LINE)
			       .append(res.getString(R.string.text_camera_id))
			       .append(TIVEDATA_SPLIT_TOKEN);
			// The marker lands between the two colons, as in "label:*:  value", where
			// parseClipboard reads it as the middle field.
			if (crypto == true) {
				builder.append(TIVEDATA_CRYPTO);
			}
			
			builder.append(TIVEDATA_SPLIT_SPACE)
				   .append(id);
			
			//PW
			builder.append(TIVEDATA_SPLIT_LINE)
				   .append(res.getString(R.string.text_camera_pw))
				   .append(TIVEDATA_SPLIT_TOKEN);
			
			if (crypto == true) {
				builder.append(TIVEDATA_CRYPTO);
			}			
			builder.append(TIVEDATA_SPLIT_SPACE)
				   .append(pw);
			
			
			//FPS
			builder.append(TIVEDATA_SPLIT_LINE)
				   .append(res.getString(R.string.text_camera_fps))
				   .append(TIVEDATA_SPLIT_TOKEN)
				   .append(TIVEDATA_SPLIT_SPACE)
				   .append(data.get("_fps"));
			
			//Channel
			builder.append(TIVEDATA_SPLIT_LINE)
			   	   .append(res.getString(R.string.text_camera_channel))
			   	   .append(TIVEDATA_SPLIT_TOKEN)
			   	   .append(TIVEDATA_SPLIT_SPACE)
			   	   .append(data.get("_channel"));
			
			//video path
			builder.append(TIVEDATA_SPLIT_LINE)
		   		   .append(res.getString(R.string.text_camera_video_path))
		   		   .append(TIVEDATA_SPLIT_TOKEN)
		   		   .append(TIVEDATA_SPLIT_SPACE)
		   		   .append(data.getSafeValue("_video_path"));
			
			//image path
			builder.append(TIVEDATA_SPLIT_LINE)
			   	   .append(res.getString(R.string.text_camera_image_path))
			   	   .append(TIVEDATA_SPLIT_TOKEN)
			   	   .append(TIVEDATA_SPLIT_SPACE)
			   	   .append(data.getSafeValue("_image_path"));
			
			
			my_data = builder.toString();

			
			//send data
			Intent intent = new Intent(Intent.ACTION_SEND);

	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_TEXT, my_data);

	        mActivity.startActivityForResult(Intent.createChooser(intent, "Send data"), TIVEDATA_REQUEST_CODE);
		}
	}
	
	
	/**
	 * Sets mErrorCode on every exit: EMPTY_CLIPBOARD when there is no text, EMPTY_TEXT for a
	 * zero-length string, and NOT_TIVE_DATA when the first line is not the header or no line
	 * follows it. It sets FAILED_PARSE and returns null for a line with fewer than three parts or
	 * an unknown label.
	 */
	@SuppressWarnings("deprecation") // ClipboardManager
	public TiveData parseClipboard(Context context) {
		ClipboardManager clipMgr = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		TiveData data = null;
		// Reset first so an error from an earlier call is not reported for this one.
		mErrorCode = TIVEDATA_ERROR_NONE;
		String tag = null;

		if (!clipMgr.hasText()) {
			mErrorCode = TIVEDATA_ERROR_EMPTY_CLIPBOARD;
		}
		else {
			String text = clipMgr.getText().toString();

			if (text.length() <= 0) {
				mErrorCode = TIVEDATA_ERROR_EMPTY_TEXT;
			}
			else {
				int headerCount = 1;
				// String.split drops trailing empty strings, so a final newline adds no line, but
				// a blank line in the middle yields one part and fails the parse.
				String[] datas = text.split(TIVEDATA_SPLIT_LINE);
				
				if ((datas != null) && (datas.length > headerCount)) {
					
					if (datas[0].equals(TIVEDATA_HEADER)) {		//[TIVE]
						TiveCrypto tiveCrypto = new TiveCrypto();
						
						data = new TiveData();
						
						Resources res = mActivity.getResources();

						int lines = datas.length;	

						// Keys are the labels as the string resources render them, so they match
						// sendData's output only when both sides resolve these strings alike.
						HashMap<String, String> map = new HashMap<String, String>();
						String[] lineSplit = null;
						
						map.put(res.getString(R.string.text_camera_brand), "_brand");
						map.put(res.getString(R.string.text_camera_type), "_model_type");
						map.put(res.getString(R.string.text_camera_model), "_model");
						map.put(res.getString(R.string.text_camera_media), "_media");
						map.put(res.getString(R.string.text_camera_name), "_name");
						map.put(res.getString(R.string.text_camera_url), "_url");
						map.put(res.getString(R.string.text_camera_port), "_port");
						map.put(res.getString(R.string.text_camera_fps), "_fps");
						map.put(res.getString(R.string.text_camera_id), "_userid");
						map.put(res.getString(R.string.text_camera_pw), "_userpw");
						map.put(res.getString(R.string.text_camera_channel), "_channel");
						map.put(res.getString(R.string.text_camera_video_path), "_video_path");
						map.put(res.getString(R.string.text_camera_image_path), "_image_path");
						
						for (int line = 1; line < lines; line++) {
							lineSplit = datas[line].split(TIVEDATA_SPLIT_TOKEN, 3);
							
							if ((lineSplit == null) || (lineSplit.length <= 2)) {
								mErrorCode = TIVEDATA_ERROR_FAILED_PARSE;
								return null;
							}
							
							String indexName = null;
							String indexNumber = null;
							String value = null;
							
							indexName = lineSplit[0].trim();
							indexNumber = lineSplit[1].trim();
							value = lineSplit[2].trim();
							tag = map.get(indexName);
							
							if (tag == null) {
								mErrorCode = TIVEDATA_ERROR_FAILED_PARSE;
								return null;
							}
							
							// For the four index fields the middle number is stored and the
							// display name after it is ignored.
							if ((tag.equals("_brand") == true) || (tag.equals("_model_type") == true) || (tag.equals("_model") == true)
									|| (tag.equals("_media") == true)) {
									
									value = indexNumber;
							}
							else if ((tag.equals("_userid") == true) || (tag.equals("_userpw") == true)) {
								// Only "*"-marked values are decrypted; if decryption throws, the
								// encrypted text is stored unchanged.
								if (indexNumber.equals(TIVEDATA_CRYPTO)) {
									try {
										value = tiveCrypto.decrypt(value);
									}
									catch(Exception e) {
										// keep the raw value
									}
								}
							}
							
							data.set(tag, value);
						}
					}
					else {
						mErrorCode = TIVEDATA_ERROR_NOT_TIVE_DATA;
					}
				}
				else {
					mErrorCode = TIVEDATA_ERROR_NOT_TIVE_DATA;
				}
			}
		}

		return data;
	}


}
