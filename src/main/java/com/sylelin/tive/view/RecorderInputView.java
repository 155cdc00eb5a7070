/*
 * Builds a settings form from an inflated layout and three grouped tables. The info table has
 * seven combo-box rows and four text rows, the option table has four text rows (one built with a
 * different flag), and the push table has one checkbox row that is shown only when branding
 * enables notifications. Callers reach each row by an integer NODE_* id, and the setters, getters
 * and visibility calls turn that id into a row through a switch. Row change events arrive in
 * onChangeGroupTableItem, and button or toggle clicks arrive in onClick; both are passed on to the
 * single OnRecorderInputViewListener once setOnRecorderInputViewListener has been called. Until
 * then, events are dropped.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.table.GroupTableItemCheckBoxView;
import com.sylelin.tive.view.table.GroupTableItemComboBoxView;
import com.sylelin.tive.view.table.GroupTableItemEditTextView;
import com.sylelin.tive.view.table.GroupTableItemView;
import com.sylelin.tive.view.table.GroupTableView;

/**
 * The view is its own click listener and row listener, so clicks from the password toggle and the
 * two buttons, and change events from the combo and checkbox rows, all come back into this class.
 */
public class RecorderInputView extends LinearLayout implements View.OnClickListener, GroupTableItemView.OnGroupTableItemViewListener {
	
	/**
	 * Row ids used by every switch below. NODE_DEFAULT matches no row: onChangeGroupTableItem uses
	 * 0 to mean "no combo matched", so a real row must never take 0. Any id not listed here, such
	 * as 12, falls to the default branch, which only logs.
	 */
	public static final int NODE_DEFAULT  	 = 0; // default
	public static final int NODE_BRAND       = 1;
	public static final int NODE_MODEL_TYPE  = 2;
	public static final int NODE_MODEL       = 3;
	public static final int NODE_MEDIA       = 4;
	public static final int NODE_ADDRESS_TYPE = 5;
	public static final int NODE_MAX_CHANNEL = 6;
	public static final int NODE_STREAM      = 7;
	public static final int NODE_NAME        = 8;
	public static final int NODE_URL         = 9;
	public static final int NODE_PORT        = 10;
	public static final int NODE_WEB_PORT    = 11;
	/**
	 * The ids jump from 11 to 21 here, so the ids cannot be used as contiguous array indexes.
	 */
	public static final int NODE_DVRNS_ID    = 21;
	public static final int NODE_ID          = 22;
	public static final int NODE_PW          = 23;
	public static final int NODE_FPS         = 24;
	public static final int NODE_PUSH_ON     = 25;
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// inner interface
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	public interface OnRecorderInputViewListener {
		/**
		 * Receives only the seven combo ids, NODE_BRAND through NODE_STREAM, from
		 * onChangeGroupTableItem.
		 */
		public void onClickComboBox(int nodeId);
		/**
		 * Carries no value, so the receiver has to read the new state with
		 * getNodeValueBoolean(NODE_PUSH_ON).
		 */
		public void onCheckedChanged();
		
		/**
		 * Fired by the check button and by the send button respectively. Nothing is passed along,
		 * so the receiver reads the form through the getters.
		 */
		public void onClickCheckButton();
		public void onClickSendData();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// member object
	///////////////////////////////////////////////////////////////////////////////////////////////////
	private Context   mContext = null;
	/**
	 * Stays null until setOnRecorderInputViewListener is called. Every callback site tests for
	 * null, so events before that are silently lost.
	 */
	private OnRecorderInputViewListener mListener = null;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// member view
	///////////////////////////////////////////////////////////////////////////////////////////////////
	private GroupTableView mInfoGroupTableView = null;
	private GroupTableView mOptionGroupTableView = null;
	private GroupTableView mPushNotificationGroupTableView = null;
	/**
	 * Used as a checkbox. Its checked state lives in the view tag as a Boolean, written only by
	 * setChecked_ShowPW.
	 */
	private ImageView mPwImageView = null;
	
	private Button    mCheckButton = null;
	private Button    mSendDeviceButton = null;
	/**
	 * Written only by setResultText and setResultImage; this class never reads these views back.
	 */
	private TextView  mResultTextView = null;
	private ImageView mResultImageView = null;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// Info
	///////////////////////////////////////////////////////////////////////////////////////////////////
	private GroupTableItemComboBoxView mBrandComboBoxView;
	private GroupTableItemComboBoxView mModelTypeComboBoxView;
	private GroupTableItemComboBoxView mModelComboBoxView;
	private GroupTableItemComboBoxView mMediaComboBoxView;
	private GroupTableItemComboBoxView mAddressTypeComboBoxView;
	private GroupTableItemComboBoxView mMaxChannelComboBoxView;
	private GroupTableItemComboBoxView mStreamComboBoxView;
	/**
	 * Text rows hold free text. getNodeValueString reads values back only from these and from the
	 * option text rows.
	 */
	private GroupTableItemEditTextView mNameEditTextView;
	private GroupTableItemEditTextView mUrlEditTextView;
	private GroupTableItemEditTextView mPortEditTextView;
	private GroupTableItemEditTextView mWebPortEditTextView;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// Option
	///////////////////////////////////////////////////////////////////////////////////////////////////
	private GroupTableItemEditTextView mDvrnsIdEditTextView;
	private GroupTableItemEditTextView mIdEditTextView;
	/**
	 * The only text row constructed with true. The password toggle in onClick changes how this row
	 * displays its text.
	 */
	private GroupTableItemEditTextView mPwEditTextView;
	private GroupTableItemEditTextView mFpsEditTextView;
	
	/**
	 * The only row that holds a boolean. It is read with getNodeValueBoolean and set with the
	 * boolean overload of setNodeValue.
	 */
	private GroupTableItemCheckBoxView mPushOnCheckBoxView;
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// member control
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public RecorderInputView(Context context, AttributeSet attrs) {
		// Only the XML inflation constructor exists. All rows are built at once here, so every row
		// field is non-null as soon as construction returns.
		super(context, attrs);
		
		mContext = context;
		initMemberObject();
		initMemberView();
	}
	
	private void initMemberObject() {
		
	}
	
	private void initMemberView() {
		// Attaching to this LinearLayout puts the layout's children under this view, so the
		// findViewById calls below can find them.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_recorder_input, this, true);
		
		mInfoGroupTableView = (GroupTableView) findViewById(R.id.group_table_view1);
		mOptionGroupTableView = (GroupTableView) findViewById(R.id.group_table_view2);
		mPushNotificationGroupTableView = (GroupTableView) findViewById(R.id.group_table_view3);
		mPwImageView = (ImageView) findViewById(R.id.recorder_option_checkbox_show_password);
		mCheckButton = (Button) findViewById(R.id.device_function_btn_check);
		mSendDeviceButton = (Button) findViewById(R.id.device_function_btn_sendlink);
		mResultTextView = (TextView) findViewById(R.id.device_function_text_result);
		mResultImageView = (ImageView) findViewById(R.id.device_function_image_result);
		
		// The three clickable views are fetched again through the helper, with this view as
		// listener. The returned views replace the earlier references, and onClick tells clicks
		// apart by comparing against these fields.
		mPwImageView = (ImageView) TiveUtil.setViewWithClickListener(this, this, R.id.recorder_option_checkbox_show_password);
		mCheckButton = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.device_function_btn_check);
		mSendDeviceButton = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.device_function_btn_sendlink);
		
		// set group table view
		mInfoGroupTableView.setHead(mContext.getString(R.string.title_recorder_info));
		mOptionGroupTableView.setHead(mContext.getString(R.string.title_recorder_option));
		mPushNotificationGroupTableView.setHead(mContext.getString(R.string.title_recorder_push_notifications));
		
		// init group table item view
		mBrandComboBoxView = new GroupTableItemComboBoxView(mContext, this);
		mModelTypeComboBoxView = new GroupTableItemComboBoxView(mContext, this);
		mModelComboBoxView = new GroupTableItemComboBoxView(mContext, this);
		mMediaComboBoxView = new GroupTableItemComboBoxView(mContext, this);
		mAddressTypeComboBoxView = new GroupTableItemComboBoxView(mContext, this);
		mMaxChannelComboBoxView = new GroupTableItemComboBoxView(mContext, this);
		mStreamComboBoxView = new GroupTableItemComboBoxView(mContext, this);
		mNameEditTextView = new GroupTableItemEditTextView(mContext, false);
		mUrlEditTextView = new GroupTableItemEditTextView(mContext, false);
		mPortEditTextView = new GroupTableItemEditTextView(mContext, false);
		mWebPortEditTextView = new GroupTableItemEditTextView(mContext, false);
		
		// add group table item view
		mInfoGroupTableView.addGroupTableItemView(mBrandComboBoxView);
		mInfoGroupTableView.addGroupTableItemView(mModelTypeComboBoxView);
		mInfoGroupTableView.addGroupTableItemView(mModelComboBoxView);
		mInfoGroupTableView.addGroupTableItemView(mMediaComboBoxView);
		mInfoGroupTableView.addGroupTableItemView(mAddressTypeComboBoxView);
		mInfoGroupTableView.addGroupTableItemView(mMaxChannelComboBoxView);
		mInfoGroupTableView.addGroupTableItemView(mStreamComboBoxView);
		mInfoGroupTableView.addGroupTableItemView(mNameEditTextView);
		mInfoGroupTableView.addGroupTableItemView(mUrlEditTextView);
		mInfoGroupTableView.addGroupTableItemView(mPortEditTextView);
		mInfoGroupTableView.addGroupTableItemView(mWebPortEditTextView);
		mInfoGroupTableView.setLastNodeTypeTail();
		
		// init group table item view
		mDvrnsIdEditTextView = new GroupTableItemEditTextView(mContext, false);
		mIdEditTextView = new GroupTableItemEditTextView(mContext, false);
		// The true flag is given only to the password row. The toggle in onClick later calls
		// setPasswordTransformationMethod on this same row.
		mPwEditTextView = new GroupTableItemEditTextView(mContext, true);
		mFpsEditTextView = new GroupTableItemEditTextView(mContext, false);
		
		// add group table item view
		mOptionGroupTableView.addGroupTableItemView(mDvrnsIdEditTextView);
		mOptionGroupTableView.addGroupTableItemView(mIdEditTextView);
		mOptionGroupTableView.addGroupTableItemView(mPwEditTextView);
		mOptionGroupTableView.addGroupTableItemView(mFpsEditTextView);
		mOptionGroupTableView.setLastNodeTypeTail();
		
		// init group table item view
		mPushOnCheckBoxView = new GroupTableItemCheckBoxView(mContext, this, false);
		
		// add group table item view
		mPushNotificationGroupTableView.addGroupTableItemView(mPushOnCheckBoxView);
		mPushNotificationGroupTableView.setLastNodeTypeTail();
		
		// The branding singleton decides whether the push table is shown. GONE hides both the
		// table and its row and frees their layout space. The row can still be set and read while
		// it is hidden.
		if(TiveBranding.getInstance().GetEnableNotification() == true) {
			mPushNotificationGroupTableView.setVisibility(View.VISIBLE);
			mPushOnCheckBoxView.setVisibility(View.VISIBLE);
		} else {
			int vs = View.GONE;
			mPushNotificationGroupTableView.setVisibility(vs);
			mPushOnCheckBoxView.setVisibility(vs);
		}

		// set name
		mBrandComboBoxView.setNodeName(R.string.text_recorder_brand);
		mModelTypeComboBoxView.setNodeName(R.string.text_recorder_model_type);
		mModelComboBoxView.setNodeName(R.string.text_recorder_model);
		mMediaComboBoxView.setNodeName(R.string.text_recorder_media);
		mAddressTypeComboBoxView.setNodeName(R.string.text_recorder_address);
		mMaxChannelComboBoxView.setNodeName(R.string.text_recorder_max_channel);
		mStreamComboBoxView.setNodeName(R.string.text_recorder_stream);
		mNameEditTextView.setNodeName(R.string.text_recorder_name);
		mUrlEditTextView.setNodeName(R.string.text_recorder_url);
		mPortEditTextView.setNodeName(R.string.text_recorder_port);
		mWebPortEditTextView.setNodeName(R.string.text_recorder_web_port);
		mDvrnsIdEditTextView.setNodeName(R.string.text_recorder_dvrns_id);
		mIdEditTextView.setNodeName(R.string.text_recorder_id);
		mPwEditTextView.setNodeName(R.string.text_recorder_pw);
		mFpsEditTextView.setNodeName(R.string.text_recorder_fps);
		mPushOnCheckBoxView.setNodeName(R.string.text_recorder_on);
	}

	public void setOnRecorderInputViewListener(OnRecorderInputViewListener listener) {
		mListener = listener;
	}
	
	/**
	 * A null value returns before the switch, so no row is ever handed null. For example,
	 * setNodeValue(NODE_URL, null) leaves the URL row as it was.
	 */
	public void setNodeValue(int nodeId, String value) {
		if(value == null)
			return;
		
		switch (nodeId) {
		case NODE_BRAND:
			mBrandComboBoxView.setNodeValue(value);
			break;
		case NODE_MODEL_TYPE:
			mModelTypeComboBoxView.setNodeValue(value);
			break;
		case NODE_MODEL:
			mModelComboBoxView.setNodeValue(value);
			break;
		case NODE_MEDIA:
			mMediaComboBoxView.setNodeValue(value);
			break;
		case NODE_ADDRESS_TYPE:
			mAddressTypeComboBoxView.setNodeValue(value);
			break;
		case NODE_MAX_CHANNEL:
			mMaxChannelComboBoxView.setNodeValue(value);
			break;
		case NODE_STREAM:
			mStreamComboBoxView.setNodeValue(value);
			break;
		case NODE_NAME:
			mNameEditTextView.setNodeValue(value);
			break;
		case NODE_URL:
			mUrlEditTextView.setNodeValue(value);
			break;
		case NODE_PORT:
			mPortEditTextView.setNodeValue(value);
			break;
		case NODE_WEB_PORT:
			mWebPortEditTextView.setNodeValue(value);
			break;
		case NODE_DVRNS_ID:
			mDvrnsIdEditTextView.setNodeValue(value);
			break;
		case NODE_ID:
			mIdEditTextView.setNodeValue(value);
			break;
		case NODE_PW:
			mPwEditTextView.setNodeValue(value);
			break;
		case NODE_FPS:
			mFpsEditTextView.setNodeValue(value);
			break;
		case NODE_PUSH_ON:
			// The push row holds a boolean, so a string for it only raises a warning and nothing
			// changes. Use the boolean overload instead.
			AppLibLog.warn("false", true);
			break;
		default:
			TiveLog.print("Default Node Index");
			break;
		}
	}
	
	/**
	 * Only NODE_PUSH_ON accepts a boolean. Every string-valued id raises the same warning and
	 * changes nothing, and unknown ids are only logged.
	 */
	public void setNodeValue(int nodeId, boolean value) {
		switch (nodeId) {
		case NODE_PUSH_ON:
			mPushOnCheckBoxView.setChecked(value);
			break;
		case NODE_BRAND:
		case NODE_MODEL_TYPE:
		case NODE_MODEL:
		case NODE_MEDIA:
		case NODE_ADDRESS_TYPE:
		case NODE_MAX_CHANNEL:
		case NODE_STREAM:
		case NODE_NAME:
		case NODE_URL:
		case NODE_PORT:
		case NODE_WEB_PORT:
		case NODE_DVRNS_ID:
		case NODE_ID:
		case NODE_PW:
		case NODE_FPS:
			AppLibLog.warn("false", true);
			break;
		default:
			TiveLog.print("Default Node Index");
			break;
		}
	}
	
	/**
	 * Returns text only for the eight text rows. Combo ids, the push id and unknown ids log and
	 * return null, so callers must check for null. For example, getNodeValueString(NODE_BRAND)
	 * returns null because a combo's value cannot be read here.
	 */
	public String getNodeValueString(int nodeId) {
		String value = null;
		
		switch (nodeId) {
		case NODE_BRAND:
			AppLibLog.warn("false", true);
			break;
		case NODE_MODEL_TYPE:
			AppLibLog.warn("false", true);
			break;
		case NODE_MODEL:
			AppLibLog.warn("false", true);
			break;
		case NODE_MEDIA:
			AppLibLog.warn("false", true);
			break;
		case NODE_ADDRESS_TYPE:
			AppLibLog.warn("false", true);
			break;
		case NODE_MAX_CHANNEL:
			AppLibLog.warn("false", true);
			break;
		case NODE_STREAM:
			AppLibLog.warn("false", true);
			break;
		case NODE_NAME:
			value = mNameEditTextView.getText();
			break;
		case NODE_URL:
			value = mUrlEditTextView.getText();
			break;
		case NODE_PORT:
			value = mPortEditTextView.getText();
			break;
		case NODE_WEB_PORT:
			value = mWebPortEditTextView.getText();
			break;
		case NODE_DVRNS_ID:
			value = mDvrnsIdEditTextView.getText();
			break;
		case NODE_ID:
			value = mIdEditTextView.getText();
			break;
		case NODE_PW:
			value = mPwEditTextView.getText();
			break;
		case NODE_FPS:
			value = mFpsEditTextView.getText();
			break;
		case NODE_PUSH_ON:
			AppLibLog.warn("false", true);
			break;
		default:
			TiveLog.print("Default Node Index");
			break;
		}
		
		return value;
	}

	/**
	 * Only NODE_PUSH_ON reads real state. Every other id logs and returns false, which a caller
	 * cannot tell apart from an unchecked box.
	 */
	public boolean getNodeValueBoolean(int nodeId) {
		boolean value = false;
		
		switch (nodeId) {
		case NODE_BRAND:
			AppLibLog.warn("false", true);
			break;
		case NODE_MODEL_TYPE:
			AppLibLog.warn("false", true);
			break;
		case NODE_MODEL:
			AppLibLog.warn("false", true);
			break;
		case NODE_MEDIA:
			AppLibLog.warn("false", true);
			break;
		case NODE_ADDRESS_TYPE:
			AppLibLog.warn("false", true);
			break;
		case NODE_MAX_CHANNEL:
			AppLibLog.warn("false", true);
			break;
		case NODE_STREAM:
			AppLibLog.warn("false", true);
			break;
		case NODE_NAME:
			AppLibLog.warn("false", true);
			break;
		case NODE_URL:
			AppLibLog.warn("false", true);
			break;
		case NODE_PORT:
			AppLibLog.warn("false", true);
			break;
		case NODE_WEB_PORT:
			AppLibLog.warn("false", true);
			break;
		case NODE_DVRNS_ID:
			AppLibLog.warn("false", true);
			break;
		case NODE_ID:
			AppLibLog.warn("false", true);
			break;
		case NODE_PW:
			AppLibLog.warn("false", true);
			break;
		case NODE_FPS:
			AppLibLog.warn("false", true);
			break;
		case NODE_PUSH_ON:
			value = mPushOnCheckBoxView.isChecked();
			break;
		default:
			TiveLog.print("Default Node Index");
			break;
		}
		
		return value;
	}
	
	/**
	 * Combo ids and the push id are ignored without any log. Only text rows take focus, and
	 * unknown ids are logged.
	 */
	public void setNodeFocus(int nodeId) {
		switch (nodeId) {
		case NODE_BRAND:
		case NODE_MODEL_TYPE:
		case NODE_MODEL:
		case NODE_MEDIA:
		case NODE_ADDRESS_TYPE:
		case NODE_MAX_CHANNEL:
		case NODE_STREAM:
		case NODE_PUSH_ON:
			break;
		case NODE_NAME:
			mNameEditTextView.requestFocus();
			break;
		case NODE_URL:
			mUrlEditTextView.requestFocus();
			break;
		case NODE_PORT:
			mPortEditTextView.requestFocus();
			break;
		case NODE_WEB_PORT:
			mWebPortEditTextView.requestFocus();
			break;
		case NODE_DVRNS_ID:
			mDvrnsIdEditTextView.requestFocus();
			break;
		case NODE_ID:
			mIdEditTextView.requestFocus();
			break;
		case NODE_PW:
			mPwEditTextView.requestFocus();
			break;
		case NODE_FPS:
			mFpsEditTextView.requestFocus();
			break;
		default:
			TiveLog.print("Default Node Index");
			break;
		}
	}
	
	/**
	 * Replaces the text shown in the result area below the buttons.
	 */
	public void setResultText(String result) {
		mResultTextView.setText(result);
	}
	
	/**
	 * Replaces the bitmap in the result image view. The result text is left as it was.
	 */
	public void setResultImage(Bitmap bm) {
		mResultImageView.setImageBitmap(bm);  
	}
	
	/**
	 * visibility is passed straight through to the row, so it should be one of the View visibility
	 * constants. Every listed id, including the push row, is handled.
	 */
	public void setNodeVisible(int nodeId, int visibility) {
		switch (nodeId) {
		case NODE_BRAND:
			mBrandComboBoxView.setNodeVisible(visibility);
			break;
		case NODE_MODEL_TYPE:
			mModelTypeComboBoxView.setNodeVisible(visibility);
			break;
		case NODE_MODEL:
			mModelComboBoxView.setNodeVisible(visibility);
			break;
		case NODE_MEDIA:
			mMediaComboBoxView.setNodeVisible(visibility);
			break;
		case NODE_ADDRESS_TYPE:
			mAddressTypeComboBoxView.setNodeVisible(visibility);
			break;
		case NODE_MAX_CHANNEL:
			mMaxChannelComboBoxView.setNodeVisible(visibility);
			break;
		case NODE_STREAM:
			mStreamComboBoxView.setNodeVisible(visibility);
			break;
		case NODE_NAME:
			mNameEditTextView.setNodeVisible(visibility);
			break;
		case NODE_URL:
			mUrlEditTextView.setNodeVisible(visibility);
			break;
		case NODE_PORT:
			mPortEditTextView.setNodeVisible(visibility);
			break;
		case NODE_WEB_PORT:
			mWebPortEditTextView.setNodeVisible(visibility);
			break;
		case NODE_DVRNS_ID:
			mDvrnsIdEditTextView.setNodeVisible(visibility);
			break;
		case NODE_ID:
			mIdEditTextView.setNodeVisible(visibility);
			break;
		case NODE_PW:
			mPwEditTextView.setNodeVisible(visibility);
			break;
		case NODE_FPS:
			mFpsEditTextView.setNodeVisible(visibility);
			break;
		case NODE_PUSH_ON:
			mPushOnCheckBoxView.setNodeVisible(visibility);
			break;
		default:
			TiveLog.print("Default Node Index");
			break;
		}
	}
	
	/**
	 * Only the first four combos (brand, model type, model, media) respond. The address type, max
	 * channel and stream combos are ignored without a log, as are all non-combo ids.
	 */
	public void setNodeComboButtonVISIBLE(int nodeId, boolean isVisible) {
		switch (nodeId) {
		case NODE_BRAND:
			mBrandComboBoxView.setNodeComboButtonVisible(isVisible);
			break;
		case NODE_MODEL_TYPE:
			mModelTypeComboBoxView.setNodeComboButtonVisible(isVisible);
			break;
		case NODE_MODEL:
			mModelComboBoxView.setNodeComboButtonVisible(isVisible);
			break;
		case NODE_MEDIA:
			mMediaComboBoxView.setNodeComboButtonVisible(isVisible);
			break;
		case NODE_ADDRESS_TYPE:
		case NODE_MAX_CHANNEL:
		case NODE_STREAM:
		case NODE_NAME:
		case NODE_URL:
		case NODE_PORT:
		case NODE_WEB_PORT:
		case NODE_DVRNS_ID:
		case NODE_ID:
		case NODE_PW:
		case NODE_FPS:
		case NODE_PUSH_ON:
			break;
		default:
			TiveLog.print("Default Node Index");
			break;
		}
	}
	
	/**
	 * Returns the row instance itself, typed as the base row view, or null for an unknown id after
	 * logging it.
	 */
	public GroupTableItemView getNodeView(int nodeId) {
		GroupTableItemView view = null;
		
		switch (nodeId) {
		case NODE_BRAND:
			view = mBrandComboBoxView;
			break;
		case NODE_MODEL_TYPE:
			view = mModelTypeComboBoxView;
			break;
		case NODE_MODEL:
			view = mModelComboBoxView;
			break;
		case NODE_MEDIA:
			view = mMediaComboBoxView;
			break;
		case NODE_ADDRESS_TYPE:
			view = mAddressTypeComboBoxView;
			break;
		case NODE_MAX_CHANNEL:
			view = mMaxChannelComboBoxView;
			break;
		case NODE_STREAM:
			view = mStreamComboBoxView;
			break;
		case NODE_NAME:
			view = mNameEditTextView;
			break;
		case NODE_URL:
			view = mUrlEditTextView;
			break;
		case NODE_PORT:
			view = mPortEditTextView;
			break;
		case NODE_WEB_PORT:
			view = mWebPortEditTextView;
			break;
		case NODE_DVRNS_ID:
			view = mDvrnsIdEditTextView;
			break;
		case NODE_ID:
			view = mIdEditTextView;
			break;
		case NODE_PW:
			view = mPwEditTextView;
			break;
		case NODE_FPS:
			view = mFpsEditTextView;
			break;
		case NODE_PUSH_ON:
			view = mPushOnCheckBoxView;
			break;
		default:
			TiveLog.print("Default Node Index");
			break;
		}
		
		return view;
	}
	
	/**
	 * Applies the tail marking again on all three tables, for callers that change which rows a
	 * table ends with after construction.
	 */
	public void updateLastNodeTypeTail() {
		mInfoGroupTableView.setLastNodeTypeTail();
		mOptionGroupTableView.setLastNodeTypeTail();
		mPushNotificationGroupTableView.setLastNodeTypeTail();
	}

	/**
	 * The drawable and the tag are set together, so the icon always matches the state read by
	 * isChecked_ShowPW.
	 */
	private void setChecked_ShowPW(boolean checked) {
		mPwImageView.setBackgroundResource(checked ? R.drawable.check : R.drawable.check_nor);
		mPwImageView.setTag(Boolean.valueOf(checked));
	}
	
	/**
	 * The tag is null until the first toggle, which counts as unchecked. The first click therefore
	 * always takes the "set checked" branch in onClick.
	 */
	private boolean isChecked_ShowPW() {
		Boolean checked = (Boolean) mPwImageView.getTag();
		return (checked == null ? false : checked);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// override event
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean onChangeGroupTableItem(GroupTableItemView groupTableItemView) {

		// Stays NODE_DEFAULT when the row is not one of the seven combos, and the check below uses
		// that to skip onClickComboBox.
		int nodeId = NODE_DEFAULT;

		if (mBrandComboBoxView == groupTableItemView) {
			TiveLog.print("(onChangeGroupTableItem #) mBrandComboBoxView ");
			nodeId = NODE_BRAND;
		} else if (mModelTypeComboBoxView == groupTableItemView) {
			TiveLog.print("(onChangeGroupTableItem #) mModelTypeComboBoxView ");
			nodeId = NODE_MODEL_TYPE;
		} else if (mModelComboBoxView == groupTableItemView) {
			TiveLog.print("(onChangeGroupTableItem #) mModelComboBoxView ");
			nodeId = NODE_MODEL;
		} else if (mMediaComboBoxView == groupTableItemView) {
			TiveLog.print("(onChangeGroupTableItem #) mMediaComboBoxView ");
			nodeId = NODE_MEDIA;
		} else if (mAddressTypeComboBoxView == groupTableItemView) {
			TiveLog.print("(onChangeGroupTableItem #) mAddressTypeComboBoxView ");
			nodeId = NODE_ADDRESS_TYPE;
		} else if (mMaxChannelComboBoxView == groupTableItemView) {
			TiveLog.print("(onChangeGroupTableItem #) mMaxChannelComboBoxView ");
			nodeId = NODE_MAX_CHANNEL;
		} else if (mStreamComboBoxView == groupTableItemView) {
			TiveLog.print("(onChangeGroupTableItem #) mStreamComboBoxView ");
			nodeId = NODE_STREAM;
		} else {
			// The push checkbox also lands here and is logged, before the separate check further
			// down routes it.
			TiveLog.print("(onChangeGroupTableItem #) error ");
		}

		// Both conditions are needed: there must be a receiver, and the row must be a combo.
		if (mListener != null && nodeId != NODE_DEFAULT) {
			 mListener.onClickComboBox(nodeId);
		}
		
		// This test sits apart from the combo chain, so a checkbox change never triggers
		// onClickComboBox, and a combo change never triggers onCheckedChanged.
		if (mPushOnCheckBoxView == groupTableItemView) {
			if (mListener != null) {
				mListener.onCheckedChanged();
			}
		}
				
		// The result is always false, whichever row changed.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// Flips the tag state and passes the opposite of the new state to the password row.
		// Starting from an unset tag, the first click sets checked true and passes false; the
		// second click sets it false and passes true.
		if (mPwImageView == v) {
			if (isChecked_ShowPW()) {
				TiveLog.print("false");
				setChecked_ShowPW(false);
				mPwEditTextView.setPasswordTransformationMethod(true);
			} else {
				TiveLog.print("true");
				setChecked_ShowPW(true);
				mPwEditTextView.setPasswordTransformationMethod(false);
			}
		} else if (mCheckButton == v) {
			// Clicks on the check button or the send button do nothing until a listener is set.
			if (mListener != null) {
				mListener.onClickCheckButton();
			}
		} else if (mSendDeviceButton == v) {
			if (mListener != null) {
				mListener.onClickSendData();
			}
		}
	}

}
