/*
 * Holds one push event row for the tbl_event_list SQLite table and converts it between a push
 * payload map, a MapData, a Cursor and ContentValues. Incoming payloads go through isValidMessage,
 * which checks in order that the keys are present, that the MAC and time strings have the expected
 * format, and that the MAC belongs to a known device or recorder. An instance is filled by one of
 * the three setData overloads and written out through getContentValues or getMapData. Display
 * helpers turn the event type and table type into strings and drawables. They also parse the event
 * time once into a cached Calendar that the three record-time accessors share.
 */
package com.sylelin.tive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sylelin.tive.R;
import com.sylelin.tive.applib.data.MapData;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.util.PushUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class PushEventData {


    /**
     * Source for every field except the index. setData(Getter) passes each result through the
     * matching setter, so a null MAC, time or message becomes "" while the other strings are
     * stored as returned.
     */
    public interface Getter {

        public String getEventMac();

        public String getEventType();

        public String getEventTime();

        public String getEventRecord();

        public String getEventCh();

        public String getEventMsg();

        public int getDatabaseTableType();

        public String getDeviceName();

        public int getStatus();

    }


    /**
     * Type tag written into each MapData built by getMapData. setData(MapData) ignores any MapData
     * with a different type, so both sides depend on this value.
     */
    public static final int  MAPDATA_TYPE = 11;


    /**
     * These names serve as column names and MapData keys. The MAC through CH values also match the
     * literal payload keys checked by isValidMessageKey; the message key is not required there.
     */
    public static final String KEY_INDEX = "_index";
    public static final String KEY_EVENT_MAC = "MAC_ADDRESS";
    public static final String KEY_EVENT_TYPE = "EVENT_TYPE";
    public static final String KEY_EVENT_TIME  = "EVENT_TIME";
    public static final String KEY_EVENT_RECORD = "EVENT_RECORD";
    public static final String KEY_EVENT_CH = "CH";
    public static final String KEY_EVENT_MSG = "MSG";

    public static final String KEY_DB_TABLE_TYPE = "_db_table_type";

    public static final String KEY_DEVICE_NAME = "_device_name";
    public static final String KEY_STATUS = "_status";



    public static final long VAL_DEF_INDEX = 0;
    public static final String VAL_DEVICE_NAME = "";

    public static final String VAL_DEF_EVENT_MAC = "";
    public static final String VAL_DEF_EVENT_TYPE = "";
    public static final String VAL_DEF_EVENT_TIME = "";
    public static final String VAL_DEF_EVENT_RECORD = "";
    public static final String VAL_DEF_EVENT_CH = "";
    public static final String VAL_DEF_EVENT_MSG = "";

    /**
     * Equal to VAL_LIST_DB_TABLE_TYPE_RECORDER, so an instance that was never filled counts as a
     * recorder event.
     */
    public static final int VAL_DEF_DB_TABLE_TYPE = 2;


    public static final int VAL_DEF_STATUS = 0;

    /**
     * Chooses the base icon in getEventTypeImageResource; any other value leaves that base at 0.
     */
    public static final int VAL_LIST_DB_TABLE_TYPE_DEVICE = 1;
    public static final int VAL_LIST_DB_TABLE_TYPE_RECORDER = 2;
    public static final int VAL_LIST_DB_TABLE_TYPE_DEF = VAL_LIST_DB_TABLE_TYPE_RECORDER;


    /**
     * Stored in KEY_STATUS. A new event defaults to unread, which matches VAL_DEF_STATUS.
     */
    public static final int VAL_LIST_STATUS_UNREAD = 0;
    public static final int VAL_LIST_STATUS_READ = 1;
    public static final int VAL_LIST_STATUS_DEF = VAL_LIST_STATUS_UNREAD;











    public static final String TABLE_NAME = "tbl_event_list";

    /**
     * Same column order as CREATE_TABLE. The table prefix keeps the names unambiguous if the
     * projection is used in a query that names other tables.
     */
    public static final String[] COLUMNS =
            {	TABLE_NAME + "." + KEY_INDEX,
                    TABLE_NAME + "." + KEY_EVENT_MAC,

                    TABLE_NAME + "." + KEY_EVENT_TYPE,
                    TABLE_NAME + "." + KEY_EVENT_TIME,
                    TABLE_NAME + "." + KEY_EVENT_RECORD,
                    TABLE_NAME + "." + KEY_EVENT_CH,
                    TABLE_NAME + "." + KEY_EVENT_MSG,

                    TABLE_NAME + "." + KEY_DB_TABLE_TYPE,
                    TABLE_NAME + "." + KEY_DEVICE_NAME,
                    TABLE_NAME + "." + KEY_STATUS
            };


    /**
     * Every column is NOT NULL, so an insert from getContentValues needs non-null strings. Only
     * the MAC, time and message setters replace null with "". _index is AUTOINCREMENT, which is
     * why getContentValues leaves it out.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" 	+
                    "" + KEY_INDEX      	 + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "" + KEY_EVENT_MAC	 		+ " TEXT    NOT NULL," +
                    "" + KEY_EVENT_TYPE     + " TEXT    NOT NULL," +
                    "" + KEY_EVENT_TIME     + " TEXT    NOT NULL," +
                    "" + KEY_EVENT_RECORD   + " TEXT    NOT NULL," +
                    "" + KEY_EVENT_CH       + " TEXT    NOT NULL," +
                    "" + KEY_EVENT_MSG      + " TEXT    NOT NULL," +

                    "" + KEY_DB_TABLE_TYPE	 + " INTEGER NOT NULL," +
                    "" + KEY_DEVICE_NAME    + " TEXT    NOT NULL," +
                    "" + KEY_STATUS 	     + " INTEGER NOT NULL)" +
                    ";";







    /**
     * Runs three checks in sequence and stops at the first failure: key presence, then value
     * format and a database lookup. It returns true only when all pass, and a null map gives
     * false. Each outcome is logged.
     */
    public static boolean isValidMessage(Context context, Map<String, String> data) {



        boolean ret = false;

        if(data == null) {
            AppLibLog.warn("@:: data == null", true);
        } else {
            AppLibLog.info("@OK:: data", true);

            if(!isValidMessageKey(data)) {

                AppLibLog.warn("@fail:: Key()", true);

            } else {
                AppLibLog.info("@Ok:: isValidMessageKey()", true);


                if(!isValidMessageValue(context, data)) {

                    AppLibLog.warn("@fail:: Value()", true);

                } else {
                    AppLibLog.info("@Ok:: isValidMessageValue()", true);

                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Stops at the first missing key and logs which one it was. The message key is not checked, so
     * a payload without one still passes and setEventMsg would store "".
     */
    private static boolean isValidMessageKey(Map<String, String> data) {

        boolean ret = false;

        if(!data.containsKey("MAC_ADDRESS")) {
            AppLibLog.warn("@fail:: containsKey(MSG_KEY_MAC_ADDRESS)", true);
        } else if(!data.containsKey("EVENT_TYPE")) {
            AppLibLog.warn("@fail:: containsKey(MSG_KEY_EVENT_TYPE)", true);
        } else if(!data.containsKey("EVENT_TIME")) {
            AppLibLog.warn("@fail:: containsKey(MSG_KEY_EVENT_TIME)", true);
        } else if(!data.containsKey("EVENT_RECORD")) {
            AppLibLog.warn("@fail:: containsKey(MSG_KEY_EVENT_RECORD)", true);
        } else if(!data.containsKey("CH")) {
            AppLibLog.warn("@fail:: containsKey(MSG_KEY_CH)", true);

        } else {
            ret = true;
        }


        return ret;
    }

    /**
     * Format is checked first so the database lookups run only for a well-formed MAC and time.
     */
    private static boolean isValidMessageValue(Context context, Map<String, String> data) {

        boolean ret = false;

        if(!isValidMessageValueFormat(data)) {
            AppLibLog.warn("@fail:: isValidMessageValueFormat()", true);
        } else {

            String mac = data.get("MAC_ADDRESS");

            // Both lookups run even when the first one finds a match. The MAC counts as known if
            // it belongs to either a device or a recorder.
            TiveDevice device = PushUtil.getTiveDeviceWithMac(context, mac);
            RecorderData recorder = PushUtil.getRecorderDataWithMac(context, mac);

            if(device == null && recorder == null) {
                AppLibLog.warn("@Not Exsit:: PushMAC ==> DB ", true);
            } else {
                ret = true;
            }
        }


        return ret;
    }

    private static boolean isValidMessageValueFormat(Map<String, String> data) {

        boolean ret = false;

        String keyMAC = data.get("MAC_ADDRESS");
        if(keyMAC == null) {
            AppLibLog.warn("@Null:: MSG_KEY_MAC_ADDRESS", true);
        } else {

            // Only a MAC that splits into exactly five colon-separated parts is rejected. Six
            // colon-separated groups give six parts and pass, and so does a string with no colon
            // (one part).
            if(keyMAC.split(":").length == 5) {
                AppLibLog.warn("@fail:: MSG_KEY_MAC_ADDRESS:split.length == 5", true);

            } else  {

                String keyEVENT_TIME = data.get("EVENT_TIME");

                if(keyEVENT_TIME == null) {
                    AppLibLog.warn("@Null:: MSG_KEY_EVENT_TIME", true);
                } else {

                    if(!isValidEventTime(keyEVENT_TIME)) {
                        AppLibLog.warn("@fail:: MSG_KEY_EVENT_TIME:format", true);

                    } else  {
                        ret = true;
                    }


                }
            }
        }

        return ret;
    }

    /**
     * Accepts a string whose first six colon-separated parts all parse as int. Extra parts are
     * ignored and signs are allowed, so "1:2:3:4:5:6:x" and "-1:0:0:0:0:0" both pass. Ranges are
     * not checked; setRecordCalendar relies on this same six-part layout.
     */
    private static boolean isValidEventTime(String eventTime) {

        String[] split = eventTime.split(":");
        if(split.length < 6) {
            return false;
        }

        try {
            for(int i = 0; i < 6; i++) {
                Integer.parseInt(split[i]);
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }


    /**
     * Goes through getMapData, so the output shows the same ten keys that a MapData round trip
     * would carry.
     */
    public void print() {

        MapData mapData = getMapData();

        if(mapData != null) {
            mapData.print();
        } else {
            AppLibLog.warn("false", true);
        }
    }



    /**
     * Leaves mIndex untouched, so an instance built this way keeps index 0 unless it is later
     * filled from a MapData or Cursor. That suits insertion, since getContentValues omits the
     * index anyway.
     */
    public void setData(Getter getter) {

        if(getter == null) {
            AppLibLog.warn("@null:: setter", true);
            return;
        }

        setEventMac(getter.getEventMac());
        setEventType(getter.getEventType());
        setEventTime(getter.getEventTime());
        setEventRecord(getter.getEventRecord());
        setEventCh(getter.getEventCh());
        setEventMsg(getter.getEventMsg());

        setDatabaseTableType(getter.getDatabaseTableType());

        setDeviceName(getter.getDeviceName());

        setStatus(getter.getStatus());
    }


    /**
     * Reads all ten fields including the index. A null or wrongly typed MapData leaves the
     * instance unchanged. The integer reads pass the VAL_DEF values as their default argument.
     */
    public void setData(MapData data) {

        if(data != null && data.isType(MAPDATA_TYPE)) {


            long valueIndex = data.getLong(KEY_INDEX, VAL_DEF_INDEX);
            setIndex(valueIndex);


            String valueEventMac = data.getString(KEY_EVENT_MAC);
            setEventMac(valueEventMac);

            String valueEventType = data.getString(KEY_EVENT_TYPE);
            setEventType(valueEventType);

            String valueEventTime = data.getString(KEY_EVENT_TIME);
            setEventTime(valueEventTime);

            String valueEventRecord = data.getString(KEY_EVENT_RECORD);
            setEventRecord(valueEventRecord);

            String valueCH = data.getString(KEY_EVENT_CH);
            setEventCh(valueCH);

            String valueEventMSG = data.getString(KEY_EVENT_MSG);
            setEventMsg(valueEventMSG);


            int valueDatabaseTableType = data.getInt(KEY_DB_TABLE_TYPE, VAL_DEF_DB_TABLE_TYPE);
            setDatabaseTableType(valueDatabaseTableType);


            String valueDeviceName = data.getString(KEY_DEVICE_NAME);
            setDeviceName(valueDeviceName);


            int valueStatus = data.getInt(KEY_STATUS, VAL_DEF_STATUS);
            setStatus(valueStatus);

        }


    }


    /**
     * Each column is looked up by its bare name and copied only when present (index > -1). A
     * cursor with a subset of columns therefore updates just those fields and keeps the rest. A
     * null cursor changes nothing.
     */
    public void setData(Cursor cursor) {

        if(cursor != null) {


            int columnIndex;

            columnIndex = cursor.getColumnIndex(KEY_INDEX);
            if(columnIndex > -1) {
                long valudeLong = cursor.getLong(columnIndex);
                setIndex(valudeLong);
            }

            columnIndex = cursor.getColumnIndex(KEY_EVENT_MAC);
            if(columnIndex > -1) {
                String valueString = cursor.getString(columnIndex);
                setEventMac(valueString);
            }
            columnIndex = cursor.getColumnIndex(KEY_EVENT_TYPE);
            if(columnIndex > -1) {
                String valueString = cursor.getString(columnIndex);
                setEventType(valueString);
            }
            columnIndex = cursor.getColumnIndex(KEY_EVENT_TIME);
            if(columnIndex > -1) {
                String valueString = cursor.getString(columnIndex);
                setEventTime(valueString);
            }
            columnIndex = cursor.getColumnIndex(KEY_EVENT_RECORD);
            if(columnIndex > -1) {
                String valueString = cursor.getString(columnIndex);
                setEventRecord(valueString);
            }
            columnIndex = cursor.getColumnIndex(KEY_EVENT_CH);
            if(columnIndex > -1) {
                String valueString = cursor.getString(columnIndex);
                setEventCh(valueString);
            }
            columnIndex = cursor.getColumnIndex(KEY_EVENT_MSG);
            if(columnIndex > -1) {
                String valueString = cursor.getString(columnIndex);
                setEventMsg(valueString);
            }


            columnIndex = cursor.getColumnIndex(KEY_DB_TABLE_TYPE);
            if(columnIndex > -1) {
                int valueInt = cursor.getInt(columnIndex);
                setDatabaseTableType(valueInt);
            }

            columnIndex = cursor.getColumnIndex(KEY_DEVICE_NAME);
            if(columnIndex > -1) {
                String valueString = cursor.getString(columnIndex);
                setDeviceName(valueString);
            }

            columnIndex = cursor.getColumnIndex(KEY_STATUS);
            if(columnIndex > -1) {
                int valueInt = cursor.getInt(columnIndex);
                setStatus(valueInt);
            }


        }


    }





    /**
     * Mirrors setData(MapData): same type tag and keys. Passing the result back restores all ten
     * fields, including the index.
     */
    public MapData getMapData() {

        MapData ret = new MapData(MAPDATA_TYPE);

        ret.setLong(KEY_INDEX, mIndex);

        ret.setString(KEY_EVENT_MAC, mEventMac);
        ret.setString(KEY_EVENT_TYPE, mEventType);
        ret.setString(KEY_EVENT_TIME, mEventTime);
        ret.setString(KEY_EVENT_RECORD, mEventRecord);
        ret.setString(KEY_EVENT_CH, mEventCh);
        ret.setString(KEY_EVENT_MSG, mEventMSG);

        ret.setInt(KEY_DB_TABLE_TYPE, mDatabaseTableType);

        ret.setString(KEY_DEVICE_NAME, mDeviceName);
        ret.setInt(KEY_STATUS, mStatus);


        return ret;
    }



    /**
     * _index is left out, so an insert lets SQLite assign the next id and an update with these
     * values never changes the id.
     */
    public ContentValues getContentValues() {

        ContentValues ret = new ContentValues();

        ret.put(KEY_EVENT_MAC, mEventMac);
        ret.put(KEY_EVENT_TYPE, mEventType);
        ret.put(KEY_EVENT_TIME, mEventTime);
        ret.put(KEY_EVENT_RECORD, mEventRecord);
        ret.put(KEY_EVENT_CH, mEventCh);
        ret.put(KEY_EVENT_MSG, mEventMSG);
        ret.put(KEY_DB_TABLE_TYPE, mDatabaseTableType);

        ret.put(KEY_DEVICE_NAME, mDeviceName);
        ret.put(KEY_STATUS,  mStatus);

        return ret;
    }





    /**
     * Private, so the index changes only through setData(MapData) or setData(Cursor).
     */
    private void setIndex(long value) {
        this.mIndex = value;
    }
    private void setEventMac(String value) {
        if(value == null) {
            this.mEventMac = "";
        } else {
            this.mEventMac = value;
        }

    }
    /**
     * Stored as given, possibly null. getEventTypeString and getEventTypeImageResource switch on
     * this value, and a Java string switch requires it to be non-null.
     */
    private void setEventType(String value) {
        this.mEventType = value;
    }
    private void setEventTime(String value) {
        if(value == null) {
            this.mEventTime = "";
        } else {
            this.mEventTime = value;
        }

    }
    private void setEventRecord(String value) {
        this.mEventRecord = value;
    }
    private void setEventCh(String value) {
        this.mEventCh = value;
    }
    /**
     * A null message is stored as "", as for the MAC, so the NOT NULL column always gets a value.
     */
    private void setEventMsg(String value) {
        if(value == null) {
            this.mEventMSG = "";
        } else {
            this.mEventMSG = value;
        }
    }
    private void setDatabaseTableType(int value) {
        this.mDatabaseTableType = value;
    }
    private void setDeviceName(String value) {
        this.mDeviceName = value;
    }
    /**
     * The only public setter, so callers can switch a loaded event between VAL_LIST_STATUS_UNREAD
     * and VAL_LIST_STATUS_READ and then write it back with getContentValues.
     */
    public void setStatus(int value) {
        this.mStatus = value;
    }



    public long getIndex() {
        return mIndex;
    }
    public String getEventMac() {
        return mEventMac;
    }
    private String getEventType() {
        return mEventType;
    }
    private String getEventTime() {
        return mEventTime;
    }
    private String getEventRecord() {
        return mEventRecord;
    }
    public String getEventCh() {
        return this.mEventCh;
    }
    private String getEventMSG() {
        return this.mEventMSG;
    }
    public int getDatabaseTableType() {
        return mDatabaseTableType;
    }
    public String getDeviceName() {
        return mDeviceName;
    }
    public int getStatus() {
        return mStatus;
    }

    /**
     * Matching is exact and case-sensitive. Unknown types and "ETC" both give text_etc, and
     * "RECORD_TRANSACTION" gives text_panic_record_start.
     */
    public String getEventTypeString(Context context) {

        String ret = context.getResources().getString(R.string.text_etc);

        switch(mEventType) {
            default: {
                AppLibLog.warn("@:: default", true);
                ret = context.getResources().getString(R.string.text_etc);
            } break;
            case "MOTION": {
                ret = context.getResources().getString(R.string.text_motion);
            } break;
            case "SENSOR": {
                ret = context.getResources().getString(R.string.text_sensor);
            } break;
            case "VLOSS": {
                ret = context.getResources().getString(R.string.text_video_loss);
            } break;
            case "TEST": {
                ret = context.getResources().getString(R.string.text_test);
            } break;
            case "DISK_ERR": {
                ret = context.getResources().getString(R.string.text_disk_error);
            } break;
            case "DISK_FULL": {
                ret = context.getResources().getString(R.string.text_disk_full);
            } break;
            case "SMART_ERROR": {
                ret = context.getResources().getString(R.string.text_smart_error);
            } break;
            case "SYSTEM_RESTART": {
                ret = context.getResources().getString(R.string.text_system_restart);
            } break;
            case "USER_LOGIN" : {
                ret = context.getResources().getString(R.string.text_user_login);
            } break;
            case "RECORD_TRANSACTION" : {
                ret = context.getResources().getString(R.string.text_panic_record_start);
            } break;
            case "ETC" : {
                ret = context.getResources().getString(R.string.text_etc);
            } break;
        }

        return ret;
    }

    /**
     * Starts from a base icon chosen by table type (camera for 1, recorder for 2, otherwise 0).
     * Only MOTION, SENSOR and VLOSS replace it. For example, table type 1 with "TEST" returns
     * device_camera, "MOTION" returns event_motion for any table type, and table type 3 with
     * "DISK_FULL" returns 0.
     */
    public int getEventTypeImageResource() {

        int ret = 0;

        if(mDatabaseTableType == VAL_LIST_DB_TABLE_TYPE_DEVICE) {
            ret = R.drawable.device_camera;
        }

        if(mDatabaseTableType == VAL_LIST_DB_TABLE_TYPE_RECORDER) {
            ret = R.drawable.device_nvr;
        }


        switch(mEventType) {
            default: {
                AppLibLog.warn("@:: default");
            } break;
            case "MOTION": {
                ret = R.drawable.event_motion;
            } break;
            case "SENSOR": {
                AppLibLog.warn("@:: Need Icon");
                ret = R.drawable.event_trigger;
            } break;
            case "VLOSS": {
                ret = R.drawable.event_videoloss;
            } break;
            case "TEST": {
                AppLibLog.warn("@:: Need Icon");
            } break;
            case "DISK_ERR": {
                AppLibLog.warn("@:: Need Icon");
            } break;
            case "DISK_FULL": {
                AppLibLog.warn("@:: Need Icon");
            } break;
            case "SMART_ERROR": {
                AppLibLog.warn("@:: Need Icon");
            } break;
            case "SYSTEM_RESTART": {
                AppLibLog.warn("@:: Need Icon");
            } break;
            case "USER_LOGIN" : {
                AppLibLog.warn("@:: Need Icon");
            } break;
            case "RECORD_TRANSACTION" : {
                AppLibLog.warn("@:: Need Icon");
            } break;
            case "ETC" : {
                AppLibLog.warn("@:: Need Icon");
            }

        }


        return ret;
    }

    /**
     * True only for the exact string "true"; "TRUE" or "1" gives false.
     */
    public boolean getIsRecord() {
        return (mEventRecord.equals("true"))?(true):(false);
    }


    /**
     * Parses mEventTime on the first call only and reuses mRecordCalendar after that. The event
     * time must therefore be set before the first record-time call, and a later setData does not
     * refresh the cached value.
     */
    public String getRecordTimeFormatString() {

        if(mRecordCalendar == null) {
            setRecordCalendar();
        }

        // HH is the 24-hour field, matching the HOUR_OF_DAY value that setRecordCalendar sets.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return formatter.format(mRecordCalendar.getTime());
    }


    public TiveDateTime getRecordTimeTiveDataTime() {

        if(mRecordCalendar == null) {
            setRecordCalendar();
        }


        TiveDateTime ret = new TiveDateTime();

        ret.setYear(mRecordCalendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so adding 1 gives back the month part as stored; a stored
        // 3 comes out as 3.
        ret.setMonth(mRecordCalendar.get(Calendar.MONTH) + 1);
        ret.setDay(mRecordCalendar.get(Calendar.DATE));
        ret.setHour(mRecordCalendar.get(Calendar.HOUR_OF_DAY));
        ret.setMinute(mRecordCalendar.get(Calendar.MINUTE));
        ret.setSecond(mRecordCalendar.get(Calendar.SECOND));

        return ret;
    }

    public MapData getRecordTimeMapData() {

        if(mRecordCalendar == null) {
            setRecordCalendar();
        }

        // Tagged with type 1 rather than MAPDATA_TYPE, so setData(MapData) would ignore this map.
        // The keys are written as they stand, and "_timeindex" is always 0.
        MapData ret = new MapData(1);

        ret.setInt("_year", mRecordCalendar.get(Calendar.YEAR));
        ret.setInt("_month", (mRecordCalendar.get(Calendar.MONTH) + 1));
        ret.setInt("_day", mRecordCalendar.get(Calendar.DATE));
        ret.setInt("_hour", mRecordCalendar.get(Calendar.HOUR_OF_DAY));
        ret.setInt("_minute", mRecordCalendar.get(Calendar.MINUTE));
        ret.setInt("_secode", mRecordCalendar.get(Calendar.SECOND));
        ret.setInt("_timeindex", 0);

        return ret;
    }






    /**
     * Expects at least six numeric parts, as isValidEventTime checks. Fewer parts throw
     * ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException.
     */
    private void setRecordCalendar() {

        // Event time is colon-separated: year:month:day:hour:minute:second
        String[] split = mEventTime.split(":");
        String year   = split[0];
        String month  = split[1];
        String day    = split[2];
        String hour   = split[3];
        String minute = split[4];
        String second = split[5];


        // getInstance starts from the current moment in the default time zone. set() overwrites
        // year through second but keeps the current milliseconds. Because the Calendar is lenient
        // by default, out-of-range parts roll over; for example minute 75 becomes minute 15 of the
        // next hour.
        Calendar calendar = Calendar.getInstance();
        // Subtracting 1 turns the one-based month part into Calendar's zero-based MONTH, so part 3
        // becomes index 2.
        calendar.set(Integer.parseInt(year),
                Integer.parseInt(month) - 1,
                Integer.parseInt(day),
                Integer.parseInt(hour),
                Integer.parseInt(minute),
                Integer.parseInt(second));


        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.format(calendar.getTime());


        mRecordCalendar = calendar;

    }



    /**
     * Strings start as "" and the table type as recorder, so a fresh instance satisfies the NOT
     * NULL columns until a setter stores null.
     */
    private long mIndex = 0;
    private String mEventMac = "";
    private String mEventType = "";
    private String mEventTime = "";
    private String mEventRecord = "";
    private String mEventCh = "";
    private String mEventMSG = "";
    private int    mDatabaseTableType = VAL_DEF_DB_TABLE_TYPE;
    private String mDeviceName = "";
    private int    mStatus = 0;



    /**
     * Stays null until the first record-time accessor calls setRecordCalendar; after that all
     * three accessors share it.
     */
    private Calendar mRecordCalendar = null;




}
