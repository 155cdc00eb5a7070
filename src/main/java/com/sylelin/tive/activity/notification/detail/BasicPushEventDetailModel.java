/*
 * Builds the data for a push-event detail screen and decides whether the event's device offers
 * live view and recorded playback. startInitModel runs on a worker thread: it picks a device model
 * by the event's table type, posts the event text fields to the listener, then computes live and
 * playback availability and posts each result, ending with onFinishedInitModel. Every listener
 * call is posted to the main thread. The chosen device model is kept in mDeviceModel and later
 * builds the Intent that opens the live or replay viewer. For recorders, playback is confirmed by
 * querying the recorder's calendar through native calls down to the event's minute.
 */
package com.sylelin.tive.activity.notification.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sylelin.tive.activity.device.LiveGLViewerActivity;
import com.sylelin.tive.activity.device.RemoteReplayGLViewerActivity;
import com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivity;
import com.sylelin.tive.activity.recorder.RecorderRemoteReplayGLViewerActivity;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.database.PushEventData;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveDateTime;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.util.PushUtil;

import exam.aview.jniRTSP;

public class BasicPushEventDetailModel implements IfPushEventDetailModel {
    private static final String TAG = BasicPushEventDetailModel.class.getSimpleName();

    /**
     * Fixed to true, so isLive and isPlayback always ask the device model; the other branch would
     * keep the defaults, false for live and true for playback.
     */
    private static final boolean IS_LOCAL = true;

    private Activity mActivity = null;
    private OnFinishedListener mListener = null;
    private PushEventData mPushEventData = null;
    /**
     * Assigned on the worker thread in startInitModel and null until then; getLiveIntent and
     * getPlaybackIntent dereference it, so they must be called only after onFinishedInitModel has
     * been delivered.
     */
    private DeviceModel mDeviceModel = null;

    /**
     * Only stores its arguments; no lookup or native work starts until startInitModel.
     */
    public BasicPushEventDetailModel(Activity activity, OnFinishedListener onFinishedListener,
            PushEventData pushEventData) {
        mActivity = activity;
        mListener = onFinishedListener;
        mPushEventData = pushEventData;
    }

    /**
     * Each call makes a new Handler on the main looper; posts from the worker thread to the main
     * looper run in the order they were posted, which keeps the listener callbacks in sequence.
     */
    private void startInMainThread(final Runnable runnable) {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(runnable);
    }

    /**
     * Returns at once; all lookups and native queries run on a new thread, and results reach
     * mListener on the main thread in this order: the four event fields, live availability,
     * playback availability, then onFinishedInitModel.
     */
    @Override
    public void startInitModel() {
        AppLibLog.verbose("");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both models are built before the choice, so both the Tive-device lookup and the
                // recorder lookup by MAC run here, off the main thread.
                DeviceModel tiveDeviceModel = new TiveDeviceModel(mActivity, mPushEventData.getEventMac());
                DeviceModel recorderDeviceModel = new RecorderDeviceModel(mActivity, mPushEventData.getEventMac());

                // Choose the device model by the database table the event came from
                mDeviceModel = null;
                // Table type 1 selects the Tive device model; 2 and any other value select the
                // recorder model, so an event from type 3 is treated as a recorder event.
                switch (mPushEventData.getDatabaseTableType()) {
                    case 1:
                        mDeviceModel = tiveDeviceModel;
                        break;
                    case 2:
                        mDeviceModel = recorderDeviceModel;
                        break;
                    default:
                        mDeviceModel = recorderDeviceModel;
                        break;
                }

                // The event text is posted before the availability checks, so the screen can fill
                // these fields while the slower checks, including native recorder queries, still
                // run.
                startInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onChangedDeviceName(mPushEventData.getDeviceName());
                        mListener.onChangedEventType(mPushEventData.getEventTypeString(mActivity));
                        mListener.onChangedEventTime(mPushEventData.getRecordTimeFormatString());
                        mListener.onChangedEventCh(mPushEventData.getEventCh());
                    }
                });

                // Computed on the worker thread; the posted runnable captures the result, which is
                // why it is held in a final local.
                final boolean finalRes = isLive();
                startInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onChangedLiveFunction(finalRes);
                    }
                });

                // For recorders this blocks on several native calls in sequence, so it must stay
                // off the main thread.
                final boolean finalRes1 = isPlayback();
                startInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onChangedPlaybackFunction(finalRes1);
                    }
                });

                // Posted last, so it runs after both availability callbacks and the view hides its
                // loading state only once every field has been set.
                startInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFinishedInitModel();
                    }
                });
            }
        }).start();
    }

    @Override
    public Intent getLiveIntent() {
        return mDeviceModel.getLiveIntent();
    }

    @Override
    public Intent getPlaybackIntent() {
        return mDeviceModel.getPlaybackIntent();
    }

    /**
     * Returns the chosen model's live availability, logging a warning when it is false.
     */
    private boolean isLive() {
        AppLibLog.verbose("");

        boolean res = false;
        if (IS_LOCAL) {
            res = mDeviceModel.isLive();
        }
        if (!res) {
            AppLibLog.warn("@fail:: res = isLive()");
        } else {
            AppLibLog.info("@true:: res = isLive()");
        }
        return res;
    }

    /**
     * Passes the event's record time as a TiveDateTime; the Tive model ignores it, while the
     * recorder model searches for recordings at that exact minute.
     */
    private boolean isPlayback() {
        AppLibLog.verbose("");

        boolean res = true;
        if (IS_LOCAL) {
            TiveDateTime eventDateTime = mPushEventData.getRecordTimeTiveDataTime();
            res = mDeviceModel.isPlayback(eventDateTime);
        }
        if (!res) {
            AppLibLog.warn("@fail:: res = isPlayback()");
        } else {
            AppLibLog.info("@true:: res = isPlayback()");
        }
        return res;
    }

    @Override
    public void test1() {
        AppLibLog.verbose("");
    }

    @Override
    public void test2() {
        AppLibLog.verbose("");
    }

    @Override
    public void test3() {
        AppLibLog.verbose("");
    }

    @Override
    public void test4() {
        AppLibLog.verbose("");
    }

    @Override
    public void test5() {
        AppLibLog.verbose("");
    }

    /**
     * Device model for events from table type 1: it looks up the TiveDevice by MAC once at
     * construction, and both live and playback are available exactly when that lookup found a
     * device.
     */
    private class TiveDeviceModel implements DeviceModel {
        private Context mContext = null;
        private String mMacString = null;

        private TiveDevice mTiveDevice = null;

        public TiveDeviceModel(Context context, String macString) {
            mContext = context;
            mMacString = macString;
            // A null result is kept rather than thrown, and is reported later through isLive and
            // isPlayback returning false.
            mTiveDevice = PushUtil.getTiveDeviceWithMac(mContext, macString);

            if (mTiveDevice == null) {
                AppLibLog.warn("@fail:: mTiveDevice == null");
            }
        }

        @Override
        public boolean isLive() {
            boolean res = false;
            res = mTiveDevice != null;
            return res;
        }

        @Override
        public boolean isPlayback(TiveDateTime tiveDateTime) {
            boolean res = false;
            res = mTiveDevice != null;
            return res;
        }

        /**
         * Precondition: mTiveDevice is non-null, which is the case whenever isLive returned true.
         */
        @Override
        public Intent getLiveIntent() {
            Intent intent = new Intent();
            intent.setClass(mActivity, LiveGLViewerActivity.class);
            intent.putExtra("_index", String.valueOf(mTiveDevice.mIndex));
            return intent;
        }

        /**
         * Same precondition as getLiveIntent, a non-null mTiveDevice; it carries the same _index
         * extra and, unlike the recorder model, no event time.
         */
        @Override
        public Intent getPlaybackIntent() {
            Intent intent = new Intent();
            intent.setClass(mActivity, RemoteReplayGLViewerActivity.class);
            intent.putExtra("_index", String.valueOf(mTiveDevice.mIndex));
            return intent;
        }
    }

    /**
     * Device model for recorder events: it looks up RecorderData by MAC at construction. Live is
     * available whenever that record exists, while playback also needs the recorder's own calendar
     * to report a recording at the event's day, hour and minute.
     */
    private class RecorderDeviceModel implements DeviceModel {
        private Context mContext = null;
        private String mMacString = null;

        private RecorderData mRecorderData = null;

        /**
         * Fixed values passed unchanged to every native call; init and destroy use the same
         * mJniIndex, so they refer to the same search session.
         */
        private int mJniIndex = 0;
        private int mJniChannelMask = -1;
        private int mJniRecorder = 1;
        private int[] mDayList = null;
        private int[] mHourList = null;
        private int[] mMinuteList = null;

        public RecorderDeviceModel(Context context, String macString) {
            mContext = context;
            mMacString = macString;
            mRecorderData = PushUtil.getRecorderDataWithMac(mContext, macString);
            if (mRecorderData == null) {
                AppLibLog.warn("@fail:: mRecorderData == null");
            }
        }

        @Override
        public boolean isLive() {
            boolean res = false;

            if (mRecorderData == null) {
                AppLibLog.warn("@fail:: mRecorderData == null");
                return res;
            }

            res = true;
            return res;
        }

        /**
         * Walks from month to day to hour: each step fetches a count array for the next finer unit
         * and stops with false when the count at the event's position is below 1. Returns false
         * without opening a search when the record or the time is null.
         */
        @Override
        public boolean isPlayback(TiveDateTime tiveDateTime) {
            boolean res = false;

            if (mRecorderData == null) {
                AppLibLog.error("mRecorderData == null");
                return res;
            }

            if (tiveDateTime == null) {
                return res;
            }

            // Opens a native search session; every later failure path calls jniDestroySearch
            // before returning, so the session is closed on each exit.
            if (!jniInitSearch(mRecorderData, mJniIndex, mJniChannelMask, mJniRecorder)) {
                AppLibLog.warn("@fail:: jniInitSearch");
                return res;
            } else {
                AppLibLog.info("@true:: jniInitSearch");
            }

            int[] dayList = jniGetCalendarMonth(mRecorderData, mJniIndex, mJniChannelMask, mJniRecorder, tiveDateTime);
            if (dayList == null) {
                AppLibLog.warn("@fail:: dayList == null");
                jniDestroySearch(mRecorderData, mJniIndex);
                return res;
            } else {
                AppLibLog.info("@true:: dayList != null");
            }

            // The day array is indexed from zero, so the event's day is shifted by one: an event
            // on the 15th checks dayList[14].
            int arrayIndex = tiveDateTime.getDay() - 1;
            if (dayList[arrayIndex] < 1) {
                // 0번째 배열의 값은 언제나 amount 이다. 예를 들어 dayList[0] = 4 라는 의미는 1일에 4개의 데이터가 있다는 의미이다.
                AppLibLog.warn("@fail:: dayList[]");
                jniDestroySearch(mRecorderData, mJniIndex);
                return res;
            } else {
                AppLibLog.info("@true:: dayList[]");
            }

            int[] hourList = jniGetCalendarDay(mRecorderData, mJniIndex, mJniChannelMask, mJniRecorder, tiveDateTime);
            if (hourList == null) {
                AppLibLog.warn("@fail:: hourList == null");
                jniDestroySearch(mRecorderData, mJniIndex);
                return res;
            } else {
                AppLibLog.info("@true:: hourList != null");
            }

            // Hours are not shifted: an event at 13:05 checks hourList[13].
            arrayIndex = tiveDateTime.getHour();
            if (hourList[arrayIndex] < 1) {
                AppLibLog.warn("@fail:: hourList[]");
                jniDestroySearch(mRecorderData, mJniIndex);
                return res;
            } else {
                AppLibLog.info("@true:: hourList[]");
            }

            int[] minuteList = jniGetCalendarHour(mRecorderData, mJniIndex, mJniChannelMask, mJniRecorder, tiveDateTime);
            if (minuteList == null) {
                AppLibLog.warn("@fail:: minuteList == null");
                jniDestroySearch(mRecorderData, mJniIndex);
                return res;
            } else {
                AppLibLog.info("@true:: minuteList != null");
            }

            // The minute is used as is: 13:05 checks minuteList[5].
            arrayIndex = tiveDateTime.getMinute();
            if (minuteList[arrayIndex] < 1) {
                AppLibLog.warn("@fail:: minuteList[]");
                jniDestroySearch(mRecorderData, mJniIndex);
                return res;
            } else {
                AppLibLog.info("@true:: minuteList[]");
            }

            // The success path closes the session too; a failed destroy is only logged and does
            // not change the true result.
            if (!jniDestroySearch(mRecorderData, mJniIndex)) {
                AppLibLog.warn("@fail:: jniDestroySearch");
            } else {
                AppLibLog.info("@true:: jniDestroySearch");
            }

            res = true;
            return res;
        }

        /**
         * Requires a non-null mRecorderData, which holds whenever isLive returned true.
         */
        @Override
        public Intent getLiveIntent() {
            AppLibLog.verbose("");

            Intent intent = new Intent();
            intent.setClass(mActivity, RecorderLiveGLViewerActivity.class);
            intent.putExtra("_index", String.valueOf(mRecorderData.mIndex));
            return intent;
        }

        /**
         * Besides _index, it adds the event's record time map data under TimeMapData; it has the
         * same non-null mRecorderData precondition as getLiveIntent.
         */
        @Override
        public Intent getPlaybackIntent() {
            AppLibLog.verbose("");

            Intent intent = new Intent();
            intent.setClass(mActivity, RecorderRemoteReplayGLViewerActivity.class);
            intent.putExtra("_index", String.valueOf(mRecorderData.mIndex));
            intent.putExtra("TimeMapData", mPushEventData.getRecordTimeMapData());
            return intent;
        }

        /**
         * Passes the recorder's connection and model fields plus the fixed search parameters; a
         * nonzero native result counts as success.
         */
        private boolean jniInitSearch(RecorderData recorderData, int jniIndex, int jniChannelMask, int jniRecorder) {
            return jniRTSP.getInstance().InitSearch(recorderData.mUrl, recorderData.mPort, recorderData.mId,
                    recorderData.mPw, jniIndex, recorderData.mBrand, recorderData.mModelType, recorderData.mModel,
                    recorderData.mMedia, jniChannelMask, recorderData.getIn_bDDVRLS(), recorderData.mDvrnsId,
                    jniRecorder) != 0;
        }

        /**
         * Closes the session opened by jniInitSearch for the same index; a nonzero native result
         * means success.
         */
        private boolean jniDestroySearch(RecorderData recorderData, int jniIndex) {
            return jniRTSP.getInstance()
                    .DestroySearch(jniIndex, recorderData.mBrand, recorderData.mModelType, recorderData.mModel, recorderData.mMedia) != 0;
        }

        /**
         * Queries by the event's year and month; isPlayback reads the result by day, and null
         * means the query failed.
         */
        private int[] jniGetCalendarMonth(RecorderData recorderData, int jniIndex, int jniChannelMask, int jniRecorder, TiveDateTime tiveDateTime) {
            return jniRTSP.getInstance().GetCalendarMonth(recorderData.mUrl, recorderData.mPort, recorderData.mId,
                    recorderData.mPw, jniIndex, recorderData.mBrand, recorderData.mModelType, recorderData.mModel,
                    recorderData.mMedia, jniChannelMask, tiveDateTime.getYear(), tiveDateTime.getMonth(),
                    recorderData.getIn_bDDVRLS(), jniRecorder);
        }

        /**
         * Adds the event's day to the query; isPlayback reads the result by hour.
         */
        private int[] jniGetCalendarDay(RecorderData recorderData, int jniIndex, int jniChannelMask, int jniRecorder, TiveDateTime tiveDateTime) {
            return jniRTSP.getInstance().GetCalendarDay(recorderData.mUrl, recorderData.mPort, recorderData.mId,
                    recorderData.mPw, jniIndex, recorderData.mBrand, recorderData.mModelType, recorderData.mModel,
                    recorderData.mMedia, jniChannelMask, tiveDateTime.getYear(), tiveDateTime.getMonth(),
                    tiveDateTime.getDay(), recorderData.getIn_bDDVRLS(), jniRecorder);
        }

        /**
         * Adds the event's hour to the query; isPlayback reads the result by minute.
         */
        private int[] jniGetCalendarHour(RecorderData recorderData, int jniIndex, int jniChannelMask, int jniRecorder, TiveDateTime tiveDateTime) {
            return jniRTSP.getInstance().GetCalendarHour(recorderData.mUrl, recorderData.mPort, recorderData.mId,
                    recorderData.mPw, jniIndex, recorderData.mBrand, recorderData.mModelType, recorderData.mModel,
                    recorderData.mMedia, jniChannelMask, tiveDateTime.getYear(), tiveDateTime.getMonth(),
                    tiveDateTime.getDay(), tiveDateTime.getHour(), recorderData.getIn_bDDVRLS(), jniRecorder);
        }
    }

    /**
     * Shared by the two device kinds: availability is decided once during initialization, and the
     * intents are built later, on demand.
     */
    private interface DeviceModel {
        boolean isLive();

        boolean isPlayback(TiveDateTime tiveDateTime);

        Intent getLiveIntent();

        Intent getPlaybackIntent();
    }
}
