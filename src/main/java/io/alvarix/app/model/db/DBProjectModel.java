/*
 * Holds one project row whose structured settings are stored as JSON strings: contacts, channel,
 * module, permissions, language, currency, ids and content. Each is parsed lazily into a component
 * object or a map on first access. The content map feeds a set of path accessors that walk nested
 * keys such as app, then menu, then content, and each level returns null when the level above it
 * is null. The whole row travels through an Android Parcel, including isDashboardProject and
 * isMyProject, but the parsed caches do not and are rebuilt from the strings.
 */
package io.alvarix.app.model.db;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.component.Channel;
import io.alvarix.app.model.db.component.Contacts;
import io.alvarix.app.model.db.component.Currency;
import io.alvarix.app.model.db.component.Ids;
import io.alvarix.app.model.db.component.Language;
import io.alvarix.app.model.db.component.Permissions;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class DBProjectModel extends DBCloneModel<DBProjectModel> implements Parcelable {
    public int id;
    public String created_at = "";
    public String updated_at = "";
    public String hash_key = "";
    public String slug = "";
    public String tags = "";
    public String search_text = "";
    public String title = "";
    public String published_at = "";
    public String expiry_date = "";
    public String contacts = "";
    public String ids = "";
    public String content = "";
    public String channel = "";
    public String module = "";
    public String permissions = "";
    public String app_name = "";
    public int app_page_id;
    public boolean is_searchable;
    public boolean is_demo;
    public boolean is_online;
    public boolean is_internal;
    public boolean is_private;
    public int language_id;
    public String language = "";
    public int currency_id;
    public String currency = "";
    public int user_id;
    public String virtuweb = "";
    public int icon_file_id;
    public String syncedAt = "";
    public String syncStatus = "";

    /**
     * These flags are written last in the Parcel, after syncStatus. Any new field must be added to
     * both the reader and the writer at the same position.
     */
    public boolean isDashboardProject;
    public boolean isMyProject;

    /**
     * Caches for the lazy getters below. Each is filled from its string field on first access and
     * never cleared, so changing the string afterwards does not change what the getter returns. A
     * null parse result is not cached and is retried on the next call.
     */
    private Contacts mContacts;
    private Channel mChannel;
    private io.alvarix.app.model.db.component.Module mModule;
    private Permissions mPermissions;
    private Language mLanguage;
    private Currency mCurrency;
    private Ids mIds;
    private LinkedHashMap<String, Object> mContent;

    public DBProjectModel() {
    }

    /**
     * Field order here must match writeToParcel exactly. The parsed caches are not carried; they
     * are parsed again from the strings on first access.
     */
    protected DBProjectModel(Parcel in) {
        id = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        hash_key = in.readString();
        slug = in.readString();
        tags = in.readString();
        search_text = in.readString();
        title = in.readString();
        published_at = in.readString();
        expiry_date = in.readString();
        contacts = in.readString();
        ids = in.readString();
        content = in.readString();
        channel = in.readString();
        module = in.readString();
        permissions = in.readString();
        app_name = in.readString();
        app_page_id = in.readInt();
        // Each boolean travels as one byte: writeToParcel writes 1 or 0, and any non-zero byte
        // reads back as true.
        is_searchable = in.readByte() != 0;
        is_demo = in.readByte() != 0;
        is_online = in.readByte() != 0;
        is_internal = in.readByte() != 0;
        is_private = in.readByte() != 0;
        language_id = in.readInt();
        language = in.readString();
        currency_id = in.readInt();
        currency = in.readString();
        user_id = in.readInt();
        virtuweb = in.readString();
        icon_file_id = in.readInt();
        syncedAt = in.readString();
        syncStatus = in.readString();
        isDashboardProject = in.readByte() != 0;
        isMyProject = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(hash_key);
        dest.writeString(slug);
        dest.writeString(tags);
        dest.writeString(search_text);
        dest.writeString(title);
        dest.writeString(published_at);
        dest.writeString(expiry_date);
        dest.writeString(contacts);
        dest.writeString(ids);
        dest.writeString(content);
        dest.writeString(channel);
        dest.writeString(module);
        dest.writeString(permissions);
        dest.writeString(app_name);
        dest.writeInt(app_page_id);
        dest.writeByte((byte) (is_searchable ? 1 : 0));
        dest.writeByte((byte) (is_demo ? 1 : 0));
        dest.writeByte((byte) (is_online ? 1 : 0));
        dest.writeByte((byte) (is_internal ? 1 : 0));
        dest.writeByte((byte) (is_private ? 1 : 0));
        dest.writeInt(language_id);
        dest.writeString(language);
        dest.writeInt(currency_id);
        dest.writeString(currency);
        dest.writeInt(user_id);
        dest.writeString(virtuweb);
        dest.writeInt(icon_file_id);
        dest.writeString(syncedAt);
        dest.writeString(syncStatus);
        dest.writeByte((byte) (isDashboardProject ? 1 : 0));
        dest.writeByte((byte) (isMyProject ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android looks up this static field by name to recreate
     * instances.
     */
    public static final Parcelable.Creator<DBProjectModel> CREATOR = new Parcelable.Creator<DBProjectModel>() {
        public DBProjectModel createFromParcel(Parcel in) {
            return new DBProjectModel(in);
        }

        public DBProjectModel[] newArray(int size) {
            return new DBProjectModel[size];
        }
    };

    public boolean isPublished() {
        // False when StringUtils.isEmptyJSONString treats published_at as empty, true otherwise.
        return !StringUtils.isEmptyJSONString(published_at);
    }

    public Contacts getContacts() {
        if (mContacts == null)
            mContacts = Contacts.parse(contacts);
        return mContacts;
    }

    public Channel getChannel() {
        if (mChannel == null)
            mChannel = Channel.parse(channel);
        return mChannel;
    }

    public io.alvarix.app.model.db.component.Module getModule(Context context) {
        // Unlike the other components, Module parsing needs a Context. The Context from the first
        // call that produces a non-null module is the one used.
        if (mModule == null)
            mModule = io.alvarix.app.model.db.component.Module.parse(context, module);
        return mModule;
    }

    public Permissions getPermissions() {
        if (mPermissions == null)
            mPermissions = Permissions.parse(permissions);
        return mPermissions;
    }

    public Language getLanguage() {
        if (mLanguage == null)
            mLanguage = Language.parse(language);
        return mLanguage;
    }

    public Currency getCurrency() {
        if (mCurrency == null)
            mCurrency = Currency.parse(currency);
        return mCurrency;
    }

    public Ids getIds() {
        if (mIds == null)
            mIds = Ids.parse(ids);
        return mIds;
    }

    public Map<String, Object> getContent() {
        // The cache is a LinkedHashMap, so its entries keep insertion order.
        if (mContent == null)
            mContent = JSONMapUtils.getMapObject(content);
        return mContent;
    }

    public Map<String, Object> getStyle() {
        // getStyle, getChannelStyle and getLayout each read a single top-level key of the content
        // map.
        Map<String, Object> content = getContent();
        if (content != null)
            return JSONMapUtils.getMap(content, "style");
        return null;
    }

    public Map<String, Object> getChannelStyle() {
        Map<String, Object> content = getContent();
        // "style:app" is one top-level key that contains a colon; it is not a path into "style".
        if (content != null)
            return JSONMapUtils.getMap(content, "style:app");
        return null;
    }

    public Map<String, Object> getLayout() {
        Map<String, Object> content = getContent();
        if (content != null)
            return JSONMapUtils.getMap(content, "layout");
        return null;
    }

    /**
     * The app accessors form a chain. getApp reads content["app"], and getAppMenu and getAppFooter
     * read "menu" and "footer" under it. The public getters then read "content" or "style" one
     * level lower, and each returns null when the level above is null.
     */
    private Map<String, Object> getApp() {
        Map<String, Object> content = getContent();
        if (content != null)
            return JSONMapUtils.getMap(content, "app");
        return null;
    }

    private Map<String, Object> getAppMenu() {
        Map<String, Object> app = getApp();
        if (app != null)
            return JSONMapUtils.getMap(app, "menu");
        return null;
    }

    public Map<String, Object> getAppMenuContent() {
        Map<String, Object> menu = getAppMenu();
        if (menu != null)
            return JSONMapUtils.getMap(menu, "content");
        return null;
    }

    public Map<String, Object> getAppMenuStyle() {
        Map<String, Object> menu = getAppMenu();
        if (menu != null)
            return JSONMapUtils.getMap(menu, "style");
        return null;
    }

    private Map<String, Object> getAppFooter() {
        Map<String, Object> app = getApp();
        if (app != null)
            return JSONMapUtils.getMap(app, "footer");
        return null;
    }

    public Map<String, Object> getAppFooterContent() {
        Map<String, Object> footer = getAppFooter();
        if (footer != null)
            return JSONMapUtils.getMap(footer, "content");
        return null;
    }

    public Map<String, Object> getAppFooterStyle() {
        Map<String, Object> footer = getAppFooter();
        if (footer != null)
            return JSONMapUtils.getMap(footer, "style");
        return null;
    }

    /**
     * Screen settings under content["app"]["screen"]; only getBgImageFileId reads them.
     */
    private Map<String, Object> getAppScreen() {
        Map<String, Object> app = getApp();
        if (app != null)
            return JSONMapUtils.getMap(app, "screen");
        return null;
    }

    public int getBgImageFileId() {
        // Reads app, then screen, then bg_image_file_id. getAppScreen may return null here, so for
        // a missing path the result is whatever JSONMapUtils.getInt returns for a null map.
        return JSONMapUtils.getInt(getAppScreen(), "bg_image_file_id");
    }
}
