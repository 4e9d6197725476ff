/*
 * Extends the page text style with story-viewer settings: description lines and color, background,
 * close behavior, multi-story flag, visibility switches for thumbnail, title and share, content
 * border and radius, and pager colors, timer and bottom bar. The map constructors chain down to
 * one that lets PageNormalTextStyle read the text fields, then reads each story setting with its
 * constant default. The Parcel constructor and writeToParcel carry the story fields and six
 * inherited text fields in one fixed order.
 */
package io.alvarix.app.model.db.component;

import android.os.Parcel;
import android.os.Parcelable;

import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageTextAlign;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.HashMap;
import java.util.Map;

public class StoryStyle extends PageNormalTextStyle implements Parcelable {

    /**
     * These are the fallbacks used when a key is missing from the map. Flag and visibility
     * settings are kept as strings such as "yes" and "no", not as booleans.
     */
    private static final int defaultDescriptionLines = 2;
    private static final String defaultDescTextColor = "#FFFFFF";
    private static final String defaultStoryBgColor = "#FFFFFF";
    private static final String defaultBackOption = "back";
    private static final String defaultMultiStory = "no";
    private static final String defaultThumbnailVisibility = "yes";
    private static final String defaultTitleVisibility = "yes";
    private static final String defaultShareVisibility = "yes";
    private static final int defaultContentRadius = 0;
    private static final int defaultContentBorderWidth = 0;
    private static final String defaultTypeOfStory = "bottom";
    private static final String defaultContentBorderColor = "#FFFFFF";
    private static final String defaultPagerActiveColor = "#6B6B6B";
    private static final String defaultPagerInactiveColor = "#FFFFFF";
    private static final int defaultPagerTopTimer = 10;
    private static final String defaultPagerTopTimerAuto = "no";
    private static final String defaultPagerBottomBgColor = "#FFFFFF";
    private static final int defaultPagerBottomRadius = 0;

    /**
     * The fields below hold the story settings: the four-argument constructor fills them from the
     * map, and the Parcel constructor restores them.
     */
    public int descriptionLines;
    public String descTextColor;
    public String storyBgColor;
    public String backOption;
    public String multiStory;
    public String thumbnailVisibility;
    public String titleVisibility;
    public String shareVisibility;
    public String typeOfStory;
    public String pagerActiveColor;
    public String pagerInactiveColor;

    public int contentRadius;
    public String contentBorderColor;

    public String pagerBottomBgColor;
    public int pagerBottomRadius;

    public int pagerTopTimer;
    public String pagerTopTimerAuto;

    public int contentBorderWidth;

    /**
     * Chain defaults: text size 16, no default fonts, and black text color "#000000" for the
     * superclass.
     */
    public StoryStyle(Map<String, Object> reader) {
        this(reader, 16);
    }

    public StoryStyle(Map<String, Object> reader, int defaultSize) {
        this(reader, null, defaultSize);
    }

    public StoryStyle(Map<String, Object> reader, HashMap<String, String> defaultFonts, int defaultSize) {
        this(reader, defaultFonts, defaultSize, "#000000");
    }

    public StoryStyle(Map<String, Object> reader, HashMap<String, String> defaultFonts, int defaultSize, String defaultTextColor) {
        super(reader, defaultFonts, defaultSize, defaultTextColor);
        // descTextColor comes from "text_color" and is a separate field from the inherited color
        // read by the superclass.
        this.descriptionLines = JSONMapUtils.getInt(reader, "text_lines", defaultDescriptionLines);
        this.descTextColor = JSONMapUtils.getString(reader, "text_color", defaultDescTextColor);
        this.storyBgColor = JSONMapUtils.getString(reader, "bg_color", defaultStoryBgColor);
        // The "close" key is stored as backOption and defaults to "back".
        this.backOption = JSONMapUtils.getString(reader, "close", defaultBackOption);
        this.multiStory = JSONMapUtils.getString(reader, "multi_story", defaultMultiStory);
        this.thumbnailVisibility = JSONMapUtils.getString(reader, "thumbnail_visibility", defaultThumbnailVisibility);
        this.titleVisibility = JSONMapUtils.getString(reader, "title_visibility", defaultTitleVisibility);
        this.shareVisibility = JSONMapUtils.getString(reader, "share_visibility", defaultShareVisibility);
        this.contentRadius = JSONMapUtils.getInt(reader, "content_radius", defaultContentRadius);
        this.contentBorderWidth = JSONMapUtils.getInt(reader, "content_border_width", defaultContentBorderWidth);
        this.contentBorderColor = JSONMapUtils.getString(reader, "content_border_color", defaultContentBorderColor);
        this.pagerActiveColor = JSONMapUtils.getString(reader, "pager_active_color", defaultPagerActiveColor);
        this.pagerInactiveColor = JSONMapUtils.getString(reader, "pager_inactive_color", defaultPagerInactiveColor);
        // The "pager" key fills typeOfStory and defaults to "bottom".
        this.typeOfStory = JSONMapUtils.getString(reader, "pager", defaultTypeOfStory);
        this.pagerTopTimer = JSONMapUtils.getInt(reader, "pager_top_timer", defaultPagerTopTimer);
        this.pagerTopTimerAuto = JSONMapUtils.getString(reader, "pager_top_timer_auto", defaultPagerTopTimerAuto);
        this.pagerBottomBgColor = JSONMapUtils.getString(reader, "pager_bottom_bg_color", defaultPagerBottomBgColor);
        this.pagerBottomRadius = JSONMapUtils.getInt(reader, "pager_bottom_radius", defaultPagerBottomRadius);

    }

    /**
     * Android looks up this static field by name to rebuild a StoryStyle from a Parcel through the
     * protected constructor.
     */
    public static final Creator<StoryStyle> CREATOR = new Creator<StoryStyle>() {
        @Override
        public StoryStyle createFromParcel(Parcel in) {
            return new StoryStyle(in);
        }

        @Override
        public StoryStyle[] newArray(int size) {
            return new StoryStyle[size];
        }
    };

    /**
     * Restores this class's own fields, then the text style fields inherited from
     * PageNormalTextStyle.
     */
    protected StoryStyle(Parcel in) {
        // No super call is written, so the superclass's no-argument constructor runs first; every
        // field, own or inherited, is then overwritten from the parcel.
        descriptionLines = in.readInt();
        descTextColor = in.readString();
        storyBgColor = in.readString();
        backOption = in.readString();
        multiStory = in.readString();
        thumbnailVisibility = in.readString();
        titleVisibility = in.readString();
        shareVisibility = in.readString();
        contentRadius = in.readInt();
        contentBorderWidth = in.readInt();
        contentBorderColor = in.readString();
        pagerActiveColor = in.readString();
        pagerInactiveColor = in.readString();

        typeOfStory = in.readString();
        pagerTopTimer = in.readInt();
        pagerTopTimerAuto = in.readString();
        pagerBottomBgColor = in.readString();
        pagerBottomRadius = in.readInt();

        // align and style go through readSerializable and are cast back, so PageTextAlign and
        // PageTextStyle must stay Serializable.
        align = (PageTextAlign) in.readSerializable();
        color = in.readString();
        style = (PageTextStyle) in.readSerializable();
        font = in.readString();
        size = in.readInt();
        line_space = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor exactly: 18 own fields, then align, color,
        // style, font, size and line_space. A field added in only one of the two methods shifts
        // every later read.
        dest.writeInt(descriptionLines);
        dest.writeString(descTextColor);
        dest.writeString(storyBgColor);
        dest.writeString(backOption);
        dest.writeString(multiStory);
        dest.writeString(thumbnailVisibility);
        dest.writeString(titleVisibility);
        dest.writeString(shareVisibility);
        dest.writeInt(contentRadius);
        dest.writeInt(contentBorderWidth);
        dest.writeString(contentBorderColor);
        dest.writeString(pagerActiveColor);
        dest.writeString(pagerInactiveColor);

        dest.writeString(typeOfStory);
        dest.writeInt(pagerTopTimer);
        dest.writeString(pagerTopTimerAuto);
        dest.writeString(pagerBottomBgColor);
        dest.writeInt(pagerBottomRadius);

        // Only these six inherited fields are written; any further fields that PageNormalTextStyle
        // holds are not carried through the parcel.
        dest.writeSerializable(align);
        dest.writeString(color);
        dest.writeSerializable(style);
        dest.writeString(font);
        dest.writeInt(size);
        dest.writeInt(line_space);

    }
}
