/*
 * Adapts a TiveDataSet2 of registered devices to list rows, either in main mode with a trailing
 * image or in select mode with a checkbox. Callers hand in new data through
 * notifyDataSetChanged(TiveDataSet2). getView wraps each item in a TiveIncenDevice to read its
 * name, MAC and connection flag, and loads a cached thumbnail by MAC. Each row's check state lives
 * inside its TiveData2 under the "check" key, so setCheck, isChecked and getCheckedCount read and
 * write the data set itself.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData2;
import com.sylelin.tive.database.TiveDataSet2;
import com.sylelin.tive.database.TiveIncenDevice;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;

public class IncenListAdapter extends BaseAdapter {

	/*
	 * Constant
	 */
	public static final int INCEN_LIST_ADAPTER_MODE_MAIN   = 0;
	/**
	 * The mode is fixed at construction; any value other than SELECT is drawn as MAIN.
	 */
	public static final int INCEN_LIST_ADAPTER_MODE_SELECT = 1;

	/**
	 * Key under which each row's boolean check state is kept in its TiveData2.
	 */
	public static final String TIVEDATA2_KEY_CHECK_VAL_BOOL = "check";

	/*
	 * Field
	 */
	private Context mContext = null;
	private LayoutInflater mInflater = null;

	private int mMode = INCEN_LIST_ADAPTER_MODE_MAIN;
	/**
	 * Null until the first notifyDataSetChanged(TiveDataSet2) call; getCount and getItem treat
	 * null as an empty list.
	 */
	private TiveDataSet2 mTiveDataSet2 = null;

	public IncenListAdapter(Context context, int mode) {
		mContext = context;
		mMode = mode;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the data reference and refreshes the list; passing null empties it, since getCount
	 * then returns 0.
	 */
	public void notifyDataSetChanged(TiveDataSet2 tiveDataSet2) {
		mTiveDataSet2 = tiveDataSet2;
		notifyDataSetChanged();
	}

	public boolean isChecked(int position){
		// Needs a loaded data set: with none, getItem returns null and this call throws a
		// NullPointerException.
		return getItem(position).getBoolean(TIVEDATA2_KEY_CHECK_VAL_BOOL);
	}

	public int getCheckedCount(){
		int ret = 0;
		// Scans every row on each call. For three rows with positions 0 and 2 checked, it returns
		// 2.
		for(int ii=0; ii<mTiveDataSet2.getSize(); ++ii) {
			if(isChecked(ii)) {
				++ret;
			}
		}
		return ret;
	}

	public void setCheck(int position, boolean isCheck) {
		// Writes the flag into the stored item, then logs the new total and redraws so the
		// CheckedTextView reflects it.
		mTiveDataSet2.getData(position).setBoolean(TIVEDATA2_KEY_CHECK_VAL_BOOL, isCheck);
		TiveLog.print("(setCheck # getCheckedCount: ) "	+ getCheckedCount());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTiveDataSet2 == null ? 0 : mTiveDataSet2.getSize();
	}

	@Override
	public TiveData2 getItem(int position) {
		return mTiveDataSet2 == null ? null : mTiveDataSet2.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a view is inflated, and its children cached in a ViewHolder tag, only
		// when none is supplied; reused views take the holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.incen_list_adapter, null);

			holder = new ViewHolder();
			holder.mThumb       = (ImageView)     convertView.findViewById(R.id.main_list_img_thumb);
			holder.mName        = (TextView)      convertView.findViewById(R.id.main_list_txt_name);
			holder.mConnect     = (TextView)      convertView.findViewById(R.id.main_list_txt_connect);
			holder.mNotification= (TextView)      convertView.findViewById(R.id.main_list_txt_notification);
			holder.mInfo        = (TextView)      convertView.findViewById(R.id.main_list_txt_info);
			holder.mImageView   = (ImageView)     convertView.findViewById(R.id.main_list_image_view_next);
			holder.mCheckedTextView=(CheckedTextView)convertView.findViewById(R.id.main_list_checked_text);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		TiveData2 item = getItem(position);
		// With no data set loaded, the row is returned unfilled.
		if (item == null) {
			return convertView;
		}

		TiveThumbnailUtil tiveThumbnailUtil = TiveThumbnailUtil.getInstance();

		TiveIncenDevice tiveIncenDevice = new TiveIncenDevice(item);
		// The thumbnail is looked up by the device MAC, so two items with the same MAC show the
		// same image.
		Bitmap thumbBitmap = tiveThumbnailUtil.LoadIncenDeviceThumbCache(mContext, tiveIncenDevice.mDeviceMAC);

		boolean isCheck = item.getBoolean(TIVEDATA2_KEY_CHECK_VAL_BOOL);

		/* View Holder */
		setViewHolder(holder,
					  position,
					  thumbBitmap,
					  tiveIncenDevice.mDeviceName,
					  tiveIncenDevice.mDeviceConnectFlag,
					  tiveIncenDevice.mDeviceMAC,
					  isCheck);

		return convertView;
	}

	/*
	 * Function
	 */
	private void setViewHolder(ViewHolder holder, 
							   int position, 
							   Bitmap thumbBitmap,
							   String deviceName,
							   int deviceConnectFlag,
							   String deviceMAC,
							   boolean isCheck) {
		/* Mode */
		setViewHolderMode(holder.mImageView, holder.mCheckedTextView);

		/* mThumb */
		holder.mThumb.setImageBitmap(thumbBitmap);
		holder.mThumb.setTag(position);

		/* mName */
		holder.mName.setText(deviceName);

		/* mConnect */
		setViewHolderConnect(holder.mConnect, deviceConnectFlag);
		/* mNotification */
		holder.mNotification.setVisibility(View.GONE);
		/* mInfo */
		holder.mInfo.setText(deviceMAC);

		/* mCheckedTextView */
		setViewHolderModeCheckTextView(holder.mCheckedTextView, isCheck);
	}

	private void setViewHolderMode(ImageView imageView,
			CheckedTextView checkedTextView) {
		// Every bind sets both views' visibility, so a recycled row shows the right control for
		// this adapter's mode.
		switch (mMode) {
		case INCEN_LIST_ADAPTER_MODE_SELECT:
			imageView.setVisibility(View.GONE);
			checkedTextView.setVisibility(View.VISIBLE);
			break;
		case INCEN_LIST_ADAPTER_MODE_MAIN:
		default:
			imageView.setVisibility(View.VISIBLE);
			checkedTextView.setVisibility(View.GONE);
			break;
		}
	}

	private void setViewHolderConnect(TextView view, int deviceConnectFlag) {
		// Any flag other than 1 or 2, including negative ones, falls back to the same gray "Off"
		// as flag 0.
		switch (deviceConnectFlag) {
		case 0:
			view.setVisibility(View.VISIBLE);
			view.setText("Off");
			view.setBackgroundColor(Color.GRAY);
			break;
		case 1:
			view.setVisibility(View.VISIBLE);
			view.setText("On");
			view.setBackgroundColor(Color.BLUE);
			break;
		case 2:
			view.setVisibility(View.VISIBLE);
			view.setText("PW");
			view.setBackgroundColor(Color.RED);
			break;
		default:
			view.setVisibility(View.VISIBLE);
			view.setText("Off");
			view.setBackgroundColor(Color.GRAY);
			break;
		}
	}

	private void setViewHolderModeCheckTextView(CheckedTextView checkedTextView, boolean isCheck) {
		checkedTextView.setChecked(isCheck);
	}

	/*
	 * Holder
	 */
	protected class ViewHolder {
		ImageView       mThumb        = null;	// 등록 디바이스의 썸네일 ImageView
		TextView        mName         = null;	// 등록 디바이스의 이름
		TextView        mConnect      = null;	// 등록 디바이스와의 연결 상태			(Off: GRAY, On: Blue, PW: Red)
		TextView        mNotification = null;
		TextView        mInfo         = null;	// 등록 디바이스의 MAC
		ImageView       mImageView    = null;
		CheckedTextView mCheckedTextView = null;
	}
}
