/*
 * Shows push events as list rows from a MapDataSet given to setData, and wraps the matching entry
 * in a new PushEventData each time getItem is called. Each ViewHolder binds one row: an unread
 * marker and row opacity from the read status, the event type text and image, the device name and
 * the record time. Thumbnail taps report the row position and view through
 * OnPushListAdpterListener.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.applib.data.MapData;
import com.sylelin.tive.applib.data.MapDataSet;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.database.PushEventData;

public class PushListAdpter extends BaseAdapter {
	private Context mContext = null;
    private OnPushListAdpterListener mListener = null;
    private LayoutInflater mInflater = null;
    private MapDataSet mOrgMapDataSet = null;
    private MapDataSet mUseMapDataSet = null;
    
	public PushListAdpter(Context context) {
		mContext = context;
        mInflater = LayoutInflater.from(context);
	}
	
	public void setOnPushListAdpterListener(OnPushListAdpterListener listener) {
		mListener = listener;
	}
	
	/**
	 * Only stores the reference, so the caller must call notifyDataSetChanged for the list to show
	 * the new data.
	 */
	public void setData(MapDataSet mapDataSet){
		if(mapDataSet == null) {
			mUseMapDataSet = null;
		} else {
			mUseMapDataSet = mapDataSet;
		}
	}
	
	@Override
	public int getCount() {
		return (mUseMapDataSet!=null) ? mUseMapDataSet.getMapDataSize() : 0;
	}

	/**
	 * Never returns null: with no data set, or no entry at the position, an empty PushEventData
	 * comes back.
	 */
	@Override
	public PushEventData getItem(int position) {
		PushEventData ret = new PushEventData();

		if(mUseMapDataSet != null) {
			MapData res = mUseMapDataSet.getMapData(position);
			if(res != null) {
				ret.setData(res);
			}
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView==null) {
			convertView = mInflater.inflate(R.layout.adapter_push_event, null);
			// The holder looks up its child views once, and recycled rows reuse it through the
			// view's tag.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.setData(position);
		
		return convertView;
	}
	
	protected class ViewHolder {
		private int mPosition = 0;
		private View mConvertView = null;
		private ImageView mThumbImageView = null;
		private ImageView mUnreadImageView = null;
		private TextView mMainTextView = null;
		private TextView mSub1TextView = null;
		private TextView mSub2TextView = null;
		
		public ViewHolder(View convertView) {
			mConvertView = convertView;
			mThumbImageView = (ImageView)convertView.findViewById(R.id.thumbImageView);
			mUnreadImageView = (ImageView)convertView.findViewById(R.id.unreadImageView);
			mMainTextView = (TextView)convertView.findViewById(R.id.mainTextView);
			mSub1TextView = (TextView)convertView.findViewById(R.id.sub1TextView);
			mSub2TextView = (TextView)convertView.findViewById(R.id.sub2TextView);
		}
		
		/**
		 * The click listener is replaced on each bind and reads mPosition when tapped, so it
		 * reports the row currently shown. Each of the four setters calls getItem itself, so one
		 * bind builds four PushEventData objects.
		 */
		public void setData(int position) {
			mPosition = position;
			
			mThumbImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppLibLog.debug("position="+mPosition, true);
					if(mListener != null) {
						mListener.onClickThumbImageView(mPosition, mThumbImageView);
					}
				}
			});

			setReadStatus(position);
			setEventType(position);
			setDeviceName(position);
			setRecordTime(position);
		}
		
		/**
		 * Status 0 marks unread: the marker is shown and the row is fully opaque. Status 1 marks
		 * read: the marker is hidden and the row is at half opacity. Any other status hides the
		 * marker and leaves the alpha as it was.
		 */
		private void setReadStatus(int position) {
			PushEventData res = getItem(position);
			
			switch (res.getStatus()) {
			case 0:
				mUnreadImageView.setVisibility(View.VISIBLE);
				
				// View.setAlpha exists only from API level 11, so older devices keep the default
				// opacity.
				if(Build.VERSION.SDK_INT >= 11) {
					mConvertView.setAlpha(1.0f);
				}
				break;
				
			case 1:
				mUnreadImageView.setVisibility(View.INVISIBLE);
				
				if(Build.VERSION.SDK_INT >= 11) {
					mConvertView.setAlpha(0.5f);
				}
				break;

			default:
				mUnreadImageView.setVisibility(View.INVISIBLE);

				break;
			}
		}
		
		private void setEventType(int position) {
			PushEventData res = getItem(position);
			String eventTypeString = res.getEventTypeString(mContext);
			// The image resource id comes from the event type and replaces any image a recycled
			// row still held.
			int evnetTypeResId = res.getEventTypeImageResource();
			
			mMainTextView.setText(eventTypeString);
			mThumbImageView.setImageResource(evnetTypeResId);
		}
		
		private void setDeviceName(int position) {
			PushEventData res = getItem(position);
			String valueString = res.getDeviceName();
			
			mSub1TextView.setText(valueString);
		}
		
		private void setRecordTime(int position) {

			PushEventData res = getItem(position);
			String valueString = res.getRecordTimeFormatString();

			mSub2TextView.setText(valueString);
		}
	}
	
	/**
	 * Receives thumbnail taps, where position is the row index that getItem uses.
	 */
	public interface OnPushListAdpterListener {
		public void onClickThumbImageView(int position, View view);
	}
}
