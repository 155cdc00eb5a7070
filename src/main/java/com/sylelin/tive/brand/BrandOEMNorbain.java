package com.sylelin.tive.brand;

import com.sylelin.tive.R;

/**
 * Brand index 3 (Norbain). The same as BrandOEMSylelin, except for its own names of model types,
 * models and media.
 */
public class BrandOEMNorbain extends BrandOEMSylelin {

	public BrandOEMNorbain() {
	}

	@Override
	public int rowGetModelTypeArrayID() {
		return R.array.device_model_type_oem_norbain;
	}

	@Override
	public int rowGetModelArrayID() {
		return R.array.device_model_oem_norbain;
	}

	@Override
	public int rowGetMediaArrayID() {
		return R.array.device_media_oem_norbain;
	}
}
