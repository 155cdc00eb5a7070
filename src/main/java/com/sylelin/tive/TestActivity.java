/*
 * Fills the screen with a grid of camera cells, each an icon over a label holding its number. A
 * task first creates mCols × mRows TiveCell objects in mList. onCompleted then calls realign(),
 * which sizes the cells and places them in one TableRow per row. On a configuration change the
 * rows and columns swap, and the same cells are placed into new rows.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

public class TestActivity extends Activity implements View.OnClickListener, OnTiveTaskListener {
	
	private Context                   mContext = null;
	private int                       mDecorHeight = 0;
	private int                       mCols = 4;
	private int                       mRows = 6;
	private int                       mCellWidth = LayoutParams.WRAP_CONTENT;
	private int                       mCellHeight = LayoutParams.WRAP_CONTENT;
	private TableLayout               mRootView = null;
	/**
	 * Its size stays mCols × mRows, because a rotation only swaps the two factors.
	 */
	private ArrayList<TiveCell>       mList = new ArrayList<TiveCell>();
	private final int                 MARGIN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.tive_table_layout);

		TiveTask task = new TiveTask(0, mContext, this);
		task.execute(new String[0]);
	}

	public class TiveCell extends LinearLayout {
		private Context mContext = null;
		private TextView mView = null;
		private TextView mText = null;

		public TiveCell(Context context) {
			super(context);

			mContext = context;

			TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// MARGIN >> 1 gives 1 px on each side of a cell, so each cell uses 2 px of row width.
			lp.setMargins(MARGIN >> 1, 0, MARGIN >> 1, 0);
			setLayoutParams(lp);
			setOrientation(LinearLayout.VERTICAL);

			mView = new TextView(mContext);
			mView.setBackgroundResource(R.drawable.camera);
			mView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(mView);

			mText = new TextView(mContext);
			mText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			mText.setText("Device Name");
			mText.setTextSize(10);
			mText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 24));
			addView(mText);
		}

		public void setText(String text) {
			mText.setText(text);
		}

		public void setViewSize(int width, int height) {
			mView.setLayoutParams(new LayoutParams(width, height));
		}
	}

	private void initLayout() {
		mRootView = (TableLayout)findViewById(R.id.tive_table_layout);
		realign();
	}

	private void realign() {
		calcCellSize();

		mRootView.removeAllViews();
		for(int r=0; r<mRows; r++) {
			TableRow tr = new TableRow(this);
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(MARGIN >> 1, MARGIN, MARGIN >> 1, 0);
			tr.setLayoutParams(lp);

			for(int c=0; c<mCols; c++) {
				// Row-major: with 4 columns, row 2 column 3 is 4 × 2 + 3 = 11, and the last cell,
				// 4 × 6 − 1 = 23, is mList's last element.
				int index = mCols * r + c;
				TiveCell tc = mList.get(index);
				tc.setViewSize(mCellWidth, mCellHeight);
				tr.addView(tc);
			}
			mRootView.addView(tr);
		}
	}

	private void calcCellSize() {
		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// The visible frame's top offset is left out of the usable height.
		mDecorHeight = rect.top;

		WindowManager mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		int sw = mWindowManager.getDefaultDisplay().getWidth();
		// Example: a 480 × 800 display with top 40, 4 columns and 6 rows gives width (480 − 10) /
		// 4 = 117 and height (760 − 14) / 6 − 24 = 100.
		int sh = mWindowManager.getDefaultDisplay().getHeight() - mDecorHeight;

		// 24 is the height of the name label under each cell
		mCellWidth = (sw - ((mCols << 1) + MARGIN)) / mCols;
		mCellHeight = (sh - ((mRows << 1) + MARGIN)) / mRows - 24;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int temp = mCols;
		mCols = mRows;
		mRows = temp;

		// A change that arrives before the cells exist only swaps the counts, and the first
		// realign then uses them.
		if (mRootView == null) {
			return;
		}
		// Each cell is still a child of its old row, and a view may have only one parent, so cells
		// are detached here before realign adds them to new rows.
		int rc = mRootView.getChildCount();
		for(int r=0; r<rc; r++) {
			TableRow table = (TableRow)mRootView.getChildAt(r);
			int tcc = table.getChildCount();
			TiveLog.print("ROW(" + r + ") - " + tcc + " childs");
			table.removeAllViews();
		}
		realign();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) { }

	public Integer doInBackground(int taskIndex) {
		int count = (mCols * mRows);
		for(int i=0; i<count; i++) {
			TiveCell cell = new TiveCell(mContext);
			cell.setText(Integer.toString(i));
			mList.add(cell);
		}
		return null;
	}

	public void onCompleted(int taskIndex, Integer result) {
		initLayout();
	}
}
