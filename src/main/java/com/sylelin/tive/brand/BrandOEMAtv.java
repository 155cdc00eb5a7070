package com.sylelin.tive.brand;

/**
 * Brand index 11 (ATV). The same as BrandOEMSylelin.
 */
public class BrandOEMAtv extends BrandOEMSylelin {

	public BrandOEMAtv() {
	}
}
