/*
 * Parses a JSON string into phone, email and calling-hour strings; only parse creates instances.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class Contacts {
    public String phone;
    public String email;
    public String calling_hour;

    private Contacts() {
    }

    public static Contacts parse(String json) {
        Contacts contacts = new Contacts();
        JSONObject obj = JSONReader.getJSONObject(json);
        // If the string yields no JSON object, all three fields stay null rather than empty.
        if (obj != null) {
            contacts.phone = JSONReader.getString(obj, "phone");
            contacts.email = JSONReader.getString(obj, "email");
            contacts.calling_hour = JSONReader.getString(obj, "calling_hour");
        }
        return contacts;
    }
}
