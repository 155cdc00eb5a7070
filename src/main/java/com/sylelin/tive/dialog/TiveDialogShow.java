/*
 * Builds and shows a TiveDialog from an int that must equal the hashCode() of one DialogID
 * constant. showTiveDialog creates a new dialog into the shared static mDlg. setCommonDialog then
 * applies the normal title, an OK button and the listener, plus an error message when a
 * JNIErrorInfo was stored beforehand with setJNIErrorInfo. Next the resolved constant is switched
 * on and one per-screen helper sets the message and sometimes a No button. The stored JNI info is
 * cleared on every call, so it applies only to the next one, and ids with no case log, null mDlg
 * and show nothing.
 */
package com.sylelin.tive.dialog;

import android.content.Context;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;

import exam.aview.JNIErrorInfo;

/**
 * id값을 지정하여 Dialog를 보여준다.
 * Dialog는 TiveDialog를 이용한다.
 */
public class TiveDialogShow {

	/** DialogID
	 *
	 * Dialog의 ID를 Activitiy별로 나눈다. Activity명_ 을 이용하여 ID를 만든다.
	 *
	 */
	public enum DialogID {
		COMMON_DEFAULT,
		COMMON_DOINBACKGROUND_RESULT_OK,
		COMMON_DOINBACKGROUND_RESULT_FAIL,
		COMMON_INVALID_DATA,
		COMMON_JNIERROR,

		MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE,
		MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST,
		MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE,
		MainP2PActivity_DIALOG_ASK_DELETE,

		P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE,
		P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED,

		P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN,
		P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT,

		P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP,
		P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP,

		P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD,
		P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT,

		P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT,

		/** Aview Dialog
		 *
		 */
		INCEN_LOGIN_FAIL_ID,
		INCEN_LOGIN_FAIL_ID_PW_COMBINATION,

		EMPTY_ID,
		EMPTY_NAME,
		EMPTY_DEVICE_ID,
		EMPTY_PW,
		EMPTY_CURRENT_PW,
		EMPTY_NEW_PW,
		EMPTY_CONFIRM_PW,
		NOT_MATCH_CURRENT_PW,
		NOT_MATCH_NEW_AND_CONFIRM_PW,

		ASK_DELETE,
	};

	/**
	 * Latest dialog built by showTiveDialog; each call replaces it, every helper below writes into
	 * it, and it is left null after an id that falls to the default branch.
	 */
	private static TiveDialog mDlg = null;
	/**
	 * Error details for the next showTiveDialog call only; setCommonDialog reads and then clears
	 * it.
	 */
	private static JNIErrorInfo mJNIErrorInfo = null;
	public static void setJNIErrorInfo(JNIErrorInfo jniErrorInfo) {
		mJNIErrorInfo = jniErrorInfo;
	}
	public static void cleanJNIErrorInfo() {
		mJNIErrorInfo = null;
	}

	@Deprecated
	public static void showTiveDialog(int dialogIdHashcode,
									  OnTiveDialogListener listener, Context context) {
		// The dialog must exist before setCommonDialog runs, because that method and every helper
		// below write straight into mDlg.
		mDlg = new TiveDialog(context, dialogIdHashcode);
		setCommonDialog(listener, context);

		// An int that matches no constant resolves to COMMON_DEFAULT, which has no case below, so
		// nothing is shown for it.
		DialogID id = getDialogIDwithHashCode(dialogIdHashcode);

		switch (id) {

			case COMMON_INVALID_DATA:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_invalid_data));
				break;

			case COMMON_DOINBACKGROUND_RESULT_FAIL:
				mDlg.setMessage(context
						.getResources()
						.getString(
								R.string.dialog_message_task_result_doinbackgound_fail));
				break;

			// The message is left as setCommonDialog set it, so this is the one id where stored
			// JNI error text reaches the screen; every other case below overwrites the message.
			case COMMON_JNIERROR:

				break;

			/****************************************************
			P2P
			 ****************************************************/

			/**MainP2PActivity
			 *
			 */
			case MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE:
			case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST:
			case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE:
			case MainP2PActivity_DIALOG_ASK_DELETE:
				MainP2PActivity_SetDialog(id, context);
				break;

			/**P2PAccountActivity
			 *
			 */
			case P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE:
			case P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED:
				P2PAccountActivity_SetDialog(id, context);
				break;

			/**P2PSetupLoginActivity
			 *
			 */
			case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN:
			case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT:
				P2PSetupLoginActivity_SetDialog(id, context);
				break;

			/**P2PSignUpActivity
			 *
			 */
			case P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP:
			case P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP:
				P2PSignUpActivity_SetDialog(id, context);
				break;

			/**P2PManageDeviceActivity
			 * 
			 */
			case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD:
			case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT:
				P2PManageDeviceActivity_SetDialog(id, context);
				break;

			/**P2PLiveViewerActivity
			 * 
			 */
			case P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT:
				P2PLiveViewerActivity_SetDialog(id, context);
				break;

			/** Aview Dialog
			 *
			 */
			case INCEN_LOGIN_FAIL_ID:
			case INCEN_LOGIN_FAIL_ID_PW_COMBINATION:
				IncenLogin( id, context );
				break;

			case EMPTY_ID:
			case EMPTY_NAME:
			case EMPTY_DEVICE_ID:
			case EMPTY_PW:
			case EMPTY_CURRENT_PW:
			case EMPTY_NEW_PW:
			case EMPTY_CONFIRM_PW:
			case NOT_MATCH_CURRENT_PW:
			case NOT_MATCH_NEW_AND_CONFIRM_PW:
				Empty(id, context);
				break;

			case ASK_DELETE:
				askDelete( id, context );
				break;

			// Reached by COMMON_DEFAULT, COMMON_DOINBACKGROUND_RESULT_OK and any unmatched int;
			// the dialog built above is dropped without being shown.
			default:
				TiveLog.print("showTiveDialog:: Default:: " + id);
				mDlg = null;
				return;
		}

		// Only reached after a case filled in the message, so every shown dialog has the title, OK
		// button and listener from setCommonDialog plus its case's message.
		mDlg.show();
	}

	@Deprecated
	public static DialogID getDialogIDwithHashCode(int dialogIdHashcode) {
		// Enum hashCode is the identity hash of the constant object, so the int is only meaningful
		// when it came from a constant's hashCode() in the same running process.
		for (DialogID id : DialogID.values()) {
			int hashcode = id.hashCode();
			if (dialogIdHashcode == hashcode) {
				return id;
			}
		}
		return DialogID.COMMON_DEFAULT;
	}

	/**
	 * Applies what every dialog shares and consumes any stored JNI error. With error info the
	 * message becomes "Error", a line break, the code's string form, ": " and the numeric code, so
	 * for mErrorCode 5 the second line ends in ": 5".
	 */
	private static void setCommonDialog(OnTiveDialogListener listener, Context context) {
		if(mJNIErrorInfo != null) {
			mDlg.setMessage("Error");

			// Read back from the dialog so the text just set becomes the prefix of the composed
			// message.
			final String basicString = mDlg.getMessage();
			String addString = mJNIErrorInfo.getStringErrorCode();

			StringBuffer sb = new StringBuffer(basicString);
			sb.append("\n");
			sb.append(addString);
			sb.append(": ");
			sb.append(mJNIErrorInfo.mErrorCode);
			mDlg.setMessage(sb.toString());
		}
		// Cleared whether or not it was set, so error info never carries over into a later dialog.
		cleanJNIErrorInfo();

		mDlg.setTitle(context.getResources().getString(
				R.string.dialog_title_normal));
		mDlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, context.getResources().getString(
				R.string.dialog_button_ok));
		mDlg.setDialogListener(listener);
	}

	/****************************************************
	 * each Activiti Dialog
	 ****************************************************/
	private static void MainP2PActivity_SetDialog(DialogID id, Context context) {

		// Called only for the four MainP2PActivity ids; the login prompt and the delete question
		// add a No button beside OK, giving the user two answers.
		switch (id) {
			case MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_login_for_p2p));
				mDlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, context.getResources()
						.getString(R.string.dialog_button_no));
				break;

			case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST:
				// Shows the literal constant name as the message instead of a string resource; the
				// other literal messages below work the same way.
				mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_GET_LIST");
				break;

			case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_failed_delete));
				break;

			// No break follows, but the next branch is default, which only breaks, so the result
			// matches the other cases.
			case MainP2PActivity_DIALOG_ASK_DELETE:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_ask_delete));
				mDlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, context.getResources()
						.getString(R.string.dialog_button_no));

			default:
				break;
		}
	}

	/**
	 * Sets the message for the two P2PAccountActivity ids; no extra button is added, so OK stays
	 * the only button.
	 */
	private static void P2PAccountActivity_SetDialog(DialogID id, Context context) {

		switch (id) {
			case P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE:
				mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_SAVE");
				break;

			case P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_account_setting_completed));
				break;

			default:
				break;
		}
	}

	/**
	 * Login failure uses a string resource, account deletion failure the literal constant name; OK
	 * is the only button.
	 */
	private static void P2PSetupLoginActivity_SetDialog(DialogID id,
														Context context) {

		switch (id) {
			case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_login_fail));
				break;

			case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT:
				mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT");
				break;

			default:
				break;
		}
	}

	/**
	 * Sign-up failure shows the constant name as text, while a completed sign-up uses a string
	 * resource.
	 */
	private static void P2PSignUpActivity_SetDialog(DialogID id, Context context) {

		switch (id) {
			case P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP:
				mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_SIGN_UP");
				break;

			case P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_completed_sign_up));
				break;

			default:
				break;
		}
	}

	/**
	 * Both camera add and edit failures show their constant names as literal text.
	 */
	private static void P2PManageDeviceActivity_SetDialog(DialogID id,
														  Context context) {

		switch (id) {
			case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD:
				mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD");
				break;

			case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT:
				mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT");
				break;

			default:
				break;
		}
	}

	/**
	 * A P2P start-up failure is reported with the network-connection resource message.
	 */
	private static void P2PLiveViewerActivity_SetDialog(DialogID id,
														Context context) {

		switch (id) {
			case P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_invalid_network_connect));
				break;

			default:
				break;
		}
	}

	/**
	 * Maps the two login rejection ids to the incorrect-id and incorrect-id/password resource
	 * messages.
	 */
	private static void IncenLogin(DialogID id, Context context) {

		switch( id ) {
			case INCEN_LOGIN_FAIL_ID:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_incorrect_id));
				break;

			case INCEN_LOGIN_FAIL_ID_PW_COMBINATION:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_incorrect_id_password_combination));
				break;

			default:
				break;
		}

	}

	/**
	 * One resource message per input-check id; the two mismatch ids share this helper with the
	 * empty-field ids and, like them, keep only the OK button.
	 */
	private static void Empty(DialogID id, Context context) {

		switch( id ) {
			case EMPTY_ID:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_empty_id));
				break;

			case EMPTY_NAME:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_empty_name));
				break;

			case EMPTY_DEVICE_ID:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_empty_device_id));
				break;

			case EMPTY_PW:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_empty_pw));
				break;

			case EMPTY_CURRENT_PW:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_empty_current_pw));
				break;

			case EMPTY_NEW_PW:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_empty_new_pw));
				break;

			case EMPTY_CONFIRM_PW:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_empty_confirm_pw));
				break;

			case NOT_MATCH_CURRENT_PW:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_not_match_pw));
				break;

			case NOT_MATCH_NEW_AND_CONFIRM_PW:
				mDlg.setMessage(context.getResources().getString(
						R.string.dialog_message_not_match_new_pw));
				break;

			default:
				break;
		}

	}

	/**
	 * Ignores id and sets the delete question with a No button, the same text and buttons as
	 * MainP2PActivity_DIALOG_ASK_DELETE.
	 */
	private static void askDelete(DialogID id, Context context) {
		mDlg.setMessage(context.getResources().getString(
				R.string.dialog_message_ask_delete));
		mDlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, context.getResources()
				.getString(R.string.dialog_button_no));
	}
}
