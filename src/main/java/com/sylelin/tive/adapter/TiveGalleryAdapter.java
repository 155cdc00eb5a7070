/*
 * Binds each row of a TiveDataSet to a gallery cell, in the set's order, showing its name and
 * cached thumbnail. The set is held by the reference passed in, and a null set gives an empty
 * gallery. A ViewHolder stored in the cell's tag keeps recycled cells from looking up their child
 * views again.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.util.TiveThumbnailUtil;

/**
 * The cells of TiveGalleryView: one per row of the data set, in the same order, each with the
 * object's thumbnail and name.
 */
public class TiveGalleryAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * This is the caller's set itself, so rows added to it later are read on the next redraw.
	 */
	private TiveDataSet mDataSet = null;

	public TiveGalleryAdapter(Context context, TiveDataSet dataSet) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataSet = dataSet;
	}

	@Override
	public int getCount() {
		return (mDataSet == null) ? 0 : mDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {
		return (mDataSet == null) ? null : mDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			// The parent is passed so layout parameters apply, but false leaves adding the cell to
			// the grid.
			convertView = mInflater.inflate(R.layout.tive_gallery_cell, parent, false);

			holder = new ViewHolder();
			holder.mThumb = (ImageView) convertView.findViewById(R.id.gallery_img_thumb);
			holder.mName = (TextView) convertView.findViewById(R.id.gallery_text_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TiveData data = getItem(position);

		if (data != null) {
			holder.mName.setText(data.get("_name"));

			Bitmap thumbBitmap = TiveThumbnailUtil.getInstance().LoadObjectThumbCache(mContext, new TiveObject(data));
			// A missing thumbnail gets the no-image picture, so a recycled cell does not keep
			// another row's image.
			if (thumbBitmap != null) {
				holder.mThumb.setImageBitmap(thumbBitmap);
			} else {
				holder.mThumb.setImageResource(R.drawable.camera_noimage);
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView mThumb;
		TextView mName;
	}
}
