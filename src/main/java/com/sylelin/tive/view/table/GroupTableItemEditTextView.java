/*
 * A row with an editable value. The constructor picks masked or plain display, setNodeValue fills
 * in an initial value, and getText returns whatever the field holds now. The row has no listener,
 * so a caller that wants the user's input must read it with getText.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.sylelin.tive.R;
import com.sylelin.tive.util.TiveLog;

/*
 Group Table Item 클래스 (edit text)
 */
public class GroupTableItemEditTextView extends GroupTableItemView {
    private EditText mEditText = null;

    /*
     생성자
     */
    public GroupTableItemEditTextView(Context context, boolean isPassword) {
        super(context);
        // initLayout must come first, because setPasswordTransformationMethod dereferences
        // mEditText.
        initLayout();
        setPasswordTransformationMethod(isPassword);
    }

    /*
     node 값 설정
     */
    public void setNodeValue(String nodeValue) {
        // A null value keeps the current content.
        if (nodeValue != null) {
            mEditText.setText(nodeValue);
        }
    }

    /*
     패스워드 트랜스레이션 메소드 여부 설정
     */
    public void setPasswordTransformationMethod(boolean isPasswordTransformationMethod) {
        TiveLog.print("(setPasswordTransformationMethod #) isPassword: " + isPasswordTransformationMethod);
        if (isPasswordTransformationMethod) {
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // A null transformation method shows the characters as typed.
            mEditText.setTransformationMethod(null);
        }
    }

    /*
     텍스트 값 리턴
     */
    public String getText() {
        // Returns the current content, including any edits the user made after setNodeValue.
        return mEditText.getText().toString();
    }

    /*
     레이아웃 초기화
     */
    @Override
    protected void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.group_table_item_edit_text_view, this, true);
        initLayoutBasic();
        mEditText = (EditText) findViewById(R.id.group_table_edit_text_view_edit_node_value);
    }

}
