package com.sylelin.tive.brand;

/**
 * Brand index 8 (G4S). The same as BrandOEMSylelin.
 */
public class BrandOEMG4S extends BrandOEMSylelin {

	public BrandOEMG4S() {
	}
}
