/*
 * Lists export files from a TiveDataSet passed in by the caller, with one row per item showing its
 * directory, file name, data count, export date and check mark. The set is held by reference, so
 * toggleCheck changes the check state on the caller's TiveData items. getCheckedData gathers the
 * checked items into a new set in list order.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.TiveLog;

public class ManageExportAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private TiveDataSet mDataSet = null;

    public ManageExportAdapter(Context context, TiveDataSet dataSet) {
        mInflater = LayoutInflater.from(context);
        mDataSet = dataSet;
    }

    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.getDataCount();
    }

    public TiveData getItem(int position) {
        return mDataSet == null ? null : mDataSet.getData(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through a ViewHolder stored in the view's tag, so the five child views are
     * looked up only when a row is first inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TiveLog.print("getView(" + position + ")");

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.manage_export_file_row, null);

            holder             = new ViewHolder();
            holder.mDirectory  = (TextView)convertView.findViewById(R.id.manage_export_file_path);
            holder.mFileName   = (TextView)convertView.findViewById(R.id.manage_export_file_name);
            holder.mDataCount  = (TextView)convertView.findViewById(R.id.manage_export_file_data);
            holder.mDate       = (TextView)convertView.findViewById(R.id.manage_export_file_date);
            holder.mCheck      = (CheckedTextView)convertView.findViewById(R.id.manage_export_file_checked);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        TiveData data = getItem(position);

        if (data != null) {
            holder.mDirectory.setText(data.get("_directory"));
            holder.mFileName.setText(data.get("_filename"));
            holder.mDataCount.setText(data.get("_data_count"));
            holder.mDate.setText(data.get("_exported_date"));
            // Set on every bind, checked or not, because a recycled row may still show another
            // item's state.
            holder.mCheck.setChecked(data.isChecked());
        }

        return convertView;
    }

    /**
     * A null item changes nothing, but the list is refreshed either way.
     */
    public void toggleCheck(int position) {
        TiveData data = getItem(position);

        if (data != null) {
            data.toggleCheck();
        }

        notifyDataSetChanged();
    }

    /**
     * Walks the full set, and unlike getCount it needs mDataSet to be non-null. The returned set
     * is new, and it is empty when nothing is checked.
     */
    public TiveDataSet getCheckedData() {
        TiveDataSet dataSet = new TiveDataSet();
        int count = mDataSet.getDataCount();

        for (int i = 0; i < count; i++) {
            TiveData data = mDataSet.getData(i);

            if (data.isChecked()) {
                dataSet.addData(data);
            }
        }

        return dataSet;
    }

    protected class ViewHolder {
        TextView mDirectory = null;
        TextView mFileName  = null;
        TextView mDataCount = null;
        TextView mDate      = null;
        CheckedTextView mCheck = null;
    }
}
