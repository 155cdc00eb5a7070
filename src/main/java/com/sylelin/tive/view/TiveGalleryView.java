/*
 * Wraps a Gallery and a caption TextView. setDataSet builds a TiveGalleryAdapter over a
 * TiveDataSet, moves to the row whose "_type_index" matches the given index, and registers this
 * view as the click and selection handler. Selecting a row shows its "_name" in brackets in the
 * caption, and clicking a row reports its "_type_index" to the OnTiveGalleryListener. Both
 * handlers read rows from mDataSet by adapter position, so setDataSet must run before either can
 * fire.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.adapter.TiveGalleryAdapter;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.util.TiveLog;

public class TiveGalleryView extends LinearLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private Context mContext = null;
	private TiveDataSet mDataSet = null;
	private Gallery mGallery = null;
	private TextView mTextView = null;
	private TiveGalleryAdapter mAdapter = null;
	private OnTiveGalleryListener mListener = null;

	public TiveGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_gallery, this, true);

		mGallery = (Gallery) findViewById(R.id.gallery_view);
		mTextView = (TextView) findViewById(R.id.info_view);
	}

	public void setDataSet(TiveDataSet dataSet, String index,
			OnTiveGalleryListener listener) {
		int position = 0;
		mDataSet = dataSet;
		mAdapter = new TiveGalleryAdapter(mContext, mDataSet);
		mListener = listener;

		// The search runs even when index is null, and its result becomes the initial gallery
		// selection.
		position = mDataSet.find("_type_index", index);
		if (index != null) {
		    TiveLog.print("[TGV] (setDataSet #) index = " + index);
		}
		TiveLog.print("[TGV] (setDataSet #) position = " + position);
		// The adapter is installed before setSelection so that the position refers to the new
		// data.
		mGallery.setAdapter(mAdapter);
		mGallery.setSelection(position);
		mGallery.setOnItemClickListener(this);
		mGallery.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemClick(
		AdapterView<?> parent, View view, int position, long id) {

		TiveData data = null;

		if (mListener != null) {
			// A click is ignored when no listener is set or when the position has no row.
			data = mDataSet.getData(position);
			if (data != null) {
				mListener.onTiveChangeDevice(data.get("_type_index"));
			}
		}
	}

	@Override
	public void onItemSelected(
		AdapterView<?> parent, View view, int position, long id) {

		TiveData data = null;

		data = mDataSet.getData(position);
		if (data != null) {
			// A row named Front gives the caption [Front].
			mTextView.setText("[" + data.get("_name") + "]");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

}
