/*
 * Static helpers that normalise phone numbers with libphonenumber, look contacts up in a list and
 * check email syntax. getMobileNumber(Context, ...) cleans the raw input, turns a "00" prefix into
 * "+", or prepends the caller's country prefix to a local number. It then calls isValidNumber.
 * That check parses with an empty region, so the number must carry its own "+" country code.
 */
package io.alvarix.app.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ContactUtil {

	public static final String INVALID_NUMBER = "INVALID";

	/**
	 * This method is used to get the mobile number in the E.164 format.
	 *
	 * @param phone                   Mobile number to be converted
	 * @param anyError                Value returned when the number is not valid
	 * @param defaultCountryIsoNumber Device Country iso numeric value
	 * @return {@link String} Converted mobile number in the E.164 format
	 */
	public static String getMobileNumber(Context context, String phone,
										 String anyError,
										 String defaultCountryIsoNumber) {
		if (TextUtils.isEmpty(phone)) {
			return anyError;
		}
		// Keeps only digits and '+', so "(020) 7946-0000" becomes "02079460000" before pattern
		// checks.
		phone = phone.replaceAll("[^0-9\\+]", "");
		if (!Patterns.PHONE.matcher(phone).matches()) {
			return anyError;
		}
		// A '+' anywhere but the first character makes the number unusable.
		if (phone.substring(1).contains("+")) {
			return anyError;
		}
		if (phone.startsWith("000")) {
			return anyError;
		}
		// An international "00" prefix becomes "+", so "0044123" becomes "+44123". A "000" prefix
		// was already rejected.
		if (phone.startsWith("00")) {
			phone = "+" + phone.substring(2);
		}
		if (phone.startsWith("+")) {
			boolean validNumber = isValidNumber(phone);
			if (validNumber) return phone;
			else {
				return anyError;
			}
		}
		// Drops a single trunk zero before prepending the country prefix. For example, "0123" with
		// "+44" becomes "+44123".
		if (phone.startsWith("0")) {
			phone = phone.substring(1);
		}
		phone = defaultCountryIsoNumber + phone;
		if (isValidNumber(phone)) {
			return phone;
		} else {
			return anyError;
		}
	}

	public static boolean isValidNumber(String phone) {
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phone, "");
			boolean isValid = phoneNumberUtil.isValidNumber(phoneNumber);
			// Valid numbers of type TOLL_FREE are still rejected.
			return isValid && !(phoneNumberUtil.getNumberType(phoneNumber) == PhoneNumberUtil.PhoneNumberType.TOLL_FREE);
		} catch (NumberParseException e) {
		}
		return false;
	}

	/**
	 * Returns the region code for a "+"-prefixed number, or "" if parsing fails.
	 */
	public static String getCountryAlphaIsoCode(String phone) {
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phone, "");
			return phoneNumberUtil.getRegionCodeForNumber(phoneNumber);
		} catch (NumberParseException e) {
		}
		return "";
	}

	/**
	 * Returns only the national significant number as digits, with the country code removed, or ""
	 * on parse failure.
	 */
	public static String getMobileNumber(String phone) {
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phone, "");
			return phoneNumber.getNationalNumber() + "";
		} catch (NumberParseException e) {
		}
		return "";
	}

	/**
	 * Needs an exact, case-sensitive match on both name and contact. It returns the first match,
	 * or null for an empty list or no match.
	 */
	public static ContactInfo getContactInfo(String name, String contact, ArrayList<ContactInfo> contacts) {
		if (contacts == null || contacts.size() < 1) {
			return null;
		}
		for (ContactInfo contactInfo : contacts) {
			if (contactInfo.name.equals(name) && contactInfo.contact.equals(contact)) {
				return contactInfo;
			}
		}
		return null;
	}

	/**
	 * Compares the argument against each entry's contact field only, returning the first match.
	 */
	public static ContactInfo getContactInfo(String name, ArrayList<ContactInfo> contacts) {
		if (contacts == null || contacts.size() < 1) {
			return null;
		}
		for (ContactInfo contactInfo : contacts) {
			if (contactInfo.contact.equals(name)) {
				return contactInfo;
			}
		}
		return null;
	}

	public static boolean isEmailValid(String email) {
		return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches();

	}
}
