/*
 * Adapts a TiveDataSet of local objects to list rows, keeping the full set in mDataSet and the
 * rows actually shown in mFilterDataSet. setFilterType, onTextChanged and clearFilter change the
 * type filter or name keyword and rebuild the shown set in setChangeDataSet. getView then binds
 * each shown row and highlights the keyword inside its name. Thumbnail clicks reach the listener
 * with the row position read from the view tag. remove, insert and revert edit only the shown set,
 * and getChangedDataSet returns that edited set.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;

public class MainLocalListAdapter extends BaseAdapter implements
		View.OnClickListener {
	/*
	 * Field
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private TiveDataSet mDataSet;
	/**
	 * Rows currently displayed; starts as a copy of mDataSet and is rebuilt from it whenever the
	 * filter or keyword changes.
	 */
	private TiveDataSet mFilterDataSet;

	/**
	 * Holds the row taken out by remove so the next insert can put it back at a new position.
	 */
	private TiveData mDragData = null;

	private OnTiveThumbClickListener mListener;
	/**
	 * 0 means no type filter; any other value keeps only rows whose "_type" equals it.
	 */
	private int mFilterType;
	private String mKeyword;
	private String mChannels[];

	/*
	 * Constructor
	 */
	public MainLocalListAdapter(Context context, TiveDataSet dataSet,
			OnTiveThumbClickListener l) {
		mContext = context;
		mDataSet = dataSet;
		mListener = l;
		mInflater = LayoutInflater.from(context);
		mFilterDataSet = new TiveDataSet();
		mFilterDataSet.copy(mDataSet);
		mFilterType = 0;
		mChannels = context.getResources().getStringArray(R.array.multiview_list);
	}

	/*
	 * Override BaseAdapter
	 */
	public void notifyDataSetChanged(TiveDataSet dataSet) {
		TiveLog.print("TiveListAdapter::notifyDataSetChanged!!");
		// A null argument keeps the current data and only redraws. Otherwise the shown set is
		// refilled by copy rather than through setChangeDataSet, so the current filter and keyword
		// are not reapplied.
		if (dataSet != null) {
			mDataSet = dataSet;
			mFilterDataSet.copy(mDataSet);
		}
		notifyDataSetChanged();
	}

	public void setFilterType(int type) {
		TiveLog.print("TiveListAdapter::setFilterType");
		mFilterType = type;
		setChangeDataSet();
		notifyDataSetChanged();
	}

	public void clearFilter() {

		mFilterType = 0;
		mKeyword = "";
		setChangeDataSet();
		notifyDataSetChanged();
	}

	public void onTextChanged(String keyword) {

		TiveLog.print("TiveListAdapter::onTextChanged");
		mKeyword = keyword;
		setChangeDataSet();
		notifyDataSetChanged();
	}

	public String getTypeIndex(int position) {
		String sTypeIndex = mFilterDataSet.getData(position).get(
				"_type_index");
		return sTypeIndex;
	}

	@Override
	public int getCount() {
		return mFilterDataSet == null ? 0 : mFilterDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {
		return mFilterDataSet == null ? null : mFilterDataSet
				.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_list_row, null);

			holder = new ViewHolder();
			holder.mThumb = (ImageView) convertView
					.findViewById(R.id.main_list_img_thumb);
			holder.mName = (TextView) convertView
					.findViewById(R.id.main_list_txt_name);
			holder.mConnect = (TextView) convertView
					.findViewById(R.id.main_list_txt_connect);
			holder.mInfo = (TextView) convertView
					.findViewById(R.id.main_list_txt_info);
			holder.mNotification = (TextView) convertView
					.findViewById(R.id.main_list_txt_notification);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TiveData data = getItem(position);
		if (data == null) {
			return convertView;
		}

		// The adapter itself is the click listener, and the position tag is what onClick reads
		// back to report the tapped row.
		holder.mThumb.setOnClickListener(this);
		holder.mThumb.setTag(position);

		holder.mConnect.setVisibility(View.GONE);
		holder.mNotification.setVisibility(View.GONE);

		/* Local Data */
		setHolder(holder, data);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		if (mListener != null) {
			// Views without a tag are ignored; a tag that is not an Integer would throw
			// ClassCastException.
			Integer tag_position = (Integer) view.getTag();

			if (tag_position != null) {
				mListener.onThumbClick(view, tag_position);
			}
		}
	}

	public void remove(int postion) {
		// Stores the removed row before deleting it, so remove must come before insert. Calling
		// insert first inserts whatever mDragData last held, initially null.
		mDragData = getItem(postion);
		mFilterDataSet.removeData(postion);
		notifyDataSetChanged();
	};

	public void insert(int postion) {
		mFilterDataSet.insert(postion, mDragData);
		notifyDataSetChanged();
	};

	public void revert() {
		// Discards drag edits and any filter, restoring the full data in its original order.
		mFilterDataSet.clear();
		mFilterDataSet.copy(mDataSet);
		notifyDataSetChanged();
	};

	public TiveDataSet getChangedDataSet() {
		return mFilterDataSet;
	};

	private String getViewInfo(String info) {

		info.split(":");

		return "" + info;
	}

	private String getKeyInfo(String key) {

		key.split(":");

		return "" + key;
	}

	private void setChangeDataSet() {
		// Rebuilds the shown set: with no filter and no keyword it copies everything; otherwise a
		// row is kept only if it passes every active test. For example, type 2 with keyword "Cam"
		// keeps a type 2 row named "Cam1" but not a type 1 row with the same name.
		mFilterDataSet.clear();

		boolean isKeyword = false;
		boolean isFilters = false;

		if (mFilterType == 0) {
			if (mKeyword != null && !mKeyword.equals("")) {
				isKeyword = true;
			} else {
				mFilterDataSet.copy(mDataSet);
			}
		} else {
			if (mKeyword != null && !mKeyword.equals("")) {
				isKeyword = true;
				isFilters = true;
			} else {
				isFilters = true;
			}
		}

		int size = mDataSet.getDataCount();
		for (int i = 0; i < size; i++) {
			TiveData data = mDataSet.getData(i);
			// Every row needs a numeric "_type", even when no filter is active, or parseInt
			// throws; "_name" must be non-null whenever a keyword is set.
			int objectType = Integer.parseInt(data.get("_type"));
			String objectName = data.get("_name");

			if (isKeyword && isFilters) {
				// Name matching uses contains, so it is case-sensitive and matches anywhere in the
				// name.
				if (objectType == mFilterType
						&& objectName.contains(mKeyword)) {
					mFilterDataSet.addData(data);
				}
			} else if (isKeyword) {
				if (objectName.contains(mKeyword)) {
					mFilterDataSet.addData(data);
				}
			} else if (isFilters) {
				if (objectType == mFilterType) {
					mFilterDataSet.addData(data);
				}
			}
		}
	}

	/*
	 * Holder
	 */
	protected class ViewHolder {
		ImageView mThumb = null; // 등록 디바이스의 썸네일 ImageView.
		TextView mName = null; // 등록 디바이스의 이름
		TextView mConnect = null;
		TextView mInfo = null;
		TextView mNotification = null;
	}

	/*
	 * View Holder
	 */
	private void setHolderDefault(ViewHolder holder, TiveData data) {

		String info_txt = getViewInfo(data.get("_info"));
		holder.mInfo.setText(info_txt);
	}

	private void setHolderLayout(ViewHolder holder, TiveData data) {

		/* layout */
		TiveData data_layout = DatabaseHandler.getInstance().selectLayoutInfo(
				mContext, data.get("_type_index"));

		// A layout row with 4 channels shows "4 Channels". With 0 or fewer channels, the info text
		// is cleared.
		if (data_layout.getInt("_channels") > 0) {
			String info_txt = Integer.toString(data_layout
					.getInt("_channels"))
					+ " Channels";
			holder.mInfo.setText(info_txt);
		} else {
			holder.mInfo.setText("");
		}

	}

	private void setHolder(ViewHolder holder, TiveData data) {
		// Type 2 rows show their channel count from the layout table; all other types show their
		// "_info" text.
		switch (data.getSafeIntValue("_type")) {
		case 2: // layout
			setHolderLayout(holder, data);
			break;
		default:
			setHolderDefault(holder, data);
			break;
		}

		TiveObject tiveObject = new TiveObject(data);

		TiveThumbnailUtil tiveThumbnailUtil = TiveThumbnailUtil.getInstance();
		Bitmap thumbBitmap = tiveThumbnailUtil.LoadObjectThumbCache(mContext,
				tiveObject);
		holder.mThumb.setImageBitmap(thumbBitmap);

		// Only the first occurrence is highlighted. For name "CamCam" and keyword "Cam", indexOf
		// gives 0 and the span covers characters 0 to 3.
		if (mKeyword != null && !mKeyword.equals("")) {
			String name = data.get("_name");
			if (name != null && name.length() > 0
					&& name.contains(mKeyword)) {
				int start = name.indexOf(mKeyword);
				int end = start + mKeyword.length();
				SpannableStringBuilder sp = new SpannableStringBuilder(name);
				sp.setSpan(new ForegroundColorSpan(0xffd00000), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mName.setText(sp);
			} else {
				holder.mName.setText(name);
			}
		} else {
			holder.mName.setText(data.get("_name"));
		}
		setMarkNotification(holder, data);
	}

	private void setMarkNotification(ViewHolder holder, TiveData data) {
	}
}
