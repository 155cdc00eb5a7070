/*
 * A title bar built as a compound LinearLayout. It inflates the navigationbar layout into itself,
 * keeps references to the left and right buttons, the sync and notification images and the title
 * text, and registers itself as their click listener. Each click is forwarded to an
 * OnTiveNaviListener as one of the NAVI_BUTTON_* constants. In the layout editor, the constructors
 * return before inflating, so the child references stay null there.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveNaviListener;

public class TiveNavigationBar extends LinearLayout implements View.OnClickListener {
	public static final int NAVI_BUTTON_LEFT = 1;
	public static final int NAVI_BUTTON_RIGHT = 2;
	public static final int NAVI_BUTTON_SYNC = 3;
	public static final int NAVI_BUTTON_NOTIFICATION = 4;
	
	private Context mContext = null;
	private OnTiveNaviListener mListener = null;
	
	private Button mButtonLeft = null;
	private Button mButtonRight = null;
	private ImageView mImageViewSync = null;
	private ImageView mImageViewNotification = null;
	
	private TextView mTextTitle = null;
	
	public TiveNavigationBar(Context context) {
		// This constructor inflates the same layout as the attribute constructor.
		super(context, null);
		if (isInEditMode()) {
			return;
		}
		// mContext must be set before initialize(), which uses it to get the inflater.
		mContext = context;
		
		initialize();
	}
	
	public TiveNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		mContext = context;
		
		initialize();
	}
	
	private void initialize() {
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view (true) makes the layout's children direct children of the bar, so
		// findViewById below finds them.
		layoutInflater.inflate(R.layout.navigationbar, this, true);
		
		// View Initialize
		mButtonLeft = (Button)findViewById(R.id.navi_button_left);
		mButtonRight = (Button)findViewById(R.id.navi_button_right);
		mImageViewSync = (ImageView)findViewById(R.id.navi_button_sync);
		mImageViewNotification = (ImageView)findViewById(R.id.navi_button_notification);
		
		mTextTitle = (TextView)findViewById(R.id.navi_text_title);

		mButtonLeft.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);
		mImageViewSync.setOnClickListener(this);
		mImageViewNotification.setOnClickListener(this);
	}
	
	/**
	 * Handles only the left and right buttons; other types are ignored. A resourceId of 0 or less
	 * keeps the current text and changes only the visibility.
	 */
	public void setButton(int buttonType, int resourceId, int visibility) {
		if(buttonType == NAVI_BUTTON_LEFT) {
			if(resourceId > 0){
				mButtonLeft.setText(resourceId);
			}
			mButtonLeft.setVisibility(visibility);
		} else if (buttonType == NAVI_BUTTON_RIGHT) {
			if(resourceId > 0){
				mButtonRight.setText(resourceId);
			}
			mButtonRight.setVisibility(visibility);
		}
	}
	
	public void setButtonVisiblity(int buttonType, int visibility) {
		if(buttonType == NAVI_BUTTON_LEFT) {
			mButtonLeft.setVisibility(visibility);
		} else if (buttonType == NAVI_BUTTON_RIGHT) {
			mButtonRight.setVisibility(visibility);
		} else if (buttonType == NAVI_BUTTON_SYNC) {
			mImageViewSync.setVisibility(visibility);
		} else if (buttonType == NAVI_BUTTON_NOTIFICATION) {
			mImageViewNotification.setVisibility(visibility);
		}
	}
	
	/**
	 * An id of 0 or less leaves the title unchanged.
	 */
	public void setTitle(int resourceId) {
		if (resourceId > 0) {
			mTextTitle.setText(resourceId);
		}
	}
	
	public void setTitle(String title) {
		mTextTitle.setText(title);
	}
	
	public void  setClickListener(OnTiveNaviListener listener) {
		mListener = listener;
	}
	
	/**
	 * Drops all references, so this must be the last call. The setters dereference these fields,
	 * while onClick just does nothing once the listener is null.
	 */
	public void release() {
		mContext = null;
		mListener = null;
		
		mButtonLeft = null;
		mButtonRight = null;
		mImageViewSync = null;
		mImageViewNotification = null;
		
		mTextTitle = null;
	}

	@Override
	public void onClick(View view) {
		if (mListener != null) {
			int viewId = view.getId();
			
			if (viewId == R.id.navi_button_left) {
				if (mListener.onNaviButtonClick(NAVI_BUTTON_LEFT)) {
					
				}
			} else if (viewId == R.id.navi_button_right) {
				if (mListener.onNaviButtonClick(NAVI_BUTTON_RIGHT)) {
					
				}
			} else if (viewId == R.id.navi_button_sync) {
				if (mListener.onNaviButtonClick(NAVI_BUTTON_SYNC)) {
					
				}
			} else if (viewId == R.id.navi_button_notification) {
				if (mListener.onNaviButtonClick(NAVI_BUTTON_NOTIFICATION)) {
					
				}
			}
		}
	}
}
