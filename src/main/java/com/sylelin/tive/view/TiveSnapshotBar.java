package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.util.TiveLog;

/**
 * Bar of the snapshots taken on a viewer screen: a folder and a close button, and a thumbnail
 * with its time for each snapshot, newest first. It stays hidden until the first snapshot is
 * added.
 */
public class TiveSnapshotBar extends LinearLayout implements View.OnClickListener {

	private static final long GONE_ANIMATION_MS = 300;

	private Context mContext = null;
	private LinearLayout mGalleryLayout = null;
	private OnTiveSnapshotBarListener mListener = null;
	private Animation mGoneAnimation = null;

	public TiveSnapshotBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		initLayout();
	}

	private void initLayout() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.tive_snapshot_bar, this, true);

		mGalleryLayout = (LinearLayout) findViewById(R.id.tive_snapshot_bar_gallery);
		findViewById(R.id.tive_snapshot_bar_image_folder).setOnClickListener(this);
		findViewById(R.id.tive_snapshot_bar_image_close).setOnClickListener(this);
	}

	public void initSnapshotBar(OnTiveSnapshotBarListener listener) {
		mListener = listener;
		setVisibility(View.GONE);
	}

	/**
	 * Adds a thumbnail of image labelled galleryTime; a tap on it gives image and fileNameNPath to
	 * the listener. Shows the bar.
	 */
	public void addGalleryImage(Bitmap image, String galleryTime, String fileNameNPath) {
		TiveLog.print("TiveSnapshotBar: addGalleryImage " + fileNameNPath);

		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cell = layoutInflater.inflate(R.layout.tive_snapshot_bar_gallery_cell, mGalleryLayout, false);

		ImageView imageView = (ImageView) cell.findViewById(R.id.tive_snapshot_bar_gallery_cell_image);
		TextView textView = (TextView) cell.findViewById(R.id.tive_snapshot_bar_gallery_cell_text);
		imageView.setImageBitmap(image);
		textView.setText(galleryTime);

		final Bitmap cellImage = image;
		final String cellFileNameNPath = fileNameNPath;
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onTiveSnapshotBarSnapImageOnClick(cellImage, cellFileNameNPath);
				}
			}
		});

		mGalleryLayout.addView(cell, 0);

		// A fade-out still running is dropped and does not hide the bar.
		mGoneAnimation = null;
		clearAnimation();
		setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the bar, fading it out when isAnimation is true. The thumbnails stay for the next
	 * snapshot.
	 */
	public void goneSnapshotBar(boolean isAnimation) {
		if (getVisibility() != View.VISIBLE) {
			return;
		}

		if (!isAnimation) {
			setVisibility(View.GONE);
			return;
		}

		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(GONE_ANIMATION_MS);
		mGoneAnimation = animation;
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (animation == mGoneAnimation) {
					mGoneAnimation = null;
					setVisibility(View.GONE);
				}
			}
		});
		startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onTiveSnapshotBarButtonOnClick(v.getId());
		}
	}
}
