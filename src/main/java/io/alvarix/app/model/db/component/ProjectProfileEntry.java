/*
 * Describes the fields of a project profile form: each entry has a key, an input type, a title, a
 * required flag, and an EditText slot used to report a validation error. parses builds entries
 * from a JSON array string and drops items with an empty key, the "name" key, or a type it does
 * not recognize. The name field has its own factory, getNameEntry.
 */
package io.alvarix.app.model.db.component;

import android.text.TextUtils;
import android.widget.EditText;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectProfileEntry {

    public final static String IGNORE_KEY_NAME = "name";

    public String key;
    public Type type;
    public String title;
    public boolean required;
    public String value;
    public EditText etError;
    /**
     * Starts true and is not changed by parses or by either constructor.
     */
    public boolean editable = true;

    public enum Type {
        TEXT(1, "text"),
        PHONE(2, "phone"),
        EMAIL(3, "email"),
        NA(0, "na");

        public int id;
        public String name;

        Type(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * A linear scan where an unknown id yields NA rather than null.
         */
        public static Type getById(int id) {
            Type[] list = Type.values();
            if (list != null && list.length > 0) {
                for (Type item : list) {
                    if (item.id == id) {
                        return item;
                    }
                }
            }
            return NA;
        }

        public static Type getByName(String name) {
            // An empty or null name gives NA. The match below is case-sensitive, so "Phone" also
            // yields NA.
            if (TextUtils.isEmpty(name)) return NA;
            Type[] list = Type.values();
            if (list != null && list.length > 0) {
                for (Type item : list) {
                    if (name.equals(item.name)) {
                        return item;
                    }
                }
            }
            return NA;
        }
    }

    private ProjectProfileEntry() {

    }

    public ProjectProfileEntry(String key, Type type, boolean required, String title) {
        this.key = key;
        this.type = type;
        this.required = required;
        this.title = title;
    }

    public static ArrayList<ProjectProfileEntry> parses(String jsonSource) {
        JSONArray jsonArray = JSONReader.getJSONArray(jsonSource);
        // Stays null unless the source is a non-empty array; a non-empty array whose items are all
        // skipped gives an empty list.
        ArrayList<ProjectProfileEntry> entries = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            final int size = jsonArray.length();
            entries = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                JSONObject item = JSONReader.getJSONObject(jsonArray, i);
                if (item != null) {
                    String key = JSONReader.getString(item, "key");
                    // The comparison with "name" ignores case, so "Name" and "NAME" are skipped
                    // too.
                    if (TextUtils.isEmpty(key) || IGNORE_KEY_NAME.equalsIgnoreCase(key))
                        continue;
                    ProjectProfileEntry entry = new ProjectProfileEntry();
                    entry.key = key;
                    entry.type = Type.getByName(JSONReader.getString(item, "type"));
                    entry.required = JSONReader.getBoolean(item, "required", false);
                    entry.title = JSONReader.getString(item, "title");
                    // getByName never returns null, so the null test is redundant here; this
                    // condition drops entries whose type is "na" or unrecognized.
                    if (entry.type != null && entry.type != Type.NA) {
                        entries.add(entry);
                    }
                }
            }
        }
        return entries;
    }

    public static ProjectProfileEntry getNameEntry(boolean required, String title) {
        return new ProjectProfileEntry(IGNORE_KEY_NAME, Type.TEXT, required, title);
    }

    public static ProjectProfileEntry getEntry(String key, Type type, boolean required, String title) {
        return new ProjectProfileEntry(key, type, required, title);
    }
}
