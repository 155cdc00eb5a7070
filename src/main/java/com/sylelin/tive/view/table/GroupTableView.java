/*
 * A titled card that stacks row views. addGroupTableItemView appends each row both to the inner
 * layout and to a parallel list, in the same order. setLastNodeTypeTail walks that list to give
 * the last visible row the tail style and every other row the node style. Adding rows or changing
 * a row's visibility does not restyle anything; only a call to setLastNodeTypeTail does.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;

import java.util.ArrayList;

/* 
Group Table 클래스
*/
public class GroupTableView  extends LinearLayout
{
	private Context mContext = null;
	
	private LinearLayout mLayout = null;
	private TextView mHeadTextView = null;
	/**
	 * Mirrors the rows added to mLayout, in the same order, so that index positions match the
	 * on-screen order.
	 */
	private ArrayList<GroupTableItemView> mGroupTableItemArrayList = null;

	/*
	생성자
	*/
	public GroupTableView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		mContext = context;
		initialize();
	}

	/*
	release 함수
	*/
	public void release()
	{
		removeAllViews();
	}
	
	/*
	초기화 함수
	*/
	private void initialize()
	{
    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.group_table_view, this, true );
        mLayout = (LinearLayout) findViewById( R.id.group_table_view_layout );
        mHeadTextView = (TextView) findViewById( R.id.group_table_view_text_head );
        mGroupTableItemArrayList = new ArrayList<GroupTableItemView>();
	}
	
	/*
	GroupTableView 제목을 설정
	*/
	public void setHead( String headName )
	{
		if( headName != null )
		{
			mHeadTextView.setText( headName );
		}
	}
	
	/*
	GroupTableItemView 중 보이는 마지막 요소를 tail 타입으로 설정
	*/
	public void setLastNodeTypeTail()
	{
		int size = mGroupTableItemArrayList.size();
		GroupTableItemView itemView;

		// First pass: every row is reset to node style, so a row that was the tail earlier but is
		// now hidden or no longer last loses the tail background.
		for( int i = 0; i < size; i++ )
		{
			itemView = mGroupTableItemArrayList.get( i );
			itemView.setNodeTypeNode();
		}

		for( int i = 0; i < size; i++ )
		{
			// Second pass runs from the end. For example, with four rows and the last one hidden,
			// index 3 is skipped and index 2 becomes the tail. If no row is visible, or the list
			// is empty, no row gets the tail style.
			int reverseIndex = (size - 1) - i;
			itemView = mGroupTableItemArrayList.get( reverseIndex );
			
			if( itemView.getNodeVisible() == View.VISIBLE )
			{
				itemView.setNodeTypeTail();
				break;
			}
		}
	}
	
	/*
	GroupTableView 에 acc node(node, Editbox, Checkbox, 콤보버튼) 를 추가
	*/
	public void addGroupTableItemView( GroupTableItemView item )
	{
		// A null item is ignored; otherwise the layout and the list are updated together, which
		// keeps their order aligned.
		if( item != null )
		{
			mLayout.addView( item );
			mGroupTableItemArrayList.add( item );
		}
	}
}
