package com.sylelin.tive.brand;

/**
 * Brand index 10 (Syscom). The same as BrandOEMSylelin.
 */
public class BrandOEMSyscom extends BrandOEMSylelin {

	public BrandOEMSyscom() {
	}
}
