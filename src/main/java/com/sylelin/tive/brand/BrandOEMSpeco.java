package com.sylelin.tive.brand;

/**
 * Brand index 7 (Speco). The same as BrandOEMSylelin.
 */
public class BrandOEMSpeco extends BrandOEMSylelin {

	public BrandOEMSpeco() {
	}
}
