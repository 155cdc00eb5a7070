package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sylelin.tive.database.TiveData;

import exam.aview.jniRTSP;

/**
 * Check and Send buttons of the older recorder form (ManageRecorderActivity, ModifyRecorderActivity),
 * with the result of the last check. It shares the camera form's layout manage_device_function and
 * all of TiveDeviceFuncView's work; only the data-manager type (3, a recorder) and the CheckConnect
 * call differ. The buttons are reported to the host as onTiveClick(button id, -1).
 */
public class TiveRecorderFuncView extends TiveDeviceFuncView {

	public TiveRecorderFuncView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getDataManagerType() {
		return 3;
	}

	/**
	 * Calls jniRTSP.CheckConnect for a recorder. Address type 2 connects through DVRNS, by the
	 * recorder's DVRNS id.
	 */
	@Override
	protected Integer checkConnect(TiveData data) {
		int dvrns = (data.getInt("_address_type") == 2) ? 1 : 0;

		return jniRTSP.getInstance().CheckConnect(data.get("_url"), data.get("_port"),
				data.get("_userid"), data.get("_userpw"), dvrns, data.get("_dvrns_id"));
	}
}
