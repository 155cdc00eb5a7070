package com.sylelin.tive.brand;

/**
 * Brand index 6 (Skymobis, P2P). The same as BrandOEMSylelin. TiveBranding.GetEnableP2P() is true for this index.
 */
public class BrandOEMSkymobis extends BrandOEMSylelin {

	public BrandOEMSkymobis() {
	}
}
