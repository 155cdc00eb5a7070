/*
 * A row that shows a value text with an optional dropdown button, and reports taps to the shared
 * row listener. Both the button and the text are click targets, but a tap on the text counts only
 * while the button is visible. setNodeComboButtonVisible switches the button and the text
 * background together, which turns the row into a plain display when hidden. setNodeValue only
 * changes the shown text and never notifies anyone.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

/*
 Group Table Item 클래스 (combobox)
 */
public class GroupTableItemComboBoxView extends GroupTableItemView implements OnClickListener {
    private Button mButton = null;
    private TextView mTextView = null;

    /*
     생성자
     */
    public GroupTableItemComboBoxView(Context context, OnGroupTableItemViewListener listener) {
        super(context);
        initLayout();
        mListener = listener;
    }

    /*
     node 값 설정
     */
    public void setNodeValue(String nodeValue) {
        // A null value leaves the previous text in place; an empty string still clears it.
        if (nodeValue != null) {
            mTextView.setText(nodeValue);
        }
    }

    /*
     visibility 설정
     */
    public void setNodeComboButtonVisible(boolean isVisible) {
        if (isVisible) {
            mButton.setVisibility(View.VISIBLE);
            mTextView.setBackgroundResource(R.drawable.input02);
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space, so the text does not shift;
            // onClick also reads this visibility to decide whether text taps count.
            mButton.setVisibility(View.INVISIBLE);
            mTextView.setBackgroundResource(R.drawable.input);
        }
    }

    /*
     레이아웃 초기화
     */
    @Override
    protected void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.group_table_item_combobox_view, this, true);
        initLayoutBasic();
        mButton = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.group_table_combobox_view_button);
        mTextView = (TextView) TiveUtil.setViewWithClickListener(this, this, R.id.group_table_combobox_view_text_node_value);
    }

    /*
     클릭 이벤트 처리
     */
    @Override
    public void onClick(View view) {
        boolean isCall = false;
        if (view == mButton) {
            TiveLog.print("mButton");
            isCall = true;
        } else if (view == mTextView) {
            TiveLog.print("mTextView");
            // For example, after setNodeComboButtonVisible(false), a tap on the text leaves isCall
            // false and the listener is not called.
            if (mButton.getVisibility() == View.VISIBLE) {
                isCall = true;
            }
        } else {
            TiveLog.print("else");
        }
        // Only the button, or the text while the button is visible, reaches the listener; any
        // other view is only logged.
        if (isCall) {
            if (mListener != null) {
                mListener.onChangeGroupTableItem(this);
            }
        }
    }

}
