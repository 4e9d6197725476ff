/*
 * Looks up Android string resources in a language and country held in static fields, then
 * optionally fills in placeholder tokens and changes letter case. Every getString overload ends in
 * the four-argument version, which calls getStringText; that swaps the shared Resources
 * configuration to the stored locale, reads the text through getStringFromRes, then puts the
 * previous locale back. The codes are set by setCode or, on the first lookup with an empty
 * language, from the default_language_code and default_country_code resources. StringParamData
 * collects token-to-value pairs, with case applied when each pair is added, and getStringFromRes
 * replaces them longest token first.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import io.alvarix.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalizeStringUtils {
    /**
     * Shared by every caller; while it stays empty after the default lookup, strings come from the
     * device's current locale with no swap.
     */
    private static String languageCode = "";
    private static String countryCode = "";

    public static void setCode(String language, String country) {
        LocalizeStringUtils.languageCode = language;
        LocalizeStringUtils.countryCode = country;
    }

    public static String getString(Context context, int stringId) {
        return getString(context, stringId, TextType.DEFAULT);
    }

    public static String getString(Context context, int stringId, StringParamData stringParamData) {
        return getString(context, stringId, TextType.DEFAULT, stringParamData);
    }

    public static String getString(Context context, int stringId, TextType textType) {
        return getString(context, stringId, textType, null);
    }

    public static String getString(Context context, int stringId, TextType textType, StringParamData stringParamData) {
        String string = getStringText(context, stringId, stringParamData);

        // A null or empty result is returned as is, so the case change below never sees null.
        if(TextUtils.isEmpty(string))
            return string;

        // A null textType throws NullPointerException here; DEFAULT matches no case and leaves the
        // text unchanged.
        switch (textType) {
            case ALL_CAPS:
                // The no-argument toUpperCase and toLowerCase use the JVM default locale, not the
                // stored language code.
                string = string.toUpperCase();
                break;

            case ALL_SMALL:
                string = string.toLowerCase();
                break;
        }

        return string;
    }

    /**
     * Get String based on Applicaiton/Project Data
     */

    private static String getStringText(Context context, int stringId, StringParamData stringParamData) {
        Resources resources = context.getResources();

        // Filled lazily, so setCode only needs calling to override the default pair; once a
        // non-empty language is stored, this branch is skipped.
        if(TextUtils.isEmpty(languageCode)) {
            setCode(resources.getString(R.string.default_language_code), resources.getString(R.string.default_country_code));
        }

        if(TextUtils.isEmpty(languageCode))
            return getStringFromRes(resources, stringId, stringParamData);

        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;

        // An empty country code gives a language-only Locale.
        configuration.locale = new Locale(languageCode, countryCode);
        // The Configuration object belongs to these Resources, so every other lookup on them also
        // sees this locale until the restore below.
        resources.updateConfiguration(configuration, null);

        String string = getStringFromRes(resources, stringId, stringParamData);

        // Putting the saved locale back keeps the swap confined to this single lookup.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, null);

        return string;
    }

    private static String getStringFromRes(Resources resources, int stringId, StringParamData stringParamData) {
        // Substitution runs on the already localized text, so each translation must contain the
        // token literally.
        String string =  resources.getString(stringId);

        if(StringParamData.isEmpty(stringParamData))
            return string;

        // Longer tokens are replaced first, so a key that is a prefix of another, such as
        // ":package.price" and ":package.price.cart", does not replace part of the longer token.
        List<StringParam> keys = new ArrayList<>(stringParamData.map.keySet());
        Collections.sort(keys, new Comparator<StringParam>() {
            @Override
            public int compare(StringParam a, StringParam b) {
                // Sorts by length, longest first: ":package.price.cart" (19 chars) gives 14 - 19 =
                // -5 against ":package.price", so it comes first.
                return b.key.length() - a.key.length();
            }
        });
        for (StringParam key : keys) {
            String value = stringParamData.map.get(key);
            // String.replace is literal, not regex, and replaces every occurrence of the token.
            string = string.replace(key.key, value);
        }

        return string;
    }


    /**
     * Holds one value per token; adding the same StringParam again overwrites the earlier value.
     */
    public static class StringParamData {
        private HashMap<StringParam, String> map = new HashMap<>();

        public void add(StringParam key, String value) {
            add(key, value, TextType.DEFAULT);
        }

        public void add(StringParam key, String value, TextType textType) {
            // A null key or value is ignored without error, so that token stays in the text.
            if(key == null || value == null)
                return;

            // Case is fixed when the value is added, independent of the TextType later passed to
            // getString.
            switch (textType) {
                case ALL_CAPS:
                    map.put(key, value.toUpperCase());
                    break;
                case ALL_SMALL:
                    map.put(key, value.toLowerCase());
                    break;
                case DEFAULT:
                    map.put(key, value);
                    break;
            }
        }

        /**
         * Null data or an empty map makes getStringFromRes return the resource text untouched.
         */
        private static boolean isEmpty(StringParamData stringParamData) {
            return stringParamData == null || stringParamData.map == null || stringParamData.map.isEmpty();
        }
    }

    /**
     * Each constant carries the literal token searched for in resource text.
     */
    public enum StringParam {
        MAX_SHARE_LIMIT ( ":max.share.limit" ),

        USER_NAME ( ":user.name" ),

        PROJECT_TITLE ( ":project.title" ),
        ITEM_TITLE ( ":item.title" ),
        PAGE_TITLE ( ":page.title" ),
        SEARCH_QUERY ( ":search.query" ),

        SALE_OFF ( ":sale.off" ),
        PROJECT_APP_URL ( ":project.app.url" ),
        OBJECT_TITLE ( ":object.title" ),
        OBJECT_URL ( ":object.url" ),

        ITEM_URL ( ":item.url" ),
        PAGE_URL ( ":page.url" ),

        ORDER_ID ( ":order.id" ),

        // package
        PACKAGE_PRICE_CART ( ":package.price.cart" ),
        MINIMUM_ORDER_PRICE ( ":minimum.order.price" ),
        PACKAGE_PRICE ( ":package.price" ),
        PACKAGE_QUANTITY_MAX ( ":package.quantity.max" ),
        PACKAGE_QUANTITY_MIN ( ":package.quantity.min" ),

        TERMS_AND_CONDITIONS ( ":string.txt_terms_and_conditions" ),
        PRIVACY_POLICY              ( ":string.txt_privacy_policy" ),
        ;

        StringParam(final String key) {
            this.key = key;
        }

        private String key;
    }

    /**
     * Every constant is built with the same int; behaviour is chosen by switching on the constant
     * itself.
     */
    public enum TextType {
        ALL_CAPS(1),
        ALL_SMALL(1),
        DEFAULT(1),
        ;

        TextType(int instance) {
            this.type = instance;
        }

        private int type;
    }
}
