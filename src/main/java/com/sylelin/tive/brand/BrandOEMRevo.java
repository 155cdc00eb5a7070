package com.sylelin.tive.brand;

/**
 * Brand index 4 (Revo). The same as BrandOEMSylelin.
 */
public class BrandOEMRevo extends BrandOEMSylelin {

	public BrandOEMRevo() {
	}
}
