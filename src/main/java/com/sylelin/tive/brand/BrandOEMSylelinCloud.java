package com.sylelin.tive.brand;

/**
 * Brand index 14 (Sylelin Cloud, P2P). The same as BrandOEMSylelin. TiveBranding.GetEnableP2P() is true for this index.
 */
public class BrandOEMSylelinCloud extends BrandOEMSylelin {

	public BrandOEMSylelinCloud() {
	}
}
