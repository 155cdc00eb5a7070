/*
 * Shows a popup window of horizontally scrolling action items placed over an anchor view, with an
 * arrow pointing toward it. Callers add TiveActionItem entries and call createActionList to
 * inflate one view per item into the track, then call show. show measures the content, puts it
 * above the anchor when it fits and below otherwise, picks the arrow and window animation from
 * that placement, and starts the track animation. The arrow and animation helpers read measured
 * widths, so they only give meaningful results after show has measured the root view.
 */
package com.sylelin.tive.view.action;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;

import java.util.ArrayList;

public class TiveQuickAction extends TivePopupWindow {
	private final View mView;
	private final ImageView mArrowDown;
	private final ImageView mArrowUp;
	private final LayoutInflater mLayoutInflater;

	private final Animation mTrackAnimation;
	private ViewGroup mTrack;

	private HorizontalScrollView mHScrollView;

	/**
	 * When true, show starts mTrackAnimation on the track every time the popup opens; animateTrack
	 * sets it and it defaults to true.
	 */
	private boolean mIsAnimateTrack;

	public static final int ANIMATION_GROW_FROM_LEFT = 1;
	public static final int ANIMATION_GROW_FROM_RIGHT = 2;
	public static final int ANIMATION_GROW_FROM_CENTER = 3;
	public static final int ANIMATION_AUTO = 4;

	public static final int ARROW_POSITION_CENTER = 1;
	public static final int ARROW_POSITION_LEFT = 2;
	public static final int ARROW_POSITION_RIGHT = 3;
	public static final int ARROW_POSITION_VIEW_CENTER = 10;

	private int mAnimationStyle;

	/**
	 * Read by selectArrrowPos; the default 0 matches no named constant, so it falls to the default
	 * case, which behaves like ARROW_POSITION_VIEW_CENTER.
	 */
	protected int mArrowPos;

	private ArrayList<TiveActionItem> mActionList = new ArrayList<TiveActionItem>();
	/**
	 * Held for the caller through setListIndex and getListIndex; nothing in this class reads it.
	 */
	private int mListPosition;
	
	public TiveQuickAction(Context context) {
		super(context);

		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, which is why show assigns layout params before measuring it.
		mView = (ViewGroup) mLayoutInflater.inflate(R.layout.quickaction, null);

		mArrowDown = (ImageView) mView.findViewById(R.id.arrow_down);
		mArrowUp = (ImageView) mView.findViewById(R.id.arrow_up);
		mHScrollView = (HorizontalScrollView) mView.findViewById(R.id.scroll);

		setContentView(mView);

		mTrackAnimation = AnimationUtils.loadAnimation(context, R.anim.rail);
		// The curve is 1.2 - (1.55t - 1.1)^2: it starts near -0.01 at t=0, peaks at 1.2 around
		// t=0.71 and ends near 1.0 at t=1, so the track overshoots before settling.
		mTrackAnimation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				final float inner = (t * 1.55f) - 1.1f;
				return 1.2f - inner * inner;
			}
		});
		
		mTrack = (ViewGroup) mView.findViewById(R.id.tracks);

		mAnimationStyle = ANIMATION_GROW_FROM_RIGHT;
		mIsAnimateTrack = true;
	}

	/**
	 * Animate track
	 * 
	 * @param animateTrack Flag to animate track
	 */
	public void animateTrack(boolean animateTrack) {
		mIsAnimateTrack = animateTrack;
	}

	/**
	 * Set animation style
	 * 
	 * @param animStyle Animation style, default is set to ANIMATION_GROW_FROM_RIGHT
	 */
	public void setAnimStyle(int animStyle) {
		mAnimationStyle = animStyle;
	}

	public void addActionItem(TiveActionItem action) {
		mActionList.add(action);
	}

	public int size() {
		return (mActionList == null) ? 0 : mActionList.size();
	}

	public void setArrowPos(int pos) {
		mArrowPos = pos;
	}
	
	public void setListIndex(int index) {
		mListPosition = index;
	}
	
	public int getListIndex() {
		return mListPosition;
	}
	
	public void show(View anchor) {
		preShow();

		// Get location of anchor view on screen
		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		// Get rect for anchor view
		Rect anchorRect = new Rect(
			location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight()
		);
		
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED specs give the content's natural size; rootWidth, rootHeight and the arrow
		// widths read by selectArrrowPos and setAnimationStyle all depend on this call coming
		// first.
		mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		int rootWidth = mView.getMeasuredWidth();
		int rootHeight = mView.getMeasuredHeight();
		
		// The popup is centred on the screen, not on the anchor: with a 1080 px screen and a 600
		// px root, xPos is (1080 - 600) / 2 = 240.
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

		// Automatically get X coord of popup (top left)
		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = anchorRect.top - rootHeight;

		boolean onTop = true;

		// Check if there is enough space for popup on top, if not, show it below the anchor
		if (rootHeight > anchorRect.top) {
			// Example: an anchor whose top is at 100 cannot hold a 150 px popup above it, so the
			// popup starts at the anchor's bottom edge instead.
			yPos = anchorRect.bottom;
			onTop = false;
		}

		// Shift the popup slightly toward the anchor
		if(onTop) {
			// The popup overlaps the anchor edge by 23 px when above and by 25 px when below,
			// rather than leaving a gap.
			yPos += 23;
		} else {
			yPos -= 25;
		}

		// Both the arrow and the ANIMATION_AUTO choice use the anchor's horizontal middle in
		// screen coordinates, and onTop decides whether the down or the up arrow is shown.
		selectArrrowPos(onTop, screenWidth, (anchorRect.left + (anchor.getWidth()/2)));

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		// The arrow margin and window animation are set before showAtLocation, so they take effect
		// when the window is laid out and opened.
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		
		if (mIsAnimateTrack) {
			mTrack.startAnimation(mTrackAnimation);
		}
		// The same content view is reused on every show, so the scroll is returned to the first
		// item each time.
		mHScrollView.scrollTo(0, 0);
	}

	/**
	 * Set animation style
	 * 
	 * @param screenWidth screen width
	 * @param requestedX distance from left edge
	 * @param onTop flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
	 * and vice versa
	 */
	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		// This is the left edge of an arrow centred on requestedX, and only the ANIMATION_AUTO
		// case reads it; requestedX 540 with a 40 px arrow gives 520.
		int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

		// A style value that matches no case leaves the window's animation style as it was.
		switch (mAnimationStyle) {
    		case ANIMATION_GROW_FROM_LEFT:
    			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left: R.style.Animations_PopDownMenu_Left);
    			break;
    			
    		case ANIMATION_GROW_FROM_RIGHT:
    			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right: R.style.Animations_PopDownMenu_Right);
    			break;
    
    		case ANIMATION_GROW_FROM_CENTER:
    			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center: R.style.Animations_PopDownMenu_Center);
    			break;
    
    		case ANIMATION_AUTO:
    			// With a 1080 px screen the quarter is 270, so arrowPos up to 270 grows from the
    			// left, 271 to 809 from the centre, and 810 or more from the right.
    			if (arrowPos <= screenWidth / 4) {
    				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left: R.style.Animations_PopDownMenu_Left);
    			} else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
    				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center: R.style.Animations_PopDownMenu_Center);
    			} else {
    				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right: R.style.Animations_PopDownMenu_Right);
    			}
    			break;
		}
	}

 	/**
	 * Create action list
	 */
	public void createActionList() {
		View view;
	
		// Items are inserted from child index 1, so whatever the track holds at index 0 stays
		// first and the items follow in list order; this needs the track to already have at least
		// one child.
		int index = 1;

		// Each call inflates and adds views for the whole list again; item views added earlier are
		// not removed.
		for (int i = 0; i < mActionList.size(); i++) {
			int tagId = mActionList.get(i).getTagId();
			String title = mActionList.get(i).getTitle();
			Drawable icon = mActionList.get(i).getIcon();
			View.OnClickListener listener = mActionList.get(i).getListener();

			view = getActionItem(tagId, title, icon, listener);

			view.setFocusable(true);
			view.setClickable(true);

			
			mTrack.addView(view, index);

			index++;
		}
	}

	/**
	 * Get action item {@link View}
	 * 
	 * @param tagId Action item tag
	 * @param title Action item title
	 * @param icon {@link Drawable} action item icon
	 * @param listener {@link View.OnClickListener} action item listener
	 * @return action item {@link View}
	 */
	private View getActionItem(int tagId, String title, Drawable icon, View.OnClickListener listener) {
		// Inflated without a parent; createActionList attaches it with mTrack.addView.
		LinearLayout container = (LinearLayout) mLayoutInflater.inflate(R.layout.action_item, null);

		ImageView image = (ImageView) container.findViewById(R.id.icon);
		TextView text = (TextView) container.findViewById(R.id.title);

		// The tag id is boxed onto the item view, so one shared listener can tell the items apart
		// through getTag().
		container.setTag(Integer.valueOf(tagId));
		
		// A null icon or title is hidden with GONE, so it takes no space and the other part fills
		// the item.
		if (icon != null) {
			image.setImageDrawable(icon);
		} else {
			image.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		// Without a listener the item is still clickable, because createActionList sets that, but
		// a click does nothing.
		if (listener != null) {
			container.setOnClickListener(listener);
		}

		return container;
	}

	/**
	 * Show arrow
	 * 
	 * @param whichArrow arrow type resource id
	 * @param requestedX distance from left screen
	 */
	protected void showArrow(int whichArrow, int requestedX) {
		// After this call exactly one arrow is visible; the other becomes INVISIBLE and so still
		// keeps its layout space.
		final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp: mArrowDown;
		final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

		// Both arrows are positioned using the up arrow's measured width, which is only set after
		// show has measured the root view.
		final int arrowWidth = mArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();

		// Centres the arrow on requestedX by subtracting half its width; requestedX 540 with a 40
		// px arrow gives a left margin of 520.
		param.leftMargin = requestedX - arrowWidth / 2;

		hideArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * The down arrow is shown when the popup is above the anchor and the up arrow otherwise;
	 * mArrowPos only chooses the horizontal position passed to showArrow.
	 */
	protected void selectArrrowPos(boolean onTop, int screenWidth, int x) {
		int arrowPos;

		switch (mArrowPos) {
			case ARROW_POSITION_LEFT:
				// These are fixed positions: 70 px from the left edge, 70 px from the right edge
				// (1010 on a 1080 px screen), or the screen middle.
				arrowPos = 70;
				showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), arrowPos);
				break;
		
			case ARROW_POSITION_RIGHT:
				arrowPos = screenWidth - 70;
				showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), arrowPos);

				break;
		
			case ARROW_POSITION_CENTER:
				arrowPos = screenWidth/2;
				showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), arrowPos);
				break;

			case ARROW_POSITION_VIEW_CENTER:
				showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), x);
				break;
		

			// Unrecognised values, including the default 0, use the anchor middle just like
			// ARROW_POSITION_VIEW_CENTER.
			default:
				showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), x);
				break;
		}
	}
}
