/*
 * Shows tag groups, the keys of the map passed in, as styled rows. Tapping a row opens a dialog
 * holding a searchable checkbox list of that group's FilterItems through SearchFilterAdapter, plus
 * clear-all and select-all buttons. Checked titles and ids are kept in two adapter-wide lists
 * shared by every group and dialog, and they are reported to the host through Callback. Clear-all,
 * select-all and the updateMapData callbacks write a fresh list for the group back into the shared
 * map, so the next dialog for that group opens with the same checked states. Styling comes from
 * PageSectionSearchStyle fields, turned into GradientDrawable backgrounds.
 */
package io.alvarix.app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.FilterItem;
import io.alvarix.app.ui.component.PageSectionContentSearch;
import io.alvarix.app.ui.component.PageSectionSearchStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * One row per group key. All of the dialog logic is built inside the row click listener, so each
 * open dialog captures the group name it was opened for.
 */
public class TagLevelTwoAdapter extends RecyclerView.Adapter<TagLevelTwoAdapter.TagParentHolder> {

    private final Context context;
    private final Callback callback;
    /**
     * Snapshot of the map's keys taken in the constructor. Row positions index into it, and keys
     * added to the map later are not shown as rows.
     */
    private final ArrayList<String> listParentTags;
    private final ArrayList<FilterItem> checkBoxItemList;
    private final PageSectionSearchStyle searchStyle;
    private final PageSectionContentSearch searchContent;
    /**
     * The caller's map, modified in place: group lists are replaced with new FilterItem lists
     * whose checked flags mirror the dialog, so the caller sees the changes too.
     */
    private final Map<String, ArrayList<FilterItem>> mapSectionTags;
    /**
     * Titles of all checked tags across every group, in the order they were checked. It is kept in
     * step with tagIdList by adding and removing in pairs.
     */
    private LinkedList<String> searchStringArray = new LinkedList<>();
    private LayoutInflater inflater;
    /**
     * Reassigned on every row tap. The clear and select listeners look up their RecyclerView
     * through this field, so they act on the most recently opened dialog.
     */
    private Dialog dialog;
    /**
     * Ids of all checked tags across every group. The same list object is handed to the host on
     * every report, never a copy.
     */
    private ArrayList<Integer> tagIdList = new ArrayList<>();

    public TagLevelTwoAdapter(Context context, ArrayList<FilterItem> checkBoxItemList, PageSectionContentSearch searchContent, PageSectionSearchStyle searchStyle, Map<String, ArrayList<FilterItem>> mapSectionTags, Callback callback) {
        this.context = context;
        this.searchStyle = searchStyle;
        this.searchContent = searchContent;
        this.checkBoxItemList = checkBoxItemList;
        this.callback = callback;
        this.mapSectionTags = mapSectionTags;
        // Order follows the map's key iteration order, which depends on the Map implementation the
        // caller passes.
        this.listParentTags = new ArrayList<>(mapSectionTags.keySet());
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public TagLevelTwoAdapter.TagParentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.layout_parent_tag, parent, false);
        TagLevelTwoAdapter.TagParentHolder viewHolder = new TagParentHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TagLevelTwoAdapter.TagParentHolder holder, int position) {
        String parentTag = listParentTags.get(position);
        holder.parentTag.setText(parentTag);
        PageSectionSearchStyle.TagsDropdown tagsDropdown = searchStyle.tagsDropdown;
        // Falls back to the vp_grey resource when the style colour cannot be resolved, as in every
        // ColorUtils call here.
        int color = ColorUtils.getColor(context, tagsDropdown.tagDropdownColor, tagsDropdown.tagDropdownColorAlpha, R.color.vp_grey);
        holder.parentTag.setTextColor(color);
        // Applies the tagsDropdown background, border, corner radius and padding to the row
        // container.
        searchButtonStyleSetUp(tagsDropdown, holder.relativeLayout);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new Dialog is built for each tap. Nothing from an earlier dialog is reused
                // except the shared lists and map.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.layout_alert_tag);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // show() comes before the style and view lookups, and setDialogStyle then replaces
                // the transparent background set just above with a rounded GradientDrawable.
                dialog.show();

                // dialog style
                setDialogStyle(dialog, searchStyle);

                EditText searchEditText = dialog.findViewById(R.id.filter);
                // The container passed in receives the rounded border, while the EditText receives
                // only padding and hint colour.
                searchBarStyleSetUp(searchStyle.filterBar, searchEditText, dialog.findViewById(R.id.filter_container));

                Button clearAll = dialog.findViewById(R.id.clear_btn);
                clearAll.setText(searchContent.clearAllBtnTitle);
                clearAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebuilds the group with every item unchecked but with the same titles
                        // and ids, then swaps the new list into the map.
                        ArrayList<FilterItem> newFilterItems  = new ArrayList<>();

                        for (int i = 0; i < mapSectionTags.get(parentTag).size(); i++) {
                            // Removes at most the first matching title. Titles of other groups
                            // stay in the list.
                            searchStringArray.remove(mapSectionTags.get(parentTag).get(i).checkBoxTitle);
                            Integer tagId = mapSectionTags.get(parentTag).get(i).tagId;
                            // tagId is an Integer, so this calls remove(Object) and drops the
                            // first equal id. With an int it would remove by index instead.
                            tagIdList.remove(tagId);
                            FilterItem item = new FilterItem(mapSectionTags.get(parentTag).get(i).checkBoxTitle, false, mapSectionTags.get(parentTag).get(i).tagId);
                            newFilterItems.add(item);
                        }
                        mapSectionTags.put(parentTag, newFilterItems);

                        // A fresh SearchFilterAdapter is attached so the unchecked items show at
                        // once. Its callbacks copy the ones set up when the dialog opens.
                        RecyclerView rv = dialog.findViewById(R.id.tag_list_view);
                        SearchFilterAdapter searchFilterAdapter = new SearchFilterAdapter(mapSectionTags.get(parentTag), context, searchStyle, new SearchFilterAdapter.Callback() {
                            @Override
                            public void getSearchTagIdsList(ArrayList<Integer> list) {
                                callback.getSearchTagIdsList(tagIdList);
                            }

                            @Override
                            public void updateMapData(HashMap<Integer, Boolean> mapDataValues) {
                                ArrayList<FilterItem> updatingFilterItems = new ArrayList<>();
                                for (int i = 0; i < mapSectionTags.get(parentTag).size(); i++) {
                                    // Expects mapDataValues to hold every tag id of the group. A
                                    // missing id gives null, and unboxing it into boolean throws.
                                    boolean flag = mapDataValues.get(mapSectionTags.get(parentTag).get(i).tagId);
                                    FilterItem item = new FilterItem(mapSectionTags.get(parentTag).get(i).checkBoxTitle, flag, mapSectionTags.get(parentTag).get(i).tagId);
                                    updatingFilterItems.add(item);
                                }
                               mapSectionTags.put(parentTag, updatingFilterItems);
                            }

                            @Override
                            public void sendString(String str, boolean isSelected, Integer id) {
                                // Selecting appends the title and id. Deselecting removes them
                                // only when the title is present, so a title that was never added
                                // leaves tagIdList unchanged.
                                if(isSelected) {
                                    tagIdList.add(id);
                                    searchStringArray.add(str);
                                }
                                else {
                                    if(!searchStringArray.isEmpty())
                                    {
                                        if(searchStringArray.contains(str)){
                                            searchStringArray.remove(str);
                                            tagIdList.remove(id);
                                        }
                                    }
                                }
                                // This callback reports only the title list. The ids reach the
                                // host through getSearchTagIdsList, which follows each toggle.
                                callback.getSearchString(searchStringArray);
                            }
                        });

                        // Both lists are reported once right after the clear, since the new
                        // adapter reports nothing until the user toggles an item.
                        callback.getSearchString(searchStringArray);
                        callback.getSearchTagIdsList(tagIdList);

                        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context);
                        rv.setAdapter(searchFilterAdapter);
                        rv.setLayoutManager(verticalLayoutManager);
                    }
                });
                // The style arguments select the ButtonStyle overload, not the row overload.
                searchButtonStyleSetUp(searchStyle.clearAllBtnStyle, clearAll);

                Button selectAll = dialog.findViewById(R.id.select_btn);
                selectAll.setText(searchContent.selectAllBtnTitle);
                searchButtonStyleSetUp(searchStyle.selectAllBtnStyle, selectAll);
                selectAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the new list the same way as clear-all, but with every checked
                        // flag set to true.
                        ArrayList<FilterItem> newFilterItems  = new ArrayList<>();

                        // Every tag of this group is marked checked. Its id and title are appended
                        // to the running lists only if the id is not already there.
                        for (int i = 0; i < mapSectionTags.get(parentTag).size(); i++) {
                            Integer tagId = mapSectionTags.get(parentTag).get(i).tagId;
                            if (!tagIdList.contains(tagId)) {
                                tagIdList.add(tagId);
                                searchStringArray.add(mapSectionTags.get(parentTag).get(i).checkBoxTitle);
                            }
                            FilterItem item = new FilterItem(mapSectionTags.get(parentTag).get(i).checkBoxTitle, true, mapSectionTags.get(parentTag).get(i).tagId);
                            newFilterItems.add(item);
                        }
                        // Example: group ids 4 and 7 with 4 already checked. Only 7 is appended to
                        // both lists, and both items are stored as checked.
                        mapSectionTags.put(parentTag, newFilterItems);

                        RecyclerView rv = dialog.findViewById(R.id.tag_list_view);
                        // Same three callbacks as the clear-all adapter. sendString reports only
                        // titles, and getSearchTagIdsList sends the shared tagIdList, not the list
                        // argument.
                        SearchFilterAdapter searchFilterAdapter = new SearchFilterAdapter(mapSectionTags.get(parentTag), context, searchStyle, new SearchFilterAdapter.Callback() {
                            @Override
                            public void getSearchTagIdsList(ArrayList<Integer> list) {
                                callback.getSearchTagIdsList(tagIdList);
                            }

                            @Override
                            public void updateMapData(HashMap<Integer, Boolean> mapDataValues) {
                                ArrayList<FilterItem> list = new ArrayList<>();
                                for (int i = 0; i < mapSectionTags.get(parentTag).size(); i++) {
                                    // Same precondition as above: every tag id of the group must
                                    // be a key in mapDataValues.
                                    boolean flag = mapDataValues.get(mapSectionTags.get(parentTag).get(i).tagId);
                                    FilterItem item = new FilterItem(mapSectionTags.get(parentTag).get(i).checkBoxTitle, flag, mapSectionTags.get(parentTag).get(i).tagId);
                                    list.add(item);
                                }
                                mapSectionTags.put(parentTag, list);
                            }

                            @Override
                            public void sendString(String str, boolean isSelected, Integer id) {
                                if(isSelected) {
                                    tagIdList.add(id);
                                    searchStringArray.add(str);
                                }
                                else {
                                    if(!searchStringArray.isEmpty())
                                    {
                                        if(searchStringArray.contains(str)){
                                            searchStringArray.remove(str);
                                            tagIdList.remove(id);
                                        }
                                    }

                                }
                                callback.getSearchString(searchStringArray);
                            }
                        });

                        // Reports the lists after select-all, including ids that were appended by
                        // earlier groups.
                        callback.getSearchString(searchStringArray);
                        callback.getSearchTagIdsList(tagIdList);
                        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context);

                        rv.setAdapter(searchFilterAdapter);
                        rv.setLayoutManager(verticalLayoutManager);
                    }
                });

                // Local lookup used both by the initial adapter and by the text watcher below.
                RecyclerView rv = dialog.findViewById(R.id.tag_list_view);

                // This adapter is the one attached when the dialog opens. Like the adapters built
                // by the two buttons, its id callback hands the host the combined tagIdList.
                SearchFilterAdapter searchFilterAdapter = new SearchFilterAdapter(mapSectionTags.get(parentTag), context, searchStyle, new SearchFilterAdapter.Callback() {
                    @Override
                    public void getSearchTagIdsList(ArrayList<Integer> list) {
                        callback.getSearchTagIdsList(tagIdList);
                    }

                    @Override
                    public void updateMapData(HashMap<Integer, Boolean> mapDataValues) {
                        ArrayList<FilterItem> list = new ArrayList<>();
                        for (int i = 0; i < mapSectionTags.get(parentTag).size(); i++) {
                            // Reads flags from the map entry as it stands when called, which may
                            // be a list written by clear or select all.
                            boolean flag = mapDataValues.get(mapSectionTags.get(parentTag).get(i).tagId);
                            FilterItem item = new FilterItem(mapSectionTags.get(parentTag).get(i).checkBoxTitle, flag, mapSectionTags.get(parentTag).get(i).tagId);
                            list.add(item);
                        }
                        mapSectionTags.put(parentTag, list);
                    }

                    @Override
                    public void sendString(String str, boolean isSelected, Integer id) {
                        if(isSelected) {
                            searchStringArray.add(str);
                            tagIdList.add(id);
                        }
                        else {
                            if(!searchStringArray.isEmpty())
                            {
                                if(searchStringArray.contains(str)){
                                    searchStringArray.remove(str);
                                    tagIdList.remove(id);
                                }
                            }
                        }
                        // Unlike the button-built adapters, this one reports both titles and ids
                        // after each toggle.
                        callback.getSearchString(searchStringArray);
                        callback.getSearchTagIdsList(tagIdList);
                    }
                });

                // The search field is hidden when tagFilter is empty or "hide". Any other value
                // attaches the text watcher. A null tagFilter would throw here.
                if (searchStyle.search.tagFilter.isEmpty() || searchStyle.search.tagFilter.equals("hide")) {
                    searchEditText.setVisibility(View.GONE);
                } else {
                    searchEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        // Only afterTextChanged acts. The cast expects the attached adapter to be
                        // a SearchFilterAdapter, which holds for all three adapters set here.
                        @Override
                        public void afterTextChanged(Editable s) {
                            // This filters whichever adapter is currently attached, including one
                            // set by clear or select all.
                            ((SearchFilterAdapter) rv.getAdapter()).getFilter().filter(s.toString());
                        }
                    });
                }
                LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context);

                // The adapter is set after the watcher is attached. Text typed before this line
                // would find no adapter, which cannot happen while the dialog is being built.
                rv.setAdapter(searchFilterAdapter);
                rv.setLayoutManager(verticalLayoutManager);
            }
        });
    }

    /**
     * Sets a fixed window width of 600 pixels with wrap-content height, copied over the window's
     * current attributes, and then a background with the dropdown item corner radius.
     */
    private void setDialogStyle(Dialog dialog, PageSectionSearchStyle searchStyle) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = 600;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        int borderRadius = searchStyle.tagsDropdownItem.radius;
        int borderThickness = searchStyle.tagsDropdownItem.tagDropdownItemBorderWidth;
        String borderColor = searchStyle.tagsDropdownItem.tagDropdownItemBorderColor;
        int borderAlpha = searchStyle.tagsDropdownItem.tagDropdownItemBorderColorAlpha;
        // The border values are read and resolved, but only the corner radius goes onto the
        // drawable below.
        int border = ColorUtils.getColor(context, borderColor, borderAlpha, R.color.design_default_color_background);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(borderRadius);
        dialog.getWindow().setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public int getItemCount() {
        // One row per group key captured at construction.
        return listParentTags.size();
    }

    /**
     * Styles a row container from TagsDropdown. The second overload styles dialog buttons from
     * ButtonStyle.
     */
    private void searchButtonStyleSetUp(PageSectionSearchStyle.TagsDropdown tagsDropdown, RelativeLayout buttonStyle) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Integer division: a configured width of 25 gives a 2-pixel stroke, and anything under 10
        // gives 0, which draws no visible stroke.
        int borderThickness = tagsDropdown.tagDropdownBorderWidth / 10;
        int cornerRadius = tagsDropdown.radius;
        int borderColor = ColorUtils.getColor(context, tagsDropdown.tagDropdownBorderColor, tagsDropdown.tagDropdownBorderColorAlpha, R.color.vp_grey);
        int bgColor = ColorUtils.getColor(context, tagsDropdown.tagDropdownBgColor, tagsDropdown.tagDropdownBgColorAlpha, R.color.vp_grey);
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setStroke(borderThickness, borderColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        buttonStyle.setBackground(gradientDrawable);
        // The margin values are used as inner padding of the container, the same on left and right
        // and on top and bottom.
        int HorizontalPadding = tagsDropdown.marginHorizontal;
        int verticalPadding = tagsDropdown.marginVertical;
        buttonStyle.setPadding(HorizontalPadding, verticalPadding, HorizontalPadding, verticalPadding);
    }

    /**
     * Also sets the text colour, which the row overload does not touch. border_width is cast, so a
     * fraction is dropped: 1.8 becomes 1.
     */
    private void searchButtonStyleSetUp(ButtonStyle buttonStyle, Button clearAllBtnStyle) {
        clearAllBtnStyle.setTextColor(ColorUtils.getColor(context, buttonStyle.color, buttonStyle.text_color_alpha, R.color.vp_grey));
        GradientDrawable gradientDrawable = new GradientDrawable();
        int borderThickness = (int) buttonStyle.border_width;
        int cornerRadius = buttonStyle.radius;
        int borderColor = ColorUtils.getColor(context, buttonStyle.border_color, buttonStyle.border_color_alpha, R.color.vp_grey);
        int bgColor = ColorUtils.getColor(context, buttonStyle.bg_color, buttonStyle.bg_color_alpha, R.color.vp_grey);
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setStroke(borderThickness, borderColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        clearAllBtnStyle.setBackground(gradientDrawable);
        int HorizontalPadding = buttonStyle.margin_horizontal_in_px;
        int verticalPadding = buttonStyle.margin_vertical_in_px;
        clearAllBtnStyle.setPadding(HorizontalPadding, verticalPadding, HorizontalPadding, verticalPadding);
    }

    /**
     * Styles the search container and field. The container gets the drawable, and the field gets
     * left padding and hint colour only.
     */
    private void searchBarStyleSetUp(PageSectionSearchStyle.SearchBar searchBar, EditText editText, LinearLayout layout) {

        // get parameters to a variable
        int borderThickness = searchBar.inputBorderWidth / 10;
        int cornerRadius = searchBar.radius;
        int borderColor = ColorUtils.getColor(context, searchBar.inputBorderColor, searchBar.inputBorderColorAlpha, R.color.vp_grey);
        int bgColor = ColorUtils.getColor(context, searchBar.inputBgColor, searchBar.inputBgColorAlpha, R.color.vp_grey);

        // create a gradient drawable
        GradientDrawable gradientDrawable = new GradientDrawable();

        // apply the drawable options
        gradientDrawable.setStroke(borderThickness, borderColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(bgColor);

        // apply background
        layout.setBackground(gradientDrawable);

        // adjust left padding from marginHorizontal
        int editTextAlignment = searchBar.inputMarginHorizontal;
        // Adds 20 pixels to the configured margin for the left padding. A margin of 8 gives 28,
        // and the other three sides are set to 0.
        editText.setPadding(editTextAlignment + 20, 0, 0, 0);

        String placeholderFontColor = searchBar.inputPlaceHolderColor;
        int placeholderFontColorAlpha = searchBar.inputColorAlpha;
        // The placeholder colour is paired with inputColorAlpha, the alpha of the input colour,
        // since no separate placeholder alpha is read.
        int placeholderTextColor = ColorUtils.getColor(context, placeholderFontColor, placeholderFontColorAlpha, R.color.vp_grey);
        editText.setHintTextColor(placeholderTextColor);
    }

    /**
     * Host hooks. Both methods receive the adapter's live lists rather than copies, so later
     * toggles change what the host already holds.
     */
    public interface Callback {
        void getSearchString(LinkedList<String> listOfTag);
        void getSearchTagIdsList(ArrayList<Integer> listOfTag);
    }

    /**
     * Each row holds a title view and the container that receives the row styling.
     */
    public static class TagParentHolder extends RecyclerView.ViewHolder {

        public TextView parentTag;

        public RelativeLayout relativeLayout;
        public TagParentHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused across binds.
            parentTag = itemView.findViewById(R.id.parent);
            relativeLayout = itemView.findViewById(R.id.parent_tag_item_container);
        }
    }
}
