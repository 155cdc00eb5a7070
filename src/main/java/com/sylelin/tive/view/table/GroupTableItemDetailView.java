/*
 * A row that ends in either an arrow or a delete icon, with one shown and the other GONE at a
 * time. The mode is fixed at construction. The two-argument constructor keeps VIEW_MODE_NOMAL,
 * where setOnDeleteImage is ignored and isOnDeleteImage is always false. Any other mode lets
 * callers swap the arrow for the delete icon. Taps on the row go to the shared row listener. Taps
 * on the delete icon go to a second listener, which only the four-argument constructor supplies.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.sylelin.tive.R;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

/*
 Group Table Item 클래스 (detail)
 */
public class GroupTableItemDetailView extends GroupTableItemView implements OnClickListener {
    /**
     * Default mode. Only the four-argument constructor changes it, so rows built with two
     * arguments always keep the arrow.
     */
    private int mViewMode = VIEW_MODE_NOMAL;
    public static final int VIEW_MODE_NOMAL = 1;
    public static final int VIEW_MODE_DELETE = 2;

    private ImageView mArrowImageView = null;
    private ImageView mDeleteImageView = null;


    /*
     생성자
     */
    public GroupTableItemDetailView(Context context, OnGroupTableItemViewListener listener) {
        super(context);
        initLayout();
        mListener = listener;
    }

    /**
     * Assigned only by the four-argument constructor. That constructor is also the only way to get
     * a mode in which the delete icon can be shown and tapped.
     */
    private OnGroupTableItemDetailViewListener mListenerGroupTableItemDetailView = null;

    //region public interface OnGroupTableItemDetailViewListener
    public interface OnGroupTableItemDetailViewListener {
        boolean onClickedDeleteButton(GroupTableItemDetailView view);
    }
    //endregion public interface OnGroupTableItemDetailViewListener

    /*
     생성자
     */
    public GroupTableItemDetailView(Context context, OnGroupTableItemViewListener listener, int viewMode, OnGroupTableItemDetailViewListener listenerGroupTableItemDetailView) {
        super(context);
        // initLayout runs before the mode is stored; its setOffDeleteImage does not depend on the
        // mode, so every row starts with the arrow shown.
        initLayout();
        mListener = listener;
        mViewMode = viewMode;
        mListenerGroupTableItemDetailView = listenerGroupTableItemDetailView;
    }

    /*
     삭제 버튼 이미지 ON 여부 사용자 함수
     */
    public boolean isOnDeleteImage() {
        boolean isOnDeleteImage = true;
        // In normal mode the answer is false whatever the icon's visibility.
        if (mViewMode == VIEW_MODE_NOMAL) {
            isOnDeleteImage = false;
        } else {
            // Any value other than VIEW_MODE_NOMAL, including an unknown number, is treated as
            // delete mode and answered from the icon's visibility.
            if (mDeleteImageView.getVisibility() == View.VISIBLE) {
                isOnDeleteImage = true;
            } else {
                isOnDeleteImage = false;
            }
        }

        return isOnDeleteImage;
    }

    /*
     삭제 버튼 이미지 ON 설정	: 사용자 함수
     */
    public void setOnDeleteImage(boolean isOnDeleteImage) {
        // In normal mode both on and off requests are ignored, so the arrow stays.
        if (mViewMode != VIEW_MODE_NOMAL) {
            if (isOnDeleteImage) {
                setOnDeleteImage();
            } else {
                setOffDeleteImage();
            }
        }
    }

    /*
     삭제 버튼 이미지 OFF 설정	: 서비스 함수
     */
    private void setOffDeleteImage() {
        mArrowImageView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE frees the icon's space for the arrow, and isOnDeleteImage
        // reads this visibility back.
        mDeleteImageView.setVisibility(View.GONE);
    }

    /*
     삭제 버튼 이미지 ON 설정	: 서비스 함수
     */
    private void setOnDeleteImage() {
        mArrowImageView.setVisibility(View.GONE);
        mDeleteImageView.setVisibility(View.VISIBLE);
    }

    /*
     레이아웃 초기화
     */
    @Override
    protected void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.group_table_item_detail_view, this, true);
        initLayoutBasic();
        // The whole row container is clickable. It is only available after initLayoutBasic has
        // found it.
        mLayout.setOnClickListener(this);
        mArrowImageView = (ImageView) findViewById(R.id.group_table_detail_view_arrow_imageview);
        mDeleteImageView = (ImageView) TiveUtil.setViewWithClickListener(this, this, R.id.group_table_detail_view_delete_imageview);
        // Starts in the arrow state.
        setOffDeleteImage();
    }

    /*
     클릭 이벤트 처리
     */
    @Override
    public void onClick(View view) {
        if (view == mLayout) {
            TiveLog.print("(onClick #) start");
            TiveLog.print("(onClick #) return");
            TiveLog.print("(onClick #) end");
            if (mListener != null) {
                mListener.onChangeGroupTableItem(this);
            }
        } else if (view == mDeleteImageView) {
            TiveLog.print("(onClick #) mDeleteImageView start");
            TiveLog.print("(onClick #) mDeleteImageView return");
            TiveLog.print("(onClick #) mDeleteImageView end");
            // The boolean the listener returns is not used.
            mListenerGroupTableItemDetailView.onClickedDeleteButton(this);
        }
    }
}
