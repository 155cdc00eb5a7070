/*
 * Maps dialog kinds and numeric error codes onto one int id space and shows a TiveDialog for an
 * id. Ids up to ERROR_CODE_START are constant ordinals; an error code is stored as its value plus
 * that ordinal, so getIntIDWithErrorCode and getErrorCodeWithIntID undo each other. showTiveDialog
 * resolves the id, picks a resource message and an optional No button, and passes them to
 * showCommon, which builds the dialog into the static mDlg and shows it; error-code ids go through
 * showErrorCode instead.
 */
package com.sylelin.tive.dialog;

import android.content.Context;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;

public class TiveDialogShow2 {

	public enum DialogID {
		COMMON_INVALID_DATA,
		COMMON_DOINBACKGROUND_RESULT_OK,
		COMMON_DOINBACKGROUND_RESULT_FAIL,

		EMPTY_ID,
		EMPTY_NAME,
		EMPTY_DEVICE_ID,
		EMPTY_PW,
		EMPTY_CURRENT_PW,
		EMPTY_NEW_PW,
		EMPTY_CONFIRM_PW,
		NOT_MATCH_CURRENT_PW,
		NOT_MATCH_NEW_AND_CONFIRM_PW,

		INCEN_LOGIN_FAIL_ID,
		INCEN_LOGIN_FAIL_ID_PW_COMBINATION,

		ASK_DELETE,

		/**
		 * Must stay last: every larger int is read as an error code, so a constant added after it
		 * would resolve to ERROR_CODE_START.
		 */
		ERROR_CODE_START,
	}

	/**
	 * Last dialog built by showCommon; set to null when an id has no case.
	 */
	private static TiveDialog mDlg = null;

	/**
	 * DialogID의 ordinal을 int ID로 사용한다.
	 * ERROR_CODE_START의 ordinal보다 큰 int ID에는 에러 코드가 더해져 있다.
	 */
	public static int getIntIDWithDialogID(DialogID dialogID) {
		return dialogID.ordinal();
	}

	/**
	 * The ordinal of ERROR_CODE_START is 15, so error code 3 becomes id 18.
	 */
	public static int getIntIDWithErrorCode(int error_code) {
		int errorCodeStartOrdianl = DialogID.ERROR_CODE_START.ordinal();
		return error_code + errorCodeStartOrdianl;
	}

	/**
	 * intID must be non-negative. Any id above 15 resolves to ERROR_CODE_START; id 15 itself,
	 * which is error code 0, indexes the same constant, so code 0 is also shown as an error code.
	 */
	public static DialogID getDialogIDWithIntID(int intID) {
		final DialogID[] dialogArray = DialogID.values();
		DialogID ret = null;

		int errorCodeStartOrdianl = DialogID.ERROR_CODE_START.ordinal();

		if(intID > errorCodeStartOrdianl) {
			ret = DialogID.ERROR_CODE_START;
		} else {
			ret = dialogArray[intID];
		}

		return ret;
	}

	public static int getErrorCodeWithIntID(int intID) {
		int errorCodeStartOrdianl = DialogID.ERROR_CODE_START.ordinal();
		return intID - errorCodeStartOrdianl;
	}

	/**
	 * @param intID
	 * 			dialog 아이디
	 * @param listener
	 * 			dialog에 버튼클릭시에 필요한 리스너
	 * @param context
	 * 			context는 xml을 통한 리소스를 읽는데 사용된다.
	 */
	public static void showTiveDialog(int intID, OnTiveDialogListener listener, Context context) {
		// Every dialog gets the normal title and an OK button; the No button stays null unless a
		// case sets it, and showCommon skips a null button.
		String msg = null;
		String title = context.getResources().getString( R.string.dialog_title_normal );
		title = context.getResources().getString( R.string.dialog_title_normal );

		String positive_button = context.getResources().getString( R.string.dialog_button_ok );
		String negative_button = context.getResources().getString( R.string.dialog_button_no );
				negative_button = null;

		DialogID dialogID = getDialogIDWithIntID(intID);

		switch (dialogID) {
			case COMMON_INVALID_DATA:
				msg = context.getResources().getString( R.string.dialog_message_invalid_data );
				break;

			case COMMON_DOINBACKGROUND_RESULT_FAIL:
				msg = context.getResources().getString( R.string.dialog_message_task_result_doinbackgound_fail );
				break;

			case EMPTY_ID:
				msg = context.getResources().getString( R.string.dialog_message_empty_id );
				break;

			case EMPTY_NAME:
				msg = context.getResources().getString( R.string.dialog_message_empty_name );
				break;

			case EMPTY_DEVICE_ID:
				msg = context.getResources().getString( R.string.dialog_message_empty_device_id );
				break;

			case EMPTY_PW:
				msg = context.getResources().getString( R.string.dialog_message_empty_pw );
				break;

			case EMPTY_CURRENT_PW:
				msg = context.getResources().getString( R.string.dialog_message_empty_current_pw );
				break;

			case EMPTY_NEW_PW:
				msg = context.getResources().getString( R.string.dialog_message_empty_new_pw );
				break;

			case EMPTY_CONFIRM_PW:
				msg = context.getResources().getString( R.string.dialog_message_empty_confirm_pw );
				break;

			case NOT_MATCH_CURRENT_PW:
				msg = context.getResources().getString( R.string.dialog_message_not_match_pw );
				break;

			case NOT_MATCH_NEW_AND_CONFIRM_PW:
				msg = context.getResources().getString( R.string.dialog_message_not_match_new_pw );
				break;

			case INCEN_LOGIN_FAIL_ID:
				msg = context.getResources().getString( R.string.dialog_message_incorrect_id );
				break;

			case INCEN_LOGIN_FAIL_ID_PW_COMBINATION:
				msg = context.getResources().getString( R.string.dialog_message_incorrect_id_password_combination );
				break;

			case ASK_DELETE:
				msg = context.getResources().getString( R.string.dialog_message_ask_delete );

				negative_button = context.getResources().getString( R.string.dialog_button_no );
				break;

			// The message is built from the id rather than a resource, so the switch is left with
			// return instead of reaching showCommon here.
			case ERROR_CODE_START:
				showErrorCode(intID, listener, context);
				return;

			// Reached by COMMON_DOINBACKGROUND_RESULT_OK, which gets no dialog.
			default:
				TiveLog.print("showTiveDialog:: Default:: " + intID);
				mDlg = null;
				return;
		}

		showCommon(title, msg, positive_button, negative_button, intID, listener, context);
	}

	private static void showErrorCode(int intID, OnTiveDialogListener listener, Context context) {
		String title = context.getResources().getString( R.string.dialog_title_normal );
		      title = context.getResources().getString( R.string.dialog_title_normal );

		String positive_button = context.getResources().getString( R.string.dialog_button_ok );
		String negative_button = null;

		// For example, id 18 gives code 3 and the message "Error Code: 3".
		int errorCode = getErrorCodeWithIntID(intID);
		String msg = "Error Code: " + errorCode;

		showCommon(title, msg, positive_button, negative_button, intID, listener, context);
	}

	private static void showCommon(
			String title, String msg,
			String positive_button, String negative_button,
			int intID, OnTiveDialogListener listener, Context context) {

		// A new dialog for each call, tagged with the int id; it replaces any earlier one held in
		// mDlg.
		mDlg = new TiveDialog(context, intID);
		mDlg.setDialogListener( listener );

		mDlg.setTitle( title );
		mDlg.setMessage( msg );

		mDlg.setButton( TiveDialog.BUTTON_TYPE_POSITIVE, positive_button );

		if(negative_button != null) {
			mDlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, negative_button);
		}

		mDlg.show();
	}
}
