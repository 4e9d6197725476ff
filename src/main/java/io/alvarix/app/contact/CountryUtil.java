/*
 * Process-wide cache of country data parsed once from the "countries.dat" asset when the singleton
 * is first created. The device country comes from the SIM country ISO, or from the default locale
 * if that is empty. The lookup methods map it to the stored "+" calling code. They also map such a
 * code back to an alpha code, and both directions return fixed fallbacks when nothing matches.
 * onDestroy drops the instance, so the next getInstance re-reads the asset using the context
 * passed at that time.
 */
package io.alvarix.app.contact;

import android.content.Context;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class CountryUtil {

	private static final String FILE_NAME = "countries.dat";
	private Context mContext;
	private static CountryUtil countryDatFileReader;
	private ArrayList<CountryInfo> list;

	private CountryUtil(Context context) {
		list = new ArrayList<>();
		this.mContext = context;
		read();
	}

	/**
	 * The first caller's context is kept and reused. Later contexts are ignored until onDestroy.
	 */
	public static CountryUtil getInstance(Context context) {
		if (countryDatFileReader == null) {
			countryDatFileReader = new CountryUtil(context);
		}
		return countryDatFileReader;
	}

	/**
	 * Each line is "name,alpha,numeric[,identifier]". Lines with fewer than three fields are
	 * skipped. Reading stops at the first empty line or at the end of the stream.
	 */
	private void read() {
		AssetManager manager = mContext.getAssets();
		InputStream inputStream;
		try {
			inputStream = manager.open(FILE_NAME);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while (true) {
				line = bufferedReader.readLine();
				if (TextUtils.isEmpty(line)) break;
				String[] parts = line.split(",");
				if (parts == null || parts.length < 3) {
					continue;
				}
				String countryCodeIdentifyNumber = parts.length > 3 ? parts[3] : "";
				CountryInfo info = new CountryInfo(parts[0], parts[1], parts[2], countryCodeIdentifyNumber);
				list.add(info);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the "+"-prefixed numeric code, ignoring case, so callers must pass it with the "+"
	 * that CountryInfo adds. It returns "IN" for an empty argument or no match.
	 */
	public String getIsoCode(String countryCode) {
		if (TextUtils.isEmpty(countryCode)) {
			return "IN";
		}
		for (CountryInfo data : list) {
			if (countryCode.equalsIgnoreCase(data.getCountryIsoNumericCode())) {
				return data.getCountryIsoAlphaCode();
			}
		}
		return "IN";
	}

	public String getPhoneCountryISONumericCode() {
		return getIsoNumericCode(getCountryCode());
	}

	/**
	 * Alpha matching ignores case, so a lower-case SIM ISO such as "gb" still finds the stored
	 * code.
	 */
	private String getIsoNumericCode(String countryCode) {
		if (TextUtils.isEmpty(countryCode)) {
			return "+91";
		}
		for (CountryInfo data : list) {
			if (countryCode.equalsIgnoreCase(data.getCountryIsoAlphaCode())) {
				return data.getCountryIsoNumericCode();
			}
		}
		return "+91";
	}

	public String getCountryCode() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = tm.getSimCountryIso();
		if (TextUtils.isEmpty(countryCode)) {
			countryCode = Locale.getDefault().getCountry();
		}
		return countryCode;
	}

	public static void onDestroy() {
		countryDatFileReader = null;
	}

	public ArrayList<CountryInfo> getList() {
		return list;
	}
}
