/*
 * A custom LinearLayout that inflates a device form with brand, model type, model and media
 * selectors plus name, URL, port and web port fields, and keeps them in step. Each selector choice
 * re-initialises the selectors after it, then setDefendantBMMM refreshes the labels, default ports
 * and row visibility, and finally applies the DDVRLS and DDNS checkbox state, which can hide the
 * URL and port rows. The caller must call init or initWithSet before setInfo, setAddressInfo or
 * any getter, because those read the selector objects. Validation errors open a TiveDialog whose
 * button callback returns focus to the empty field.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveBrand;
import com.sylelin.tive.view.object.TiveMedia;
import com.sylelin.tive.view.object.TiveModel;
import com.sylelin.tive.view.object.TiveModelType;

import exam.aview.jniRTSP;

import org.apache.http.util.EncodingUtils;

public class TiveDeviceInfoView extends LinearLayout implements
		View.OnClickListener, OnTiveDialogListener, OnTiveSpinnerListener {

	/**
	 * Spinner ids and dialog ids share the values 1 to 4, but they arrive through separate
	 * callbacks (onTiveSpinnerSelectedItem and onDialogButtonClick), so they never clash.
	 */
	private final int SPINNER_BRAND = 1;
	private final int SPINNER_MODEL_TYPE = 2;
	private final int SPINNER_MODEL = 3;
	private final int SPINNER_MEDIA = 4;
	private final int DIALOG_EMPTY_NAME = 1;
	private final int DIALOG_EMPTY_URL = 2;
	private final int DIALOG_EMPTY_PORT = 3;
	private final int DIALOG_EMPTY_WEB_PORT = 4;

	private Context mContext = null;
	private boolean mIsEditMode = false;
	/**
	 * Stays true unless initWithSet finds an unsupported combination; when false, the media
	 * selector is also locked and the media list is built for an unsupported product.
	 */
	private boolean mIsSupportProduct = true;
	private TextView mTextViewBrand = null;
	private TextView mTextViewMType = null;
	private TextView mTextViewModel = null;
	private TextView mTextViewMedia = null;
	private EditText mEditTextName = null;
	private EditText mEditTextUrl = null;
	private EditText mEditTextPort = null;
	private EditText mEditTextWebPort = null;

	private TiveBrand mBrand = null;
	private TiveModelType mMType = null;
	private TiveModel mModel = null;
	private TiveMedia mMedia = null;

	private OnTiveEventListener mListener = null;
	private OnTiveClickListener mClickListener = null;

	private RelativeLayout mLayoutBrand = null;
	private RelativeLayout mLayoutModel = null;
	private RelativeLayout mLayoutMedia = null;
	private RelativeLayout mRelativeLayoutURL = null;
	private RelativeLayout mRelativeLayoutPORT = null;
	private RelativeLayout mRelativeLayoutWebPORT = null;
	private LinearLayout mLinearLayoutDDVRLS = null;
	private LinearLayout mLinearLayoutDDNS = null;

	/**
	 * Checkbox states for the DDVRLS and DDNS options; setDefendantBMMM resets both to false on
	 * every selector change, and setInfo can switch them on.
	 */
	private boolean bDDVRLS = false;
	private boolean bDDNS = false;

	public TiveDeviceInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		initialize();
	}

	/**
	 * Drops the inflated children and the cached references, so nothing else in this view may be
	 * called afterwards; fields not cleared here still refer to detached views.
	 */
	public void release() {
		this.removeAllViews();
		mTextViewBrand = null;
		mTextViewMType = null;
		mTextViewModel = null;
		mTextViewMedia = null;
		mEditTextName = null;
		mEditTextUrl = null;
		mEditTextPort = null;

		mBrand = null;
		mMType = null;
		mModel = null;
		mMedia = null;

		mLayoutBrand = null;
		mLayoutModel = null;
		mLayoutMedia = null;
		mRelativeLayoutURL = null;
		mRelativeLayoutPORT = null;
		mLinearLayoutDDVRLS = null;
		mLinearLayoutDDNS = null;
	}

	/**
	 * The first call builds the four selector objects, each seeded from the indices of the ones
	 * before it; later calls re-initialise them in the same brand, type, model, media order,
	 * because each depends on the indices chosen upstream.
	 */
	public void init() {
		if (mBrand == null) {
			mBrand = new TiveBrand(mContext);
			mMType = new TiveModelType(mContext, true, mBrand.getIndex());
			mModel = new TiveModel(mContext, true, mBrand.getIndex(),
					mMType.getIndex());
			mMedia = new TiveMedia(mContext, true, mBrand.getIndex(),
					mMType.getIndex(), mModel.getIndex());
		} else {
			mBrand.init();
			mMType.init(mBrand.getIndex());
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(),
					mModel.getIndex());
		}

		setDefendantBMMM();
	}

	/**
	 * Opens an existing device for editing: selectors start at the given indices, and edit mode
	 * stops onClick from opening the brand, type and model spinners. The media spinner stays
	 * usable only when TiveUtil reports the combination as supported.
	 */
	public void initWithSet(int nBrand, int nMType, int nModel, int nMedia) {
		mIsEditMode = true;

		mIsSupportProduct = TiveUtil.isSupportProduct(nBrand, nMType, nModel,
				nMedia);

		mBrand = new TiveBrand(mContext, nBrand);
		mMType = new TiveModelType(mContext, false, nBrand, nMType);
		mModel = new TiveModel(mContext, false, nBrand, nMType, nModel);
		mMedia = new TiveMedia(mContext, mIsSupportProduct, nBrand, nMType,
				nModel, nMedia);

		// Locking the menus before setDefendantBMMM keeps the order: buttons are hidden first,
		// then labels and rows are filled for the fixed selection.
		setUIMenuDisableEditing();
		setDefendantBMMM();
	}

	/**
	 * A null string leaves that field as it is, so a caller can update only some fields. Call this
	 * after init or initWithSet, because mMType is read here; the ddvrls and ddns flags matter
	 * only for model types where those options apply.
	 */
	public void setInfo(String strName, String strURL, String strPort,
			String strWebPort, int ddvrls, int ddns) {
		if (strName != null)
			mEditTextName.setText(strName);
		if (strURL != null)
			mEditTextUrl.setText(strURL);
		if (strPort != null)
			mEditTextPort.setText(strPort);
		if (strWebPort != null)
			mEditTextWebPort.setText(strWebPort);

		// An empty web port is refilled with a default chosen by model type: the DVR web port
		// resource for type index 5, the camera port resource for any other.
		if (TiveUtil.isEmptyEditText(mContext, mEditTextWebPort) == true) {
			switch (mMType.getIndex()) {
			case 5:
				mEditTextWebPort.setText(getResources().getString(
						R.string.text_camera_default_DVR_WebPort));
				break;
			default:
				mEditTextWebPort.setText(getResources().getString(
						R.string.text_camera_default_CamPort));
				break;
			}
		}

		if (isForDDVRLS() == true) {
			// Only the value 999 turns the option on; any other number, including 0, leaves it
			// off.
			if (ddvrls == 999)
				bDDVRLS = true;
			else
				bDDVRLS = false;

			setDefendantDDVRLS();
		}

		if (isForDDNS() == true) {
			if (ddns == 999)
				bDDNS = true;
			else
				bDDNS = false;

			setDefendantDDNS();
		}
	}

	public void setOnTiveEventListener(OnTiveEventListener listener) {
		mListener = listener;
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Only runs when the DDVRLS box is ticked. The native call returns bytes that are decoded as
	 * Latin-1 and split on ';'; the first part goes to the URL field and the second, if present,
	 * to the port field. For example "abc;554" sets URL "abc" and port "554", while "abc" alone
	 * leaves the port untouched. strID is passed as both the first and the last string argument.
	 */
	public void setAddressInfo(String strID, String strPW) {
		if (bDDVRLS == true) {
			byte[] applyInfo = jniRTSP.getInstance().GetAddressInfo(
					mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(),
					mMedia.getIndex(), strID, strPW, strID);
			if (applyInfo != null) {
				String json;
				String[] info;

				json = EncodingUtils.getString(applyInfo, "Latin-1");
				info = json.split(";");

				TiveLog.print("[TiveDeviceInfoView] (setAddressInfo) info[0]="
						+ info[0] + ", info[1]=" + (info.length > 1 ? info[1] : null));

				if (info[0] != null)
					mEditTextUrl.setText(info[0]);
				if (info.length > 1 && info[1] != null)
					mEditTextPort.setText(info[1]);
			}
		}
	}

	/**
	 * Fields are checked in a fixed order (name, URL, port, web port), and only the first empty
	 * one gets a dialog, so the user fixes one field at a time; returns true only when all four
	 * are filled.
	 */
	public boolean isValidEditText() {
		boolean bRet = false;

		if (TiveUtil.isEmptyEditText(mContext, mEditTextName) == true)
			showTiveDialog(DIALOG_EMPTY_NAME);
		else if (TiveUtil.isEmptyEditText(mContext, mEditTextUrl) == true)
			showTiveDialog(DIALOG_EMPTY_URL);
		else if (TiveUtil.isEmptyEditText(mContext, mEditTextPort) == true)
			showTiveDialog(DIALOG_EMPTY_PORT);
		else if (TiveUtil.isEmptyEditText(mContext, mEditTextWebPort) == true)
			showTiveDialog(DIALOG_EMPTY_WEB_PORT);
		else
			bRet = true;

		return bRet;
	}

	/**
	 * Called once from the constructor: it inflates the layout into this view, caches the widgets,
	 * and routes the four selector buttons and two checkboxes to onClick.
	 */
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_device_info, this, true);

		// text
		mTextViewBrand = (TextView) findViewById(R.id.device_info_text_brand);
		mTextViewMType = (TextView) findViewById(R.id.device_info_text_model_type);
		mTextViewModel = (TextView) findViewById(R.id.device_info_text_model);
		mTextViewMedia = (TextView) findViewById(R.id.device_info_text_media);
		// edit text
		mEditTextName = (EditText) findViewById(R.id.device_info_edit_name);
		mEditTextUrl = (EditText) findViewById(R.id.device_info_edit_url);
		mEditTextPort = (EditText) findViewById(R.id.device_info_edit_port);
		mEditTextWebPort = (EditText) findViewById(R.id.device_info_edit_web_port);
		// spinner
		TiveUtil.setViewWithClickListener(this, this,
				R.id.device_info_btn_brand);
		TiveUtil.setViewWithClickListener(this, this,
				R.id.device_info_btn_model_type);
		TiveUtil.setViewWithClickListener(this, this,
				R.id.device_info_btn_model);
		TiveUtil.setViewWithClickListener(this, this,
				R.id.device_info_btn_media);
		// check button
		TiveUtil.setViewWithClickListener(this, this,
				R.id.device_info_checkbox_ddvrls);
		TiveUtil.setViewWithClickListener(this, this,
				R.id.device_info_checkbox_ddns);

		// layout
		mLayoutBrand = (RelativeLayout) findViewById(R.id.device_info_node_brand);
		mLayoutModel = (RelativeLayout) findViewById(R.id.device_info_node_model);
		mLayoutMedia = (RelativeLayout) findViewById(R.id.device_info_node_media);
		mRelativeLayoutURL = (RelativeLayout) findViewById(R.id.device_info_node_url);
		mRelativeLayoutPORT = (RelativeLayout) findViewById(R.id.device_info_node_port);
		mRelativeLayoutWebPORT = (RelativeLayout) findViewById(R.id.device_info_node_web_port);
		mLinearLayoutDDVRLS = (LinearLayout) findViewById(R.id.device_info_layout_ddvrls);
		mLinearLayoutDDNS = (LinearLayout) findViewById(R.id.device_info_layout_ddns);

		// The brand row is always hidden, so the brand can change only through code, not through
		// the form.
		mLayoutBrand.setVisibility(View.GONE);
	}

	// disable the brand, model type and model spinner menus
	private void setUIMenuDisableEditing() {
		Button button;

		button = (Button) findViewById(R.id.device_info_btn_brand);
		// INVISIBLE, not GONE, keeps the button's space so the rows do not shift; the label is
		// then restyled as a plain input.
		button.setVisibility(View.INVISIBLE);
		button = (Button) findViewById(R.id.device_info_btn_model_type);
		button.setVisibility(View.INVISIBLE);
		button = (Button) findViewById(R.id.device_info_btn_model);
		button.setVisibility(View.INVISIBLE);
		if (mIsSupportProduct == false) {
			button = (Button) findViewById(R.id.device_info_btn_media);
			button.setVisibility(View.INVISIBLE);
		}

		mTextViewBrand.setBackgroundResource(R.drawable.input);
		mTextViewMType.setBackgroundResource(R.drawable.input);
		mTextViewModel.setBackgroundResource(R.drawable.input);
		if (mIsSupportProduct == false)
			mTextViewMedia.setBackgroundResource(R.drawable.input);
	}

	/**
	 * True only for model type index 5.
	 */
	private boolean isForDDVRLS() {
		boolean bRet = false;

		switch (mMType.getIndex()) {
		case 5:
			bRet = true;
			break;
		default:
			bRet = false;
			break;
		}

		return bRet;
	}

	/**
	 * True only when the distribution brand index is 7 and the model type index is not 4; for
	 * every other brand it is false.
	 */
	private boolean isForDDNS() {
		boolean bRet = false;

		if (TiveBranding.getInstance().GetDistBrandIndex() == 7) {
			bRet = true;

			switch (mMType.getIndex()) {
			case 4:
				bRet = false;
				break;
			default:
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * The order matters: labels are refreshed and both option flags reset first, then model,
	 * media, URL, port and web port rows are set up, and the DDVRLS/DDNS handlers run last so
	 * their hiding of the URL and port rows overrides the VISIBLE states set just before.
	 */
	private void setDefendantBMMM() {
		refreshText();

		bDDVRLS = false;
		bDDNS = false;

		setDefendantBMMM_Model();
		setDefendantBMMM_Media();
		setDefendantBMMM_IPURL();
		setDefendantBMMM_Port();
		// set web port
		setDefendantBMMM_WebPort();
		setDefendantBMMM_EnableDDVRLS();
		setDefendantBMMM_EnableDDNS();
		if (isForDDVRLS() == true)
			setDefendantDDVRLS();
		if (isForDDNS() == true)
			setDefendantDDNS();
	}

	private void setDefendantBMMM_Model() {
		mLayoutModel.setVisibility(LinearLayout.VISIBLE);

		if (TiveBranding.getInstance().GetDistBrandIndex() == 2) {
			switch (mMType.getIndex()) {
			// 모바일 Model 설정 차단
			case 5:
				// The missing break falls into the empty default, so the effect is the same as
				// breaking here.
				mLayoutModel.setVisibility(LinearLayout.GONE);
			default:
				break;
			}
		}
	}

	private void setDefendantBMMM_Media() {
		mLayoutMedia.setVisibility(LinearLayout.VISIBLE);

		if (TiveBranding.getInstance().GetDistBrandIndex() == 2) {
			switch (mMType.getIndex()) {
			// 모바일 Media 설정 차단
			case 5:
				mLayoutMedia.setVisibility(LinearLayout.GONE);
			default:
				break;
			}
		}
	}

	private void setDefendantBMMM_IPURL() {
		mRelativeLayoutURL.setVisibility(RelativeLayout.VISIBLE);
	}

	/**
	 * Default port: Titanium port resource for type 4 with model index 6 or 11, DVR port resource
	 * for type 5, otherwise the camera port resource. The row gets the tail background, and for
	 * type 5 the node background, since the web port row below it is shown only for that type.
	 */
	private void setDefendantBMMM_Port() {
		String strPort = getResources().getString(
				R.string.text_camera_default_CamPort);

		switch (mMType.getIndex()) {
		case 4:
			if (mModel.getIndex() == 6
					|| mModel.getIndex() == 11)
				strPort = getResources().getString(
						R.string.text_camera_default_Titanium_Port);
			break;
		case 5:
			strPort = getResources().getString(
					R.string.text_camera_default_DVRPort);
			break;
		}

		mEditTextPort.setText(strPort);

		setTail(mRelativeLayoutPORT);
		switch (mMType.getIndex()) {
		case 5:
			setNode(mRelativeLayoutPORT);
			break;
		}
	}

	// set default web port
	private void setDefendantBMMM_WebPort() {
		String wPort = getResources().getString(
				R.string.text_camera_default_CamPort);

		switch (mMType.getIndex()) {
		case 5:
			wPort = getResources().getString(
					R.string.text_camera_default_DVR_WebPort);
			break;
		}

		mEditTextWebPort.setText(wPort);
		// The web port row is shown only for type 5; other types keep the default value hidden, so
		// isValidEditText still finds it filled.
		mRelativeLayoutWebPORT.setVisibility(RelativeLayout.GONE);

		switch (mMType.getIndex()) {
		case 5:
			mRelativeLayoutWebPORT.setVisibility(RelativeLayout.VISIBLE);
			break;
		}
	}

	// DDVR(LS)
	private void setDefendantBMMM_EnableDDVRLS() {
		mLinearLayoutDDVRLS.setVisibility(LinearLayout.GONE);

		if (isForDDVRLS() == true) {
			mLinearLayoutDDVRLS.setVisibility(LinearLayout.VISIBLE);
		}
	}

	// DDNS
	private void setDefendantBMMM_EnableDDNS() {
		mLinearLayoutDDNS.setVisibility(LinearLayout.GONE);

		if (isForDDNS() == true) {
			mLinearLayoutDDNS.setVisibility(LinearLayout.VISIBLE);
		}
	}

	// DDVR(LS)
	private void setDefendantDDVRLS() {
		if (mClickListener != null)
			mClickListener.onTiveClick(R.id.device_info_checkbox_ddvrls, -1);

		setDefendantDDVRLS_IPURL();
		setDefendantDDVRLS_Port();
		setDefendantDDVRLS_EnableDDVRLS();
	}

	private void setDefendantDDVRLS_IPURL() {
		mRelativeLayoutURL.setVisibility(RelativeLayout.VISIBLE);

		if (bDDVRLS == true) {
			mRelativeLayoutURL.setVisibility(RelativeLayout.GONE);
		}
	}

	private void setDefendantDDVRLS_Port() {
		mRelativeLayoutPORT.setVisibility(RelativeLayout.VISIBLE);

		if (bDDVRLS == true)
			mRelativeLayoutPORT.setVisibility(RelativeLayout.GONE);
	}

	private void setDefendantDDVRLS_EnableDDVRLS() {
		setDDVRLS_CheckedShow(bDDVRLS);
	}

	// DDNS
	private void setDefendantDDNS() {
		if (mClickListener != null)
			mClickListener.onTiveClick(R.id.device_info_checkbox_ddns, -1);

		setDefendantDDNS_IPURL();
		setDefendantDDNS_Port();
		setDefendantDDNS_EnableDDNS();
	}

	private void setDefendantDDNS_IPURL() {
		setNode(mRelativeLayoutURL);

		if (bDDNS)
			setTail(mRelativeLayoutURL);
	}

	private void setDefendantDDNS_Port() {
		if (bDDNS)
			mEditTextPort.setText(getResources().getString(
					R.string.text_camera_default_CamPort));

		mRelativeLayoutPORT.setVisibility(RelativeLayout.VISIBLE);

		if (bDDNS)
			mRelativeLayoutPORT.setVisibility(RelativeLayout.GONE);
	}

	private void setDefendantDDNS_EnableDDNS() {
		setDDNS_CheckedShow(bDDNS);
	}

	// clicked DDVR(LS)
	private void onClick_checkbox_ddvrls(View v) {
		bDDVRLS = !bDDVRLS;
		setDefendantDDVRLS();
	}

	// clicked DDNS
	private void onClick_checkbox_ddns(View v) {
		bDDNS = !bDDNS;
		setDefendantDDNS();
	}

	/**
	 * Brand, model type and model spinners open only outside edit mode; the media spinner opens in
	 * both modes, although its button is hidden when the product is unsupported. Each spinner gets
	 * the current list and position and reports back through onTiveSpinnerSelectedItem with its
	 * SPINNER_ id.
	 */
	public void onClick(View v) {
		int nBtnId = v.getId();
		TiveSpinner tiveSpinner;

		switch (nBtnId) {
		case R.id.device_info_btn_brand:
			if (mIsEditMode == false) {
				tiveSpinner = new TiveSpinner(mContext, this, SPINNER_BRAND,
						getBrandArray(), getBrandPos(), R.string.text_camera_brand);
				tiveSpinner.show();
			}
			break;
		case R.id.device_info_btn_model_type:
			if (mIsEditMode == false) {
				tiveSpinner = new TiveSpinner(mContext, this,
						SPINNER_MODEL_TYPE, getModelTypeArray(),
						getModelTypePos(), R.string.text_camera_model_type);
				tiveSpinner.show();
			}
			break;
		case R.id.device_info_btn_model:
			if (mIsEditMode == false) {
				tiveSpinner = new TiveSpinner(mContext, this, SPINNER_MODEL,
						getModelArray(), getModelPos(), R.string.text_camera_model);
				tiveSpinner.show();
			}
			break;
		case R.id.device_info_btn_media:
			tiveSpinner = new TiveSpinner(mContext, this, SPINNER_MEDIA,
					getMediaArray(), getMediaPos(), R.string.text_camera_media);
			tiveSpinner.show();
			break;
		case R.id.device_info_checkbox_ddvrls:
			onClick_checkbox_ddvrls(v);
			break;
		case R.id.device_info_checkbox_ddns:
			onClick_checkbox_ddns(v);
			break;
		}
	}

	/**
	 * A rejected position (setIndex returns false) changes nothing and returns false. Otherwise
	 * every selector after the changed one is re-initialised from the new upstream indices before
	 * the form is rebuilt.
	 */
	private boolean onSelectedItem_SPINNER_BRAND(int id, int position) {
		boolean bRet = false;

		if (mBrand.setIndex(position) == false)
			return bRet;

		mMType.init(mBrand.getIndex());
		mModel.init(mBrand.getIndex(), mMType.getIndex());
		mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
		setDefendantBMMM();
		bRet = true;

		return bRet;
	}

	private boolean onSelectedItem_SPINNER_MODEL_TYPE(int id, int position) {
		boolean bRet = false;

		if (mMType.setIndex(position) == false)
			return bRet;

		mModel.init(mBrand.getIndex(), mMType.getIndex());
		mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
		setDefendantBMMM();

		bRet = true;

		return bRet;
	}

	private boolean onSelectedItem_SPINNER_MODEL(int id, int position) {
		boolean bRet = false;

		if (mModel.setIndex(position) == false)
			return bRet;

		mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
		setDefendantBMMM();
		bRet = true;

		return bRet;
	}

	private boolean onSelectedItem_SPINNER_MEDIA(int id, int position) {
		boolean bRet = false;

		if (mMedia.setIndex(position) == false)
			return bRet;

		setDefendantBMMM();
		bRet = true;

		return bRet;
	}

	/**
	 * When a handler accepts the choice, the event listener gets code 2. The method itself returns
	 * false in every case.
	 */
	public boolean onTiveSpinnerSelectedItem(int id, int position) {
		boolean bRet = false;
		switch (id) {
		case SPINNER_BRAND:
			bRet = onSelectedItem_SPINNER_BRAND(id, position);
			break;
		case SPINNER_MODEL_TYPE:
			bRet = onSelectedItem_SPINNER_MODEL_TYPE(id, position);
			break;
		case SPINNER_MODEL:
			bRet = onSelectedItem_SPINNER_MODEL(id, position);
			break;
		case SPINNER_MEDIA:
			bRet = onSelectedItem_SPINNER_MEDIA(id, position);
			break;
		}

		// notify that the options need refreshing
		if (bRet == true && mListener != null)
			mListener.onTiveEvent(2);

		return false;
	}

	/**
	 * Called by the validation dialog, since showTiveDialog registers this view as its listener;
	 * the dialog id picks the empty field to focus. Always returns false.
	 */
	public boolean onDialogButtonClick(int nDialogId, int nButtonType) {
		if (nDialogId == DIALOG_EMPTY_NAME)
			mEditTextName.requestFocus();
		else if (nDialogId == DIALOG_EMPTY_URL)
			mEditTextUrl.requestFocus();
		else if (nDialogId == DIALOG_EMPTY_PORT)
			mEditTextPort.requestFocus();
		else if (nDialogId == DIALOG_EMPTY_WEB_PORT)
			mEditTextWebPort.requestFocus();
		return false;
	}

	private void refreshText() {
		mTextViewBrand.setText(mBrand.getName());
		mTextViewMType.setText(mMType.getName());
		mTextViewModel.setText(mModel.getName());
		mTextViewMedia.setText(mMedia.getName());
	}

	/**
	 * An unknown type returns before the dialog is shown, so only the four DIALOG_EMPTY_ ids
	 * display anything.
	 */
	private void showTiveDialog(int type) {
		String strMessage = null;

		TiveDialog tiveDialog = new TiveDialog(mContext, type);
		tiveDialog.setTitle(getResources().getString(
				R.string.dialog_title_normal));

		if (type == DIALOG_EMPTY_NAME) {
			strMessage = getResources().getString(
					R.string.dialog_message_empty_name);
		} else if (type == DIALOG_EMPTY_URL) {
			strMessage = getResources().getString(
					R.string.dialog_message_empty_url);
		} else if (type == DIALOG_EMPTY_PORT) {
			strMessage = getResources().getString(
					R.string.dialog_message_empty_port);
		} else if (type == DIALOG_EMPTY_WEB_PORT) {
			strMessage = getResources().getString(
					R.string.dialog_message_empty_web_port);
		} else {
			return;
		}

		tiveDialog.setMessage(strMessage);
		tiveDialog.setButton(TiveDialog.BUTTON_TYPE_POSITIVE,
				getResources().getString(R.string.dialog_button_ok));
		tiveDialog.setDialogListener(this);
		tiveDialog.show();
	}

	/**
	 * Besides the drawable, the Boolean state is stored as the view's tag, so the checkbox carries
	 * its own checked value.
	 */
	private void setDDVRLS_CheckedShow(boolean bToggle) {
		((ImageView) findViewById(R.id.device_info_checkbox_ddvrls))
				.setBackgroundResource(bToggle == true ? R.drawable.check
						: R.drawable.check_nor);
		((ImageView) findViewById(R.id.device_info_checkbox_ddvrls)).setTag(bToggle);
	}

	private void setDDNS_CheckedShow(boolean bToggle) {
		((ImageView) findViewById(R.id.device_info_checkbox_ddns))
				.setBackgroundResource(bToggle == true ? R.drawable.check
						: R.drawable.check_nor);
		((ImageView) findViewById(R.id.device_info_checkbox_ddns)).setTag(bToggle);
	}

	/**
	 * Swaps the row background to the node drawable but puts back the padding read beforehand,
	 * since a new background drawable can replace the view's padding.
	 */
	private void setNode(RelativeLayout layout) {
		int nPaddingBottom = layout.getPaddingBottom();
		int nPaddingLeft = layout.getPaddingLeft();
		int nPaddingRight = layout.getPaddingRight();
		int nPaddingTop = layout.getPaddingTop();

		layout.setBackgroundResource(R.drawable.list_2);
		layout.setPadding(nPaddingLeft, nPaddingTop, nPaddingRight,
				nPaddingBottom);
	}

	/**
	 * Same as setNode but with the tail drawable, which marks the last visible row in a group.
	 */
	private void setTail(RelativeLayout layout) {
		int nPaddingBottom = layout.getPaddingBottom();
		int nPaddingLeft = layout.getPaddingLeft();
		int nPaddingRight = layout.getPaddingRight();
		int nPaddingTop = layout.getPaddingTop();

		layout.setBackgroundResource(R.drawable.list_3);
		layout.setPadding(nPaddingLeft, nPaddingTop, nPaddingRight,
				nPaddingBottom);
	}

	public String getName() {
		return mEditTextName.getText().toString();
	}

	public String getUrl() {
		return mEditTextUrl.getText().toString();
	}

	public String getPort() {
		return mEditTextPort.getText().toString();
	}

	public String getWebPort() {
		return mEditTextWebPort.getText().toString();
	}

	public String[] getBrandArray() {
		return mBrand.getArray();
	}

	public String[] getModelTypeArray() {
		return mMType.getArray();
	}

	public String[] getModelArray() {
		return mModel.getArray();
	}

	public String[] getMediaArray() {
		return mMedia.getArray();
	}

	/**
	 * These return the selector's index, which is what the native address call and
	 * isSupportProduct take; the Pos getters return the position in the displayed list used by the
	 * spinners, and the two can differ.
	 */
	public int getBrand() {
		return mBrand.getIndex();
	}

	public int getModelType() {
		return mMType.getIndex();
	}

	public int getModel() {
		return mModel.getIndex();
	}

	public int getMedia() {
		return mMedia.getIndex();
	}

	public int getBrandPos() {
		return mBrand.getPosition();
	}

	public int getModelTypePos() {
		return mMType.getPosition();
	}

	public int getModelPos() {
		return mModel.getPosition();
	}

	public int getMediaPos() {
		return mMedia.getPosition();
	}

	public boolean getDDVRLS() {
		return bDDVRLS;
	}

	public boolean getDDNS() {
		return bDDNS;
	}

}
