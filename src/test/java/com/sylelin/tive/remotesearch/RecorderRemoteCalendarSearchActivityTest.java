/*
 * Follows remote search from the replay screen to the calendar tab and back, and opens the event
 * search screens that nothing else starts. The shadows named in @Config are installed for these
 * tests. The calendar tab's activity is taken from the search screen's LocalActivityManager by the
 * tab's title string. The first test starts replay with no time, takes the Intent it starts for
 * result and runs search with it, picking a day, hour and minute. It then feeds the result back to
 * replay through the controller's lifecycle steps.
 */
package com.sylelin.tive.remotesearch;

import static com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivityTest.recorderIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.activity.recorder.RecorderRemoteReplayGLViewerActivity;
import com.sylelin.tive.shadow.ShadowRealLocalActivityManager;
import com.sylelin.tive.shadow.ShadowRealTabHost;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.object.TiveDay;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class, ShadowRealLocalActivityManager.class })
public class RecorderRemoteCalendarSearchActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The grid position of a day of the month the calendar shows. */
	private static int dayPosition(GridView days, int day) {
		// Walks from position 0 past the neighbouring months' days the grid also shows, which can
		// carry the same day number. The month must contain that day, or getItem runs past the
		// adapter's end.
		int position = 0;
		while (!((TiveDay) days.getAdapter().getItem(position)).isThisMonth()
				|| ((TiveDay) days.getAdapter().getItem(position)).getDay() != day) {
			position++;
		}
		return position;
	}

	@Test
	public void dayHourAndMinuteChosenBringReplayToThatTime() throws Exception {
		// Remote replay of a recorder, as the list opens it: no time yet.
		ActivityController<RecorderRemoteReplayGLViewerActivity> controller = Robolectric.buildActivity(
				RecorderRemoteReplayGLViewerActivity.class, recorderIntent(mContext, RecorderRemoteReplayGLViewerActivity.class, "127.0.0.1", 0)).setup();
		RecorderRemoteReplayGLViewerActivity replay = controller.get();
		// Replay is ready for search once id 41 becomes visible.
		TestWait.until(() -> replay.findViewById(41).getVisibility() == View.VISIBLE);

		replay.findViewById(41).performClick();
		ShadowActivity.IntentForResult request = shadowOf(replay).getNextStartedActivityForResult();
		// The search is started for result with request code 5. The same Intent then starts the
		// search screen below.
		assertEquals(5, request.requestCode);
		// Replay is paused and stopped, as it would be while the search screen covers it.
		controller.pause().stop();

		RecorderRemoteSearchActivity search = Robolectric.buildActivity(RecorderRemoteSearchActivity.class, request.intent).setup().get();
		Activity calendar = search.getLocalActivityManager().getActivity(search.getString(R.string.tab_calendar));
		TestWait.until(() -> calendar.findViewById(R.id.remote_search_control_bar) != null
				&& !text(calendar, R.id.remote_search_control_text_date).isEmpty());

		// The recorder's month: its days with recordings (the last 30 days up to now) are marked.
		Calendar now = Calendar.getInstance();
		GridView days = (GridView) calendar.findViewById(R.id.calendar_view);
		// Today's cell must carry the has-data mark.
		assertTrue(((TiveDay) days.getAdapter().getItem(dayPosition(days, now.get(Calendar.DAY_OF_MONTH)))).isExistData());

		// Day: the day before today in this month (or today, on the 1st), hour 0, minute 17.
		int day = Math.max(1, now.get(Calendar.DAY_OF_MONTH) - 1);
		days.performItemClick(null, dayPosition(days, day), 0);
		String date = String.format(Locale.US, "%04d/%02d/%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, day);
		TestWait.until(() -> text(calendar, R.id.remote_search_control_text_date).equals(date));
		assertEquals(date, text(calendar, R.id.remote_search_control_text_date));
		((GridView) calendar.findViewById(R.id.hour_view)).performItemClick(null, 0, 0);
		TestWait.until(() -> text(calendar, R.id.remote_search_control_text_time).equals("00:59"));
		((GridView) calendar.findViewById(R.id.minute_view)).performItemClick(null, 17, 17);
		TestWait.until(() -> text(calendar, R.id.remote_search_control_text_time).equals("00:17"));
		assertEquals("00:17", text(calendar, R.id.remote_search_control_text_time));

		// Play answers the replay screen with result 9 and the time.
		calendar.findViewById(R.id.remote_search_control_btn_play).performClick();
		// Play finishes the search at once with result code 9.
		assertTrue(search.isFinishing());
		assertEquals(9, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();

		// Back on replay, playback stands at the day, hour and minute chosen.
		controller.restart();
		shadowOf(replay).receiveResult(request.intent, 9, result);
		controller.resume();
		// Replay shows month, day, hour and minute unpadded, and seconds from the result's _secode
		// extra, or -1 if it is absent. For day 5 the string ends in "/5 0:17:" followed by those
		// seconds.
		String chosen = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + day + " 0:17:" + result.getIntExtra("_secode", -1);
		TestWait.until(() -> chosen.equals(text(replay, R.id.timeTextView)));
		assertEquals(chosen, text(replay, R.id.timeTextView));
	}

	@Test
	public void eventScreensThatNothingStartsOpen() throws Exception {
		// The event search, as the search screen would give it a tab: the recorder's month with
		// its recorded days marked.
		Intent intent = recorderIntent(mContext, RecorderRemoteEventSearchActivity.class, "127.0.0.1", 0);
		// STREAM_INDEX 0 is the extra this screen takes when the search screen gives it a tab.
		intent.putExtra("STREAM_INDEX", 0);
		Activity events = Robolectric.buildActivity(RecorderRemoteEventSearchActivity.class, intent).setup().get();
		GridView days = (GridView) events.findViewById(R.id.calendar_view);
		int today = dayPosition(days, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// The marks arrive after setup, so the wait polls today's cell.
		TestWait.until(() -> ((TiveDay) days.getAdapter().getItem(today)).isExistData());
		assertTrue(((TiveDay) days.getAdapter().getItem(today)).isExistData());

		Activity list = Robolectric.buildActivity(RecorderRemoteEventListActivity.class).setup().get();
		// The event list shows its class name in textView, and its DebugView is shown.
		assertEquals("RecorderRemoteEventListActivity", text(list, R.id.textView));
		assertTrue(((DebugView) list.findViewById(R.id.debug_view)).isShown());

		Activity filter = Robolectric.buildActivity(RemoteEventSearchFilterActivity.class).setup().get();
		// Only that the filter screen's window is shown is checked.
		assertTrue(filter.getWindow().getDecorView().isShown());
	}
}
