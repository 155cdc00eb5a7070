/*
 * Drives MainActivity and the MainLocalActivity it hosts in its LocalActivityManager, with shadows
 * for TabHost and LocalActivityManager registered. Rows go straight into DatabaseHandler through
 * add before start, which builds MainActivity, takes the current embedded activity, and waits for
 * its list to get an adapter or show the empty text. The tests then compare shown, the adapter's
 * names, with stored, the database's names, across filtering, drag reordering, activity results,
 * row taps and deletion through the thumbnail's quick action popup.
 */
package com.sylelin.tive.activity.devicelist;

import static com.sylelin.tive.database.DatabaseHandlerTest.camera;
import static com.sylelin.tive.database.DatabaseHandlerTest.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.activity.device.LiveGLViewerActivity;
import com.sylelin.tive.activity.management.ManageActivity;
import com.sylelin.tive.activity.notification.PushEventListActivity;
import com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.shadow.ShadowRealLocalActivityManager;
import com.sylelin.tive.shadow.ShadowRealTabHost;
import com.sylelin.tive.util.TiveUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The start (MainActivity) and its device list (MainLocalActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class,
		ShadowRealLocalActivityManager.class })
public class MainLocalActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final DatabaseHandler mDb = DatabaseHandler.getInstance();
	// mMain, mList and mListView are set only by start, so each test calls start before using
	// them.
	private MainActivity mMain;
	private MainLocalActivity mList;
	private ListView mListView;

	// The loading dialog is kept in a static field, which outlives the test's windows.
	@After
	public void closeLoadingDialog() {
		TiveUtil.hideLoadingDialog();
	}

	private void add(TiveData... rows) {
		for (TiveData row : rows) {
			// A row carrying MAXCHANNEL is stored through insertDVRInfo as a recorder, and any
			// other row through insertDeviceInfo. Each insert must report success.
			assertTrue(row.get(RecorderData.MAXCHANNEL) == null ? mDb.insertDeviceInfo(mContext, row) : mDb.insertDVRInfo(mContext, row));
		}
	}

	// Starts the app as TestBasicActivity does (a bare Intent) and waits for the list to load:
	// its rows, or the empty text.
	private void start() {
		mMain = Robolectric.buildActivity(MainActivity.class, new Intent(mContext, MainActivity.class)).setup().get();
		// After setup, the list is the current activity of MainActivity's LocalActivityManager.
		mList = (MainLocalActivity) mMain.getLocalActivityManager().getCurrentActivity();
		mListView = (ListView) mList.findViewById(R.id.camera_list);
		View empty = mList.findViewById(R.id.list_empty_text);
		waitFor(() -> mListView.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
	}

	private static void waitFor(BooleanSupplier done) {
		assertTrue(TestWait.until(done));
		// Idling after the wait lets posted UI updates land before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> shown() {
		List<String> names = new ArrayList<>();
		// The adapter's items reflect the active filter and any unsaved drag order. The adapter
		// must not be null.
		for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
			names.add(((TiveData) mListView.getAdapter().getItem(i)).get("_name"));
		}
		return names;
	}

	private List<String> stored() {
		List<String> names = new ArrayList<>();
		// selectObjectList returns null once nothing is stored, as the delete test asserts, so
		// stored needs at least one row.
		TiveDataSet set = mDb.selectObjectList(mContext, 0);
		for (int i = 0; i < set.getDataCount(); i++) {
			names.add(set.getData(i).get("_name"));
		}
		return names;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private TiveData pushOn(TiveData recorder) {
		// The recorder is returned so the call can be nested inside add.
		recorder.set(RecorderData.PUSH_ON, 1);
		return recorder;
	}

	@Test
	public void startShowsTheRowsOfTheDatabase() {
		add(camera("Door", "127.0.0.1", "554"), recorder("Shop", "127.0.0.1"));
		start();

		assertEquals("Local", mMain.getLocalActivityManager().getCurrentId());
		assertEquals(Arrays.asList("Door", "Shop"), shown());
		assertEquals(View.GONE, mList.findViewById(R.id.list_empty_text).getVisibility());
		View row = mListView.getAdapter().getView(0, null, mListView);
		assertEquals("Door", text(row, R.id.main_list_txt_name));
		// The info line joins the stored host and port with a colon.
		assertEquals("127.0.0.1:554", text(row, R.id.main_list_txt_info));
	}

	@Test
	public void emptyStartShowsTheEmptyTextAndAddReloadsTheListOnItsResult() {
		start();
		assertEquals(View.VISIBLE, mList.findViewById(R.id.list_empty_text).getVisibility());
		assertEquals(View.GONE, mListView.getVisibility());

		// The bar's Add opens ManageActivity from the list, so that the list gets its result.
		mMain.findViewById(R.id.navi_button_right).performClick();
		IntentForResult manage = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(ManageActivity.class.getName(), manage.intent.getComponent().getClassName());
		// Request code 1 is what the list's result handling answers to in this test.
		assertEquals(1, manage.requestCode);

		add(camera("Door", "127.0.0.1", "554"));
		// Result code 0 leaves the list empty even though a row now exists; only result code 1
		// below reloads it.
		shadowOf(mList).receiveResult(manage.intent, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, mList.findViewById(R.id.list_empty_text).getVisibility());
		shadowOf(mList).receiveResult(manage.intent, 1, null);
		waitFor(() -> mListView.getAdapter() != null);
		assertEquals(Arrays.asList("Door"), shown());
		assertEquals(View.VISIBLE, mListView.getVisibility());

		// The notification icon (brand 1 has push) opens the push event list.
		View bell = mMain.findViewById(R.id.navi_button_notification);
		assertEquals(View.VISIBLE, bell.getVisibility());
		bell.performClick();
		assertEquals(PushEventListActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchAndTypeFilterNarrowTheList() {
		add(camera("Front door", "127.0.0.1", "554"), camera("Yard", "127.0.0.1", "555"), recorder("Shop door", "127.0.0.1"));
		start();

		((EditText) mList.findViewById(R.id.functionbar_edit_search)).setText("door");
		// Filtering happens as the text is set, without idling the looper.
		assertEquals(Arrays.asList("Front door", "Shop door"), shown());

		mList.findViewById(R.id.functionbar_btn_filter).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_spinner_list);
		// The type dialog offers four choices. Position 3 shows "Recorders", and position 0 brings
		// every type back.
		assertEquals(4, types.getAdapter().getCount());
		types.performItemClick(types.getAdapter().getView(3, null, types), 3, 3);
		assertEquals(Arrays.asList("Shop door"), shown());
		assertEquals("Recorders", text(mList.getWindow().getDecorView(), R.id.functionbar_text_filter));

		// Clearing the keyword keeps the type filter, so only the recorder remains.
		mList.findViewById(R.id.functionbar_btn_delete_keyword).performClick();
		assertEquals(Arrays.asList("Shop door"), shown());

		mList.findViewById(R.id.functionbar_btn_filter).performClick();
		types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_spinner_list);
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		assertEquals(Arrays.asList("Front door", "Yard", "Shop door"), shown());
	}

	@Test
	public void dragAndOkSavesTheOrderCancelRevertsAndAFilterAsksFirst() {
		add(camera("A", "127.0.0.1", "554"), camera("B", "127.0.0.1", "555"), camera("C", "127.0.0.1", "556"));
		start();
		View editBar = mList.findViewById(R.id.editcontrolbar);
		assertEquals(View.GONE, editBar.getVisibility());

		// Long-press A, drop it on the lower half of the last row: A goes last.
		drag(0);
		assertEquals(View.VISIBLE, editBar.getVisibility());
		// Cancel restores both the shown order and the stored order.
		mList.findViewById(R.id.main_list_edit_button_cancel).performClick();
		assertEquals(Arrays.asList("A", "B", "C"), shown());
		assertEquals(Arrays.asList("A", "B", "C"), stored());

		drag(0);
		mList.findViewById(R.id.main_list_edit_button_ok).performClick();
		// OK saves the new order; the wait covers the edit bar hiding once the save is done.
		waitFor(() -> editBar.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("B", "C", "A"), shown());
		assertEquals(Arrays.asList("B", "C", "A"), stored());

		// With a keyword typed, a long-press asks to clear it instead of starting a drag.
		((EditText) mList.findViewById(R.id.functionbar_edit_search)).setText("B");
		// With a keyword typed, the long-press shows a dialog and not the edit bar. Confirming it
		// leaves the saved order B, C, A untouched.
		mListView.getOnItemLongClickListener().onItemLongClick(mListView, mListView.getChildAt(0), 0, 0);
		assertEquals(View.GONE, editBar.getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		assertEquals(Arrays.asList("B", "C", "A"), shown());
	}

	@Test
	public void cancelWithAKeywordTypedShowsEachRowsOwnName() {
		add(camera("A", "127.0.0.1", "554"), camera("B", "127.0.0.1", "555"), camera("C", "127.0.0.1", "556"));
		start();
		drag(0);
		((EditText) mList.findViewById(R.id.functionbar_edit_search)).setText("B");
		assertEquals(Arrays.asList("B"), shown());
		mList.findViewById(R.id.main_list_edit_button_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("A", "B", "C"), shown());
		View bRow = mListView.getAdapter().getView(1, null, mListView);
		// Passing B's row view as convertView checks that a recycled view is rebound to row 0's
		// own name.
		assertEquals("A", text(mListView.getAdapter().getView(0, bRow, mListView), R.id.main_list_txt_name));
	}

	private void drag(int position) {
		// The long-press starts drag mode at the given position, and idling lets the list lay out
		// for the drag.
		mListView.getOnItemLongClickListener().onItemLongClick(mListView, mListView.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		// An ACTION_UP at x 10, 2 px above the last row's bottom, lands in that row's lower half,
		// so the dragged row drops after it.
		mListView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, last.getBottom() - 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowTapOpensItsLiveScreenAndTheQuickActionDeletesRowsAfterYes() {
		add(camera("Door", "127.0.0.1", "554"), pushOn(recorder("Shop", "127.0.0.1")));
		start();
		TiveData door = (TiveData) mListView.getAdapter().getItem(0);
		TiveData shop = (TiveData) mListView.getAdapter().getItem(1);

		// A camera row starts LiveGLViewerActivity for result with request code 1 and its
		// _type_index as "_index". A recorder row starts RecorderLiveGLViewerActivity instead.
		mListView.performItemClick(mListView.getChildAt(0), 0, 0);
		IntentForResult live = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(LiveGLViewerActivity.class.getName(), live.intent.getComponent().getClassName());
		assertEquals(door.get("_type_index"), live.intent.getStringExtra("_index"));
		assertEquals(1, live.requestCode);
		mListView.performItemClick(mListView.getChildAt(1), 1, 1);
		live = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(RecorderLiveGLViewerActivity.class.getName(), live.intent.getComponent().getClassName());
		assertEquals(shop.get("_type_index"), live.intent.getStringExtra("_index"));

		// The thumbnail's quick action: remote setup is offered for both, local replay for cameras.
		assertEquals(Arrays.asList("Live", "Edit", "Delete", "Remote replay", "Remote setup", "Local replay"), quickAction(0));
		assertEquals(Arrays.asList("Live", "Edit", "Delete", "Remote replay", "Remote setup"), quickAction(1));

		// Delete the recorder (its push registration goes too): No keeps it, Yes deletes it.
		actionItem("Delete").performClick();
		assertEquals("Yes", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive)).getText().toString());
		// No must keep both rows in the database.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_negative).performClick();
		assertEquals(Arrays.asList("Door", "Shop"), stored());
		// The popup is shown again for the recorder before choosing Delete a second time.
		quickAction(1);
		actionItem("Delete").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		waitFor(() -> shown().equals(Arrays.asList("Door")));
		assertEquals(Arrays.asList("Door"), stored());
		// The recorder's own record is gone as well as its list row.
		assertEquals(null, mDb.selectDVRInfo(mContext, shop.get("_type_index")));

		// The camera (its thumbnails go too), the last row: the empty text comes back.
		quickAction(0);
		actionItem("Delete").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		waitFor(() -> mList.findViewById(R.id.list_empty_text).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mListView.getVisibility());
		// With no rows left, selectObjectList returns null, not an empty set.
		assertEquals(null, mDb.selectObjectList(mContext, 0));
		assertEquals(null, mDb.selectDeviceInfo(mContext, door.get("_type_index")));
	}

	private List<String> quickAction(int position) {
		// getChildAt takes a visible child index, which equals the adapter position only while the
		// list is not scrolled.
		mListView.getChildAt(position).findViewById(R.id.main_list_img_thumb).performClick();
		// The popup shown by the thumbnail is read from the application shadow as the latest popup
		// window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tracks.getChildCount(); i++) {
			View title = tracks.getChildAt(i).findViewById(R.id.title);
			// Children of tracks without a title view are skipped and add no entry.
			if (title != null) {
				titles.add(((TextView) title).getText().toString());
			}
		}
		return titles;
	}

	private View actionItem(String title) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			View item = tracks.getChildAt(i);
			View text = item.findViewById(R.id.title);
			if (text != null && title.equals(((TextView) text).getText().toString())) {
				return item;
			}
		}
		throw new AssertionError("no quick action item " + title);
	}
}
