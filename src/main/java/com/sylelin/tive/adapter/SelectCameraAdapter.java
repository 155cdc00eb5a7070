/*
 * Shows a camera list filtered by a keyword and keeps exactly one chosen camera. It holds the full
 * set in mDataSet and the visible rows in mFilterDataSet. getCount, getItem, getView and setCheck
 * all work on the visible rows. setDataSet replaces the full set and restores the choice, first by
 * identity, then by matching "_type_index", and otherwise falls back to the first row.
 * onTextChanged rebuilds the visible rows from the keyword. The choice is the TiveData object
 * itself, and getView compares it by reference.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.util.TiveThumbnailUtil;

/**
 * Picks one camera, with a keyword filter on the name (case-sensitive). The chosen row is kept as
 * its TiveData, so the choice survives filtering; the first row is chosen until the user taps one.
 */
public class SelectCameraAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;

	private TiveDataSet mDataSet = null;
	/**
	 * Every position used by getItem, getView and setCheck refers to this list, not to mDataSet.
	 */
	private TiveDataSet mFilterDataSet = null;
	private TiveData mSelectedData = null;
	private String mKeyword = null;

	public SelectCameraAdapter(Context context, TiveDataSet dataSet) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mFilterDataSet = new TiveDataSet();

		// mFilterDataSet must exist before setDataSet copies into it. The keyword is still null
		// here, so all rows show.
		setDataSet(dataSet);
	}

	/**
	 * Replaces the rows with a new set. The keyword is applied again, and the chosen camera stays
	 * chosen while it is still in the set.
	 */
	public void notifyDataSetChanged(TiveDataSet dataSet) {
		setDataSet(dataSet);
		// setDataSet copies every row unfiltered, so the keyword has to be applied again
		// afterwards.
		onTextChanged(mKeyword);
	}

	@Override
	public int getCount() {
		return mFilterDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {
		return mFilterDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_camera_list_row, null);

			holder = new ViewHolder();
			holder.mThumb = (ImageView) convertView.findViewById(R.id.select_camera_list_thumb);
			holder.mName = (TextView) convertView.findViewById(R.id.select_camera_list_name);
			holder.mURL = (TextView) convertView.findViewById(R.id.select_camera_list_url);
			holder.mPort = (TextView) convertView.findViewById(R.id.select_camera_list_port);
			holder.mChannelLayout = (LinearLayout) convertView.findViewById(R.id.select_camera_list_channel_layout);
			holder.mChannel = (TextView) convertView.findViewById(R.id.select_camera_list_channel);
			holder.mCheck = (CheckedTextView) convertView.findViewById(R.id.select_camera_list_checked);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TiveData data = getItem(position);

		if (data != null) {
			// "_info" is "url:port" or "url:port:channel".
			String info = data.get("_info");
			String[] infos = (info == null) ? new String[0] : info.split(":");

			// For example, "cam:80:2" shows cam, 80 and channel 2, while "cam:80" hides the
			// channel row.
			holder.mURL.setText(infos.length > 0 ? infos[0] : "");
			holder.mPort.setText(infos.length > 1 ? infos[1] : "");
			if (infos.length > 2) {
				holder.mChannelLayout.setVisibility(View.VISIBLE);
				holder.mChannel.setText(infos[2]);
			} else {
				holder.mChannelLayout.setVisibility(View.GONE);
			}

			Bitmap thumbBitmap = TiveThumbnailUtil.getInstance().LoadObjectThumbCache(mContext, new TiveObject(data));
			holder.mThumb.setImageBitmap(thumbBitmap);

			// The first match of the keyword is shown in red.
			String name = data.get("_name");
			if (mKeyword != null && mKeyword.length() > 0 && name != null && name.contains(mKeyword)) {
				// indexOf gives the first occurrence. For keyword "oo" in "Door" the span covers
				// characters 1 to 3.
				int start = name.indexOf(mKeyword);
				SpannableStringBuilder sp = new SpannableStringBuilder(name);
				sp.setSpan(new ForegroundColorSpan(0xffd00000), start, start + mKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mName.setText(sp);
			} else {
				holder.mName.setText(name);
			}

			// This is a reference comparison. It holds because setDataSet points mSelectedData at
			// the object in the current set.
			holder.mCheck.setChecked(data == mSelectedData);
		}

		return convertView;
	}

	/**
	 * position is a row of the shown (filtered) list.
	 */
	public void setCheck(int position) {
		TiveData data = getItem(position);

		if (data != null) {
			// The object is stored rather than the position, so filtering that shifts positions
			// does not move the check.
			mSelectedData = data;
			notifyDataSetChanged();
		}
	}

	/**
	 * Null only when there is no camera at all.
	 */
	public TiveData getSelectedData() {
		return mSelectedData;
	}

	public void onTextChanged(String keyword) {
		mKeyword = keyword;

		mFilterDataSet.clear();

		// A null or empty keyword shows every row.
		if (mKeyword == null || mKeyword.equals("")) {
			mFilterDataSet.copy(mDataSet);
		} else {
			int dataCount = mDataSet.getDataCount();

			for (int i = 0; i < dataCount; i++) {
				TiveData data = mDataSet.getData(i);
				// Rows that are null or have no name never match a non-empty keyword.
				String name = (data == null) ? null : data.get("_name");

				if (name != null && name.contains(mKeyword)) {
					mFilterDataSet.addData(data);
				}
			}
		}

		notifyDataSetChanged();
	}

	private void setDataSet(TiveDataSet dataSet) {
		// A null set is treated as empty, which leaves no choice.
		mDataSet = (dataSet != null) ? dataSet : new TiveDataSet();

		boolean found = false;
		int dataCount = mDataSet.getDataCount();
		for (int i = 0; i < dataCount; i++) {
			TiveData data = mDataSet.getData(i);
			// TextUtils.equals counts two nulls as equal, so a row without "_type_index" can match
			// a chosen camera that also lacks it.
			if (data == mSelectedData || (data != null && mSelectedData != null
					&& TextUtils.equals(data.get("_type_index"), mSelectedData.get("_type_index")))) {
				mSelectedData = data;
				found = true;
				break;
			}
		}

		if (!found) {
			// There is a choice whenever the set has any row.
			mSelectedData = (dataCount > 0) ? mDataSet.getData(0) : null;
		}

		// The visible rows are reset unfiltered. Only notifyDataSetChanged(TiveDataSet) applies
		// the keyword again.
		mFilterDataSet.copy(mDataSet);
	}

	protected class ViewHolder {
		ImageView mThumb = null;
		TextView mName = null;
		TextView mURL = null;
		TextView mPort = null;
		LinearLayout mChannelLayout = null;
		TextView mChannel = null;
		CheckedTextView mCheck = null;
	}
}
