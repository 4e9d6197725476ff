/*
 * Holds one story: its style, title, thumbnail and background file ids, common text, and its
 * slides. The map constructor turns each entry of the "items" map into a StoryItem. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package io.alvarix.app.model.db.component;

import android.os.Parcel;
import android.os.Parcelable;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.ArrayList;
import java.util.Map;

public class StoryModel implements Parcelable {

    public int bgImage, thumbnail;
    public String storyType;
    public String title;
    public ArrayList<StoryItem> listStoriesItems;
    public String storyCommonDescription;

    public StoryModel(Map<String, Object> reader) {
        listStoriesItems = new ArrayList<>();
        storyType = JSONMapUtils.getString(reader, "style");
        title = JSONMapUtils.getString(reader, "title");
        thumbnail = JSONMapUtils.getInt(reader, "thumbnail");
        bgImage = JSONMapUtils.getInt(reader, "bg_image");
        storyCommonDescription = JSONMapUtils.getString(reader, "text");
        Map<String, Object> items = JSONMapUtils.getMap(reader, "items");
        // Slides follow the key iteration order of the items map that JSONMapUtils returns, and
        // each value must itself be a map or the cast throws.
        for (String key : items.keySet()) {
            Map<String, Object> item = (Map<String, Object>) items.get(key);
            StoryItem storyItem = new StoryItem(item);
            listStoriesItems.add(storyItem);
        }
    }

    protected StoryModel(Parcel in) {
        storyType = in.readString();
        title = in.readString();
        thumbnail = in.readInt();
        bgImage = in.readInt();
        storyCommonDescription = in.readString();
        // The StoryItem class loader lets the list written by writeList, which stores each
        // StoryItem as a Parcelable, be rebuilt.
        listStoriesItems = in.readArrayList(StoryItem.class.getClassLoader());
    }

    public static final Creator<StoryModel> CREATOR = new Creator<StoryModel>() {
        @Override
        public StoryModel createFromParcel(Parcel in) {
            return new StoryModel(in);
        }

        @Override
        public StoryModel[] newArray(int size) {
            return new StoryModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor read for read, with the slide list
        // last.
        dest.writeString(storyType);
        dest.writeString(title);
        dest.writeInt(thumbnail);
        dest.writeInt(bgImage);
        dest.writeString(storyCommonDescription);
        dest.writeList(listStoriesItems);
    }
}
