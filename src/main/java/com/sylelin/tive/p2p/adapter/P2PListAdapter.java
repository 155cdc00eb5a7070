/*
 * Fills a list view with one row per device from a device-list object, showing each device's name
 * and mDeviceMAC string. getCount reads the object's count field, and getView builds or reuses a
 * row for each position using a holder kept in the row's tag. notifyDataSetChanged(deviceList)
 * swaps in new data when given one and then asks the list to redraw.
 */
package com.sylelin.tive.p2p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveThumbClickListener;

import exam.aview.JNIP2PDeviceListInfo;

public class P2PListAdapter extends BaseAdapter implements View.OnClickListener{
	
	
	private LayoutInflater mInflater = null;
	private JNIP2PDeviceListInfo mDeviceListInfo=null;
	
	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	protected class ViewHolder {
			ImageView mThumb = null;
			TextView mName = null;
			TextView mInfo = null;
	}

	public P2PListAdapter(Context context, JNIP2PDeviceListInfo deviceListInfo, OnTiveThumbClickListener list) {	
		mDeviceListInfo=deviceListInfo;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes from mDeviceCount, not from the arrays, so getView needs mDeviceName and
		// mDeviceMAC to hold at least that many entries.
		return mDeviceListInfo == null ? 0 : mDeviceListInfo.mDeviceCount;
	}

	@Override
	public Object getItem(int position) {
		if (mDeviceListInfo == null) {
			
		}
		return null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means the list has no row to recycle, so a new one is inflated and
		// its holder is stored in the tag; otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_list_row, null);

			holder = new ViewHolder();
			holder.mThumb = (ImageView) convertView.findViewById(R.id.main_list_img_thumb);
			holder.mName = (TextView) convertView.findViewById(R.id.main_list_txt_name);
			holder.mInfo = (TextView) convertView.findViewById(R.id.main_list_txt_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mDeviceListInfo != null) {
			holder.mThumb.setOnClickListener(this);
			// The row position is kept in the thumbnail's tag so a click on it can tell which
			// device row was hit.
			holder.mThumb.setTag(position);

			holder.mName.setText(mDeviceListInfo.mDeviceName[position].toString());
			holder.mInfo.setText(mDeviceListInfo.mDeviceMAC[position].toString());
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
	}
	public void notifyDataSetChanged(JNIP2PDeviceListInfo deviceList) {
		// A null list keeps the current data, but the redraw below still runs.
		if (deviceList != null) {
            mDeviceListInfo = deviceList;
        }
        super.notifyDataSetChanged();
	}

}
