package com.sylelin.tive.brand;

import com.sylelin.tive.R;

/**
 * Brand index 2 (Powertelecom). The same as BrandOEMSylelin, except that it calls recorders DVRs
 * (TiveRecorderInfoView and TiveRecorderOptionView switch to DVR behaviour for this index).
 */
public class BrandOEMPowertelecom extends BrandOEMSylelin {

	public BrandOEMPowertelecom() {
	}

	@Override
	public int rowGetManageRecorderTabTextID() {
		return R.string.tab_dvr;
	}

	@Override
	public int rowGetManageRecorderInfoTitleTextID() {
		return R.string.title_dvr_info;
	}

	@Override
	public int rowGetManageRecorderOptionTitleTextID() {
		return R.string.title_dvr_option;
	}
}
