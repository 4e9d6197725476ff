/*
 * Lenient readers over org.json that never throw to the caller. Each accessor returns the caller's
 * default when the object or array is null, the key is absent, the index is out of range, or the
 * org.json conversion throws. Short overloads delegate with defaults of "", false, 0 or null. The
 * list, array and map helpers build on the string getters, so unreadable entries become empty
 * strings rather than errors.
 */
package io.alvarix.app.api.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONReader {

    /**
     * Tries an object first, then an array. For example, "[1,2]" fails as an object, parses as an
     * array and returns true. "abc" fails both and returns false.
     */
    public static boolean isValidJSON(String value) {
        JSONObject jObj = getJSONObject(value);
        if (jObj == null) {
            JSONArray jArray = null;
            try {
                jArray = new JSONArray(value);
            } catch (JSONException e) {
            }
            if (jArray == null) {
                return false;
            }
        }
        return true;
    }

    public static String getString(JSONObject obj, String key) {
        return getString(obj, key, "");
    }

    public static String getString(JSONObject obj, String key, String defaultString) {
        if (obj == null) {
            return defaultString;
        }

        String text = defaultString;
        try {
            if (obj.has(key)) {
                // org.json's getString turns a JSON null into the text "null", which the check
                // below maps back to the default.
                text = obj.getString(key);
            }
        } catch (Exception ignore) {
        }
        // The match ignores case, so a stored string value "NULL" also yields the default.
        if ("null".equalsIgnoreCase(text)) {
            return defaultString;
        }

        return text;
    }

    public static String getString(JSONArray array, int index) {
        return getString(array, index, "");
    }

    /**
     * Index bounds are checked before reading. Unlike the object variant, a "null" text is
     * returned as it is here.
     */
    public static String getString(JSONArray array, int index, String defaultString) {

        if (array == null) {
            return defaultString;
        }

        String text = defaultString;
        try {
            if ((index >= 0) && (index < array.length())) {
                text = array.getString(index);
            }
        } catch (Exception ignore) {
        }
        return text;
    }

    public static boolean getBoolean(JSONObject obj, String key) {
        return getBoolean(obj, key, false);
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean defaultBool) {
        if (obj == null) {
            return defaultBool;
        }

        try {
            if (obj.has(key)) {
                // org.json accepts true/false booleans or the strings "true"/"false" in any case.
                // Anything else throws, and the passed default is kept.
                defaultBool = obj.getBoolean(key);
            }
        } catch (Exception ignore) {
        }

        return defaultBool;
    }

    public static long getLong(JSONObject obj, String key) {
        return getLong(obj, key, 0);
    }

    public static long getLong(JSONObject obj, String key, long defaultLong) {
        if (obj == null) {
            return defaultLong;
        }

        try {
            if (obj.has(key)) {
                // org.json coerces numbers and numeric strings, so "12" reads as 12 and 3.9 reads
                // as 3.
                defaultLong = obj.getLong(key);
            }
        } catch (Exception ignore) {
        }

        return defaultLong;
    }

    public static int getInt(JSONObject obj, String key) {
        return getInt(obj, key, 0);
    }

    public static int getInt(JSONObject obj, String key, int defaultInt) {
        if (obj == null) {
            return defaultInt;
        }

        try {
            if (obj.has(key)) {
                defaultInt = obj.getInt(key);
            }
        } catch (Exception ignore) {
        }

        return defaultInt;
    }

    public static double getDouble(JSONObject obj, String key) {
        return getDouble(obj, key, 0);
    }

    public static double getDouble(JSONObject obj, String key, double defaultDouble) {
        if (obj == null) {
            return defaultDouble;
        }

        try {
            if (obj.has(key)) {
                defaultDouble = obj.getDouble(key);
            }
        } catch (Exception ignore) {
        }

        return defaultDouble;
    }

    /**
     * A malformed string prints a stack trace and gives an empty list.
     */
    public static ArrayList<Integer> parseIds(String idsString) {
        ArrayList<Integer> ids = new ArrayList<>();
        JSONArray array = null;
        try {
            array = new JSONArray(idsString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ((array != null) && (array.length() > 0)) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                try {
                    // The cast only succeeds for elements held as Integer. For example, [1, "2",
                    // 3.0] yields [1], because the string and the double throw and are skipped.
                    int temp = (int) array.get(i);
                    ids.add(temp);
                } catch (Exception ignore) {
                }
            }
        }
        return ids;
    }

    /**
     * Returns null for a null object. Each value goes through getString, so JSON nulls become ""
     * and nested objects or arrays become their JSON text.
     */
    public static HashMap<String, String> getStrMap(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Iterator<String> keys = obj.keys();
        if (keys == null) {
            return null;
        }
        String key;
        HashMap<String, String> strMap = new HashMap<>();
        while (keys.hasNext()) {
            key = keys.next();
            strMap.put(key, getString(obj, key));
        }
        return strMap;
    }

    /**
     * Returns null, not an empty list, for a null or empty array.
     */
    public static ArrayList<String> getStrList(JSONArray array) {
        ArrayList<String> strList = null;
        if ((array != null) && (array.length() > 0)) {
            int len = array.length();
            strList = new ArrayList<>(len);
            for (int index = 0; index < len; index++) {
                strList.add(getString(array, index, ""));
            }
        }
        return strList;
    }

    /**
     * Like getStrList but into an array: null for a null or empty array, and "" for any element
     * that cannot be read.
     */
    public static String[] getStrArr(JSONArray array) {
        String[] strings = null;
        if ((array != null) && (array.length() > 0)) {
            int len = array.length();
            strings = new String[len];
            for (int index = 0; index < len; index++) {
                strings[index] = getString(array, index, "");
            }
        }
        return strings;
    }

    public static JSONObject getJSONObject(String value) {
        return getJSONObject(value, null);
    }

    /**
     * A null or unparseable string returns defaultObj.
     */
    public static JSONObject getJSONObject(String value, JSONObject defaultObj) {
        if (value == null) {
            return defaultObj;
        }

        JSONObject obj = defaultObj;
        try {
            obj = new JSONObject(value);
        } catch (Exception ignore) {
        }

        return obj;
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return getJSONObject(obj, key, null);
    }

    /**
     * A key that exists but holds a non-object value returns the default, because getJSONObject
     * throws and is caught.
     */
    public static JSONObject getJSONObject(JSONObject obj, String key, JSONObject defaultObj) {
        if (obj == null) {
            return defaultObj;
        }

        JSONObject valueJSON = defaultObj;
        try {
            if (obj.has(key)) {
                valueJSON = obj.getJSONObject(key);
            }
        } catch (Exception ignore) {
        }

        return valueJSON;
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return getJSONObject(array, index, null);
    }

    public static JSONObject getJSONObject(JSONArray array, int index, JSONObject defaultObj) {
        if (array == null) {
            return defaultObj;
        }

        JSONObject valueJSON = defaultObj;
        try {
            if ((index >= 0) && (index < array.length())) {
                valueJSON = array.getJSONObject(index);
            }
        } catch (Exception ignore) {
        }

        return valueJSON;
    }

    /**
     * Unlike the object parser, a failed parse prints a stack trace and returns null; there is no
     * default parameter.
     */
    public static JSONArray getJSONArray(String value) {
        JSONArray array = null;
        try {
            array = new JSONArray(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    public static JSONArray getJSONArray(JSONObject obj, String key) {
        return getJSONArray(obj, key, null);
    }

    /**
     * A present key holding a non-array value also falls back to defaultArray.
     */
    public static JSONArray getJSONArray(JSONObject obj, String key, JSONArray defaultArray) {
        if (obj == null) {
            return defaultArray;
        }

        JSONArray valueJSON = defaultArray;
        try {
            if (obj.has(key)) {
                valueJSON = obj.getJSONArray(key);
            }
        } catch (Exception ignore) {
        }

        return valueJSON;
    }
}
