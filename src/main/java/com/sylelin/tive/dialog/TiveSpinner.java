/*
 * A dialog that shows a list of strings, marks a preselected row, and reports the tapped row to a
 * listener before closing. Both constructors store the same state, and onCreate builds the list
 * from that state. When there are more than three items, onCreate fixes the body to three rows'
 * height so the rest scroll. The spinner id is passed back in the callback so one listener can
 * tell several spinners apart.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.adapter.TiveSpinnerAdapter;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;

public class TiveSpinner extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Row count above which the list body gets a fixed height, so longer lists scroll inside three
	 * rows.
	 */
	private final int MAX_SPINNER_ITEM = 3;
	/**
	 * Row height in dp. onCreate converts it to pixels and gives the same value to the adapter, so
	 * the row and body heights agree.
	 */
	private final int DIP_ITEM_HEIGHT = 60;

	private Context mContext = null;
	private OnTiveSpinnerListener mListener = null;
	private int mPosition = -1;
	private int mSpinnerId = -1;
	private String[] mItems = null;
	private String mTitle = null;

	/**
	 * Sentinel for the int constructor: any resource id above -1 is turned into a title, and -1
	 * keeps the layout's own title.
	 */
	public static final int DEFAULT_TITLE = -1;
	
	public TiveSpinner(Context context, OnTiveSpinnerListener listener, int spinnerId, String[] items, int pos, int titleStringID) {
		super(context, R.style.dialog_transparent);

		mContext = context;
		mListener = listener;
		mSpinnerId = spinnerId;
		mItems = items;
		mPosition = pos;
		
		if (titleStringID > DEFAULT_TITLE)
			mTitle = mContext.getResources().getString(titleStringID);
	}

	public TiveSpinner(Context context, OnTiveSpinnerListener listener, int spinnerId, String[] items, int pos, String titleString) {
		super(context, R.style.dialog_transparent);

		mContext = context;
		mListener = listener;
		mSpinnerId = spinnerId;
		mItems = items;
		mPosition = pos;

		// A null title leaves mTitle null, and onCreate also skips an empty string, so either
		// keeps the layout's title.
		if (titleString != null)
			mTitle = titleString;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_spinner);
		
		// For example, at display density 2.0 this gives 120px, so a five-item list gets a 360px
		// body.
		int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DIP_ITEM_HEIGHT, getContext().getResources().getDisplayMetrics());
		
		if (mItems != null && mItems.length > 0) {
			// Lists of one to three items keep the body height set in the layout.
			if (mItems.length > MAX_SPINNER_ITEM) {
				LinearLayout rl = (LinearLayout) findViewById(R.id.dialog_spinner_body);
				rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (itemHeight * MAX_SPINNER_ITEM)));
			}
		}
		
		if (mTitle != null && !mTitle.equals("")) {
			TextView tv = (TextView) findViewById(R.id.dialog_spinner_title);
			tv.setText(mTitle);
		}
		
		ListView lv = (ListView) findViewById(R.id.dialog_spinner_list);
		lv.setAdapter(new TiveSpinnerAdapter(mContext, mItems, mPosition, itemHeight));
		// Checking and scrolling to mPosition after the adapter is set makes the preselected row
		// both marked and visible when the dialog opens.
		lv.setItemChecked(mPosition, true);
		lv.setSelection(mPosition);
		lv.setOnItemClickListener(this);

		// The close button goes to onClick, which only dismisses, so no selection is reported.
		TiveUtil.setViewWithClickListener(this, this, R.id.dialog_spinner_btn_close);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		
		if (vId == R.id.dialog_spinner_btn_close) {
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped index is stored, reported with mSpinnerId, and the dialog closes, so one tap
		// both selects and dismisses.
		mPosition = position;
		
		if (mListener != null)
			mListener.onTiveSpinnerSelectedItem(mSpinnerId, mPosition);
		
		dismiss();
	}

}
