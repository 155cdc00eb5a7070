/*
 * Backs a form for adding or editing a recorder. It keeps a chain of selection objects (brand,
 * model type, model, media, address type, max channel, stream) plus text fields, and copies them
 * to and from a RecorderInputView. When a spinner choice changes, the objects below it are rebuilt
 * from the indexes above it, and default text is reloaded; the view is then redrawn. Saving,
 * testing and sending all follow the same steps: read the view into the fields, validate them, and
 * build a RecorderData. setRecorderInputView must be called before any method that uses mView.
 */
package com.sylelin.tive.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveDataManagerFactory;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveRecorderAddressType;
import com.sylelin.tive.view.object.TiveRecorderBrand;
import com.sylelin.tive.view.object.TiveRecorderMaxChannel;
import com.sylelin.tive.view.object.TiveRecorderMedia;
import com.sylelin.tive.view.object.TiveRecorderModel;
import com.sylelin.tive.view.object.TiveRecorderModelType;
import com.sylelin.tive.view.object.TiveRecorderStream;

import exam.aview.jniRTSP;

/**
 * Acts as the listener for four sources: the input view, the spinners it opens, the dialogs it
 * shows and the connection-test task.
 */
public class RecorderInputViewController implements RecorderInputView.OnRecorderInputViewListener, OnTiveSpinnerListener, OnTiveDialogListener, OnTiveTaskListener {

    /**
     * Dialog ids are passed to TiveDialog and come back as dialogId in onDialogButtonClick, which
     * maps each one to the node to focus; showTiveDialog returns without showing anything for an
     * id it has no message for.
     */
    private final int DIALOG_EMPTY_NAME     = 1;
    private final int DIALOG_EMPTY_URL      = 2;
    private final int DIALOG_EMPTY_PORT     = 3;
	private final int DIALOG_EMPTY_WEB_PORT = 4;
	private final int DIALOG_EMPTY_DVRNS_ID = 11;
	private final int DIALOG_EMPTY_ID       = 12;
	private final int DIALOG_EMPTY_PW       = 13;

	/**
	 * Stays true for a new recorder; in edit mode it comes from TiveUtil.isSupportProduct, is
	 * passed to the media object, and when false it hides the media combo.
	 */
	private boolean mIsSupportProduct = true;
	/**
	 * 0 for a new recorder; in edit mode it holds the stored recorder's index so makeRecorderData
	 * writes the same mIndex back.
	 */
	private int     mBackupRecorderIndex = 0;
    private Context mContext = null;
    /**
     * Null until setRecorderInputView runs; every method that reads or writes nodes needs it set
     * first.
     */
    private RecorderInputView mView = null;

    /**
     * Each selection object supplies an index, a list position, a display name and a spinner
     * array; each one below brand is built or re-initialised from the indexes of the objects above
     * it.
     */
    private TiveRecorderBrand       mBrand = null;       // 01. Brand
    private TiveRecorderModelType   mModelType = null;   // 02. Model Type
    private TiveRecorderModel       mModel = null;       // 03. Model
    private TiveRecorderMedia       mMedia = null;       // 04. Media
    private TiveRecorderAddressType mAddressType = null; // 05. Address Type
    private TiveRecorderMaxChannel  mMaxChannel = null;  // 06. # of Max Channels
    private TiveRecorderStream      mStream = null;      // 07. # of Streams

    /**
     * Mirrors of the view's text nodes; setMemberFromView refreshes them before any validation or
     * RecorderData build.
     */
    private String mName     = "";   // 08. Name
    private String mUrl      = "";   // 09. URL
    private String mPort     = "";   // 10. Port
	private String mWebPort  = "";   // 11. Web Port
	private String mDvrnsId  = "";   // 21. DVR NS ID
	private String mId       = "";   // 22. ID
	private String mPw       = "";   // 23. PW
	private String mFps      = "";   // 24. FPS

	/**
	 * Held as a boolean here and turned into RecorderData's int form through
	 * RecorderData.getPushBooleanToInt and back through getPushIntToBoolean.
	 */
	private boolean mPush   = false;   // 25. PUSH


    /**
     * Builds the default selection chain only; no view exists yet, so the defaults are pushed
     * later by setRecorderInputView.
     */
    public RecorderInputViewController(Context context) {
        TiveLog.print("Constructor");
        mContext = context;
        initMemberObject();
    }

    /**
     * The order matters because each constructor takes the indexes of the objects built before it,
     * so media cannot be built before model, and so on.
     */
    private void initMemberObject() {
        // 1. Brand
        mBrand = new TiveRecorderBrand(mContext);
        // 2. Model Type
        mModelType = new TiveRecorderModelType(mContext, true, mBrand.getIndex());
        // 3. Model
        mModel = new TiveRecorderModel(mContext, true, mBrand.getIndex(), mModelType.getIndex());
        // 4. Media
        mMedia = new TiveRecorderMedia(mContext, true, mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex());
        // 5. Address Type
        mAddressType = new TiveRecorderAddressType(mContext, mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
        // 6. Max Channel
        mMaxChannel = new TiveRecorderMaxChannel(mContext, mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
        // 7. Stream
        mStream = new TiveRecorderStream(mContext, mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
    }

    /**
     * New-recorder mode: loads every text default from the current selections, then pushes values
     * and visibility to the view.
     */
    public void setRecorderInputView(RecorderInputView view) {
        mView = view;
        mView.setOnRecorderInputViewListener(this);
        setMemberDefaultString(true, true, true, true, true, true, true, true);
        setViewNodeValue();
        setViewNodeVisibility();
    }

    /**
     * Edit mode: defaults are loaded first, then overwritten from recorderData, so with a null
     * recorderData the form shows new-recorder defaults but still has the brand, model type and
     * model combos hidden.
     */
    public void setRecorderInputView(RecorderInputView view, RecorderData recorderData) {
        mView = view;
        mView.setOnRecorderInputViewListener(this);
        setMemberDefaultString(true, true, true, true, true, true, true, true);
		// The selection objects are rebuilt from the stored indexes in the same top-down order as
		// initMemberObject, because each one again depends on the indexes above it.
		if (recorderData != null) {
			// Computed from the stored brand, model type, model and media before those objects are
			// rebuilt, since the media object is given this flag.
			mIsSupportProduct = TiveUtil.isSupportProduct(recorderData.mBrand, recorderData.mModelType, recorderData.mModel, recorderData.mMedia);
			// Kept so that a later save writes back to the same record index.
			mBackupRecorderIndex = recorderData.mIndex;
			// 001. Brand
			mBrand = new TiveRecorderBrand(mContext, recorderData.mBrand);
			// 002. Model Type
			mModelType = new TiveRecorderModelType(mContext, false, mBrand.getIndex(), recorderData.mModelType);
			// 003. Model
			mModel = new TiveRecorderModel(mContext, false, mBrand.getIndex(), mModelType.getIndex(), recorderData.mModel);
			// 004. Media Type
			mMedia = new TiveRecorderMedia(mContext, mIsSupportProduct, mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), recorderData.mMedia);
			// 005. Address Type
			mAddressType = new TiveRecorderAddressType(mContext, mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex(), recorderData.mAddressType);
			// 006. Max Channel
			mMaxChannel = new TiveRecorderMaxChannel(mContext, mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex(), recorderData.mMaxChannel);
			// 007. Stream
			mStream = new TiveRecorderStream(mContext, mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex(), recorderData.mStream);
			// 008. Name
			mName = recorderData.mName;
			// 009. Url
			mUrl = recorderData.mUrl;
			// 010. Port
			mPort = recorderData.mPort;
			// 011. Web Port
			mWebPort = recorderData.mWebPort;
			// 021. DVRNS ID
			mDvrnsId = recorderData.mDvrnsId;
			// 022. ID
			mId = recorderData.mId;
			// 023. PW
			mPw = recorderData.mPw;
			// 024. FPS
			mFps = String.valueOf(recorderData.mFPS);
			// 025. PUSH
			mPush = RecorderData.getPushIntToBoolean(recorderData.mPushOn);
		}
        // Values are pushed before visibility, as in the one-argument form.
        setViewNodeValue();
        setViewNodeVisibility();
        // In edit mode the brand, model type and model combo buttons are hidden on the view.
        mView.setNodeComboButtonVISIBLE(RecorderInputView.NODE_BRAND, false);
        mView.setNodeComboButtonVISIBLE(RecorderInputView.NODE_MODEL_TYPE, false);
        mView.setNodeComboButtonVISIBLE(RecorderInputView.NODE_MODEL, false);
		// For an unsupported product the media combo button is hidden as well.
		if(!mIsSupportProduct) {
			mView.setNodeComboButtonVISIBLE(RecorderInputView.NODE_MEDIA, false);
		}
    }

    /**
     * Returns null when any check fails; in that case isValid has already shown the dialog for the
     * first failing field.
     */
    public RecorderData getRecorderData() {
        setMemberFromView();
        return !isValid() ? null : makeRecorderData();
    }

    /**
     * Writes every member to its node, overwriting whatever the view held, so callers must read
     * user edits with setMemberFromView before any change that ends here.
     */
    private void setViewNodeValue() {

        // 01. Brand
        mView.setNodeValue(RecorderInputView.NODE_BRAND, mBrand.getName());
        // 02. Model Type
        mView.setNodeValue(RecorderInputView.NODE_MODEL_TYPE, mModelType.getName());
        // 03. Model
        mView.setNodeValue(RecorderInputView.NODE_MODEL, mModel.getName());
        // 04. Media
        mView.setNodeValue(RecorderInputView.NODE_MEDIA, mMedia.getName());
        // 05. Address Type
        mView.setNodeValue(RecorderInputView.NODE_ADDRESS_TYPE, mAddressType.getName());
        // 06. Max Channel
        mView.setNodeValue(RecorderInputView.NODE_MAX_CHANNEL, mMaxChannel.getName());
        // 07. Stream
        mView.setNodeValue(RecorderInputView.NODE_STREAM, mStream.getName());

        // 08. Name
        mView.setNodeValue(RecorderInputView.NODE_NAME, mName);
        // 09. Url
        mView.setNodeValue(RecorderInputView.NODE_URL, mUrl);
        // 10. Port
        mView.setNodeValue(RecorderInputView.NODE_PORT, mPort);
        // 011. Web Port
        mView.setNodeValue(RecorderInputView.NODE_WEB_PORT, mWebPort);
        // 021. DVRNS ID
        mView.setNodeValue(RecorderInputView.NODE_DVRNS_ID, mDvrnsId);
        // 022. ID
        mView.setNodeValue(RecorderInputView.NODE_ID, mId);
        // 023. PW
        mView.setNodeValue(RecorderInputView.NODE_PW, mPw);
        // 024. FPS
        mView.setNodeValue(RecorderInputView.NODE_FPS, mFps);
        // 025. PUSH
        mView.setNodeValue(RecorderInputView.NODE_PUSH_ON, mPush);
    }

    /**
     * Each per-node rule is applied first, and updateLastNodeTypeTail runs last so it sees the
     * final visibility of every node.
     */
    private void setViewNodeVisibility() {
        setViewNodeVisibilityBrand();        // 01. Brand
        setViewNodeVisibilityModelType();    // 02. Model Type
        setViewNodeVisibilityModel();        // 03. Model
        setViewNodeVisibilityMedia();        // 04. Media
        setViewNodeVisibilityAddressType();  // 05. Address Type
        setViewNodeVisibilityMaxChannel();   // 06. Max Channel
        setViewNodeVisibilityStream();       // 07. Stream
        setViewNodeVisibilityName();         // 08. Name
        setViewNodeVisibilityUrl();          // 09. URL
        setViewNodeVisibilityPort();         // 10. Port
		setViewNodeVisibilityWebPort();		 // 11. Web Port
		setViewNodeVisibilityDvrnsId();		 // 21. DVRNS ID
		setViewNodeVisibilityId();           // 22. ID
        setViewNodeVisibilityPw();           // 23. PW
        setViewNodeVisibilityFps();          // 24. FPS
		setViewNodeVisibilityPush();		 // 25. PUSH
        mView.updateLastNodeTypeTail();
    }

    /**
     * One flag per text field, in member order; a false flag keeps the current value. The change*
     * methods pass false for the name so a typed name survives a selection change.
     */
    private void setMemberDefaultString(boolean isName, boolean isUrl, boolean isPort, boolean isWebPort, boolean isDvrnsId, boolean isId, boolean isPw, boolean isFsp) {
        if (isName) {
            setDefaultStringMemberName();
        }
        if (isUrl) {
            setDefaultStringMemberUrl();
        }
        if (isPort) {
            setDefaultStringMemberPort();
        }
		if (isWebPort) {
			setDefaultStringMemberWebPort();
		}
		if (isDvrnsId) {
			setDefaultStringMemberDvrnsId();
		}
        if (isId) {
            setDefaultStringMemberId();
        }
        if (isPw) {
            setDefaultStringMemberPw();
        }
        if (isFsp) {
            setDefaultStringMemberFsp();
        }
    }

    /**
     * Only text nodes and the push switch are read back; selection objects are never read from the
     * view, since spinner callbacks update them directly.
     */
    private void setMemberFromView() {
        // 008. Name
        mName = mView.getNodeValueString(RecorderInputView.NODE_NAME);
        // 009. Url
        mUrl = mView.getNodeValueString(RecorderInputView.NODE_URL);
        // 010. Port
        mPort = mView.getNodeValueString(RecorderInputView.NODE_PORT);
		// 011. Web Port
		mWebPort = mView.getNodeValueString(RecorderInputView.NODE_WEB_PORT);
		// 021. DVR NS ID
		mDvrnsId = mView.getNodeValueString(RecorderInputView.NODE_DVRNS_ID);
		// 022. ID
		mId = mView.getNodeValueString(RecorderInputView.NODE_ID);
		// 023. PW
		mPw = mView.getNodeValueString(RecorderInputView.NODE_PW);
		// 024. FPS
		mFps = mView.getNodeValueString(RecorderInputView.NODE_FPS);
		// 025. PUSH
		mPush = mView.getNodeValueBoolean(RecorderInputView.NODE_PUSH_ON);
    }

    /**
     * Checks run in a fixed order and only the first failure gets a dialog. For example, with an
     * empty URL and an empty PW, only the URL dialog appears and the user has to save again to
     * learn about the PW.
     */
    private boolean isValid() {
        boolean ret = false;

		if (!isValidName()) {
			showTiveDialog(DIALOG_EMPTY_NAME);
		} else if (!isValidUrl()) {
			showTiveDialog(DIALOG_EMPTY_URL);
		} else if (!isValidPort()) {
			showTiveDialog(DIALOG_EMPTY_PORT);
		} else if (!isValidWebPort()) {
			showTiveDialog(DIALOG_EMPTY_WEB_PORT);
		} else if (!isValidDvrnsId()) {
			showTiveDialog(DIALOG_EMPTY_DVRNS_ID);
		} else if (!isValidId()) {
			showTiveDialog(DIALOG_EMPTY_ID);
		} else if (!isValidPw()) {
			showTiveDialog(DIALOG_EMPTY_PW);
		} else if (!isValidFsp()) {
			showTiveDialog(DIALOG_EMPTY_NAME);
		} else {
			ret = true;
		}
        return ret;
    }

    /**
     * Takes indexes from the selection objects and text from the members, so setMemberFromView
     * must run first if the view may have changed.
     */
    private RecorderData makeRecorderData() {
        RecorderData ret = new RecorderData();

		ret.mIndex = mBackupRecorderIndex;
		ret.mBrand = mBrand.getIndex();
		ret.mModelType = mModelType.getIndex();
		ret.mModel = mModel.getIndex();
		ret.mMedia = mMedia.getIndex();
		ret.mAddressType = mAddressType.getIndex();
		ret.mMaxChannel = mMaxChannel.getIndex();
		ret.mStream = mStream.getIndex();
		ret.mName = mName;
		ret.mUrl = mUrl;
		ret.mPort = mPort;
		ret.mWebPort = mWebPort;
		ret.mDvrnsId = mDvrnsId;
		ret.mId = mId;
		ret.mPw = mPw;
		// mFps has to hold a decimal integer here; the earlier check only requires it to be
		// non-empty.
		ret.mFPS = Integer.valueOf(mFps);
		ret.mPushOn = RecorderData.getPushBooleanToInt(mPush);

        return ret;
    }

    /**
     * The dialog index doubles as its id: it selects the message here and is handed back to
     * onDialogButtonClick, with this controller as the listener.
     */
    private void showTiveDialog(int index) {
        TiveDialog dlg = new TiveDialog(mContext, index);
        dlg.setTitle(mContext.getResources().getString(R.string.dialog_title_normal));
        if (index == DIALOG_EMPTY_NAME) {
            dlg.setMessage(mContext.getResources().getString(R.string.dialog_message_empty_name));
        } else if (index == DIALOG_EMPTY_URL) {
            dlg.setMessage(mContext.getResources().getString(R.string.dialog_message_empty_url));
        } else if (index == DIALOG_EMPTY_PORT) {
            dlg.setMessage(mContext.getResources().getString(R.string.dialog_message_empty_port));
        } else if (index == DIALOG_EMPTY_WEB_PORT) {
			dlg.setMessage(mContext.getResources().getString(R.string.dialog_message_empty_web_port));
		} else if (index == DIALOG_EMPTY_DVRNS_ID) {
			dlg.setMessage(mContext.getResources().getString(R.string.dialog_message_empty_dvrns_id));
		} else if (index == DIALOG_EMPTY_ID) {
            dlg.setMessage(mContext.getResources().getString(R.string.dialog_message_empty_id));
        } else if (index == DIALOG_EMPTY_PW) {
            dlg.setMessage(mContext.getResources().getString(R.string.dialog_message_empty_pw));
        } else {
            return;
        }
        dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, mContext.getResources().getString(R.string.dialog_button_ok));
        dlg.setDialogListener(this);
        dlg.show();
    }
    // method for RecorderInputViewListener


    @Override
    public void onClickComboBox(int index) {

        // The node index received is one of RecorderInputView's NODE_ constants, and the same
        // value is used as the spinner id.
        TiveLog.print("onClickComboBox: nodeIndex="+index);
        TiveSpinner spinner = null;
        // User text is saved first because a spinner choice ends in setViewNodeValue, which
        // rewrites every text node from the members.
        setMemberFromView();

        switch (index) {

            case RecorderInputView.NODE_BRAND:
                // The node index is given to the spinner as its id, so onTiveSpinnerSelectedItem
                // receives the same NODE_ constant and can route the choice.
                spinner = new TiveSpinner(
                        mContext,
                        this,
                        index,
                        mBrand.getArray(),
                        mBrand.getPosition(),
                        R.string.text_recorder_brand);
                                  
                break;
            case RecorderInputView.NODE_MODEL_TYPE:
                spinner = new TiveSpinner(
                        mContext,
                        this,
                        index,
                        mModelType.getArray(),
                        mModelType.getPosition(),
                        R.string.text_recorder_model_type);
                break;
            case RecorderInputView.NODE_MODEL:
                spinner = new TiveSpinner(
                        mContext,
                        this,
                        index,
                        mModel.getArray(),
                        mModel.getPosition(),
                        R.string.text_recorder_model);
                break;
            case RecorderInputView.NODE_MEDIA:
                spinner = new TiveSpinner(
                        mContext,
                        this,
                        index,
                        mMedia.getArray(),
                        mMedia.getPosition(),
                        R.string.text_recorder_media);
                break;
            case RecorderInputView.NODE_ADDRESS_TYPE:
                spinner = new TiveSpinner(
                        mContext,
                        this,
                        index,
                        mAddressType.getArray(),
                        mAddressType.getPosition(),
                        R.string.text_recorder_address);
                break;
            case RecorderInputView.NODE_MAX_CHANNEL:
                spinner = new TiveSpinner(
                        mContext,
                        this,
                        index,
                        mMaxChannel.getArray(),
                        mMaxChannel.getPosition(),
                        R.string.text_recorder_max_channel);
                break;
            case RecorderInputView.NODE_STREAM:
                spinner = new TiveSpinner(
                        mContext,
                        this,
                        index,
                        mStream.getArray(),
                        mStream.getPosition(),
                        R.string.text_recorder_stream);
                break;
            default:
                break;
        }

        // Nodes without a matching case leave spinner null, so clicks on them open nothing.
        if (spinner != null) {
            spinner.show();
        }
    }

    @Override
    public void onCheckedChanged() {
		// Logs the call with this object's hash code.
		AppLibLog.functionVerbose(this.hashCode());
		setMemberFromView();
		// setMemberFromView has just set mPush to the view's state; the negation then replaces it,
		// so each call toggles the switch once and writes it back.
		mPush = !mView.getNodeValueBoolean(RecorderInputView.NODE_PUSH_ON);
		mView.setNodeValue(RecorderInputView.NODE_PUSH_ON, mPush);
	}

    @Override
    public void onClickCheckButton() {
        // The connection test runs only when validation passes.
        TiveLog.print("onClickCheckButton");

		setMemberFromView();
		if (isValid()) {
			// The task receives this as its listener; doInBackground and onCompleted below are the
			// callbacks, and 0 is the task id they are given.
			TiveTask task = new TiveTask(0, mContext, this);
			task.execute();
		}
	}

	@Override
	public void onClickSendData() {
		// Sending follows the same steps as saving, with the built RecorderData converted to
		// TiveData.
		TiveLog.print("onClickSendData");

		setMemberFromView();
		if (isValid()) {
			TiveData tiveData = makeRecorderData().getTiveData();
			TiveDataManagerFactory factory = new TiveDataManagerFactory();
			// The cast requires that the Context given to the constructor is an Activity.
			factory.createDataManager((Activity)mContext, TiveConstant.OBJECT_TYPE_RECORDER).sendData(tiveData, false);
		}
	}

	// method for TiveSpinnerListener

    @Override
    public boolean onTiveSpinnerSelectedItem(int spinnerIndex, int itemIndex) {
        boolean ret = false;
        // Routes the chosen position to the change* method for that node; each one does nothing
        // when the position is already selected.
        TiveLog.print("onSelectedItem: spinnerId="+spinnerIndex+", position="+itemIndex);

        // Node constants other than the seven selection nodes fall to default and change nothing.
        switch (spinnerIndex) {

            case RecorderInputView.NODE_BRAND:
                ret = this.changeBrand(itemIndex); break;
            case RecorderInputView.NODE_MODEL_TYPE:
                ret = this.changeModelType(itemIndex); break;
            case RecorderInputView.NODE_MODEL:
                ret = this.changeModel(itemIndex); break;
            case RecorderInputView.NODE_MEDIA:
                ret = this.changeMedia(itemIndex); break;
            case RecorderInputView.NODE_ADDRESS_TYPE:
                ret = this.changeAddressType(itemIndex); break;
            case RecorderInputView.NODE_MAX_CHANNEL:
                ret = this.changeMaxChannel(itemIndex); break;
            case RecorderInputView.NODE_STREAM:
                ret = this.changeStream(itemIndex); break;
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onDialogButtonClick(int dialogId, int buttonType) {
        // Moves focus to the field whose check failed, so the user can fix it after pressing OK.
        if( dialogId == DIALOG_EMPTY_NAME) {
            mView.setNodeFocus(RecorderInputView.NODE_NAME);
        }
        else if( dialogId == DIALOG_EMPTY_URL) {
            mView.setNodeFocus(RecorderInputView.NODE_URL);
        }
        else if( dialogId == DIALOG_EMPTY_PORT) {
            mView.setNodeFocus(RecorderInputView.NODE_PORT);
        } else if (dialogId == DIALOG_EMPTY_WEB_PORT) {
			mView.setNodeFocus(RecorderInputView.NODE_WEB_PORT);
		} else if (dialogId == DIALOG_EMPTY_DVRNS_ID) {
			mView.setNodeFocus(RecorderInputView.NODE_DVRNS_ID);
		} else if (dialogId == DIALOG_EMPTY_ID) {
            mView.setNodeFocus(RecorderInputView.NODE_ID);
        } else if (dialogId == DIALOG_EMPTY_PW) {
            mView.setNodeFocus(RecorderInputView.NODE_PW);
        }
        return false;
    }

    @Override
    public Integer doInBackground(int taskId) {

        // The view is read and validated again here, because the task may run after the user has
        // edited the form.
        setMemberFromView();
        // Result convention: -1 means validation or connection failed, null means the check
        // succeeded; onCompleted relies on this.
        Integer ret = -1;
        if (isValid()) {
            jniRTSP rtsp = jniRTSP.getInstance();
            // Cleared to null on the success path, and set back to -1 below if the connection
            // check fails.
            ret = null;

            RecorderData recorderData = makeRecorderData();
            String ip =	recorderData.mUrl;
            String port = recorderData.mPort;
            String userid = recorderData.mId;
            String userpw =	recorderData.mPw;
            String dvrnsId = recorderData.mDvrnsId;
            // The address-type index is mapped to the flag CheckConnect expects: index 2 (DVRNS,
            // per the comment below) gives 1, and every other index gives 0.
            int addrType = 0;
            // address type 2 connects through DVRNS
            if (recorderData.mAddressType == 2)
            {
                addrType = 1;
            }
            // URL, port, id, pw and DVRNS id are passed unchanged; a return value of 1 is treated
            // as success.
            int result = rtsp.CheckConnect(ip, port, userid, userpw, addrType, dvrnsId);
            TiveLog.print("CheckConnect=" + result);

            // Any value other than 1 is reported as a failure.
            if( result != 1 ) {
                ret = -1;
            }
        }
        return ret;
    }

    @Override
    public void onCompleted(int taskId, Integer result) {
		// Any non-null result, which is -1 from doInBackground, shows the failed text; null shows
		// the succeeded text.
		if (result != null) {
			mView.setResultText(mContext.getResources().getString(R.string.text_device_function_text_result_failed));
		} else {
			mView.setResultText(mContext.getResources().getString(R.string.text_device_function_text_result_succeeded));
		}
    }

    /**
     * Every object below brand is re-initialised top-down, since each init reads the indexes just
     * set above it; then defaults reload and the view is redrawn.
     */
    private boolean changeBrand(int index) {

        boolean ret = false;
        TiveRecorderBrand refer = mBrand;

        // Choosing the position that is already selected leaves every object and every text field
        // untouched.
        if (refer.getPosition() != index) {

            refer.setIndex(index);
            mModelType.init(mBrand.getIndex());
            mModel.init(mBrand.getIndex(), mModelType.getIndex());
            mMedia.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex());
            mAddressType.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
            mMaxChannel.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
            mStream.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());

            // All text except the name goes back to defaults, because port, ID and PW defaults
            // depend on the new model type and model.
            setMemberDefaultString(false, true, true, true, true, true, true, true);
            setViewNodeValue();
            setViewNodeVisibility();
            ret = true;
        }

        return ret;
    }

    /**
     * Same cascade as changeBrand, starting one level lower; the brand is kept.
     */
    private boolean changeModelType(int index) {

        boolean ret = false;
        TiveRecorderModelType refer = mModelType;

        if (refer.getPosition() != index) {

            refer.setIndex(index);
            mModel.init(mBrand.getIndex(), mModelType.getIndex());
            mMedia.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex());
            mAddressType.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
            mMaxChannel.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
            mStream.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());

            setMemberDefaultString(false, true, true, true, true, true, true, true);
            setViewNodeValue();
            setViewNodeVisibility();
            ret = true;
        }

        return ret;
    }

    /**
     * Re-initialises media and the three objects that depend on it; brand and model type are kept.
     */
    private boolean changeModel(int index) {
        boolean ret = false;
        TiveRecorderModel refer = mModel;

        if (refer.getPosition() != index) {

            refer.setIndex(index);
            mMedia.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex());
            mAddressType.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
            mMaxChannel.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
            mStream.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());

            // Port, web port, ID and PW defaults depend on the model index (model 13 under model
            // type 4), so they are reloaded here.
            setMemberDefaultString(false, true, true, true, true, true, true, true);
            setViewNodeValue();
            setViewNodeVisibility();
            ret = true;
        }
        return ret;
    }

    /**
     * Rebuilds address type, max channel and stream from the new media index.
     */
    private boolean changeMedia(int index) {
        boolean ret = false;
        TiveRecorderMedia refer = mMedia;

        if (refer.getPosition() != index) {

            refer.setIndex(index);
            mAddressType.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
            mMaxChannel.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());
            mStream.init(mBrand.getIndex(), mModelType.getIndex(), mModel.getIndex(), mMedia.getIndex());

            // All flags are false, so every typed text field is kept; only the selection nodes and
            // visibility are refreshed.
            setMemberDefaultString(false, false, false, false, false, false, false, false);
            setViewNodeValue();
            setViewNodeVisibility();
            ret = true;
        }

        return ret;
    }

	/**
	 * No other selection object depends on address type, so nothing is re-initialised.
	 */
	private boolean changeAddressType(int index) {
		boolean ret = false;
		TiveRecorderAddressType refer = mAddressType;

		if (refer.getPosition() != index) {
			refer.setIndex(index);
			// Defaults reload because the URL and DVRNS id defaults and the validity rules depend
			// on whether address type 2 is chosen.
			setMemberDefaultString(false, true, true, true, true, true, true, true);
			setViewNodeValue();
			setViewNodeVisibility();
			ret = true;
		}

		return ret;
	}

	/**
	 * Only this selection changes; text is kept and the view is redrawn.
	 */
	private boolean changeMaxChannel(int index) {
		boolean ret = false;
		TiveRecorderMaxChannel refer = mMaxChannel;

		if (refer.getPosition() != index) {
			refer.setIndex(index);
			setMemberDefaultString(false, false, false, false, false, false, false, false);
			setViewNodeValue();
			setViewNodeVisibility();
			ret = true;
		}

		return ret;
	}

    /**
     * Same as changeMaxChannel for the stream selection.
     */
    private boolean changeStream(int index) {
        boolean ret = false;
        TiveRecorderStream refer = mStream;

        if (refer.getPosition() != index) {
            refer.setIndex(index);
            setMemberDefaultString(false, false, false, false, false, false, false, false);
            setViewNodeValue();
            setViewNodeVisibility();
            ret = true;
        }
        return ret;
    }

    /**
     * The brand node is set to GONE on every redraw, so it is never shown by this controller.
     */
    private void setViewNodeVisibilityBrand() {
        int visible = View.GONE;
        mView.setNodeVisible(RecorderInputView.NODE_BRAND, visible);
    }

    private void setViewNodeVisibilityModelType() {
    }

    private void setViewNodeVisibilityModel() {
    }

    private void setViewNodeVisibilityMedia() {
    }

    private void setViewNodeVisibilityAddressType() {
    }

    private void setViewNodeVisibilityMaxChannel() {
    }

    private void setViewNodeVisibilityStream() {
    }

    private void setViewNodeVisibilityName() {
    }

    /**
     * The URL is hidden for address type 2 (DVRNS); isValidUrl also skips it in that case.
     */
    private void setViewNodeVisibilityUrl() {
        int visible = View.VISIBLE;

        switch (mAddressType.getIndex()) {
            case 2: { // DVRNS
                visible = View.GONE;
                break;
            }
            default: break;
        }
        mView.setNodeVisible(RecorderInputView.NODE_URL, visible);
    }

    /**
     * Follows the same address-type rule as the URL node, matching isValidPort.
     */
    private void setViewNodeVisibilityPort() {
        int visible = View.VISIBLE;

        switch (mAddressType.getIndex()) {
            case 2: { // DVRNS
                visible = View.GONE;
                break;
            }
            default: break;
        }
        mView.setNodeVisible(RecorderInputView.NODE_PORT, visible);
    }

	private void setViewNodeVisibilityWebPort() {
	}

	/**
	 * The reverse of the URL and port rule: shown only for address type 2 and hidden for every
	 * other index.
	 */
	private void setViewNodeVisibilityDvrnsId() {
		int visible = View.VISIBLE;
		switch(mAddressType.getIndex()) {
			case 2: // DVRNS
				visible = View.VISIBLE;
				break;
			default:
				visible = View.GONE;
				break;
		}
		mView.setNodeVisible(RecorderInputView.NODE_DVRNS_ID, visible);
	}

	private void setViewNodeVisibilityId() {
    }

    private void setViewNodeVisibilityPw() {
    }

    /**
     * Always hidden, so mFps keeps its resource default unless it was loaded from a stored
     * recorder; makeRecorderData still parses it.
     */
    private void setViewNodeVisibilityFps() {
        int visible  = View.GONE;
        mView.setNodeVisible(RecorderInputView.NODE_FPS, visible);
    }

	private void setViewNodeVisibilityPush() {
	}

    private void setDefaultStringMemberName() {

    }

    /**
     * For address type 2 the URL is cleared, because its node is hidden; for any other type the
     * current URL is kept.
     */
    private void setDefaultStringMemberUrl() {

        switch (mAddressType.getIndex()) {

            case 2: // DVRNS
                mUrl = "";
            default:    break;
        }

    }

    /**
     * Model type 5, or model type 4 with model 13, gets the DVR port resource, and everything else
     * gets the camera port. For example, type 4 with model 7 falls to the camera port.
     */
    private void setDefaultStringMemberPort() {
        int resourceId = 0;

        switch (mModelType.getIndex()) {

            case 5: { // DVR
                resourceId = R.string.text_camera_default_DVRPort;
                break;
            }
            case 4: {
                switch(mModel.getIndex()) {
                    case 13: {
                        resourceId = R.string.text_camera_default_DVRPort;
                        break;
                    }
                    default:
                    {
                        resourceId = R.string.text_camera_default_CamPort;
                        break;
                    }
                }
                break;
            }
            default: {
                resourceId = R.string.text_camera_default_CamPort;
                break;
            }
        }
        mPort = mContext.getString(resourceId);
    }

	/**
	 * Same branching as the port, but the DVR cases use the DVR web-port resource, while the other
	 * cases reuse the camera port resource.
	 */
	private void setDefaultStringMemberWebPort() {
		int resourceId = 0;

		switch (mModelType.getIndex()) {

			case 4:{
				switch(mModel.getIndex()) {
					case 13:
						resourceId = R.string.text_camera_default_DVR_WebPort;
						break;
					default:
						resourceId = R.string.text_camera_default_CamPort;
						break;
				}
				break;
			}
			case 5: {
				resourceId = R.string.text_camera_default_DVR_WebPort;
				break;
			}
			default: {
				resourceId = R.string.text_camera_default_CamPort;
				break;
			}
		}
		mWebPort = mContext.getString(resourceId);
	}

	/**
	 * Cleared for every address type except 2; with type 2 an existing DVRNS id is kept.
	 */
	private void setDefaultStringMemberDvrnsId() {
		if(mAddressType.getIndex() != 2)
		{
			mDvrnsId = "";
		}
	}

    /**
     * Same model-type and model branching as the port: the DVR ID for type 5 or type 4 with model
     * 13, otherwise the default ID.
     */
    private void setDefaultStringMemberId() {
        int resourceId = 0;

        if ( mModelType.getIndex() == 5)// DVR
        {
            resourceId = R.string.text_camera_sylelin_DVR_defaultID;
        }
        else
        {
            if ( mModelType.getIndex() == 4)
            {
                if ( mModel.getIndex() == 13)
                {
                    resourceId = R.string.text_camera_sylelin_DVR_defaultID;
                }
                else
                {
                    resourceId = R.string.text_camera_sylelin_defaultID;
                }
            } else
                {
                resourceId = R.string.text_camera_sylelin_defaultID;
                }
        }

        mId = mContext.getString(resourceId);
    }

    /**
     * Mirrors setDefaultStringMemberId, using the PW resources.
     */
    private void setDefaultStringMemberPw() {
        int resourceId = 0;

        if ( mModelType.getIndex() == 5)// DVR
        {
            resourceId = R.string.text_camera_sylelin_DVR_defaultPW;
        }
        else
        {
            if ( mModelType.getIndex() == 4)
            {
                if ( mModel.getIndex() == 13)
                {
                    resourceId = R.string.text_camera_sylelin_DVR_defaultPW;
                }
                else
                {
                    resourceId = R.string.text_camera_sylelin_defaultPW;
                }
            } else
            {
                resourceId = R.string.text_camera_sylelin_defaultPW;
            }
        }

        mPw = mContext.getString(resourceId);
    }

    /**
     * Always the single FPS resource, whatever the selection.
     */
    private void setDefaultStringMemberFsp() {
        mFps = mContext.getString(R.string.text_camera_defaultFPS);
    }

    /**
     * A name is valid when it has at least one character; whitespace-only text passes.
     */
    private boolean isValidName() {
        return mName.length() < 1 ? false : true;
    }

    /**
     * Always valid for address type 2, because the URL node is hidden then; otherwise it must be
     * non-empty.
     */
    private boolean isValidUrl() {
        boolean ret = false;

        if (mAddressType.getIndex() == 2) {
            ret = true;
        } else {
            ret = mUrl.length() < 1 ? false : true;
        }
        return ret;
    }

    /**
     * Uses the same address-type exemption as isValidUrl.
     */
    private boolean isValidPort() {
        boolean ret = false;
        if (mAddressType.getIndex() == 2) {
            ret = true;
        } else {
            ret = mPort.length() < 1 ? false : true;
        }
        return ret;
    }

	private boolean isValidWebPort() {
		boolean ret = false;
		// Required for every address type; there is no exemption here.
		ret = mWebPort.length() < 1 ? false : true;
		return ret;
	}

	private boolean isValidDvrnsId() {
		boolean ret = false;
		// Required only for address type 2; any other index passes, which matches the node being
		// hidden for those types.
		if(mAddressType.getIndex() != 2) {
			ret = true;
		} else {
			ret = mDvrnsId.length() < 1 ? false : true;
		}
		return ret;
	}

    private boolean isValidId() {
        // ID and PW must be non-empty for every address type, since CheckConnect receives both.
        return mId.length() < 1 ? false : true;
    }

    private boolean isValidPw() {
        return mPw.length() < 1 ? false : true;
    }

    private boolean isValidFsp() {
        // Only checks that the text is non-empty, not that it is numeric.
        return mFps.length() < 1 ? false : true;
    }

}
