/*
 * Writes a recorder record as share text and reads it back from the clipboard. sendData writes the
 * shared header and an object-type line whose number 3 marks a recorder, then appends the field
 * lines that RecorderData.getSendData produces. parseClipboard checks the header and the type
 * line, then hands the whole clipboard text to RecorderData.setSendData to rebuild the record.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.ClipboardManager;

import com.sylelin.tive.R;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;

public class TiveDataManagerSuperRecorder extends TiveDataManagerSuper {

	public TiveDataManagerSuperRecorder(Activity activity) {
		super(activity);
	}

	
	@Override
	public void sendData(TiveData theData, boolean crypto) {
		String id = null;
		String pw = null;

		if ((mActivity != null) && (theData != null)) {
			Resources res = mActivity.getResources();


			//encrypt
			id = theData.get("_userid");
			pw = theData.get("_userpw");
			
			RecorderData data = new RecorderData();
			data.setData(theData);
			
			if (crypto == true) {
				TiveCrypto tiveCrypto = new TiveCrypto();
				
				try {
					id = tiveCrypto.encrypt(id);
					pw = tiveCrypto.encrypt(pw);
				}
				catch(Exception e) {
					// If either encryption throws, both values revert to plain text and crypto is
					// cleared.
					crypto = false;
					id = theData.get("_userid");
					pw = theData.get("_userpw");
				}
			}

			// Set after setData so that getSendData writes these possibly encrypted values rather
			// than what setData stored; crypto tells it whether they are encrypted.
			data.mId = id;
			data.mPw = pw;
			
			String getSendDataString = data.getSendData(mActivity, crypto);
			
			//data to text
			StringBuilder builder = new StringBuilder();

			//Header
			builder.append(TIVEDATA_HEADER);

			//Object type (3 = recorder)
			builder.append(TIVEDATA_SPLIT_LINE)
			       .append(res.getString(R.string.text_object_type))
				   .append(TIVEDATA_SPLIT_TOKEN)
				   .append(3)
				   .append(TIVEDATA_SPLIT_SPACE)
				   .append(res.getString(R.string.tab_recorder));
			
			builder.append(getSendDataString);
	
			//send data
			sendMail(builder);
		}
	}

	
	/**
	 * Sets mErrorCode like the other formats: EMPTY_CLIPBOARD, EMPTY_TEXT, and NOT_TIVE_DATA for a
	 * missing header or no line after it. It sets FAILED_PARSE and returns null when any line has
	 * fewer than three colon-separated parts, or when the type line is missing or not 3.
	 */
	@SuppressWarnings("deprecation") // ClipboardManager
	@Override
	public TiveData parseClipboard(Context context) {
		ClipboardManager clipMgr = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		TiveData data = null;
		mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_NONE;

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
				String[] datas = text.split(TIVEDATA_SPLIT_LINE);
				
				if ((datas != null) && (datas.length > headerCount)) {
					
					if (datas[0].equals(TIVEDATA_HEADER)) {
						
						data = new TiveData();
						
						Resources res = mActivity.getResources();

						int lines = datas.length;	

						String[] lineSplit = null;

						// the object type line must be present and name a recorder (3)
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

							// The label is compared with the resource string directly, since this
							// format keeps no label map.
							if (indexName.equals(res.getString(R.string.text_object_type)) == true) {
								int indexInt = Tive.toInt(indexNumber);
								
								if(indexInt == 3)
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
						
						if(isTiveData == false)
						{
							mErrorCode = TIVEDATA_ERROR_FAILED_PARSE;
							return null;
						}

						// Field lines are not read here; RecorderData parses the full text, header
						// and type line included, and the type key is then set to 3 on its record.
						RecorderData theData = new RecorderData();
						
						theData.setSendData(context, text);
						data = theData.getTiveData();
						data.set("_type", 3);
						
						data.print();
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
