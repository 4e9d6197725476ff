/*
 * Cart line model that can pass between Android components as a Parcelable. The Parcel constructor
 * reads fields in the same order writeToParcel writes them, so the two must change together.
 */
package io.alvarix.app.model.db;

import android.os.Parcel;
import android.os.Parcelable;

public class DBCartModel extends DBCloneModel<DBCartModel> implements Parcelable {
    public int id;
    public int project_id;
    public int sku_id;
    public int quantity;
    public long price;
    public String sku_title = "";
    public String note = "";

    public DBCartModel() {
    }

    /**
     * Order must match writeToParcel: four ints, one long, then two strings. Any mismatch shifts
     * every later value.
     */
    protected DBCartModel(Parcel in) {
        id = in.readInt();
        project_id = in.readInt();
        sku_id = in.readInt();
        quantity = in.readInt();
        price = in.readLong();
        sku_title = in.readString();
        note = in.readString();
    }

    public static final Creator<DBCartModel> CREATOR = new Creator<DBCartModel>() {
        @Override
        public DBCartModel createFromParcel(Parcel in) {
            return new DBCartModel(in);
        }

        @Override
        public DBCartModel[] newArray(int size) {
            return new DBCartModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(project_id);
        dest.writeInt(sku_id);
        dest.writeInt(quantity);
        dest.writeLong(price);
        dest.writeString(sku_title);
        dest.writeString(note);
    }

    /**
     * Static helper that reads the given sku, not this cart's fields. A null sku yields an empty
     * string.
     */
    public static String getSubtitle(DBSkuModel sku){
        if (sku == null)
            return "";
        return sku.subtitle;
    }
}
