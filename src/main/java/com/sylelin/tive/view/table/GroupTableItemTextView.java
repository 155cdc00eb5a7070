/*
 * A read-only row with a name label from the base class and a value label filled by setNodeValue.
 * It has no click handling.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.sylelin.tive.R;

/* 
Group Table Item 클래스 (text)
*/
public class GroupTableItemTextView extends GroupTableItemView
{
	private TextView mNodeValueTextView = null;
	
	/*
	생성자
	*/
	public GroupTableItemTextView( Context context )
	{
		super( context );
		initLayout();
	}

	/*
	node 값 설정
	*/
	public void setNodeValue( String nodeValue )
	{
		// A null value leaves the previous text.
		if( nodeValue != null )
		{
			mNodeValueTextView.setText( nodeValue );
		}		
	}
	
	/*
	레이아웃 초기화
	*/
    @Override
    protected void initLayout()
    {
    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    	inflater.inflate( R.layout.group_table_item_text_view, this, true );
		initLayoutBasic();
		mNodeValueTextView = (TextView) findViewById( R.id.group_table_text_view_text_node_value );
    }
}
