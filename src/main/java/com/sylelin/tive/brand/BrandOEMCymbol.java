package com.sylelin.tive.brand;

/**
 * Brand index 13 (Cymbol). The same as BrandOEMSylelin.
 */
public class BrandOEMCymbol extends BrandOEMSylelin {

	public BrandOEMCymbol() {
	}
}
