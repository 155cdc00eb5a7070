/*
 * Holds one recorder entry, a row of tbl_dvr_list, in public mutable fields and converts it
 * between four forms. The forms are a TiveData map (setData and getTiveData), a database Cursor
 * row (setData(Cursor)), ContentValues for writes, and a newline-separated text block (getSendData
 * and setSendData). A duplicate-check trio builds the projection, WHERE clause and positional
 * arguments for one query, so the three must be used together. Static helpers map the push flag
 * between int and boolean and read a DUAL_RECORDING flag from a space-separated key=value string.
 */
package com.sylelin.tive.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.sylelin.tive.R;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.util.TiveCrypto;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.object.TiveBrand;
import com.sylelin.tive.view.object.TiveRecorderAddressType;
import com.sylelin.tive.view.object.TiveRecorderMaxChannel;
import com.sylelin.tive.view.object.TiveRecorderMedia;
import com.sylelin.tive.view.object.TiveRecorderModel;
import com.sylelin.tive.view.object.TiveRecorderModelType;
import com.sylelin.tive.view.object.TiveRecorderStream;

import java.util.HashMap;

/**
 * Every conversion reads or writes the same public fields, so one instance carries whatever the
 * last setData or setSendData call left behind; fields a source lacks keep their earlier values.
 */
public class RecorderData {
    public static final String TABLE_NAME = "tbl_dvr_list";
    public static final String INDEX = "_index";
    public static final String BRAND = "_brand";
    public static final String TYPE = "_model_type";
    public static final String MODEL = "_model";
    public static final String MEDIA = "_media";
    public static final String ADDRESSTYPE = "_address_type";
    public static final String MAXCHANNEL = "_max_channel";
    public static final String STREAM = "_stream";
    public static final String URL = "_url";
    public static final String PORT = "_port";
    public static final String NAME = "_name";
    public static final String USERID = "_userid";
    public static final String USERPW = "_userpw";
    public static final String FPS = "_fps";
    public static final String EXTRA_TEXT = "_extra_text";    //--> web_port
    public static final String EXTRA_INT = "_extra_int";    //--> 사용안함
    public static final String DVRNS_ID = "_dvrns_id";
    public static final String PUSH_FCM_TOKEN = "_push_fcm_token";
    public static final String PUSH_ON = "_push_on";
    public static final String PUSH_MAC = "_push_mac";
    public static final String VAL_DVRNS_ID = "";

    /**
     * Every column except the extra text, extra int and push-on columns is NOT NULL, so each
     * string field must be non-null before getContentValues output is inserted. Only _index is
     * generated by the database.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " +
            TABLE_NAME + " (" +
            INDEX + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            BRAND + " INTEGER NOT NULL," +
            TYPE + " INTEGER NOT NULL," +
            MODEL + " INTEGER NOT NULL," +
            MEDIA + " INTEGER NOT NULL," +
            ADDRESSTYPE + " INTEGER NOT NULL," +
            MAXCHANNEL + " INTEGER NOT NULL," +
            STREAM + " INTEGER NOT NULL," +
            URL + " TEXT    NOT NULL," +
            PORT + " TEXT    NOT NULL," +
            NAME + " TEXT    NOT NULL," +
            USERID + " TEXT    NOT NULL," +
            USERPW + " TEXT    NOT NULL," +
            FPS + " INTEGER NOT NULL DEFAULT 1," +
            EXTRA_TEXT + " TEXT    NULL DEFAULT \'\'," +    //--> WEB_PORT으로 사용중
            EXTRA_INT + " INTEGER NULL DEFAULT 0," +    //--> 사용안함.
            DVRNS_ID + " TEXT    NOT NULL," +
            PUSH_FCM_TOKEN + " TEXT    NOT NULL," +
            PUSH_ON + " INTEGER NULL DEFAULT 0," +
            PUSH_MAC + " TEXT    NOT NULL);";


    /**
     * Table-qualified projection for queries; _extra_int is not among the listed columns, so code
     * reading through this projection never receives it.
     */
    final public static String[] COLUMNS = {
            TABLE_NAME + "." + INDEX,
            TABLE_NAME + "." + BRAND,
            TABLE_NAME + "." + TYPE,
            TABLE_NAME + "." + MODEL,
            TABLE_NAME + "." + MEDIA,
            TABLE_NAME + "." + ADDRESSTYPE,
            TABLE_NAME + "." + MAXCHANNEL,
            TABLE_NAME + "." + STREAM,
            TABLE_NAME + "." + URL,
            TABLE_NAME + "." + PORT,
            TABLE_NAME + "." + NAME,
            TABLE_NAME + "." + USERID,
            TABLE_NAME + "." + USERPW,
            TABLE_NAME + "." + FPS,
            TABLE_NAME + "." + EXTRA_TEXT,
            TABLE_NAME + "." + DVRNS_ID,
            TABLE_NAME + "." + PUSH_FCM_TOKEN,
            TABLE_NAME + "." + PUSH_ON,
            TABLE_NAME + "." + PUSH_MAC

    };
    /**
     * Mirrors the autoincrement _index key; it stays 0 until a TiveData or Cursor load sets it.
     */
    public int mIndex = 0;
    public int mBrand = 0;
    public int mModelType = 0;
    public int mModel = 0;
    public int mMedia = 0;
    public int mAddressType = 0;
    public int mMaxChannel = 0;
    public int mStream = 0;
    public String mUrl = "";
    public String mPort = "";
    /**
     * Name, user id, password, web port, FCM token and MAC start as null, while url, port and
     * DVRNS id start empty; only setData(TiveData) turns these nulls into empty strings.
     */
    public String mName = null;
    public String mId = null;
    public String mPw = null;
    public int mFPS = 0;
    public String mWebPort = null;
    public String mDvrnsId = "";
    public String mPushFcmToken = null;
    public int mPushOn = 0;
    public String mPushMac = null;

    /**
     * initMemberObject has an empty body, so a new instance holds exactly the declared defaults.
     */
    public RecorderData() {
        TiveLog.print("Constructor");
        initMemberObject();
    }

    private void initMemberObject() {

    }

    /**
     * Dumps the fields by building a fresh TiveData through getTiveData and printing that.
     */
    public void print() {
        TiveData tiveData = getTiveData();
        if (tiveData != null) {
            tiveData.print();
        } else {
            AppLibLog.warn("false: null tiveData", true);
        }
    }

    /**
     * Copies every column key, including _index, from the map, then runs setSafeMember so that no
     * string field stays null. A null argument leaves the object unchanged.
     */
    public void setData(TiveData value) {
        if (value != null) {
            mIndex = value.getInt(INDEX);
            mBrand = value.getInt(BRAND);
            mModelType = value.getInt(TYPE);
            mModel = value.getInt(MODEL);
            mMedia = value.getInt(MEDIA);
            mAddressType = value.getInt(ADDRESSTYPE);
            mMaxChannel = value.getInt(MAXCHANNEL);
            mStream = value.getInt(STREAM);
            mUrl = value.get(URL);
            mPort = value.get(PORT);
            mName = value.get(NAME);
            mId = value.get(USERID);
            mPw = value.get(USERPW);
            mFPS = value.getInt(FPS);
            mWebPort = value.get(EXTRA_TEXT);
            mDvrnsId = value.get(DVRNS_ID);
            mPushFcmToken = value.get(PUSH_FCM_TOKEN);
            mPushOn = value.getInt(PUSH_ON);
            mPushMac = value.get(PUSH_MAC);

            setSafeMember();
        }
    }

    /**
     * getColumnIndex returns -1 for a column the cursor lacks, and that field then keeps its
     * previous value. A query with a narrower projection, such as getCheckOverlapColumns,
     * therefore fills only mName and mIndex. Unlike the TiveData path, no null-to-empty
     * normalization runs here, so a NULL cell yields a null string field.
     */
    public void setData(Cursor cursor) {
        int index = 0;
        index = cursor.getColumnIndex(INDEX);
        if (index > -1) {
            mIndex = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(BRAND);
        if (index > -1) {
            mBrand = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(TYPE);
        if (index > -1) {
            mModelType = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(MODEL);
        if (index > -1) {
            mModel = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(MEDIA);
        if (index > -1) {
            mMedia = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(ADDRESSTYPE);
        if (index > -1) {
            mAddressType = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(MAXCHANNEL);
        if (index > -1) {
            mMaxChannel = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(STREAM);
        if (index > -1) {
            mStream = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(URL);
        if (index > -1) {
            mUrl = cursor.getString(index);
        }
        index = cursor.getColumnIndex(PORT);
        if (index > -1) {
            mPort = cursor.getString(index);
        }
        index = cursor.getColumnIndex(NAME);
        if (index > -1) {
            mName = cursor.getString(index);
        }
        index = cursor.getColumnIndex(USERID);
        if (index > -1) {
            mId = cursor.getString(index);
        }
        index = cursor.getColumnIndex(USERPW);
        if (index > -1) {
            mPw = cursor.getString(index);
        }
        index = cursor.getColumnIndex(FPS);
        if (index > -1) {
            mFPS = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(EXTRA_TEXT);
        if (index > -1) {
            mWebPort = cursor.getString(index);
        }
        index = cursor.getColumnIndex(DVRNS_ID);
        if (index > -1) {
            mDvrnsId = cursor.getString(index);
        }

        index = cursor.getColumnIndex(PUSH_FCM_TOKEN);
        if (index > -1) {
            mPushFcmToken = cursor.getString(index);
        }

        index = cursor.getColumnIndex(PUSH_ON);
        if (index > -1) {
            mPushOn = cursor.getInt(index);
        }

        index = cursor.getColumnIndex(PUSH_MAC);
        if (index > -1) {
            mPushMac = cursor.getString(index);
        }
    }

    /**
     * Builds a new map on every call, including _index, so the result can be passed back to
     * setData(TiveData) for a full round trip.
     */
    public TiveData getTiveData() {
        TiveData retValue = new TiveData();

        retValue.set(INDEX, mIndex);
        retValue.set(BRAND, mBrand);
        retValue.set(TYPE, mModelType);
        retValue.set(MODEL, mModel);
        retValue.set(MEDIA, mMedia);
        retValue.set(ADDRESSTYPE, mAddressType);
        retValue.set(MAXCHANNEL, mMaxChannel);
        retValue.set(STREAM, mStream);
        retValue.set(URL, mUrl);
        retValue.set(PORT, mPort);
        retValue.set(NAME, mName);
        retValue.set(USERID, mId);
        retValue.set(USERPW, mPw);
        retValue.set(FPS, mFPS);
        retValue.set(EXTRA_TEXT, mWebPort);
        retValue.set(DVRNS_ID, mDvrnsId);
        retValue.set(PUSH_FCM_TOKEN, mPushFcmToken);
        retValue.set(PUSH_ON, mPushOn);
        retValue.set(PUSH_MAC, mPushMac);

        return retValue;
    }

    /**
     * _index is deliberately absent, so an insert lets the autoincrement key assign it and an
     * update never rewrites it. _extra_int is not written either, so inserts take its column
     * default of 0.
     */
    public ContentValues getContentValues() {
        ContentValues retValue = new ContentValues();

        retValue.put(BRAND, mBrand);
        retValue.put(TYPE, mModelType);
        retValue.put(MODEL, mModel);
        retValue.put(MEDIA, mMedia);
        retValue.put(ADDRESSTYPE, mAddressType);
        retValue.put(MAXCHANNEL, mMaxChannel);
        retValue.put(STREAM, mStream);
        retValue.put(URL, mUrl);
        retValue.put(PORT, mPort);
        retValue.put(NAME, mName);
        retValue.put(USERID, mId);
        retValue.put(USERPW, mPw);
        retValue.put(FPS, mFPS);
        retValue.put(EXTRA_TEXT, mWebPort);
        retValue.put(DVRNS_ID, mDvrnsId);
        retValue.put(PUSH_FCM_TOKEN, mPushFcmToken);
        retValue.put(PUSH_ON, mPushOn);
        retValue.put(PUSH_MAC, mPushMac);

        return retValue;
    }

    /**
     * Projection for the duplicate lookup; the name and index returned let a caller tell which
     * existing row matched.
     */
    public String[] getCheckOverlapColumns() {
        String[] retvalue;

        retvalue = new String[]{TABLE_NAME + "." + NAME, TABLE_NAME + "." + INDEX};

        return retvalue;
    }

    /**
     * The clause holds only ? placeholders, which getCheckOverlapWhereArgs fills in the same
     * order. For example, address type 2 gives "_model_type=? and _address_type=? and _dvrns_id=?
     * and _userid=?". Any other type gives "_model_type=? and _url=? and _port=?", so two entries
     * with the same model type, url and port count as duplicates even if their names differ.
     */
    public String getCheckOverlapWhereClause() {
        StringBuilder whereClause = new StringBuilder();

        // address type 2 is matched by DVRNS id and user id instead of url and port
        if (mAddressType == 2) {
            whereClause.append(TYPE);
            whereClause.append("=? and ");
            whereClause.append(ADDRESSTYPE);
            whereClause.append("=? and ");
            whereClause.append(DVRNS_ID);
            whereClause.append("=? and ");
            whereClause.append(USERID);
            whereClause.append("=?");
        } else {
            whereClause.append(TYPE);
            whereClause.append("=? and ");
            whereClause.append(URL);
            whereClause.append("=? and ");
            whereClause.append(PORT);
            whereClause.append("=?");
        }

        return whereClause.toString();
    }

    /**
     * The order and count must match the placeholders: four values for address type 2, three
     * otherwise. For example, mModelType 5 and mAddressType 2 give {"5", "2", mDvrnsId, mId}.
     */
    public String[] getCheckOverlapWhereArgs() {
        String[] retvalue;

        if (mAddressType == 2) {
            retvalue = new String[]{
                    String.valueOf(mModelType),
                    String.valueOf(mAddressType),
                    mDvrnsId,
                    mId
            };
        } else {
            retvalue = new String[]{
                    String.valueOf(mModelType),
                    mUrl,
                    mPort
            };
        }

        return retvalue;
    }

    /**
     * Produces lines of the form label:middle:  value, with labels from string resources. Numeric
     * fields put their code in the middle and a display name as the value. String fields leave the
     * middle empty, except that id and password get "*" when isCrypto is set. setSendData parses
     * exactly this layout, so both methods must change together.
     */
    public String getSendData(Context context, boolean isCrypto) {
        StringBuilder retvalue = new StringBuilder();

        Resources r = context.getResources();
        // These objects are built only to look up display names from the stored codes; setSendData
        // ignores the names and reads back only the middle code.
        TiveBrand brand = new TiveBrand(context, mBrand);
        TiveRecorderModelType modelType = new TiveRecorderModelType(context, false, mBrand, mModelType);
        TiveRecorderModel model = new TiveRecorderModel(context, false, mBrand, mModelType, mModel);
        TiveRecorderMedia media = new TiveRecorderMedia(context, false, mBrand, mModelType, mModel, mMedia);
        TiveRecorderAddressType addressType = new TiveRecorderAddressType(context, mBrand, mModelType, mModel, mMedia, mAddressType);
        TiveRecorderMaxChannel maxChannel = new TiveRecorderMaxChannel(context, mBrand, mModelType, mModel, mMedia, mMaxChannel);
        TiveRecorderStream stream = new TiveRecorderStream(context, mBrand, mModelType, mModel, mMedia, mStream);

        // The leading newline makes element 0 of the later split empty, which is why setSendData
        // starts its loop at 1.
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_brand));
        retvalue.append(":");
        retvalue.append(mBrand);
        retvalue.append(":  ");
        retvalue.append(brand.getName());
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_model_type));
        retvalue.append(":");
        retvalue.append(mModelType);
        retvalue.append(":  ");
        retvalue.append(modelType.getName());
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_model));
        retvalue.append(":");
        retvalue.append(mModel);
        retvalue.append(":  ");
        retvalue.append(model.getName());
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_media));
        retvalue.append(":");
        retvalue.append(mMedia);
        retvalue.append(":  ");
        retvalue.append(media.getName());
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_address));
        retvalue.append(":");
        retvalue.append(mAddressType);
        retvalue.append(":  ");
        retvalue.append(addressType.getName());
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_max_channel));
        retvalue.append(":");
        retvalue.append(mMaxChannel);
        retvalue.append(":  ");
        retvalue.append(maxChannel.getName());
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_stream));
        retvalue.append(":");
        retvalue.append(mStream);
        retvalue.append(":  ");
        retvalue.append(stream.getName());
        retvalue.append("\n");

        // An empty middle field gives lines such as "label::  host", so the third split part
        // carries the value.
        retvalue.append(r.getString(R.string.text_recorder_url));
        retvalue.append(":");
        retvalue.append(":  ");
        retvalue.append(mUrl);
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_port));
        retvalue.append(":");
        retvalue.append(":  ");
        retvalue.append(mPort);
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_name));
        retvalue.append(":");
        retvalue.append(":  ");
        retvalue.append(mName);
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_id));
        retvalue.append(":");
        // The "*" in the middle field is the marker setSendData checks before running the value
        // through TiveCrypto.decrypt; the value appended here is mId as stored.
        if (isCrypto) {
            retvalue.append("*");
        }
        retvalue.append(":  ");
        retvalue.append(mId);
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_pw));
        retvalue.append(":");
        if (isCrypto) {
            retvalue.append("*");
        }
        retvalue.append(":  ");
        retvalue.append(mPw);
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_fps));
        retvalue.append(":");
        retvalue.append(":  ");
        retvalue.append(mFPS);
        retvalue.append("\n");

        retvalue.append(r.getString(R.string.text_recorder_web_port));
        retvalue.append(":");
        retvalue.append(":  ");
        retvalue.append(mWebPort);
        retvalue.append("\n");

        // The last line has no trailing newline, so a split on "\n" yields no empty final element.
        retvalue.append(r.getString(R.string.text_recorder_dvrns_id));
        retvalue.append(":");
        retvalue.append(":  ");
        retvalue.append(mDvrnsId);

        return retvalue.toString();
    }

    /**
     * Reverses getSendData by splitting on newlines and matching each line's label against the
     * same string resources. Lines whose label matches nothing are skipped, so a block written
     * under other resource labels leaves those fields unchanged. Push token, push flag, MAC and
     * index are never set here. Empty data gives a single element, and the loop does not run.
     */
    public void setSendData(Context context, String data) {
        String[] array = data.split("\n");
        int length = array.length;
        Resources r = context.getResources();
        String[] array_value;
        String key = null;
        String index = null;
        String value = null;
        TiveCrypto crypto = new TiveCrypto();

        // line 0 is the empty line before the first entry
        for (int i = 1; i < length; ++i) {
            array_value = array[i].split(":", 3);
            key = array_value[0].trim();
            index = array_value[1].trim();
            value = array_value[2].trim();
            // Numeric fields are parsed from the middle part, so a non-numeric code there throws
            // NumberFormatException and stops the remaining lines from being read.
            if (key.equals(r.getString(R.string.text_recorder_brand))) {
                mBrand = Integer.parseInt(index);
            } else if (key.equals(r.getString(R.string.text_recorder_model_type))) {
                mModelType = Integer.parseInt(index);
            } else if (key.equals(r.getString(R.string.text_recorder_model))) {
                mModel = Integer.parseInt(index);
            } else if (key.equals(r.getString(R.string.text_recorder_media))) {
                mMedia = Integer.parseInt(index);
            } else if (key.equals(r.getString(R.string.text_recorder_address))) {
                mAddressType = Integer.parseInt(index);
            } else if (key.equals(r.getString(R.string.text_recorder_max_channel))) {
                mMaxChannel = Integer.parseInt(index);
            } else if (key.equals(r.getString(R.string.text_recorder_stream))) {
                mStream = Integer.parseInt(index);
            } else if (key.equals(r.getString(R.string.text_recorder_url))) {
                mUrl = value;
            } else if (key.equals(r.getString(R.string.text_recorder_port))) {
                mPort = value;
            } else if (key.equals(r.getString(R.string.text_recorder_name))) {
                mName = value;
            } else if (key.equals(r.getString(R.string.text_recorder_id))) {
                // Only a middle of exactly "*" triggers decryption. If decrypt throws, the raw
                // text is kept as the id instead of aborting the parse.
                if (index.equals("*")) {
                    try {
                        mId = crypto.decrypt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mId = value;
                    }
                } else {
                    mId = value;
                }
            } else if (key.equals(r.getString(R.string.text_recorder_pw))) {
                // Same rule as the id: a "*" middle means decrypt, and a decrypt failure falls
                // back to the raw text.
                if (index.equals("*")) {
                    try {
                        mPw = crypto.decrypt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mPw = value;
                    }
                } else {
                    mPw = value;
                }
            } else if (key.equals(r.getString(R.string.text_recorder_fps))) {
                // FPS is the one numeric field read from the value part, matching getSendData,
                // which writes it with an empty middle.
                mFPS = Integer.parseInt(value);
            } else if (key.equals(r.getString(R.string.text_recorder_web_port))) {
                mWebPort = value;
            } else if (key.equals(r.getString(R.string.text_recorder_dvrns_id))) {
                mDvrnsId = value;
            }
        }
    }

    /**
     * Returns 1 only when mAddressType is 2, the same case that switches the duplicate check to
     * DVRNS id and user id; every other address type returns 0.
     */
    public int getIn_bDDVRLS() {
        int retvalue = 0;

        if (mAddressType == 2)
            retvalue = 1;

        return retvalue;
    }


    /**
     * Only exactly 1 maps to true; 0, 2 or a negative value all give false.
     */
    public static boolean getPushIntToBoolean(int value) {
        boolean ret = false;
        if (value == 1) {
            ret = true;
        }
        return ret;
    }

    /**
     * Inverse of getPushIntToBoolean, giving 1 or 0 for the _push_on column.
     */
    public static int getPushBooleanToInt(boolean value) {
        int ret = 0;
        if (value) {
            ret = 1;
        }
        return ret;
    }

    /**
     * Replaces null string fields with "" so that getContentValues does not feed null into the NOT
     * NULL text columns; the numeric fields cannot be null and are untouched.
     */
    private void setSafeMember() {
        if (mUrl == null) {
            mUrl = "";
        }

        if (mPort == null) {
            mPort = "";
        }

        if (mName == null) {
            mName = "";
        }

        if (mId == null) {
            mId = "";
        }

        if (mPw == null) {
            mPw = "";
        }

        if (mWebPort == null) {
            mWebPort = "";
        }

        if (mDvrnsId == null) {
            mDvrnsId = "";
        }

        if (mPushFcmToken == null) {
            mPushFcmToken = "";
        }

        if (mPushMac == null) {
            mPushMac = "";
        }
    }

    /**
     * Splits on single spaces and keeps only tokens with exactly one '='. For "DUAL_RECORDING=Y
     * FPS=30 X", the map is {DUAL_RECORDING=Y, FPS=30} and "X" is dropped. A token such as "a=b=c"
     * is dropped too, and a repeated key keeps its last value. A null input returns null.
     */
    private static HashMap<String, String> getKeyValueRecorderInfo(String recorderInfoString) {
        HashMap<String, String> ret = null;
        if (recorderInfoString != null) {
            String[] splits = recorderInfoString.split(" ");
            ret = new HashMap<String, String>();
            for (String tmp : splits) {
                String[] keyValue = tmp.split("=");
                if (keyValue.length == 2) {
                    ret.put(keyValue[0], keyValue[1]);
                }
            }
            if (ret != null) {
                AppLibLog.debug("KeyValue=" + ret.toString(), true);
            }
        }

        return ret;
    }

    /**
     * True only when the key is present and its value is exactly "Y"; "y", "YES", a missing key or
     * a null input all give false. The map is non-null here because the input was checked first.
     */
    public static boolean parseDualRecordingWithRecorderInfo(String recorderInfoString) {
        boolean ret = false;
        if (recorderInfoString != null) {
            HashMap<String, String> hashMap = getKeyValueRecorderInfo(recorderInfoString);
            if (hashMap.containsKey("DUAL_RECORDING")) {
                String value = hashMap.get("DUAL_RECORDING");
                AppLibLog.debug("value=" + value, true);
                if (value.equals("Y")) {
                    ret = true;
                }
            }
        }
        return ret;
    }
}
