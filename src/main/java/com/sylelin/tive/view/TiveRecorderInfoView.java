/*
 * Shows and edits one recorder's settings. Seven selector objects form a chain: brand, model type,
 * model and media, with address type, max channel and stream depending on all four. Each selector
 * is built or re-initialised from the indices of the ones before it. A selection flows from a
 * button through TiveSpinner into onTiveSpinnerSelectedItem and then a setter, which re-inits the
 * downstream selectors, refreshes labels, default ports and row visibility, and fires event 2 to
 * the listener. The constructor only inflates the views, so init() for a new recorder or
 * initWithSet() for an existing one must run before any getter. Otherwise the selectors are still
 * null.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveRecorderAddressType;
import com.sylelin.tive.view.object.TiveRecorderBrand;
import com.sylelin.tive.view.object.TiveRecorderMaxChannel;
import com.sylelin.tive.view.object.TiveRecorderMedia;
import com.sylelin.tive.view.object.TiveRecorderModel;
import com.sylelin.tive.view.object.TiveRecorderModelType;
import com.sylelin.tive.view.object.TiveRecorderStream;

public class TiveRecorderInfoView extends LinearLayout implements View.OnClickListener, OnTiveSpinnerListener, OnTiveDialogListener {
	
	/**
	 * Spinner ids are handed to TiveSpinner and come back as spinnerId in
	 * onTiveSpinnerSelectedItem, which uses them to route the chosen position to the right setter.
	 */
	private final int SPINNER_BRAND = 1;
	private final int SPINNER_MODEL_TYPE = 2;
	private final int SPINNER_MODEL = 3;
	private final int SPINNER_MEDIA = 4;
	private final int SPINNER_ADDRESS_TYPE = 5;
	private final int SPINNER_MAX_CHANNEL = 6;
	private final int SPINNER_STREAM = 7;
	/**
	 * Dialog ids reuse the values 1 to 4 of the spinner ids, but they travel on a separate
	 * channel, coming back only through onDialogButtonClick, so the overlap does not collide.
	 */
	private final int DIALOG_EMPTY_NAME = 1;
	private final int DIALOG_EMPTY_URL = 2;
	private final int DIALOG_EMPTY_PORT = 3;
	private final int DIALOG_EMPTY_WEB_PORT = 4;
	
	/**
	 * Kept for building selectors, spinners and dialogs after construction.
	 */
	private Context mContext = null;
    
    /**
     * Set to true only by initWithSet; while true, onClick ignores the brand, model type and model
     * buttons.
     */
    private boolean mIsEditMode = false;
    /**
     * Computed only in initWithSet; when false, the media button is hidden and its label gets the
     * read-only background as well.
     */
    private boolean mIsSupportProduct = true;
    
    private TextView mTextViewBrand = null;
    private TextView mTextViewMType = null;
    private TextView mTextViewModel = null;
    private TextView mTextViewMedia = null;
    private TextView mTextViewAddress = null;
    private TextView mTextViewMaxChannel = null;
    private TextView mTextViewStream = null;
    
    private EditText mEditTextUrl = null;
    private EditText mEditTextPort = null;
    private EditText mEditTextWebPort = null;
    private EditText mEditTextName = null;
    
    /**
     * Null until init() or initWithSet() runs; every getter and refresh method dereferences these.
     */
    private TiveRecorderBrand mBrand = null;
    private TiveRecorderModelType mMType = null;
    private TiveRecorderModel mModel = null;
    private TiveRecorderMedia mMedia = null;
    private TiveRecorderAddressType mAddressType = null;
    private TiveRecorderMaxChannel mMaxChannel = null;
    private TiveRecorderStream mStream = null;
    
    /**
     * Receives onTiveEvent(2) whenever a spinner choice actually changed a selector.
     */
    private OnTiveEventListener mListener = null;
    
    private TextView mTextViewTitle = null;
    
    /**
     * Rows whose visibility is toggled by branding, model type and address type.
     */
    private RelativeLayout mRelativeLayoutBrand = null;
    private RelativeLayout mRelativeLayoutModel = null;
    private RelativeLayout mRelativeLayoutMedia = null;
    private RelativeLayout mRelativeLayoutAddressType = null;
    private RelativeLayout mRelativeLayoutStream = null;
    private RelativeLayout mRelativeLayoutURL = null;
    private RelativeLayout mRelativeLayoutPORT = null;
    
    /**
     * Inflation constructor: initialize() builds the child views, but the selectors stay null
     * here.
     */
    public TiveRecorderInfoView (Context context, AttributeSet attrs) {
		super(context, attrs);
            mContext = context;
            initialize();
    }
    
    /**
     * Clears the row references and detaches all children; methods that toggle these rows cannot
     * be used afterwards.
     */
    public void release() {
        mTextViewTitle	= null;
        mRelativeLayoutBrand = null;
        mRelativeLayoutModel = null;
        mRelativeLayoutMedia = null;
        mRelativeLayoutAddressType = null;
        mRelativeLayoutStream = null;
        mRelativeLayoutURL = null;
        mRelativeLayoutPORT = null;
        removeAllViews();
    }
    
    /**
     * The first call creates every selector with defaults; later calls reset the existing ones in
     * place. In both branches each selector takes the indices of those already set, so the
     * brand-to-media order must hold. Unlike initWithSet, this overwrites both ports with the
     * defaults for the chosen model type.
     */
    public void init () {
    	if (mBrand == null) {
    		mBrand			= new TiveRecorderBrand(mContext);
    		// The first four selectors get true as their second argument, and initWithSet passes
    		// false for model type and model.
    		mMType 			= new TiveRecorderModelType(mContext, true, mBrand.getIndex());
    		mModel 			= new TiveRecorderModel(mContext, true, mBrand.getIndex(), mMType.getIndex());
    		mMedia 			= new TiveRecorderMedia(mContext, true, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
    		mAddressType 	= new TiveRecorderAddressType(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
    		mMaxChannel 	= new TiveRecorderMaxChannel(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
    		mStream 		= new TiveRecorderStream(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
        } else {
        	mBrand.init();
        	mMType.init(mBrand.getIndex());
        	mModel.init(mBrand.getIndex(), mMType.getIndex());
        	mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
        	mAddressType.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
        	mMaxChannel.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
        	mStream.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
        }
        
        // Refreshes run only after all seven selectors exist, since each reads several of them.
        refreshText();
        refreshPortText();
        refreshWebPortText();
        
        refreshModelTypeSublayout();
        refreshAddressLayout();
    }
    
    /**
     * Edit mode: builds fresh selectors holding the given values. The dependent selectors take
     * mBrand.getIndex() and the other getIndex() results rather than the raw arguments, so they
     * see whatever the earlier selectors stored. The ports come from the arguments, not from
     * refreshPortText, and a null port leaves the default set in initialize.
     */
    public void initWithSet (int brand, int model_type, int model, int media, int address_type, int max_channel, int stream, String recorderName, String url, String port, String web_port) {
    	mIsEditMode = true;
        
        // Must run before the media selector and setUIMenuDisableEditing, because both read
        // mIsSupportProduct.
        mIsSupportProduct = TiveUtil.isSupportProduct(brand, model_type, model, media);        
        
        mBrand			= new TiveRecorderBrand(mContext, brand);
        mMType 			= new TiveRecorderModelType(mContext, false, brand, model_type);
        mModel 			= new TiveRecorderModel(mContext, false, brand, model_type, model);
        mMedia 			= new TiveRecorderMedia(mContext, mIsSupportProduct, brand, model_type, model, media);
        mAddressType 	= new TiveRecorderAddressType(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex(), address_type);
        mMaxChannel 	= new TiveRecorderMaxChannel(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex(), max_channel);
        mStream 		= new TiveRecorderStream(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex(), stream);
        
        // Hides the locked buttons before the labels are filled.
        setUIMenuDisableEditing();
        refreshText();
        
        setPort(port);
        setWebPort(web_port);
        
        setName(recorderName);
        setURL(url);  
        
        refreshModelTypeSublayout();
        refreshAddressLayout();
    }
    
    public void setOnTiveEventListener(OnTiveEventListener listener) {
        mListener = listener;
    }

    /**
     * Checks name, then URL, then port, then web port, and shows a dialog for the first empty one
     * only. It returns true only when none is missing. With address type 2 the URL and port are
     * skipped, so an empty URL there still passes, but the web port is always required.
     */
    public boolean isValidEditText() {
        boolean isValid = false;
        if (TiveUtil.isEmptyEditText(mContext, mEditTextName)) {
        	showTiveDialog(DIALOG_EMPTY_NAME);
        } else {
            // Address type 2 needs no URL and port
            if (getAddressType() != 2 && TiveUtil.isEmptyEditText(mContext, mEditTextUrl)) {
                showTiveDialog(DIALOG_EMPTY_URL);
            } else if (getAddressType() != 2 && TiveUtil.isEmptyEditText(mContext, mEditTextPort)) {
                showTiveDialog(DIALOG_EMPTY_PORT);
            } else if (TiveUtil.isEmptyEditText(mContext, mEditTextWebPort)) {
                showTiveDialog(DIALOG_EMPTY_WEB_PORT);
            } else {
                isValid = true;
            }
        }
        return isValid;
    }
    
    /**
     * Reports the selector's stored index, not the spinner list position from getBrandPos.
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
    
    public int getAddressType() {
        return mAddressType.getIndex();
    }
    
    public int getMaxChannel() {
        return mMaxChannel.getIndex();
    }
    
    public int getStream() {
        return mStream.getIndex();
    }
    
    /**
     * Returns the field text even when the URL row is hidden; choosing address type 2 in
     * setAddressType clears it to the empty string.
     */
    public String getUrl() {
        return mEditTextUrl.getText().toString();
    }
    
    public String getPort() {
        return mEditTextPort.getText().toString();
    }
    
    public String getWebPort() {
        return mEditTextWebPort.getText().toString();
    }
    
    public String getName() {
        return mEditTextName.getText().toString();
    }
    
    /**
     * With attachToRoot true, inflate returns this view itself, so view.findViewById and
     * findViewById below search the same tree.
     */
    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.manage_recorder_info, this, true);
        
        mTextViewBrand		= (TextView)view.findViewById(R.id.recorder_info_text_brand);
        mTextViewMType		= (TextView)view.findViewById(R.id.recorder_info_text_model_type);
        mTextViewModel	   	= (TextView)view.findViewById(R.id.recorder_info_text_model);
        mTextViewMedia	 	= (TextView)view.findViewById(R.id.recorder_info_text_media);
        mTextViewAddress	= (TextView)view.findViewById(R.id.recorder_info_text_address);
        mTextViewMaxChannel = (TextView)view.findViewById(R.id.recorder_info_text_max_ch);
        mTextViewStream 	= (TextView)view.findViewById(R.id.recorder_info_text_stream);
        
        mEditTextUrl = (EditText)view.findViewById(R.id.recorder_info_edit_url);
        mEditTextPort = (EditText)view.findViewById(R.id.recorder_info_edit_port);
        mEditTextWebPort = (EditText)view.findViewById(R.id.recorder_info_edit_web_port);
        mEditTextName = (EditText)view.findViewById(R.id.recorder_info_edit_name);
    
        // Each selector button routes to onClick on this view.
        TiveUtil.setViewWithClickListener(view, this, R.id.recorder_info_btn_brand);
        TiveUtil.setViewWithClickListener(view, this, R.id.recorder_info_btn_model_type);
        TiveUtil.setViewWithClickListener(view, this, R.id.recorder_info_btn_model);
        TiveUtil.setViewWithClickListener(view, this, R.id.recorder_info_btn_media);
        TiveUtil.setViewWithClickListener(view, this, R.id.recorder_info_btn_address);
        TiveUtil.setViewWithClickListener(view, this, R.id.recorder_info_btn_max_ch);
        TiveUtil.setViewWithClickListener(view, this, R.id.recorder_info_btn_stream);
        // The camera default port is the starting value; branding index 2 below replaces it with
        // the DVR port.
        setPort(getResources().getString(R.string.text_camera_default_CamPort));
        
        mTextViewTitle = (TextView) findViewById(R.id.recorder_info_title);
        mRelativeLayoutBrand = (RelativeLayout) findViewById(R.id.recorder_info_node_brand);
        mRelativeLayoutModel = (RelativeLayout) findViewById(R.id.recorder_info_node_model);
        mRelativeLayoutMedia = (RelativeLayout) findViewById(R.id.recorder_info_node_media);
        mRelativeLayoutAddressType = (RelativeLayout) findViewById(R.id.recorder_info_node_addresstype);
        mRelativeLayoutStream = (RelativeLayout) findViewById(R.id.recorder_info_node_stream);
        mRelativeLayoutURL = (RelativeLayout) findViewById(R.id.recorder_info_node_url);
        mRelativeLayoutPORT = (RelativeLayout) findViewById(R.id.recorder_info_node_port);
        
        // Branding index 2 swaps the title and hides the model and media rows, so those selectors
        // keep their values but cannot be changed from the screen.
        if (TiveBranding.getInstance().GetDistBrandIndex() == 2) {
        	mTextViewTitle.setText(getResources().getString(TiveBranding.getInstance().GetManageRecorderInfoTitleTextID()));
        	mRelativeLayoutModel.setVisibility(View.GONE);
        	mRelativeLayoutMedia.setVisibility(View.GONE);
        	
        	setPort(getResources().getString(R.string.text_camera_default_DVRPort));
        }
        if (TiveBranding.getInstance().GetDistBrandIndex() == 7) {
        }
        // The brand row is hidden for every branding, so the brand spinner cannot be reached
        // through this layout.
        mRelativeLayoutBrand.setVisibility(View.GONE);
    }
    
    /**
     * INVISIBLE rather than GONE keeps each button's space, so the rows do not shift when editing
     * is locked. The input background marks the labels as read-only.
     */
    private void setUIMenuDisableEditing() {
        Button btnBrand = (Button)findViewById(R.id.recorder_info_btn_brand);
        btnBrand.setVisibility(View.INVISIBLE);
        
        Button btnMtype = (Button)findViewById(R.id.recorder_info_btn_model_type);
      	btnMtype.setVisibility(View.INVISIBLE);
        
        Button btnModel = (Button)findViewById(R.id.recorder_info_btn_model);
      	btnModel.setVisibility(View.INVISIBLE);
      	
        if (!mIsSupportProduct) {
        	Button btnMedia = (Button)findViewById(R.id.recorder_info_btn_media);
            btnMedia.setVisibility(View.INVISIBLE);
        }
        
        mTextViewBrand.setBackgroundResource(R.drawable.input);
        mTextViewMType.setBackgroundResource(R.drawable.input);
        mTextViewModel.setBackgroundResource(R.drawable.input);
        if (!mIsSupportProduct) {
        	mTextViewMedia.setBackgroundResource(R.drawable.input);
        }
    }
    
    /**
     * Copies each selector's current name into its label; it reads all seven, so they must all
     * exist.
     */
    private void refreshText() {
        mTextViewBrand.setText(mBrand.getName());
        mTextViewMType.setText(mMType.getName());
        mTextViewModel.setText(mModel.getName());
        mTextViewMedia.setText(mMedia.getName());
        mTextViewAddress.setText(mAddressType.getName());
        mTextViewMaxChannel.setText(mMaxChannel.getName());
        mTextViewStream.setText(mStream.getName());
    }

    
    /**
     * Model type 5 always gets the DVR port. Model type 4 gets it only for model 13, and any other
     * model 4 leaves the current text untouched. Every other type resets to the camera port.
     * Example: with type 4 and model 7, a typed port survives.
     */
    private void refreshPortText() {
        switch(mMType.getIndex()) {
		case 4:
			if (mModel.getIndex() == 13) {
				setPort(getResources().getString(R.string.text_camera_default_DVRPort));
			}
			break;
		case 5:
			setPort(getResources().getString(R.string.text_camera_default_DVRPort));
			break;
		default:
			setPort(getResources().getString(R.string.text_camera_default_CamPort));
	    	break;
	    }
    }
    
    /**
     * Same branching as the port, but the default case writes the camera port string into the
     * web-port field.
     */
    private void refreshWebPortText() {
        switch(mMType.getIndex()) {
		case 4:
			if (mModel.getIndex() == 13) {
				setWebPort(getResources().getString(R.string.text_camera_default_DVR_WebPort));
			}
			break;
		case 5:
			setWebPort(getResources().getString(R.string.text_camera_default_DVR_WebPort));
			break;
		default:
			setWebPort(getResources().getString(R.string.text_camera_default_CamPort));
	    	break;
	    }
    }

    /**
     * Address type 2 needs no URL or port, so both rows disappear. Any other type shows them
     * again.
     */
    private void refreshAddressLayout() {
        if (mAddressType.getIndex() == 2) {
            mRelativeLayoutURL.setVisibility(View.GONE);
            mRelativeLayoutPORT.setVisibility(View.GONE);            
        } else {
            mRelativeLayoutURL.setVisibility(View.VISIBLE);
            mRelativeLayoutPORT.setVisibility(View.VISIBLE);
        }
    }
   
    /**
     * Address-type and stream rows are shown for model type 5, and for type 4 only with model 13.
     * Type 4 with another model leaves their visibility as it was, and every other type hides
     * them.
     */
    private void refreshModelTypeSublayout() {
        switch(mMType.getIndex()) {
    	case 4:
			if (mModel.getIndex() == 13) {
	        	mRelativeLayoutAddressType.setVisibility(View.VISIBLE);
	        	mRelativeLayoutStream.setVisibility(View.VISIBLE);
			}
			break;
			
    	case 5:
        	mRelativeLayoutAddressType.setVisibility(View.VISIBLE);
        	mRelativeLayoutStream.setVisibility(View.VISIBLE);
    		break;
			
		default:
        	mRelativeLayoutAddressType.setVisibility(View.GONE);
        	mRelativeLayoutStream.setVisibility(View.GONE);
	    	break;
	    }
    }
    
    /**
     * The brand, model type and model spinners open only outside edit mode. Media, address, max
     * channel and stream always open when their button is clicked. Each spinner is seeded with the
     * selector's entries and current position.
     */
    @Override
    public void onClick(View v) {
        TiveSpinner spinner = null;
        switch (v.getId()) {
        case R.id.recorder_info_btn_brand:
            if (!mIsEditMode) {
                spinner = new TiveSpinner(mContext, this, SPINNER_BRAND ,getBrandArray(), getBrandPos(), R.string.text_recorder_brand);
                spinner.show();    
            }
            break;
        case R.id.recorder_info_btn_model_type:
        	if (!mIsEditMode) {
                spinner = new TiveSpinner(mContext, this, SPINNER_MODEL_TYPE ,getModelTypeArray(), getModelTypePos(), R.string.text_recorder_model_type);
                spinner.show();    
            }
        	break;
        case R.id.recorder_info_btn_model:
        	if (!mIsEditMode) {
                spinner = new TiveSpinner(mContext, this, SPINNER_MODEL ,getModelArray(), getModelPos(), R.string.text_recorder_model);
                spinner.show();    
            }
        	break;
        case R.id.recorder_info_btn_media:
        	spinner = new TiveSpinner(mContext, this, SPINNER_MEDIA ,getMediaArray(), getMediaPos(), R.string.text_recorder_media);
            spinner.show();    
        	break;
        case R.id.recorder_info_btn_address:
            spinner = new TiveSpinner(mContext, this, SPINNER_ADDRESS_TYPE ,getAddressTypeArray(), getAddressTypePos(), R.string.text_recorder_address);
            spinner.show();
            break;
        case R.id.recorder_info_btn_max_ch:
        	 spinner = new TiveSpinner(mContext, this, SPINNER_MAX_CHANNEL ,getMaxChannelArray(), getMaxChannelPos(), R.string.text_recorder_max_channel);
        	 spinner.show();
        	break;
        case R.id.recorder_info_btn_stream:
            spinner = new TiveSpinner(mContext, this, SPINNER_STREAM ,getStreamArray(), getStreamPos(), R.string.text_recorder_stream);
            spinner.show();
            break;
        default:
            break;
        }
    }
    
    /**
     * A setter returns true only when its selector's setIndex reported true. Only then is the
     * listener told with event 2, and this method itself always returns false.
     */
    @Override
    public boolean onTiveSpinnerSelectedItem(int spinnerId, int position) {
        boolean isRefresh = false;
        
        switch(spinnerId) {
        case SPINNER_BRAND:
            isRefresh = setBrand(position);
            break;
        case SPINNER_MODEL_TYPE:
           	isRefresh = setModelType(position);
        	break;
        case SPINNER_MODEL:
           	isRefresh = setModel(position);
        	break;
        case SPINNER_MEDIA:
           	isRefresh = setMedia(position);
        	break;
        case SPINNER_ADDRESS_TYPE:
            isRefresh = setAddressType(position);
            break;
        case SPINNER_MAX_CHANNEL:
           	isRefresh = setMaxChannel(position);
        	break;
        case SPINNER_STREAM:
            isRefresh = setStream(position);
            break;
        default:
            break;
        }
        
        if (isRefresh && mListener != null) {
            mListener.onTiveEvent(2);
        }
        return false;
    }
    
    /**
     * Moves focus to the field whose emptiness raised the dialog, whatever button was pressed,
     * then returns false.
     */
    @Override
    public boolean onDialogButtonClick(int dialogId, int buttonType) {
        if (dialogId == DIALOG_EMPTY_NAME)    
        	mEditTextName.requestFocus();
        else if (dialogId == DIALOG_EMPTY_URL)
        	mEditTextUrl.requestFocus();
        else if (dialogId == DIALOG_EMPTY_PORT)
        	mEditTextPort.requestFocus();
        else if (dialogId == DIALOG_EMPTY_WEB_PORT)
        	mEditTextWebPort.requestFocus();
        
        return false;
    }
    
    /**
     * The entry lists shown by the spinners come straight from the selectors.
     */
    private String[] getBrandArray() {
        return mBrand.getArray();
    }
    
    private String[] getModelTypeArray() {
        return mMType.getArray();
    }

	private String[] getModelArray() {
        return mModel.getArray();
    }
	
	private String[] getMediaArray() {
        return mMedia.getArray();
    }
	  
	private String[] getAddressTypeArray() {
        return mAddressType.getArray();
    }
	
	private String[] getMaxChannelArray() {
        return mMaxChannel.getArray();
    }
	  
    private String[] getStreamArray() {
        return mStream.getArray();
    }
    
    /**
     * List positions given to TiveSpinner as the preselected entry, kept apart from getIndex.
     */
    private int getBrandPos() {
        return mBrand.getPosition();
    }
    
    private int getModelTypePos() {
        return mMType.getPosition();
    }

	private int getModelPos() {
        return mModel.getPosition();
    }
	
	private int getMediaPos() {
        return mMedia.getPosition();
    }
	  
	private int getAddressTypePos() {
        return mAddressType.getPosition();
    }
	
	private int getMaxChannelPos() {
        return mMaxChannel.getPosition();
    }
	  
	private int getStreamPos() {
        return mStream.getPosition();
    }
    	
    /**
     * A brand change re-inits model type, model and media in chain order, then the dependents.
     * Only the labels are refreshed, so ports and row visibility keep their previous state.
     */
    private boolean setBrand(int position) {
        if ( mBrand.setIndex(position) ) {
        	mMType.init(mBrand.getIndex());
           	mModel.init(mBrand.getIndex(), mMType.getIndex());
        	mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
        	initDependencyInfo();    		

            refreshText();
            return true;
        }
        return false;
    }
    
    /**
     * A model type change can alter defaults and rows, so the ports, web port, sublayout and
     * address rows are all recomputed after the labels.
     */
    private boolean setModelType(int position) {
        if ( mMType.setIndex(position) ) {
        	mModel.init(mBrand.getIndex(), mMType.getIndex());
        	mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
        	initDependencyInfo();    		

        	refreshText();
            refreshPortText();
            refreshWebPortText();
            
            refreshModelTypeSublayout();
            refreshAddressLayout();
            
        	return true;
        }
        return false;
    }
    
    /**
     * Media and the dependents are rebuilt from the new model before the same full refresh,
     * because model 13 under type 4 switches ports and rows.
     */
    private boolean setModel(int position) {
        if ( mModel.setIndex(position) ) {
        	mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
        	initDependencyInfo();    		

            refreshText();
            refreshPortText();
            refreshWebPortText();
            refreshModelTypeSublayout();
            refreshAddressLayout();
            return true;
        }
        return false;
    }

    /**
     * The dependents are rebuilt from the new media, and the address rows are re-evaluated because
     * the address type may have changed; ports are left alone.
     */
    private boolean setMedia(int position) {
        if ( mMedia.setIndex(position) ) {
        	initDependencyInfo();

            refreshText();
            refreshAddressLayout();
            return true;
        }
        return false;
    }
    
    /**
     * The ports are re-derived from model type and model, so typed ports are overwritten except
     * under type 4 with a model other than 13.
     */
    private boolean setAddressType(int position) {
        if ( mAddressType.setIndex(position) ) {
        	refreshText();
        	refreshPortText();
        	refreshWebPortText();

            // Address type 2 empties the URL so a stale value is not read back through getUrl.
            if (getAddressType() == 2) {
                setURL(""); 
            }
        	
        	refreshAddressLayout();        	
            return true;
        }
        return false;
    }
    
    private boolean setMaxChannel(int position) {
        if ( mMaxChannel.setIndex(position) ) {
        	refreshText();
        	
            return true;
        }
        return false;
    }
    
    private boolean setStream(int position) {
        if ( mStream.setIndex(position) ) {
        	refreshText();

            return true;
        }
        return false;
    }
    
    /**
     * Each of these setters ignores null and keeps the field's current text.
     */
    private void setName(String name) {
        if (name != null) {
            mEditTextName.setText(name);
        }
    }
    
    private void setURL(String url) {
        if (url != null) {
            mEditTextUrl.setText(url);
        }
    }

    private void setPort(String port) {
        if (port != null) {
            mEditTextPort.setText(port);
        }
    }
    
    private void setWebPort(String port) {
        if (port != null) {
            mEditTextWebPort.setText(port);
        }
    }
    
    /**
     * Only branding index 2 re-applies the URL/port row visibility.
     */
    public void setDDVRLS() {
        if (TiveBranding.getInstance().GetDistBrandIndex() == 2) {
        	refreshAddressLayout();
        }
    }    
    
    /**
     * Padding is read before setBackgroundResource and restored after it, because setting a
     * background drawable can replace the view's padding with the drawable's own. The same holds
     * in setNode and setTail with their drawables.
     */
    public void setHead(RelativeLayout node) {
        int pad_bottom = node.getPaddingBottom();
        int pad_left = node.getPaddingLeft();
        int pad_right = node.getPaddingRight();
        int pad_top = node.getPaddingTop();
        
        node.setBackgroundResource(R.drawable.list_1);
        node.setPadding(pad_left, pad_top, pad_right, pad_bottom);
    }
    
    public void setNode(RelativeLayout node) {
        int pad_bottom = node.getPaddingBottom();
        int pad_left = node.getPaddingLeft();
        int pad_right = node.getPaddingRight();
        int pad_top = node.getPaddingTop();
        
        node.setBackgroundResource(R.drawable.list_2);
        node.setPadding(pad_left, pad_top, pad_right, pad_bottom);
    }
    
    public void setTail(RelativeLayout node) {
        int pad_bottom = node.getPaddingBottom();
        int pad_left = node.getPaddingLeft();
        int pad_right = node.getPaddingRight();
        int pad_top = node.getPaddingTop();
        
        node.setBackgroundResource(R.drawable.list_3);
        node.setPadding(pad_left, pad_top, pad_right, pad_bottom);
    }
    
    /**
     * The three leaf selectors depend on all four upstream indices, so this must run after brand,
     * model type, model and media are settled.
     */
    private void initDependencyInfo() {
    	mAddressType.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
    	mMaxChannel.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
    	mStream.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
    }
    
    /**
     * An unknown id returns before anything is shown. The dialogId passed to TiveDialog comes back
     * in onDialogButtonClick, which is registered as the listener here.
     */
    private void showTiveDialog(int dialogId) {
        TiveDialog dlg = new TiveDialog(mContext, dialogId);
        dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
        if (dialogId == DIALOG_EMPTY_NAME) {
            dlg.setMessage(getResources().getString(R.string.dialog_message_empty_name));
        } else if (dialogId == DIALOG_EMPTY_URL) {
            dlg.setMessage(getResources().getString(R.string.dialog_message_empty_url));
        } else if (dialogId == DIALOG_EMPTY_PORT) {
            dlg.setMessage(getResources().getString(R.string.dialog_message_empty_port));
        } else if (dialogId == DIALOG_EMPTY_WEB_PORT) {
            dlg.setMessage(getResources().getString(R.string.dialog_message_empty_web_port));
        } else {
            return;
        }
        
        dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
        dlg.setDialogListener(this);
        dlg.show();
    }
}
