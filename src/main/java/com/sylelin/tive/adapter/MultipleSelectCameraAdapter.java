/*
 * Lets the user pick cameras from a TiveDataSet, up to a maximum given at construction. The list
 * shows mFilterDataSet, a copy narrowed by the keyword from onTextChanged, and each row shows an
 * item's thumbnail, name, address parts and check mark. Check state lives in each item under
 * "_check" as 1 or 0, while mSelectedCount counts the checks made through setCheck against
 * mMaxSelectCount. getCheckedData scans the unfiltered set, so a checked camera hidden by the
 * current keyword is still returned.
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
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveThumbnailUtil;

public class MultipleSelectCameraAdapter extends BaseAdapter {

    private Context mContext = null;

    private LayoutInflater mInflater = null;

    private TiveDataSet mDataSet = null;

    private TiveDataSet mFilterDataSet = null;

    private String mKeyword = null;

    /**
     * Last row passed to setCheck, as a position in mFilterDataSet. It is -1 when the list started
     * empty, which makes getSelectedData return null.
     */
    private int mSelectedPosition = 0;


    private final String KEY_CHECK     = "_check";
    private final int    VALUE_UNCHECKED  = 0;
    private final int    VALUE_CHECKED    = 1;

    /**
     * Cap on checked items; with zero, setCheck can check no item.
     */
    private int mMaxSelectCount = 0;

    /**
     * Starts at zero and changes only in setCheck, so "_check" values already present in the data
     * are not counted.
     */
    private int mSelectedCount = 0;

    public MultipleSelectCameraAdapter(Context context, TiveDataSet dataSet, int maxCount) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataSet = dataSet;
        mFilterDataSet = new TiveDataSet();
        mMaxSelectCount = maxCount;

        // The filtered copy starts as the full set so every camera is shown before any keyword is
        // typed.
        if (mDataSet != null && mDataSet.getDataCount() > 0) {
            mFilterDataSet.copy(mDataSet);
            mSelectedPosition = 0;
        } else {
            mSelectedPosition = -1;
        }
    }

    /**
     * A null set keeps the current data and only refreshes the views. A new set is copied whole
     * into the filtered set, so the list shows every item until the next onTextChanged.
     */
    public void notifyDataSetChanged(TiveDataSet dataSet) {
        if(dataSet != null) {
            mDataSet = dataSet;

            mFilterDataSet.copy(mDataSet);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilterDataSet == null ? 0 : mFilterDataSet.getDataCount();
    }

    @Override
    public TiveData getItem(int position) {
        return mFilterDataSet == null ? null : mFilterDataSet.getData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.multiple_select_camera_list_row, null);

            holder                   = new ViewHolder();
            holder.mThumb            = (ImageView)convertView.findViewById(R.id.multiple_select_camera_list_thumb);
            holder.mName             = (TextView)convertView.findViewById(R.id.multiple_select_camera_list_name);
            holder.mURL              = (TextView)convertView.findViewById(R.id.multiple_select_camera_list_url);
            holder.mPort             = (TextView)convertView.findViewById(R.id.multiple_select_camera_list_port);
            holder.mChannelLayout    = (LinearLayout)convertView.findViewById(R.id.multiple_select_camera_list_channel_layout);
            holder.mChannel          = (TextView)convertView.findViewById(R.id.multiple_select_camera_list_channel);
            holder.mCheck            = (CheckedTextView)convertView.findViewById(R.id.multiple_select_camera_list_checked);
            holder.mIsCheck          = false;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        TiveData data = getItem(position);

        if (data != null) {
            // "_info" holds colon-separated address parts. "host:80" fills the URL and port and
            // hides the channel row, while "host:80:1" also shows channel "1". Any other part
            // count leaves these three views as they were.
            String[] info = data.get("_info").split(":");

            switch (info.length) {
                case 2:
                    holder.mURL.setText(info[0]);
                    holder.mPort.setText(info[1]);
                    holder.mChannelLayout.setVisibility(View.GONE);

                    break;
                case 3:
                    holder.mURL.setText(info[0]);
                    holder.mPort.setText(info[1]);
                    holder.mChannelLayout.setVisibility(View.VISIBLE);
                    holder.mChannel.setText(info[2]);

                    break;
            }

            // The thumbnail is fetched from TiveThumbnailUtil's cache for this item on every bind.
            TiveObject tiveObject = new TiveObject(data);
            TiveThumbnailUtil tiveThumbnailUtil = TiveThumbnailUtil.getInstance();
            Bitmap thumbBitmap = tiveThumbnailUtil.LoadObjectThumbCache(mContext, tiveObject);

            holder.mThumb.setImageBitmap(thumbBitmap);

            if (mKeyword == null || mKeyword.equals("")) {
                holder.mName.setText(data.get("_name"));
            } else {
                String name = data.get("_name");

                holder.mName.setText(name);

                // Only the first occurrence is highlighted, and matching is case-sensitive.
                // Example: the name "Front Door" with keyword "Door" gives start 6 and end 10, so
                // the span covers "Door".
                if (name != null && name.length() > 0) {
                    if (name.contains(mKeyword)) {
                        int start = name.indexOf(mKeyword);
                        int end = start + mKeyword.length();

                        SpannableStringBuilder sp = new SpannableStringBuilder(name);
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge
                        // outside the colored span.
                        sp.setSpan(new ForegroundColorSpan(0xffd00000), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.mName.setText(sp);
                    }
                }
            }

            // A missing "_check" shows unchecked; otherwise the row is checked only when
            // Tive.SUCCEEDED accepts the value parsed by Tive.toInt.
            String value = data.get(KEY_CHECK);

            if (value == null) {
                holder.mCheck.setChecked(false);
            } else {
                if (Tive.SUCCEEDED(Tive.toInt(value))) {
                    holder.mCheck.setChecked(true);
                } else {
                    holder.mCheck.setChecked(false);
                }
            }
        }

        return convertView;
    }

    /**
     * position is a row of the shown (filtered) list. A missing or unchecked value becomes
     * checked only while mSelectedCount < mMaxSelectCount. With max 4 and 4 checked, a fifth tap
     * only shows the toast, and unchecking one frees a slot.
     */
    public void setCheck(int position) {
        // Recorded before the check changes, so getSelectedData returns this row even when the tap
        // was refused at the limit.
        mSelectedPosition = position;
        TiveData data = getItem(position);

        String value = data.get(KEY_CHECK);

        if (value == null) {
            if (mSelectedCount < mMaxSelectCount) {
                data.set(KEY_CHECK, VALUE_CHECKED);
                mSelectedCount++;
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_message_device_select_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (Tive.SUCCEEDED(Tive.toInt(value))) {
                data.set(KEY_CHECK, VALUE_UNCHECKED);
                if (mSelectedCount > 0) {
                    mSelectedCount--;
                }
            } else {
                if (mSelectedCount < mMaxSelectCount) {
                    data.set(KEY_CHECK, VALUE_CHECKED);
                    mSelectedCount++;
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_message_device_select_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Walks mDataSet rather than the filtered copy, so the result does not depend on the keyword.
     * An item is kept when Tive.ERROR does not reject its "_check" value and Tive.SUCCEEDED
     * accepts the parsed number.
     */
    public TiveDataSet getCheckedData() {
        TiveDataSet dataSet = new TiveDataSet();
        int count = mDataSet.getDataCount();

        for (int i = 0; i < count; i++) {
            TiveData data = mDataSet.getData(i);

            if (!Tive.ERROR(data.get(KEY_CHECK))) {
                if (Tive.SUCCEEDED(Tive.toInt(data.get(KEY_CHECK)))) {
                    dataSet.addData(data);
                }
            }
        }

        return dataSet;
    }

    /**
     * mSelectedPosition indexes the filtered set, so the item returned depends on the keyword in
     * force.
     */
    public TiveData getSelectedData() {
        return (mFilterDataSet == null || mSelectedPosition < 0) ? null : mFilterDataSet.getData(mSelectedPosition);
    }

    /**
     * Rebuilds the filtered set from mDataSet. A null or empty keyword restores every item;
     * otherwise an item stays when its "_name" contains the keyword, matched case-sensitively.
     */
    public void onTextChanged(String keyword) {
        mKeyword = keyword;

        // Cleared first because both the copy and the loop only add to it.
        mFilterDataSet.clear();

        if (mKeyword == null || mKeyword.equals("")) {
            mFilterDataSet.copy(mDataSet);
        } else {
        	int dataCount = mDataSet.getDataCount();
            
            for (int i = 0; i < dataCount; i++) {
                TiveData data = mDataSet.getData(i);

                if (data != null && data.get("_name").contains(keyword)) {
                    mFilterDataSet.addData(data);
                }
            }
        }

        notifyDataSetChanged();
    }

    protected class ViewHolder {
        ImageView        mThumb         = null;
        TextView         mName          = null;
        TextView         mURL           = null;
        TextView         mPort          = null;
        LinearLayout     mChannelLayout = null;
        TextView         mChannel       = null;
        CheckedTextView  mCheck         = null;
        boolean mIsCheck = false;
    }
}
