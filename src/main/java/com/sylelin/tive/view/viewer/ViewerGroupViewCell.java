/*
 * Inflates the viewer_group_view_cell layout into this RelativeLayout and keeps its one ImageView,
 * so a caller can show a bitmap in the cell. Both constructors store the context and inflate
 * before returning, so setViewerImageBitmap works right after construction.
 */
package com.sylelin.tive.view.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylelin.tive.R;

public class ViewerGroupViewCell extends RelativeLayout {

	private Context mContext = null;
	private ImageView mViewerImageView = null;

	public ViewerGroupViewCell(Context context) {
		super(context);
		mContext = context ;
				
		initLayout() ;
	}

	public ViewerGroupViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context ;
		
		initLayout();
	}
	
	public void setViewerImageBitmap(Bitmap bitmap){
		mViewerImageView.setImageBitmap(bitmap);
	}

	private void initLayout() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing this with attachToRoot true makes the layout's views children of this cell,
		// which lets the findViewById below find the ImageView.
		layoutInflater.inflate(R.layout.viewer_group_view_cell, this, true);

		mViewerImageView = (ImageView) findViewById(R.id.viewer_group_view_cell_viewer_imageview);
	}

}
