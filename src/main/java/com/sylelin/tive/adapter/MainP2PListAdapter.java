/*
 * Backs a list of P2P devices whose rows are built from the TiveDataSet held by a
 * JNIP2PDeviceListInfo. The full set stays in mDataSet, and every row is read from mFilterDataSet,
 * which setChangeDataSet rebuilds from the current filter type and keyword. Each filter method
 * stores its input, rebuilds the filtered set and then refreshes the list. A tap on a row's
 * thumbnail goes to the OnTiveThumbClickListener with that row's position in the filtered set.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;

import exam.aview.JNIP2PDeviceListInfo;

public class MainP2PListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private TiveDataSet mDataSet = null;
    /**
     * Rows shown by the list, rebuilt from mDataSet whenever the filter type or keyword changes.
     */
    private TiveDataSet mFilterDataSet = null;
    private String[] mChannels = null;
    /**
     * Zero means no type filter; any other value must equal an item's parsed "_type" for the item
     * to be kept.
     */
    private int mFilterType = 0;
    private String mKeyword = null;
    private OnTiveThumbClickListener mListener = null;

    private JNIP2PDeviceListInfo mDeviceListInfo = null;

    public MainP2PListAdapter(Context context, JNIP2PDeviceListInfo deviceListInfo, OnTiveThumbClickListener listener) {

        mContext = context;
        mDeviceListInfo = deviceListInfo;
        mListener = listener;

        mInflater = LayoutInflater.from(context);
        // Must run before the copy below, since this is where mDataSet is set; deviceListInfo must
        // not be null.
        setJNIP2PDeviceListInfoToTiveDataSet();

        mFilterDataSet = new TiveDataSet();
        mFilterDataSet.copy(mDataSet);
        mFilterType = 0;
    }

    /**
     * A null argument keeps the current data and only refreshes the views. A new list is copied
     * whole into the filtered set, so rows show every device until setFilterType, clearFilter or
     * onTextChanged rebuilds it.
     */
    public void notifyDataSetChanged(JNIP2PDeviceListInfo deviceListInfo) {

        if(deviceListInfo != null) {
            mDeviceListInfo = deviceListInfo;
            setJNIP2PDeviceListInfoToTiveDataSet();

            mFilterDataSet.copy(mDataSet);
        }
        notifyDataSetChanged();
    }

    public void setFilterType(int filterType) {

        TiveLog.print("TiveListAdapter::setFilterType");
        mFilterType = filterType;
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

    public int getCount() {
        return mFilterDataSet == null ? 0 : mFilterDataSet.getDataCount();
    }

    public TiveData getItem(int position) {
        return mFilterDataSet == null ? null : mFilterDataSet.getData(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs only
     * when a row is first inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.main_list_row, null);

            holder          = new ViewHolder();
            holder.mThumb   = (ImageView)convertView.findViewById(R.id.main_list_img_thumb);
            holder.mName    = (TextView)convertView.findViewById(R.id.main_list_txt_name);
            holder.mConnect = (TextView)convertView.findViewById(R.id.main_list_txt_connect);
            holder.mInfo    = (TextView)convertView.findViewById(R.id.main_list_txt_info);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        TiveData data = getItem(position);

        if (data != null) {
            // The position goes into the thumbnail's tag so the shared onClick can tell which row
            // was tapped. It is rewritten on every bind because recycled views move between rows.
            holder.mThumb.setOnClickListener(this);
            holder.mThumb.setTag(Integer.valueOf(position));
            holder.mName.setText(data.getSafeValue("p2p_name"));
            setViewHolderConnect(holder.mConnect, data);
            holder.mInfo.setText(data.getSafeValue("p2p_mac"));
            TiveLog.print("[P2P] position=" + position);
            TiveLog.print(" connFlag   = " + data.getSafeIntValue("p2p_connect_flag"));
            TiveLog.print(" deviceType = " + data.getSafeIntValue("p2p_device_type"));
        }

        return convertView;
    }

    /**
     * Reads the position stored by getView; a view with no Integer tag, or a missing listener, is
     * ignored.
     */
    public void onClick(View v) {
        if (mListener != null) {
            Integer position = (Integer)v.getTag();

            if (position != null) {
                mListener.onThumbClick(v, position);
            }
        }
    }

    /**
     * Turns the filter type and keyword into two flags, then keeps the items of mDataSet that pass
     * every active test. With type 0 and no keyword the whole set is copied, and the loop adds
     * nothing because neither flag is set. Example: type 2 with keyword "cam" keeps only items
     * whose "_type" parses to 2 and whose "_name" contains "cam", matched case-sensitively.
     */
    private void setChangeDataSet() {
        boolean isKeyword = false;
        boolean isFilters = false;

        // Cleared first because both the copy and the loop only add to it.
        mFilterDataSet.clear();

        if (mFilterType == 0) {
            if (mKeyword == null || mKeyword.equals("")) {
                mFilterDataSet.copy(mDataSet);
            } else {
                isKeyword = true;
            }
        } else {
            if (mKeyword == null || mKeyword.equals("")) {
                isFilters = true;
            } else {
                isKeyword = true;
                isFilters = true;
            }
        }

        int dataCount = mDataSet.getDataCount();

        for (int i = 0; i < dataCount; i++) {
            TiveData data = mDataSet.getData(i);

            // "_type" must hold integer text, since parseInt throws NumberFormatException
            // otherwise.
            int objectType = Integer.parseInt(data.get("_type"));
            String objectName = data.get("_name");

            if (isKeyword && isFilters) {
                if (objectType == mFilterType && objectName.contains(mKeyword)) {
                    mFilterDataSet.addData(data);
                }
            } else {
                if (isKeyword) {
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
    }

    private void setJNIP2PDeviceListInfoToTiveDataSet() {
        mDataSet = mDeviceListInfo.getTiveDataSet();
    }

    /**
     * Both branches set visibility and background because the TextView may be recycled from
     * another row.
     */
    private void setViewHolderConnect(TextView view, TiveData data) {
        int result = data.getSafeIntValue("p2p_connect_flag");

        if (Tive.SUCCEEDED(result)) {
            view.setVisibility(View.VISIBLE);
            view.setText("On");
            view.setBackgroundColor(Color.BLUE);
        } else  {
            view.setVisibility(View.VISIBLE);
            view.setText("Off");
            view.setBackgroundColor(Color.GRAY);
        }
    }

    protected class ViewHolder {
        ImageView mThumb   = null;
        TextView  mName    = null;
        TextView  mConnect = null;
        TextView  mInfo    = null;
    }
}
