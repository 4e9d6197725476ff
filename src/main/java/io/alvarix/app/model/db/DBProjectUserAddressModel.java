/*
 * Holds a project user's postal address and turns it into display text, a loose equality check and
 * Android Parcel form. The state column is a JSON string that getState parses once into a State
 * with a nested Country. The state and country titles from it are spliced into getAddressText. The
 * Parcel constructor and writeToParcel must list the fields in the same order; the parsed State is
 * not parcelled and is rebuilt on first access.
 */
package io.alvarix.app.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class DBProjectUserAddressModel extends DBCloneModel<DBProjectUserAddressModel> implements Parcelable {
    public int id;
    public int project_id;
    public int project_user_id;
    public String name = "";
    public String phone = "";
    public String line1 = "";
    public String line2 = "";
    public String city = "";
    public String pin = "";
    public String state = "";
    public String created_at = "";
    public String updated_at = "";

    private State mState;

    public DBProjectUserAddressModel() {
    }

    protected DBProjectUserAddressModel(Parcel in) {
        id = in.readInt();
        project_id = in.readInt();
        project_user_id = in.readInt();
        name = in.readString();
        phone = in.readString();
        line1 = in.readString();
        line2 = in.readString();
        city = in.readString();
        pin = in.readString();
        state = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
    }

    /**
     * The ids must be equal. Name, phone, line1, city, pin and state must be non-empty here and
     * equal to the other model's values, ignoring case, while line2 is compared only when it is
     * non-empty here. The check is therefore one-sided: this.line2 "" matches other.line2 "Flat
     * 4", but not the reverse. The state is compared as the raw JSON string.
     */
    public boolean isSameAddress(final DBProjectUserAddressModel model) {
        if (model == null) return false;

        if (id != model.id) return false;
        if (project_id != model.project_id) return false;
        if (project_user_id != model.project_user_id) return false;
        if (TextUtils.isEmpty(name) || !name.equalsIgnoreCase(model.name)) return false;
        if (TextUtils.isEmpty(phone) || !phone.equalsIgnoreCase(model.phone)) return false;
        if (TextUtils.isEmpty(line1) || !line1.equalsIgnoreCase(model.line1)) return false;
        if (!TextUtils.isEmpty(line2) && !line2.equalsIgnoreCase(model.line2)) return false;
        if (TextUtils.isEmpty(city) || !city.equalsIgnoreCase(model.city)) return false;
        if (TextUtils.isEmpty(pin) || !pin.equalsIgnoreCase(model.pin)) return false;
        if (TextUtils.isEmpty(state) || !state.equalsIgnoreCase(model.state)) return false;

        return true;
    }

    public String getAddressWithContactText() {
        // Phone comes first, then a newline and the address. An empty phone leaves the text
        // starting with a newline.
        return phone + "\n" + getAddressText();
    }

    public String getAddressText() {
        // The state and country titles come from the parsed state JSON and are null when missing,
        // so they are skipped like empty parts. For example, "5 Park Rd", "", "Pune",
        // "Maharashtra", "India", "411001" gives "5 Park Rd, Pune, Maharashtra, India, 411001".
        String[] components = {line1, line2, city, getStateTitle(), getCountryTitle(), pin};
        String text = "";
        for (String component : components) {
            if (!TextUtils.isEmpty(component)) {
                // If 'text' has nothing
                if (TextUtils.isEmpty(text))
                    text = component;
                else
                    text += ", " + component;
            }
        }
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(project_id);
        dest.writeInt(project_user_id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(line1);
        dest.writeString(line2);
        dest.writeString(city);
        dest.writeString(pin);
        dest.writeString(state);
        dest.writeString(created_at);
        dest.writeString(updated_at);
    }

    public static final Parcelable.Creator<DBProjectUserAddressModel> CREATOR
            = new Parcelable.Creator<DBProjectUserAddressModel>() {
        public DBProjectUserAddressModel createFromParcel(Parcel in) {
            return new DBProjectUserAddressModel(in);
        }

        public DBProjectUserAddressModel[] newArray(int size) {
            return new DBProjectUserAddressModel[size];
        }
    };

    public State getState() {
        if (mState == null) {
            // A State is always built, so getState never returns null. If state is not a JSON
            // object, its id stays 0 and its title and country stay null.
            mState = new State(state);
        }
        return mState;
    }

    public int getStateId() {
        final State state = getState();
        if (state != null)
            return state.id;
        return 0;
    }

    public int getCountryId() {
        // country is null only when state did not parse. A parsed state without a "country" object
        // gets an empty Country whose id is 0.
        final State state = getState();
        if (state != null && state.country != null)
            return state.country.id;
        return 0;
    }

    public String getStateTitle() {
        final State state = getState();
        if (state != null)
            return state.title;
        return null;
    }

    public String getCountryTitle() {
        final State state = getState();
        if (state != null && state.country != null)
            return state.country.title;
        return null;
    }

    private static class State {
        int id;
        String title;
        Country country;

        /**
         * A Country is built even when the "country" key is absent; a null JSONObject leaves its
         * fields at their defaults.
         */
        public State(final String json) {
            final JSONObject parsedObject = JSONReader.getJSONObject(json);
            if (parsedObject != null) {
                id = JSONReader.getInt(parsedObject, "id");
                title = JSONReader.getString(parsedObject, "title");
                country = new Country(JSONReader.getJSONObject(parsedObject, "country"));
            }
        }
    }

    private static class Country {
        int id;
        String title;
        String country_codes_iso2;
        String country_codes_iso3;
        String dial_code;

        public Country(final JSONObject json) {
            if (json != null) {
                id = JSONReader.getInt(json, "id");
                title = JSONReader.getString(json, "title");
                country_codes_iso2 = JSONReader.getString(json, "country_codes_iso2");
                country_codes_iso3 = JSONReader.getString(json, "country_codes_iso3");
                dial_code = JSONReader.getString(json, "dial_code");
            }
        }
    }
}
