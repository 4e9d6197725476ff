/*
 * Holds one project address row and exposes it as display text, as a map location and in Android
 * Parcel form. getAddressText joins the postal parts. getLocation turns the stored coordinate
 * strings into a LatLng once and keeps it, and getMapShareUrl builds a directions link from the
 * same strings. The Parcel constructor and writeToParcel must list the fields in the same order,
 * because a Parcel is read back by position.
 */
package io.alvarix.app.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

public class DBProjectAddressModel extends DBCloneModel<DBProjectAddressModel> implements Parcelable {
    public int id;
    public int project_id;
    public String created_at = "";
    public String updated_at = "";
    public String published_at = "";
    public String hash_key = "";
    public String slug = "";
    public String content = "";
    public String icon = "";
    public int icon_file_id;
    public String tags = "";
    public String title = "";
    public String email = "";
    public String phone1 = "";
    public String phone2 = "";
    public String note = "";
    public String line1 = "";
    public String line2 = "";
    public String city = "";
    public String pin = "";
    public int state_id;
    public String latitude = "";
    public String longitude = "";

    /**
     * The Parcel code never reads or writes this field, so it is 0.0 on an instance rebuilt from a
     * Parcel.
     */
    public double distanceFromCurrentLocation;

    /**
     * Cache filled by getLocation. It is not parcelled, so it is rebuilt on first access after
     * unparcelling.
     */
    private LatLng location;

    public DBProjectAddressModel() {
    }

    protected DBProjectAddressModel(Parcel in) {
        id = in.readInt();
        project_id = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        published_at = in.readString();
        hash_key = in.readString();
        slug = in.readString();
        icon = in.readString();
        icon_file_id = in.readInt();
        tags = in.readString();
        title = in.readString();
        email = in.readString();
        phone1 = in.readString();
        phone2 = in.readString();
        note = in.readString();
        line1 = in.readString();
        line2 = in.readString();
        city = in.readString();
        pin = in.readString();
        state_id = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
    }

    public String getAddressText() {
        // Empty or null parts are skipped and the rest are joined with a comma and a space. For
        // example, line1 "12 Main St", line2 "", city "Pune" and pin "411001" give "12 Main St,
        // Pune, 411001". If every part is empty the result is "".
        String[] components = {line1, line2, city, pin};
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

    public LatLng getLocation() {
        // Parsed only once, so later changes to latitude or longitude are not reflected.
        // Double.parseDouble throws NumberFormatException if either string is empty or not a
        // number, and NullPointerException if either is null.
        if (location == null)
            location = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        return location;
    }

    public String getMapShareUrl() {
        // The strings are used as stored, with no validation. For example, latitude "18.5" and
        // longitude "73.8" make the link end in daddr=18.5,73.8.
        return "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(project_id);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(published_at);
        dest.writeString(hash_key);
        dest.writeString(slug);
        dest.writeString(icon);
        dest.writeInt(icon_file_id);
        dest.writeString(tags);
        dest.writeString(title);
        dest.writeString(email);
        dest.writeString(phone1);
        dest.writeString(phone2);
        dest.writeString(note);
        dest.writeString(line1);
        dest.writeString(line2);
        dest.writeString(city);
        dest.writeString(pin);
        dest.writeInt(state_id);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public static final Parcelable.Creator<DBProjectAddressModel> CREATOR
            = new Parcelable.Creator<DBProjectAddressModel>() {
        public DBProjectAddressModel createFromParcel(Parcel in) {
            return new DBProjectAddressModel(in);
        }

        public DBProjectAddressModel[] newArray(int size) {
            return new DBProjectAddressModel[size];
        }
    };
}
