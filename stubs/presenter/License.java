package presenter;

import java.io.File;

/**
 * STAND-IN: the real licence check of this product is not part of these sources, and no licence
 * can be verified here. This stand-in always refuses: no licence is ever valid and every module
 * flag is false, so the program runs as the demo version (demo terms at start, gated menu items
 * disabled).
 */
public final class License {
	final boolean etLicensed = false;
	final boolean ftLicensed = false;
	final boolean rbdLicensed = false;
	final boolean mmLicensed = false;
	final boolean compLicensed = false;

	/**
	 * @param licenseFile the licence file named in the settings; it is not read.
	 */
	public License(File licenseFile) {
	}

	public boolean isLicOk() {
		return false;
	}

	public String getLicText() {
		return "No licence.";
	}

	public String getLicenseTypeString() {
		return "no licence";
	}

	public String getLicenseCompany() {
		return "no licence";
	}

	public String getExpiringDateString() {
		return "no licence";
	}

	public String getLicensePerson() {
		return "no licence";
	}
}
