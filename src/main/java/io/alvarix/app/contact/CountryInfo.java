/*
 * Immutable description of one country: its name, alpha code, numeric calling code stored with a
 * "+" prefix, and an extra identifier string.
 */
package io.alvarix.app.contact;

public class CountryInfo {

	private String countryName;
	private String countryIsoAlphaCode;
	private String countryIsoNumericCode;
	private String countryCodeIdentifyNumber;

	public CountryInfo(String name, String alphaCode, String numericCode,
					   String countryCodeIdentifyNumber) {
		this.countryName = name;
		this.countryIsoAlphaCode = alphaCode;
		// Prefixes "+" here, so callers comparing against getCountryIsoNumericCode must include
		// the plus sign. For example, "44" is stored as "+44".
		this.countryIsoNumericCode = "+" + numericCode;
		this.countryCodeIdentifyNumber = countryCodeIdentifyNumber;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryIsoAlphaCode() {
		return countryIsoAlphaCode;
	}

	public String getCountryIsoNumericCode() {
		return countryIsoNumericCode;
	}

	public String getCountryCodeIdentifyNumber() {
		return countryCodeIdentifyNumber;
	}

}
