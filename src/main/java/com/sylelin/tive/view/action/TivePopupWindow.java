package com.sylelin.tive.view.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the app's popups: wraps a PopupWindow that shows one content view and closes on a touch
 * outside it.
 */
public class TivePopupWindow {
	protected PopupWindow mWindow;
	protected WindowManager mWindowManager;
	private View mRootView;

	public TivePopupWindow(Context context) {
		mWindow = new PopupWindow(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Readies the window before it is shown: a transparent background (without one a touch
	 * outside does not close it), wrap-content size, touchable and focusable, and the content view.
	 */
	protected void preShow() {
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mRootView);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	/**
	 * Closes the popup; does nothing when it is not showing.
	 */
	public void dismiss() {
		mWindow.dismiss();
	}
}
