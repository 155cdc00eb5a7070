/*
 * A 60-cell grid of minutes. Each cell is a TiveGridData built with its minute from 0 to 59 and
 * both flags cleared, and a TiveGridAdapter displays the cells. setMinuteList marks which minutes
 * have data and which one is selected. Tapping a minute that has data reports it to the
 * OnTiveGridListener and moves the selection there.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sylelin.tive.R;
import com.sylelin.tive.adapter.TiveGridAdapter;
import com.sylelin.tive.listener.OnTiveGridListener;
import com.sylelin.tive.view.object.TiveGridData;

import java.util.ArrayList;

public class TiveGridMinute extends LinearLayout implements AdapterView.OnItemClickListener {

	private Context mContext = null;
	private OnTiveGridListener mListener = null;
	private ArrayList<TiveGridData> mDataList = null;
	private TiveGridAdapter mAdapter = null;
	private GridView mGridView = null;
	/**
	 * Passed as the grid id in onTiveGridItemClick; the hour grid passes 2, so a shared listener
	 * can tell the two apart.
	 */
	private int mGridId = 3;

	public TiveGridMinute(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mDataList = new ArrayList<TiveGridData>();
		for (int i = 0; i < 60; i++) {
		    TiveGridData data = new TiveGridData(i, false, false);
		    mDataList.add(data);
		}
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_grid_minute, this, true);

		mGridView = (GridView) findViewById(R.id.minute_view);
		mAdapter = new TiveGridAdapter(mContext, mDataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	public void setOnTiveGridListener(OnTiveGridListener listener) {
		mListener = listener;
	}

	/**
	 * A null list clears every mark and selects minute 0. Otherwise minuteList needs at least 60
	 * entries, and any count above zero marks that minute, so minuteList[15] = 4 marks minute 15
	 * as having data.
	 */
	public void setMinuteList(int[] minuteList, int selectMinute) {
		if (minuteList == null) {
		    setDefault();
		}
		else {
		    int length = mDataList.size();
		    for (int i = 0; i < length; i++) {
		        TiveGridData data = mDataList.get(i);
		        if (minuteList[i] > 0) {
		            data.setExistData(true);
		        }
		        else {
		            data.setExistData(false);
		        }
		    }
		    if (mAdapter != null) {
		        mAdapter.select(selectMinute);
		        mAdapter.notifyDataSetChanged();
		    }
		}
	}

	private void setDefault() {
		int length = mDataList.size();
		for (int i = 0; i < length; i++) {
		    TiveGridData data = mDataList.get(i);
		    data.setExistData(false);
		}
		if (mAdapter != null) {
		    mAdapter.select(0);
		    mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {

		TiveGridData data = mDataList.get(position);
		// Minutes without data, or taps when no listener is set, are ignored and keep the current
		// selection.
		if (data.isExistData() == true && mListener != null) {
			mListener.onTiveGridItemClick(mGridId, position, data.getValue());
			if (mAdapter != null) {
				// The selection follows the value the cell was built with, which is its loop index
				// and so equals its position.
				mAdapter.select(data.getValue());
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
