/*
 * Holds one story slide, a file id and its text, built from a map and passed between Android
 * components as a Parcelable.
 */
package io.alvarix.app.model.db.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class StoryItem implements Parcelable {

    public int fileId;
    public String itemDescription;

    public StoryItem(Map<String, Object> reader) {
        // The cast unboxes the "file" value, so it must be an Integer: a missing key throws
        // NullPointerException, and another number type throws ClassCastException.
        this.fileId = (int) reader.get("file");
        this.itemDescription = (String) reader.get("text");
    }

    protected StoryItem(Parcel in) {
        fileId = in.readInt();
        itemDescription = in.readString();
    }

    public static final Creator<StoryItem> CREATOR = new Creator<StoryItem>() {
        @Override
        public StoryItem createFromParcel(Parcel in) {
            return new StoryItem(in);
        }

        @Override
        public StoryItem[] newArray(int size) {
            return new StoryItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order the Parcel constructor reads them, so the two must change
        // together.
        dest.writeInt(fileId);
        dest.writeString(itemDescription);
    }
}
