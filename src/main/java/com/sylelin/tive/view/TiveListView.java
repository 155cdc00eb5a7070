/*
 * A ListView that lets the user reorder rows by dragging. start() copies a row's drawing cache
 * into a translucent floating ImageView in its own window and tells the RemoveListener to remove
 * that row. While setMoving(true) is in effect, move events make the image follow the finger and
 * scroll the list near its top and bottom edges. On release, the image is removed and the
 * DropListener receives the insertion position. The caller must set a RemoveListener before
 * start() and must enable moving for touches to be handled as a drag.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylelin.tive.util.TiveLog;

public class TiveListView extends ListView{
	private Context mContext;
	private ImageView mDragView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	private int mCurrentPosition;
	/**
	 * Half the dragged row's height, added to touch y so the image's position keeps the offset it
	 * had at the start of the drag.
	 */
	private int mViewCenter;
	
	private Bitmap mDragBitmap;
	
	private boolean mIsMoving = false;
	
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	public TiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;

		init();
	}
	
	private void init() {
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
		// Not touchable, so touches pass through the floating image to this list. The window's y
		// is measured from the top because gravity is TOP.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
		WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;
		
		mWindowManager = (WindowManager)mContext.getSystemService("window");
	}
	
	public void start(int position){
		if(position == AdapterView.INVALID_POSITION){
			return;
		}
		// The position is converted to a child index because getChildAt only covers the rows now
		// on screen.
		View v = getChildAt(position - getFirstVisiblePosition());
		v.setDrawingCacheEnabled(true);
		mViewCenter = v.getHeight() / 2;
		
		// Any earlier floating image is cleared first, so only one drag window exists at a time.
		stopDragging();
		startDragging(0, mViewCenter + v.getTop(), v);
		
		mCurrentPosition = position;
		mRemoveListener.remove(position);
	}
	
	private void startDragging(int x, int y, View v){
		// Copies the cache into a new bitmap so the floating image does not depend on the row's
		// own cache.
		mDragBitmap = Bitmap.createBitmap(v.getDrawingCache());
		
		mDragView = new ImageView(mContext);
		mDragView.setAlpha(180);
		mDragView.setImageBitmap(mDragBitmap);
		
		
		mWindowParams.x = x;
		mWindowParams.y = y;
		
		
		mWindowManager.addView(mDragView, mWindowParams);
	}
	
	private void stopDragging(){
		if(mDragBitmap != null){
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		
		if(mDragView != null){
			WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(mDragView);
			mDragView.setImageDrawable(null);
			mDragView = null;
		}
	}
	
	/**
	 * Keeps the row at mid-height in place while shifting it by speed pixels. A positive speed
	 * moves rows up, which scrolls the list toward later items. If the midpoint falls on a
	 * divider, it probes just below it.
	 */
	private void scroll(int speed){
		int selfPosition = pointToPosition(0, getHeight() / 2);
		if(selfPosition == -1){
			selfPosition = pointToPosition(0, getHeight() / 2 + getDividerHeight());
		}
		View v = getChildAt(selfPosition - getFirstVisiblePosition());
		if(v != null){
			int pos = v.getTop();
		
			setSelectionFromTop(selfPosition, pos - speed);
		}
		
	}
	
	public void setMoving(boolean flag){
		mIsMoving = flag;
	}
    
	public void setRemoveListener(RemoveListener removeListener) {
		mRemoveListener = removeListener;
    }
	
	public void setDropListener(DropListener dropListener) {
		mDropListener = dropListener;
    }
	
	public interface DropListener {
        public void drop(int position);
    }
	
	public interface RemoveListener {
        public void remove(int position);
    }
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// When moving is off, the list behaves as a normal ListView.
		if(!mIsMoving){
			return super.onTouchEvent(ev);
		}
		
		final int action = ev.getAction();
		final int x = (int)ev.getX();
		final int y = (int)ev.getY();
		
		switch(action){

		case MotionEvent.ACTION_UP:
			stopDragging();
			mIsMoving = false;
			//drop event
			if (mDropListener != null) {
				// Worked example: a row with top 100 and height 60 has its midpoint at 130.
				// Releasing at y 140 drops after it (position + 1), and releasing at y 120 drops
				// before it. Releasing outside every row drops after the last visible row.
				int position = pointToPosition(x, y);
				if(position == AdapterView.INVALID_POSITION){
					int viewPosition = getLastVisiblePosition();
					TiveLog.error("ACTION_UP : ");
					mDropListener.drop(viewPosition + 1);
				}
				else{
					View v = getChildAt(position - getFirstVisiblePosition());
					if(((v.getHeight() / 2) + v.getTop()) <= y){
						position++;
					}
					mDropListener.drop(position);
				}
				
	        }
			break;
		case MotionEvent.ACTION_CANCEL:
			// Makes every visible row visible again, then removes the image. Without a break,
			// execution continues into the move case below, where mDragView is already null.
			for(int i = getFirstVisiblePosition(); i <= getLastVisiblePosition(); i++){
				View v = getChildAt(i - getFirstVisiblePosition());
				v.setVisibility(View.VISIBLE);
			}
			
			stopDragging();
			mIsMoving = false;
		case MotionEvent.ACTION_MOVE:
			mWindowParams.y = mViewCenter + y;
			
			
			if(mDragView != null){
				mWindowManager.updateViewLayout(mDragView, mWindowParams);
				int position = pointToPosition(x, y);
				if(position != AdapterView.INVALID_POSITION){
					
					if(position != mCurrentPosition){
						mCurrentPosition = position;
					}
					
					int speed = 0;
					int height = 30;
					// Auto-scroll band of 30 px: with getHeight() 800 and y 790, speed is (790 -
					// 800 + 30) / 2 = 10; near the top it comes out negative.
					if (y > getHeight() - height) {
						speed = (y - getHeight() + height) / 2;
					}else if (y < height) {
						speed = (y - height) / 2;
					}
					
					if(speed != 0){
						int selfPosition = pointToPosition(0, getHeight() / 2);
						if(selfPosition == -1){
							selfPosition = pointToPosition(0, getHeight() / 2 + getDividerHeight());
						}
						View v = getChildAt(selfPosition - getFirstVisiblePosition());
						if(v != null){
							int pos = v.getTop();
						
							setSelectionFromTop(selfPosition, pos - speed);
						}
						scroll(speed);
					}
				}
			}
			
			break;
		}
		return true;
	}
}
