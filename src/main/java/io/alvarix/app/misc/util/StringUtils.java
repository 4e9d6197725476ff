package io.alvarix.app.misc.util;

import android.text.TextUtils;

import io.alvarix.app.model.db.component.Currency;

import java.util.Locale;

/**
 * String checks and the price texts. Prices are kept in the lower unit (cents), so 1250 is shown
 * as 12.50.
 */
public class StringUtils {

    public static boolean isEmptyString(String string) {
        return string == null || string.trim().isEmpty();
    }

    /**
     * Treats null, blank, "null" and an empty JSON object or array as empty.
     */
    public static boolean isEmptyJSONString(String string) {
        if (isEmptyString(string)) {
            return true;
        }
        String trimmed = string.trim();
        return trimmed.equalsIgnoreCase("null") || trimmed.equals("{}") || trimmed.equals("[]");
    }

    public static String checkEmptyString(String string, String defaultString) {
        return isEmptyString(string) ? defaultString : string;
    }

    /**
     * The part of a path or uri before its last slash, or "" when it has none.
     */
    public static String getBasePath(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf('/');
        return index < 0 ? "" : path.substring(0, index);
    }

    /**
     * The price in the main unit, as a plain number: 1250 gives 12.5.
     */
    public static double getPriceInLowerValue(long price) {
        return price / 100.0;
    }

    public static String getAmount(Currency currency, long price) {
        return getAmount(currency, price, true);
    }

    /**
     * Formats the price with two decimals, led by the currency's symbol when isShowSymbol is set
     * and the currency has one (else its ISO code).
     */
    public static String getAmount(Currency currency, long price, boolean isShowSymbol) {
        String amount = String.format(Locale.US, "%,.2f", getPriceInLowerValue(price));
        if (!isShowSymbol || currency == null) {
            return amount;
        }
        String symbol = getCurrencySymbol(currency);
        return TextUtils.isEmpty(symbol) ? amount : symbol + " " + amount;
    }

    private static String getCurrencySymbol(Currency currency) {
        StringBuilder symbol = new StringBuilder();
        if (currency.unicodes_hex != null) {
            for (String hex : currency.unicodes_hex) {
                try {
                    symbol.appendCodePoint(Integer.parseInt(hex.trim(), 16));
                } catch (Exception ignore) {
                }
            }
        }
        if (symbol.length() == 0 && currency.currency_code_iso != null) {
            symbol.append(currency.currency_code_iso);
        }
        return symbol.toString();
    }
}
