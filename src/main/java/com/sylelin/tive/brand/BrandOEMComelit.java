package com.sylelin.tive.brand;

/**
 * Brand index 12 (Comelit). The same as BrandOEMSylelin.
 */
public class BrandOEMComelit extends BrandOEMSylelin {

	public BrandOEMComelit() {
	}
}
