/*
 * Writes one camera record as labelled share text and reads it back from the clipboard. The text
 * starts with the shared header, then an object-type line whose number 1 marks a camera, then one
 * line per field as "label:number:  name" or "label::  value", with "*" in the middle slot of the
 * ID and password lines when they were encrypted. parseClipboard first checks that the object-type
 * line is present and says 1. It then fills a new record from the labels it knows and skips lines
 * whose label it does not know.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.ClipboardManager;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;

import java.util.HashMap;

public class TiveDataManagerSuperDevice extends TiveDataManagerSuper {
	

	public TiveDataManagerSuperDevice(Activity activity) {
		super(activity);
	}

	
	/**
	 * Does nothing when the activity or the record is null. With crypto set, the ID and password
	 * are encrypted before writing. An index field such as brand 2 is written as the number 2
	 * followed by entry 2 of the brand array, and only the number is read back.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void sendData(TiveData data, boolean crypto) {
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
					// cleared, so no "*" marker is written over plain values.
					crypto = false;
					id = data.get("_userid");
					pw = data.get("_userpw");
				}
			}
				

			//data to text
			StringBuilder builder = new StringBuilder();

			//Header
			builder.append(TIVEDATA_HEADER);

			//Object type (1 = device)
			builder.append(TIVEDATA_SPLIT_LINE)
			       .append(res.getString(R.string.text_object_type))
				   .append(TIVEDATA_SPLIT_TOKEN)
				   .append(1)
				   .append(TIVEDATA_SPLIT_SPACE)
				   .append(res.getString(R.string.tab_camera));
						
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
			// parseClipboard looks for it.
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

			
			//send data
			sendMail(builder);
		}
	}

	
	/**
	 * Sets mErrorCode on every exit: EMPTY_CLIPBOARD when there is no text, EMPTY_TEXT for a
	 * zero-length string, and NOT_TIVE_DATA when the first line is not the header or no line
	 * follows it. It sets FAILED_PARSE and returns null when a line has fewer than three
	 * colon-separated parts, or when the object type is missing or not 1.
	 */
	@SuppressWarnings("deprecation") // ClipboardManager
	@Override
	public TiveData parseClipboard(Context context) {
		ClipboardManager clipMgr = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		TiveData data = null;
		// Reset first so an error from an earlier call is not reported for this one.
		mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_NONE;
		String tag = null;

		if (!clipMgr.hasText()) {
			mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_EMPTY_CLIPBOARD;
		}
		else {
			String text = clipMgr.getText().toString();

			if (text.length() <= 0) {
				mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_EMPTY_TEXT;
			}
			else {
				int headerCount = 1;
				// String.split drops trailing empty strings, so a final newline adds no line,
				// while a blank line in the middle becomes one part and fails the part check.
				String[] datas = text.split(TIVEDATA_SPLIT_LINE);
				
				if ((datas != null) && (datas.length > headerCount)) {
					
					if (datas[0].equals(TIVEDATA_HEADER)) {
						TiveCrypto tiveCrypto = new TiveCrypto();
						
						data = new TiveData();
						
						Resources res = mActivity.getResources();

						int lines = datas.length;	

						HashMap<String, String> map = new HashMap<String, String>();
						String[] lineSplit = null;
						
						// Labels are looked up as the string resources render them, so sender and
						// reader must resolve these strings alike.
						map.put(res.getString(R.string.text_object_type), "_type");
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
						
						// the object type line must be present and name a device (1)
						boolean isTiveData = false;
						for (int line = 1; line < lines; line++) {
							lineSplit = datas[line].split(TIVEDATA_SPLIT_TOKEN);
							
							if ((lineSplit == null) || (lineSplit.length <= 2)) {
								mErrorCode = TIVEDATA_ERROR_FAILED_PARSE;
								return null;
							}
							
							String indexName = null;
							String indexNumber = null;
							
							indexName = lineSplit[0].trim();
							indexNumber = lineSplit[1].trim();
							tag = map.get(indexName);

							if (tag == null) {
								// Unknown labels are skipped here and in the second pass rather
								// than failing the parse.
								continue;
							}

							if (tag.equals("_type") == true) {
								int indexInt = Tive.toInt(indexNumber);
								
								// A type line with any number other than 1 stops the parse with
								// FAILED_PARSE, which leaves the text to another manager in
								// TiveDataManagerParse.
								if(indexInt == 1)
								{
									isTiveData = true;
								}
								else
								{
									mErrorCode = TIVEDATA_ERROR_FAILED_PARSE;
									return null;
								}								
							}	
						}	
						
						// The type line is required; text without one is refused.
						if(isTiveData == false)
						{
							mErrorCode = TIVEDATA_ERROR_FAILED_PARSE;
							return null;
						}
						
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
								continue;
							}
							
							// For the type and the four index fields the middle number is stored
							// and the display name after it is ignored.
							if ((tag.equals("_type") == true) || (tag.equals("_brand") == true) || 
								(tag.equals("_model_type") == true) || (tag.equals("_model") == true)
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

		// Null with an error code on the early failures, otherwise the filled record with NONE.
		return data;
	}

}
