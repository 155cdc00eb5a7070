/*
 * A table row whose checkbox image both shows and stores the checked state. setChecked swaps the
 * image's drawable and keeps the flag as a Boolean tag on the same image, and isChecked reads that
 * tag back. Taps on the image only notify the shared row listener; the view never flips its own
 * state, so the listener must call setChecked to toggle it.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.sylelin.tive.R;
import com.sylelin.tive.util.TiveUtil;

/*
 Group Table Item 클래스 (checkbox)
 */
public class GroupTableItemCheckBoxView extends GroupTableItemView implements OnClickListener {
    private ImageView mCheckBoxImageView = null;


    /*
     생성자
     */
    public GroupTableItemCheckBoxView(Context context, OnGroupTableItemViewListener listener, boolean isChecked) {
        super(context);
        // initLayout has to run before setChecked, because setChecked dereferences
        // mCheckBoxImageView, which initLayout assigns.
        initLayout();
        mListener = listener;
        setChecked(isChecked);
    }

    /*
     체크 여부 설정
     */
    public void setChecked(boolean isChecked) {
        mCheckBoxImageView.setBackgroundResource(isChecked ? R.drawable.check : R.drawable.check_nor);
        // The tag is the only record of the state; the drawable is never read back.
        mCheckBoxImageView.setTag(Boolean.valueOf(isChecked));
    }

    /*
     체크 상태 리턴
     */
    public boolean isChecked() {
        boolean isChecked = false;
        Boolean isCheckedObject = (Boolean) mCheckBoxImageView.getTag();
        // A missing tag is reported as unchecked.
        if (isCheckedObject != null) {
            isChecked = isCheckedObject.booleanValue();
        }
        return isChecked;
    }

    /*
     레이아웃 초기화
     */
    @Override
    protected void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.group_table_item_checkbox_view, this, true);
        initLayoutBasic();
        mCheckBoxImageView = (ImageView) TiveUtil.setViewWithClickListener(this, this, R.id.group_table_checkbox_view_image_checkbox);
    }

    /*
     클릭 이벤트 처리
     */
    @Override
    public void onClick(View view) {
        // Nothing is toggled here; the listener receives this view and decides what to do with it.
        if (mListener != null) {
            mListener.onChangeGroupTableItem(this);
        }
    }
}
