package com.sylelin.tive.brand;

/**
 * Brand index 5 (Divitec). The same as BrandOEMSylelin.
 */
public class BrandOEMDivitec extends BrandOEMSylelin {

	public BrandOEMDivitec() {
	}
}
