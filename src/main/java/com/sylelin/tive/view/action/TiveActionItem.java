package com.sylelin.tive.view.action;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a TiveQuickAction: its id (the item view's tag), title, icon and click listener.
 * The title and icon may be null.
 */
public class TiveActionItem {
	private int mTagId = 0;
	private String mTitle = null;
	private Drawable mIcon = null;
	private View.OnClickListener mListener = null;

	public TiveActionItem() {
	}

	public void setTagId(int tagId) {
		mTagId = tagId;
	}

	public int getTagId() {
		return mTagId;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public View.OnClickListener getListener() {
		return mListener;
	}
}
