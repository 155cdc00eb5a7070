/*
 * Drives the camera's remote search screen under Robolectric, with its tabs running as real child
 * activities. Each test works one tab (calendar, date-time or event list), presses that tab's play
 * button, and checks that the search finishes with result code 9 and the chosen date and time in
 * the result extras. The calendar test also runs the round trip from the replay screen: it reuses
 * the Intent the replay screen started for result, hands the search's result back to it, and waits
 * for playback to show the chosen time.
 */
package com.sylelin.tive.remotesearch;

import static com.sylelin.tive.activity.device.RemoteReplayGLViewerActivityTest.isReady;
import static com.sylelin.tive.activity.device.RemoteReplayGLViewerActivityTest.replayIntent;
import static com.sylelin.tive.activity.device.RemoteReplayGLViewerActivityTest.timeText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.activity.device.RemoteReplayGLViewerActivity;
import com.sylelin.tive.shadow.ShadowRealLocalActivityManager;
import com.sylelin.tive.shadow.ShadowRealTabHost;
import com.sylelin.tive.view.object.TiveDay;

import exam.aview.jniRTSP;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The TabHost shadows let each tab's Intent really start, and the LocalActivityManager shadow
 * builds those tab activities, so tab(...) reaches a live child screen instead of an empty tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class, ShadowRealLocalActivityManager.class })
public class RemoteSearchActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	// The view with that id must be a TextView, or the cast fails.
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The remote search of a camera, opened as the replay screen's Search opens it. */
	private RemoteSearchActivity openSearch(int tabId) {
		Intent intent = new Intent(mContext, RemoteSearchActivity.class);
		// The search gets only the "_index" extra, copied from the replay Intent for "554", so it
		// addresses the same camera the replay test uses.
		intent.putExtra("_index", replayIntent(mContext, "554").getStringExtra("_index"));
		RemoteSearchActivity search = Robolectric.buildActivity(RemoteSearchActivity.class, intent).setup().get();
		((TabHost) search.findViewById(R.id.tab_main)).setCurrentTabByTag(mContext.getString(tabId));
		// Idling runs the work posted during setup and the tab switch, so the chosen tab's
		// activity exists before the caller looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		return search;
	}

	private static Activity tab(RemoteSearchActivity search, int tabId) {
		// Child activities are registered under the tab tag, which is the tab's string resource;
		// the result is null for a tab not yet started.
		return search.getLocalActivityManager().getActivity(search.getString(tabId));
	}

	/** Waits until the tasks started so far (the tabs' loading, one after another) have completed. */
	private static void waitForStartedTasks() {
		AtomicBoolean reached = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in submission order, so this marker runs only
		// after every task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> reached.set(true));
		TestWait.until(reached::get);
		// The finished tasks post their results to the main thread, and idling delivers them
		// before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void calendarChoiceResumesReplayAtThatTime() {
		// The controller is kept so the replay screen can later be paused and stopped, then
		// restarted and resumed, as when another screen covers it and then closes.
		ActivityController<RemoteReplayGLViewerActivity> controller = Robolectric.buildActivity(RemoteReplayGLViewerActivity.class, replayIntent(mContext, "554")).setup();
		RemoteReplayGLViewerActivity replay = controller.get();
		assertTrue(TestWait.until(() -> isReady(replay)));

		// Search: the remote search covers the replay screen, which lets its playback go.
		replay.findViewById(41).performClick();
		// Clicking view 41 must start an activity for result with request code 5; that Intent is
		// reused below, so the search gets exactly the extras the replay screen sent.
		ShadowActivity.IntentForResult request = shadowOf(replay).getNextStartedActivityForResult();
		assertEquals(5, request.requestCode);
		controller.pause().stop();
		assertTrue(TestWait.until(() -> jniRTSP.getInstance().GetStrmInfoPB(0, 1, 0, 0, 0, 2) == null));

		RemoteSearchActivity search = Robolectric.buildActivity(RemoteSearchActivity.class, request.intent).setup().get();
		Activity calendar = tab(search, R.string.tab_calendar);
		// The calendar tab fills its control bar and date text asynchronously, so both must exist
		// before any click.
		assertTrue(TestWait.until(() -> calendar.findViewById(R.id.remote_search_control_bar) != null
				&& !text(calendar, R.id.remote_search_control_text_date).isEmpty()));

		// Yesterday (25 hours ago), at minute 30; in the month before when that is where it lies.
		Calendar target = Calendar.getInstance();
		// Going back 25 hours always lands on the previous calendar day; at 00:30 on the first of
		// a month the target is 23:30 on the previous month's last day, so the branch pages back
		// one month.
		target.add(Calendar.HOUR_OF_DAY, -25);
		Calendar now = Calendar.getInstance();
		if (target.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
			calendar.findViewById(R.id.calendar_prev_month).performClick();
			// Calendar months are 0-based and the header is unpadded, so March of year Y reads
			// "Y.3".
			String month = target.get(Calendar.YEAR) + "." + (target.get(Calendar.MONTH) + 1);
			assertTrue(TestWait.until(() -> text(calendar, R.id.calendar_text).equals(month)));
		}
		GridView days = (GridView) calendar.findViewById(R.id.calendar_view);
		int position = 0;
		// The grid also holds cells of neighbouring months, whose day numbers can repeat this
		// month's, so cells outside this month are skipped.
		while (!((TiveDay) days.getAdapter().getItem(position)).isThisMonth()
				|| ((TiveDay) days.getAdapter().getItem(position)).getDay() != target.get(Calendar.DAY_OF_MONTH)) {
			position++;
		}
		days.performItemClick(null, position, position);
		// The date text is zero-padded: day 5 of March in year Y reads "Y/03/05".
		String date = String.format(Locale.US, "%04d/%02d/%02d", target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, target.get(Calendar.DAY_OF_MONTH));
		assertTrue(TestWait.until(() -> text(calendar, R.id.remote_search_control_text_date).equals(date)));

		int hour = target.get(Calendar.HOUR_OF_DAY);
		((GridView) calendar.findViewById(R.id.hour_view)).performItemClick(null, hour, hour);
		// The hour grid's position is the hour itself; once an hour is picked the time shows that
		// hour at minute 59, so hour 9 gives "09:59".
		assertTrue(TestWait.until(() -> text(calendar, R.id.remote_search_control_text_time).equals(String.format(Locale.US, "%02d:59", hour))));
		((GridView) calendar.findViewById(R.id.minute_view)).performItemClick(null, 30, 30);
		assertTrue(TestWait.until(() -> text(calendar, R.id.remote_search_control_text_time).equals(String.format(Locale.US, "%02d:30", hour))));

		calendar.findViewById(R.id.remote_search_control_btn_play).performClick();
		assertTrue(search.isFinishing());
		assertEquals(9, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(30, result.getIntExtra("_minute", -1));
		assertEquals(1, result.getIntExtra("_timeindex", -1));

		// Back on the replay screen: playback is ready at the time chosen.
		shadowOf(replay).receiveResult(request.intent, 9, result);
		// Restarting and resuming mirrors the replay screen returning to the front after the
		// search closes.
		controller.restart().resume();
		// The replay time is unpadded and takes its seconds from the result's "_secode" extra,
		// which the test does not choose; hour 9 reads like "Y/M/D 9:30:S".
		String chosen = String.format(Locale.US, "%d/%d/%d %d:30:%d", target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1,
				target.get(Calendar.DAY_OF_MONTH), hour, result.getIntExtra("_secode", -1));
		assertTrue(TestWait.until(() -> timeText(replay).equals(chosen)));
	}

	@Test
	public void dateTimeCheckSaysWhetherRecordedAndPlayReturnsTheTime() {
		RemoteSearchActivity search = openSearch(R.string.tab_datetime);
		Activity dateTime = tab(search, R.string.tab_datetime);
		DatePicker datePicker = (DatePicker) dateTime.findViewById(R.id.remote_datetime_search_date_picker);
		TimePicker timePicker = (TimePicker) dateTime.findViewById(R.id.remote_datetime_search_time_picker);
		// Lets the loading tasks queued while the tabs were set up finish and reach the views
		// before the pickers are set.
		waitForStartedTasks();

		// Two days ahead: nothing is recorded yet.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		timePicker.setHour(10);
		timePicker.setMinute(15);
		dateTime.findViewById(R.id.remote_datetime_search_btn_check).performClick();
		// The check answers with a toast, so the test waits until the latest toast carries the
		// expected text.
		assertTrue(TestWait.until(() -> mContext.getString(R.string.toast_message_no_data_data_time).equals(ShadowToast.getTextOfLatestToast())));

		// Three days ago: recorded.
		day.add(Calendar.DAY_OF_MONTH, -5);
		// Two days ahead plus -5 days is three days ago; the 10:15 time set above stays.
		datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dateTime.findViewById(R.id.remote_datetime_search_btn_check).performClick();
		assertTrue(TestWait.until(() -> mContext.getString(R.string.toast_remote_on_completed_click_play_btn).equals(ShadowToast.getTextOfLatestToast())));

		dateTime.findViewById(R.id.remote_datetime_search_btn_play).performClick();
		assertTrue(TestWait.until(search::isFinishing));
		assertEquals(9, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(day.get(Calendar.YEAR), result.getIntExtra("_year", -1));
		// The result carries a 1-based month, hence the +1 on Calendar's 0-based month.
		assertEquals(day.get(Calendar.MONTH) + 1, result.getIntExtra("_month", -1));
		assertEquals(day.get(Calendar.DAY_OF_MONTH), result.getIntExtra("_day", -1));
		assertEquals(10, result.getIntExtra("_hour", -1));
		assertEquals(15, result.getIntExtra("_minute", -1));
		assertEquals(1, result.getIntExtra("_timeindex", -1));
	}

	@Test
	public void eventListPlaysTheChosenEvent() {
		RemoteSearchActivity search = openSearch(R.string.tab_event);
		Activity events = tab(search, R.string.tab_event);
		ListView list = (ListView) events.findViewById(R.id.remote_event_search_list);

		// Today's events up to now: motion at minute 5, 25 and 45 of each hour, and more.
		Calendar now = Calendar.getInstance();
		// Fewer than 5 minutes since midnight, e.g. 00:04 giving 4, means no event today yet, so
		// the empty-list text must show.
		if (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 5) {
			waitForStartedTasks();
			assertEquals(View.VISIBLE, events.findViewById(R.id.remote_event_search_text).getVisibility());
			return;
		}
		assertTrue(TestWait.until(() -> list.getAdapter().getCount() > 0));
		assertEquals(View.GONE, events.findViewById(R.id.remote_event_search_text).getVisibility());

		// The newest event, "yyyy/mm/dd hh:mm  Type".
		String row = (String) list.getAdapter().getItem(0);
		list.performItemClick(null, 0, 0);
		events.findViewById(R.id.remote_event_search_btn_play).performClick();
		assertTrue(TestWait.until(search::isFinishing));
		assertEquals(9, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		// A row's first 16 characters are "yyyy/mm/dd hh:mm" (10 for the date, one space, 5 for
		// the time), matched against the result's extras formatted the same way.
		assertEquals(row.substring(0, 16), String.format(Locale.US, "%04d/%02d/%02d %02d:%02d", result.getIntExtra("_year", -1),
				result.getIntExtra("_month", -1), result.getIntExtra("_day", -1), result.getIntExtra("_hour", -1), result.getIntExtra("_minute", -1)));
	}
}
