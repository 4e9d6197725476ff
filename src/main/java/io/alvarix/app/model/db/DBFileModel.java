/*
 * File row that can pass between Android components as a Parcelable, with a properties string
 * parsed lazily into a FileProperty. pageId, bookmarkId and fileState sit beside the row columns.
 * The Parcel constructor and writeToParcel must list fields in the same order.
 */
package io.alvarix.app.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import io.alvarix.app.model.db.component.FileProperty;

public class DBFileModel extends DBCloneModel<DBFileModel> implements Parcelable {
    public int id;
    public String created_at = "";
    public String updated_at = "";
    public String hash_key = "";
    public String slug = "";
    public int project_id;
    public String tags = "";
    public String search_text = "";
    public String title = "";
    public String uri = "";
    public String ext = "";
    public String sha256 = "";
    public long _byte;
    public String properties = "";
    public String published_at = "";
    public String content = "";
    public String icon = "";
    public int icon_file_id;

    public int pageId;
    public int bookmarkId;
    /**
     * The field initializer runs for both constructors, so every new instance starts at
     * DOWNLOAD_FILE.
     */
    public FileState fileState = FileState.DOWNLOAD_FILE;

    private FileProperty mProperties;
    public FileProperty getProperties() {
        // Cached once non-null. If FileProperty.parse yields null, nothing is cached and the next
        // call parses again.
        if (mProperties == null) {
            mProperties = FileProperty.parse(properties);
        }
        return mProperties;
    }

    public DBFileModel() {
    }

    /**
     * Read order mirrors writeToParcel exactly. icon_file_id comes right after title, not beside
     * icon, so both sides must keep it in that position.
     */
    protected DBFileModel(Parcel in) {
        id = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        hash_key = in.readString();
        slug = in.readString();
        project_id = in.readInt();
        tags = in.readString();
        search_text = in.readString();
        title = in.readString();
        icon_file_id = in.readInt();
        uri = in.readString();
        ext = in.readString();
        sha256 = in.readString();
        _byte = in.readLong();
        properties = in.readString();
        published_at = in.readString();
        icon = in.readString();
        pageId = in.readInt();
        bookmarkId = in.readInt();
    }

    public static final Creator<DBFileModel> CREATOR = new Creator<DBFileModel>() {
        @Override
        public DBFileModel createFromParcel(Parcel in) {
            return new DBFileModel(in);
        }

        @Override
        public DBFileModel[] newArray(int size) {
            return new DBFileModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(hash_key);
        dest.writeString(slug);
        dest.writeInt(project_id);
        dest.writeString(tags);
        dest.writeString(search_text);
        dest.writeString(title);
        dest.writeInt(icon_file_id);
        dest.writeString(uri);
        dest.writeString(ext);
        dest.writeString(sha256);
        dest.writeLong(_byte);
        dest.writeString(properties);
        dest.writeString(published_at);
        dest.writeString(icon);
        dest.writeInt(pageId);
        dest.writeInt(bookmarkId);
    }

    /**
     * Returns null, not an empty string, when properties cannot be parsed; otherwise it returns
     * bg_color as FileProperty holds it.
     */
    public String getBgColor() {
        FileProperty prop = getProperties();
        if (prop == null) {
            return null;
        }
        return prop.bg_color;
    }
}
