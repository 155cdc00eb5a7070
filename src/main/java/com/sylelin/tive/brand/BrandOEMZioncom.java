package com.sylelin.tive.brand;

/**
 * Brand index 9 (Zioncom, P2P). The same as BrandOEMSylelin. TiveBranding.GetEnableP2P() is true for this index.
 */
public class BrandOEMZioncom extends BrandOEMSylelin {

	public BrandOEMZioncom() {
	}
}
