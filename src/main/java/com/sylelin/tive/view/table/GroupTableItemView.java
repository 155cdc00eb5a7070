/*
 * Base for every row type. It holds the context, the row container, the name label and the shared
 * change listener. Each subclass's initLayout inflates its own layout into this view and then
 * calls initLayoutBasic, which looks up the container and name label by ids that every row layout
 * must contain. setNodeTypeNode and setNodeTypeTail restyle the container as a middle or last row;
 * GroupTableView decides which one applies.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.R;

/* 
Group Table Item 클래스 (for abstract)
*/
public abstract class GroupTableItemView extends LinearLayout
{
	protected Context mContext = null;
	protected RelativeLayout mLayout = null;
	protected TextView mNodeNameTextView = null;
	
	/**
	 * Subclasses assign it after initLayout; the text and edit-text rows never set it, so it stays
	 * null for them.
	 */
	protected OnGroupTableItemViewListener mListener = null;
	
	//region public interface OnGroupTableItemViewListener
	public interface OnGroupTableItemViewListener
	{
		/**
		 * None of the row classes here uses the returned value.
		 */
		boolean onChangeGroupTableItem( GroupTableItemView view );
	}
	//endregion public interface OnGroupTableItemViewListener
	
	/*
	생성자
	*/
	public GroupTableItemView( Context context )
	{
		super( context );
		mContext = context;
	}
	
	/*
	레이아웃 초기화 추상화 함수
	*/
    abstract protected void initLayout();

    /*
	레이아웃 기본 초기화 (클래스간 공통 요소)
	*/
    protected void initLayoutBasic()
    {
    	// Valid only after the subclass has inflated its layout; before that both lookups return
    	// null and later calls on mLayout would fail.
    	mLayout = (RelativeLayout) findViewById( R.id.group_table_xxxx_view_layout );
    	mNodeNameTextView = (TextView) findViewById( R.id.group_table_xxxx_view_text_node_name );
    }
    
	/*
	tail 타입 설정
	*/
	public void setNodeTypeTail()
	{
		// Setting a background can replace a view's padding with the drawable's own padding, so
		// the current padding is saved first and restored afterwards.
		int paddingBottom = mLayout.getPaddingBottom();
		int paddingLeft = mLayout.getPaddingLeft();
		int paddingRight = mLayout.getPaddingRight();
		int paddingTop = mLayout.getPaddingTop();
		mLayout.setBackgroundResource( R.drawable.selector_list_3 );	// node tail
		mLayout.setPadding( paddingLeft, paddingTop, paddingRight, paddingBottom );
	}
	
	/*
	node 타입 설정
	*/
	public void setNodeTypeNode()
	{
		int paddingBottom = mLayout.getPaddingBottom();
		int paddingLeft = mLayout.getPaddingLeft();
		int paddingRight = mLayout.getPaddingRight();
		int paddingTop = mLayout.getPaddingTop();
		mLayout.setBackgroundResource( R.drawable.selector_list_2 );
		mLayout.setPadding( paddingLeft, paddingTop, paddingRight, paddingBottom );
	}
		
	/*
	node 이름 설정
	*/
	public void setNodeName( String nodeName )
	{
		if( nodeName != null )
		{
			mNodeNameTextView.setText( nodeName );
		}
	}
	
	/*
	node 이름 설정
	*/
	public void setNodeName( int resId )
	{
		// Resources.getString throws for an unknown id rather than returning null.
		String nodeName = mContext.getResources().getString( resId );
		if( nodeName != null )
		{
			mNodeNameTextView.setText( nodeName );
		}
	}
	
	/*
	visibility 설정
	*/
	public void setNodeVisible( int visibility )
	{
		// Only the inner container is hidden, not this view itself; GroupTableView reads the same
		// container visibility through getNodeVisible.
		mLayout.setVisibility( visibility );
	}
	
	/*
	visibility 리턴
	*/
	public int getNodeVisible()
	{
		return mLayout.getVisibility();
	}
}
