/*
 * Holds one image record (uri, extension, four edge colours, title, ids and a metadata string) and
 * passes it between Android components as a Parcelable. The static getImage overloads all feed
 * into the fifteen-argument form, which fills any unset values with empty strings and zeros; clone
 * reuses that same form. Per-quality details (sha256, width, height and byte size) come from the
 * metadata string. That string is parsed into a DBImageMetadata on the first lookup, and the
 * result is cached on the instance.
 */
package io.alvarix.app.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.misc.util.StringUtils;

public class DBImageModel implements Parcelable {

    /**
     * String fields start as empty strings, so a bare instance, such as the one getDefaultBanner
     * returns, holds no nulls until getImage or the parcel constructor assigns other values.
     */
    public String title = "";
    public String uri = "";
    public String ext = "";
    public String color_left = "";
    public String color_right = "";
    public String color_top = "";
    public String color_bottom = "";
    public String original_file_name = "";

    @Deprecated
    public String checksum_sha256 = "";

    public String metadata = "";

    public int id;
    public int catalog_id;
    public int rank;

    public int owner_id;

    @Deprecated
    public long _byte;

    /**
     * Rebuilds instances through the protected parcel constructor, which must read fields in
     * exactly the order writeToParcel writes them.
     */
    public static final Creator<DBImageModel> CREATOR = new Creator<DBImageModel>() {
        @Override
        public DBImageModel createFromParcel(Parcel in) {
            return new DBImageModel(in);
        }

        @Override
        public DBImageModel[] newArray(int size) {
            return new DBImageModel[size];
        }
    };

    /**
     * Only catalog_id is set. id, owner_id and rank stay 0 and every string stays empty, metadata
     * included, so quality lookups on the result return their defaults.
     */
    public static DBImageModel getDefaultBanner(int catalogId) {
        DBImageModel image = new DBImageModel();
        image.catalog_id = catalogId;
        return image;
    }

    public static DBImageModel getImage(final int catalog_id,
                                        final String uri,
                                        final String ext,
                                        final String color_left,
                                        final String color_right,
                                        final String color_top,
                                        final String color_bottom,
                                        final String metadata) {

        // Delegates with owner_id 0, for callers that have no owner to record.
        return getImage(catalog_id,
                0,
                uri,
                ext,
                color_left,
                color_right,
                color_top,
                color_bottom,
                metadata);
    }

    public static DBImageModel getImage(final int catalog_id,
                                        final int owner_id,
                                        final String uri,
                                        final String ext,
                                        final String color_left,
                                        final String color_right,
                                        final String color_top,
                                        final String color_bottom,
                                        final String metadata) {

        // Passes id 0, rank 0, _byte 0 and an empty title, original file name and checksum. For
        // example, owner_id 12 with catalog_id 3 gives a model whose id is 0, catalog_id is 3 and
        // owner_id is 12.
        return getImage(0,
                catalog_id,
                owner_id,
                "",
                uri,
                ext,
                color_left,
                color_right,
                color_top,
                color_bottom,
                "",
                "",
                0,
                0,
                metadata);
    }

    public static DBImageModel getImage(final DBAssetImage asset) {
        // Copies the asset's id, which the other short overloads set to 0. It still sets owner_id
        // to 0 and leaves title, file name, checksum, size and rank at their empty values.
        return getImage(asset.id,
                asset.catalog_id,
                0,
                "",
                asset.uri,
                asset.ext,
                asset.color_left,
                asset.color_right,
                asset.color_top,
                asset.color_bottom,
                "",
                "",
                0,
                0,
                asset.metadata);
    }

    public static DBImageModel getImage(final int id, final int catalog_id, final int owner, final String title, final String uri, final String ext, final String left, final String right, final String top, final String bottom, final String originalFileName, final String checksum256, final long _byte, final int rank, final String metadata) {
        // Assigns each argument straight to its field without checks, so a null string passed here
        // stays null in the model.
        DBImageModel model = new DBImageModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.owner_id = owner;
        model.title = title;
        model.uri = uri;
        model.ext = ext;
        model.color_left = left;
        model.color_right = right;
        model.color_top = top;
        model.color_bottom = bottom;
        model.original_file_name = originalFileName;
        model.checksum_sha256 = checksum256;
        model._byte = _byte;
        model.rank = rank;
        model.metadata = metadata;
        return model;
    }

    //----------------------------------------------------------------------------------------------

    protected DBImageModel(Parcel in) {
        // Reads id, catalog_id, owner_id, then the nine strings from title to checksum_sha256,
        // then _byte, rank and metadata, mirroring writeToParcel field for field. Any mismatch
        // shifts every later value. The cached metadata object is not in the parcel and is rebuilt
        // on the first lookup.
        id = in.readInt();
        catalog_id = in.readInt();
        owner_id = in.readInt();
        title = in.readString();
        uri = in.readString();
        ext = in.readString();
        color_left = in.readString();
        color_right = in.readString();
        color_top = in.readString();
        color_bottom = in.readString();
        original_file_name = in.readString();
        checksum_sha256 = in.readString();
        _byte = in.readLong();
        rank = in.readInt();
        metadata = in.readString();
    }

    public DBImageModel() {
    }

    //----------------------------------------------------------------------------------------------

    public String path() {
        return StringUtils.getBasePath(uri);
    }

    @Override
    public DBImageModel clone() {
        // Builds the copy from the current field values via the fifteen-argument getImage. The
        // cached DBImageMetadata is not carried over, so the copy parses metadata again on its own
        // first lookup.
        return getImage(id,
                catalog_id,
                owner_id,
                title,
                uri,
                ext,
                color_left,
                color_right,
                color_top,
                color_bottom,
                original_file_name,
                checksum_sha256,
                _byte,
                rank,
                metadata);
    }

    private static final String LOG_CLASS = "DBImageModel";

    public void print(final String prefix, final String message) {
        // Gives catalog_id to ModelUtils as context, then logs each parcelled field by name.
        final ModelUtils modelUtils = new ModelUtils(prefix, message, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("owner_id", owner_id);
        modelUtils.print("title", title);
        modelUtils.print("uri", uri);
        modelUtils.print("ext", ext);
        modelUtils.print("color_left", color_left);
        modelUtils.print("color_right", color_right);
        modelUtils.print("color_top", color_top);
        modelUtils.print("color_bottom", color_bottom);
        modelUtils.print("original_file_name", original_file_name);
        modelUtils.print("checksum_sha256", checksum_sha256);
        modelUtils.print("_byte", _byte);
        modelUtils.print("rank", rank);
        modelUtils.print("metadata", metadata);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        // 0 tells the Parcelable framework that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added to the class must be written here and read in the parcel constructor at
        // the same position, or unparcelled objects receive shifted values.
        dest.writeInt(id);
        dest.writeInt(catalog_id);
        dest.writeInt(owner_id);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(ext);
        dest.writeString(color_left);
        dest.writeString(color_right);
        dest.writeString(color_top);
        dest.writeString(color_bottom);
        dest.writeString(original_file_name);
        dest.writeString(checksum_sha256);
        dest.writeLong(_byte);
        dest.writeInt(rank);
        dest.writeString(metadata);
    }


    //----------------------------------------------------------------------------------------------

    private DBImageMetadata imageMetadataModel;

    /**
     * Returns null when metadata is null or empty, or when no entry matches quality. The parsed
     * DBImageMetadata is cached in imageMetadataModel on first use, so a metadata string assigned
     * afterwards does not change later lookups on this instance.
     */
    private DBImageMetadata.ImageInfo getImageInfo(final String quality) {
        if (TextUtils.isEmpty(metadata)) return null;

        if (imageMetadataModel == null) {
            imageMetadataModel = DBImageMetadata.getInstance(metadata);
        }

        return imageMetadataModel.map.get(quality);
    }

    public String getSha256(final String quality) {
        return getSha256(quality, "");
    }

    public String getSha256(final String quality, final String defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(quality);

        // An entry with an empty sha256 counts as missing. So getSha256(q, "x") returns "x" both
        // when q has no entry and when its hash is blank.
        if (imageInfo != null && !TextUtils.isEmpty(imageInfo.sha256)) {
            return imageInfo.sha256;
        } else {
            return defaultValue;
        }
    }


    public int getWidth(final String quality) {
        return getWidth(quality, 0);
    }

    public int getWidth(final String quality, final int defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(quality);

        // Only a missing entry yields the default; an entry that exists with width 0 returns 0. So
        // getWidth(q, 640) gives 640 when metadata is empty but 0 for a stored zero width.
        if (imageInfo == null) {
            return defaultValue;
        } else {
            return imageInfo.width;
        }
    }

    public int getHeight(final String quality) {
        return getHeight(quality, 0);
    }

    public int getHeight(final String quality, final int defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(quality);

        // Same rule as getWidth: the default applies only when no entry exists for quality.
        if (imageInfo == null) {
            return defaultValue;
        } else {
            return imageInfo.height;
        }
    }

    public long getByte(final String quality) {
        return getByte(quality, 0);
    }

    public long getByte(final String quality, final long defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(quality);

        // Same rule as getWidth: a present entry returns its _byte even when that is 0.
        if (imageInfo == null) {
            return defaultValue;
        } else {
            return imageInfo._byte;
        }
    }
}
