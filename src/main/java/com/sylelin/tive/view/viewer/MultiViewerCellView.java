/*
 * Builds one grid cell in code, with no layout file. An outer RelativeLayout holds a padded frame
 * layout whose background colour shows around the GL surface as a border. The channel label is
 * added to the outer layout after the frame, so it is drawn above the picture. Grid code uses the
 * interface methods to reach the surface, to match a touched surface to its cell, to set the label
 * and to switch the border colour.
 */
package com.sylelin.tive.view.viewer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.recorder.interfaces.RecorderGLViewerCellViewInterface;

/**
 * One cell of the recorder grid: its own TouchGLSurfaceView inside a frame that shows the
 * selected colour, and a channel label over the picture.
 */
public class MultiViewerCellView extends RelativeLayout implements RecorderGLViewerCellViewInterface {

	private static final int COLOR_SELECTED = Color.rgb(255, 160, 0);
	private static final int COLOR_NORMAL = Color.BLACK;
	private static final int FRAME_DP = 3;

	private RelativeLayout mSelectedRelativeLayout = null;
	private TouchGLSurfaceView mTouchGLSurfaceView = null;
	private TextView mChannelInfoTextView = null;

	public MultiViewerCellView(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		// Converts FRAME_DP to pixels for the screen density, e.g. 3 dp at density 3.0 gives 9 px;
		// the int cast drops any fraction.
		int frame = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FRAME_DP, getResources().getDisplayMetrics());

		mSelectedRelativeLayout = new RelativeLayout(context);
		mSelectedRelativeLayout.setId(R.id.selectedRelativeLayout);
		// The padding leaves a frame-wide strip of this layout's background visible around the
		// surface. Changing that background colour is how setSelectedBackground shows selection.
		mSelectedRelativeLayout.setPadding(frame, frame, frame, frame);
		mSelectedRelativeLayout.setBackgroundColor(COLOR_NORMAL);
		addView(mSelectedRelativeLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mTouchGLSurfaceView = new TouchGLSurfaceView(context);
		mTouchGLSurfaceView.setId(R.id.touchGlSurfaceView);
		mSelectedRelativeLayout.addView(mTouchGLSurfaceView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mChannelInfoTextView = new TextView(context);
		mChannelInfoTextView.setId(R.id.channelInfoTextView);
		mChannelInfoTextView.setTextColor(Color.WHITE);
		mChannelInfoTextView.setBackgroundColor(Color.argb(128, 0, 0, 0));
		mChannelInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// Horizontal padding is twice the frame width, e.g. 18 px left and right and 9 px top and
		// bottom at density 3.0.
		mChannelInfoTextView.setPadding(frame * 2, frame, frame * 2, frame);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The margins move the label inside the border, so the selected colour stays visible
		// around it.
		params.setMargins(frame, frame, 0, 0);
		addView(mChannelInfoTextView, params);
	}

	@Override
	public TouchGLSurfaceView getmTouchGLSurfaceView() {
		return mTouchGLSurfaceView;
	}

	@Override
	public boolean equalsTouchGLSurfaceView(TouchGLSurfaceView t) {
		// Compares references, so only this cell's own surface matches, and null never matches.
		return (t != null) && (t == mTouchGLSurfaceView);
	}

	/**
	 * channel is the 1-based recorder channel, channelInfo the camera name ("" when unknown):
	 * "CH 3 :Lobby", or "CH 3".
	 */
	@Override
	public void setChannelInfoText(int channel, String channelInfo) {
		StringBuilder text = new StringBuilder();
		text.append("CH ");
		text.append(channel);
		if (channelInfo != null && channelInfo.length() > 0) {
			text.append(" :");
			text.append(channelInfo);
		}

		mChannelInfoTextView.setText(text);
	}

	@Override
	public void setSelectedBackground(boolean selected) {
		mSelectedRelativeLayout.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
	}
}
