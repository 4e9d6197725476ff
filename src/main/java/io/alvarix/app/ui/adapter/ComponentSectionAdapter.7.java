package io.alvarix.app.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.model.db.component.FilterItem;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.SearchResultActivity;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentSearch;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageSectionStyleSearch;
import io.alvarix.app.ui.utils.FontCache;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Binds a search section: a free-text box, tag checkboxes (flat or grouped under parent tags),
 * inline results with paging, and a section background. tagIdsSet and tagIdsList hold the tag
 * selection shared by the tag callbacks, searchWithTags and loadData.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    private Map<String, ArrayList<FilterItem>> mapSectionTags;
    private BaseActivity activity;
    private DBProjectModel project;
    private HashSet<Integer> tagIdsSet;

    private void bindSearchViewType(PageSection model, SearchViewHolder holder) {
        PageSectionStyleSearch searchStyleModel;



        // Clears text left by an earlier binding of a reused holder, so an old query or tag list
        // does not carry over.
        holder.searchView.setText("");

        if (model.content instanceof PageSectionContentSearch) {
            PageSectionContentSearch searchData =
                    (PageSectionContentSearch) model.content;

            // finalSearchData is null when the style is not a PageSectionStyleSearch. Later lines
            // read searchStyle fields from it without a check, so a search section needs a search
            // style.
            PageSectionStyleSearch finalSearchData =
                    model.style instanceof PageSectionStyleSearch
                            ? (PageSectionStyleSearch) model.style
                            : null;

            searchStyleModel = finalSearchData;

            // An icon with a unicode value takes priority over the button title. The literal
            // "Search" is used only when there is no icon and the title is empty.
            if (searchData.icon.unicode != null) {
                FontCache.setFontIcon(activity, holder.button, searchData.icon);
            } else {
                if (searchData.buttonTitle.isEmpty()) {
                    holder.button.setText("Search");
                } else {
                    holder.button.setText(searchData.buttonTitle);
                }
            }

            // Each tag becomes an unchecked FilterItem with the tag's title and id. The list is
            // sorted by title with String.compareTo, which is case-sensitive, so "Zeta" sorts
            // before "alpha".
            HashMap<Integer, DBTagModel> mapItem = DatabaseClient.getProjectTags(activity, project.id);
            Set<Integer> projectTagId = mapItem.keySet();
            ArrayList<FilterItem> arrayListCheckBox = new ArrayList<>();

            for (int id : projectTagId) {
                String str = mapItem.get(id).title;
                StringBuilder title = new StringBuilder(str);

                arrayListCheckBox.add(new FilterItem(String.valueOf(title), false, id));
            }
            Collections.sort(arrayListCheckBox, (filterItem, t1) -> filterItem.checkBoxTitle.compareTo(t1.checkBoxTitle));
            HashSet<Integer> parentTagId = new HashSet<>();

            // getParentTagId reads from the database on every call, and here it is called twice
            // per tag. Ids with no parent return 0 and are skipped, so only real parents become
            // groups.
            for (int tagId : projectTagId) {
                if (getParentTagId(tagId) != 0) {
                    parentTagId.add(getParentTagId(tagId));
                }
            }

            // Maps each parent tag's title to its child FilterItems, kept in sorted title order.
            // Because the key is the title, two parents with the same title overwrite each other
            // and the last one wins. This is rebuilt on every bind.
            mapSectionTags = new HashMap<>();
            for (Integer id : parentTagId) {
                ArrayList<FilterItem> list = new ArrayList<>();
                for (int j = 0; j < arrayListCheckBox.size(); j++) {
                    // id is an Integer and getParentTagId returns an int, so == unboxes id and
                    // compares numbers, not object identity.
                    if (getParentTagId(arrayListCheckBox.get(j).tagId) == id) {
                        list.add(arrayListCheckBox.get(j));
                    }
                }

                DBTagModel tag = DatabaseClient.getTag(activity, project.id, id);
                mapSectionTags.put(tag.title, list);
            }

////////     TAG LEVEL 1  ////////////////////////////////////////////////////////
            ArrayList<String> addedItem = new ArrayList<>();
            // Collects the distinct part before '/' of titles that contain exactly one '/'. For
            // example "Color/Red" and "Color/Blue" both give "Color". addedItem is not read later
            // in this method.
            for (FilterItem i : arrayListCheckBox) {
                if (getCharacterCount('/', i.checkBoxTitle) == 1) {
                    if (!addedItem.contains(i.checkBoxTitle.substring(0, i.checkBoxTitle.indexOf('/')))) {
                        addedItem.add(i.checkBoxTitle.substring(0, i.checkBoxTitle.indexOf('/')));
                    }
                }
            }

            ArrayList<DisplayModel> displayData = new ArrayList<>();

            // A new bind resets the selection set. tagIdsList is not reset, so loadData can still
            // use the list from an earlier selection.
            tagIdsSet = new HashSet<>();

            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A result type that is empty or "default" opens SearchResultActivity with the
                    // typed text. Any other value shows the results inline inside this section.
                    String searchResultType = finalSearchData.searchStyle.search.result;

                    String searchedString = String.valueOf(holder.searchView.getText());

                    if (searchResultType.isEmpty()) {
                        Intent intent = new Intent(activity, SearchResultActivity.class);
                        intent.putExtra("project_id", project.id);
                        intent.putExtra("query", searchedString);
                        activity.startActivity(intent);
                    } else if (searchResultType.equals("default")) {
                        Intent intent = new Intent(activity, SearchResultActivity.class);
                        intent.putExtra("project_id", project.id);
                        intent.putExtra("query", searchedString);
                        activity.startActivity(intent);
                    } else {
                        holder.llSearchContentContainer.setVisibility(View.VISIBLE);
                        // This check runs after project.id has already been used above, so it only
                        // guards the code that follows it.
                        if (project == null) {
                            return;
                        } else {
                            // The same displayData list is reused on every click, so it is cleared
                            // before new results are added.
                            displayData.clear();
                        }
                        int maxResult;
                        maxResult = finalSearchData.searchStyle.result.maxItem;

                        ArrayList<DisplayModel> arrayList =
                                DatabaseClient.getSearchDisplayList(activity, project.id,
                                        project.app_page_id, searchedString);

                        if (arrayList != null && !arrayList.isEmpty()) {
                            holder.tvEmptyMsg.setVisibility(View.GONE);
                            holder.rvSearchContent.setVisibility(View.VISIBLE);
                            displayData.addAll(arrayList);
                        } else {
                            holder.tvEmptyMsg.setVisibility(View.VISIBLE);
                            holder.rvSearchContent.setVisibility(View.GONE);
                            holder.btnLoadMore.setVisibility(View.GONE);
                        }

                        // The load-more button is hidden when maxResult is greater than the number
                        // of results. In searchWithTags the test is >=, so a count exactly equal
                        // to maxResult shows the button here but not there.
                        if (maxResult > displayData.size()) {
                            holder.btnLoadMore.setVisibility(View.GONE);
                        }

                        if (!displayData.isEmpty()) {
                            // Collects each positive icon file id once, so that all icons can be
                            // fetched with a single lookup.
                            ArrayList<Integer> imgFileId = new ArrayList<>();
                            for (DisplayModel model : displayData) {
                                if ((model.icon_file_id) > 0 && !imgFileId.contains(model.icon_file_id)) {
                                    imgFileId.add(model.icon_file_id);
                                }
                            }

                            Map<Integer, DBFileModel> map = DatabaseClient.getMapFilesByIds(activity, imgFileId);
                            // pageNo is held in a one-element array so the inner listener can
                            // change it. Every tap moves to the next page: 2, 3, and so on.
                            final int[] pageNo = {1};

                            if (maxResult > displayData.size()) {
                                holder.btnLoadMore.setVisibility(View.GONE);
                            } else {
                                holder.btnLoadMore.setVisibility(View.VISIBLE);
                                holder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadData(map, finalSearchData,
                                                ++pageNo[0], maxResult, holder, searchedString);
                                    }
                                });
                            }

                            // SearchResultAdapter receives maxResult as its limit, so the first
                            // page is capped at maxResult items.
                            SearchResultAdapter searchResultAdapter = new
                                    SearchResultAdapter(activity, displayData, map, project,
                                    finalSearchData, maxResult);
                            holder.rvSearchContent.setAdapter(searchResultAdapter);

                            String mode = finalSearchData.searchStyle.search.mode;
                            // An empty mode and "list" both give a vertical list. Any other mode
                            // uses a grid with pageStyle.grid.grid columns.
                            if (mode.isEmpty()) {
                                LinearLayoutManager layoutManger = new LinearLayoutManager(activity);
                                holder.rvSearchContent.setLayoutManager(layoutManger);
                            } else if (mode.equals("list")) {
                                LinearLayoutManager layoutManger = new LinearLayoutManager(activity);
                                holder.rvSearchContent.setLayoutManager(layoutManger);
                            } else {
                                int grid = finalSearchData.pageStyle.grid.grid;
                                GridLayoutManager layoutManger = new GridLayoutManager(activity, grid);
                                holder.rvSearchContent.setLayoutManager(layoutManger);
                            }
                        }
                    }
                }
            });

            // These reads use searchStyleModel, which is the same object as finalSearchData.
            String tags = searchStyleModel.searchStyle.search.tags;
            String searchMode = searchStyleModel.searchStyle.search.searchMode;

            // The filter box is shown only when searchMode is not "search" and tagFilter is not
            // "hide".
            if (searchMode.equals("search") || searchStyleModel.searchStyle.search.tagFilter.equals("hide")) {
                holder.llFilterContainer.setVisibility(View.GONE);
            } else {
                holder.llFilterContainer.setVisibility(View.VISIBLE);
                PageSectionSearchStyle.SearchBar searchBar = finalSearchData.searchStyle.filterBar;
                searchBarStyleSetUp(searchBar, holder.filter, holder.llFilterContainer);
                searchButtonStyleSetUp(searchBar, holder.filterSearch);
                setSearchStringStyle(holder.filter, searchBar);
                holder.filter.setHint("Filter");
            }

            // An empty tags value or "one" uses the flat checkbox list. Any other value uses
            // grouped checkboxes built from mapSectionTags, and the flat checkbox container and
            // filter are hidden.
            if (tags.isEmpty() || tags.equals("one")){
                if (searchMode.isEmpty()){
                    holder.searchView.setVisibility(View.VISIBLE);
                    setupSearchView(searchData, finalSearchData, holder);
                }else {
                    if (searchMode.equals("search")) {
                        holder.searchView.setVisibility(View.VISIBLE);
                        setupSearchView(searchData, finalSearchData, holder);
                    } else if (searchMode.equals("tags")) {
                        holder.searchView.setVisibility(View.GONE);
                        holder.llCheckBoxContainer.setVisibility(View.VISIBLE);
                        setUpTagCheckBoxes(arrayListCheckBox, finalSearchData, holder);
                    } else if (searchMode.equals("search_tags")) {
                        holder.searchView.setVisibility(View.VISIBLE);
                        holder.llCheckBoxContainer.setVisibility(View.VISIBLE);
                        setupSearchView(searchData, finalSearchData, holder);
                        setUpTagCheckBoxes(arrayListCheckBox, finalSearchData, holder);
                    }
                }
            }else{
                holder.llCheckBoxContainer.setVisibility(View.GONE);
                holder.llFilterContainer.setVisibility(View.GONE);
                if (searchMode.isEmpty()){
                    setupSearchView(searchData, finalSearchData, holder);
                }
                else {
                    if (searchMode.equals("search")) {
                        setupSearchView(searchData, finalSearchData, holder);
                    } else if (searchMode.equals("tags")) {
                        holder.llTagLevelContainer.setVisibility(View.VISIBLE);
                        // Grouped tag mode hides the text box only when searchMode is "tags" in
                        // the flat branch. Here the search view keeps whatever visibility it
                        // already had.
                        setUpTagLevelCheckboxes(arrayListCheckBox, searchData, finalSearchData, holder, mapSectionTags, finalSearchData.searchStyle);
                    } else if (searchMode.equals("search_tags")) {
                        holder.llTagLevelContainer.setVisibility(View.VISIBLE);
                        holder.searchView.setVisibility(View.VISIBLE);
                        setupSearchView(searchData, finalSearchData, holder);
                        setUpTagLevelCheckboxes(arrayListCheckBox, searchData, finalSearchData, holder, mapSectionTags, finalSearchData.searchStyle);
                    }
                }
            }

        }

        // A bgId of 0 means the section has no background, so the clip container is hidden.
        if (model.bgId!=0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(model.bgId, false), holder, model.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the search again and shows the first maxResult * pageNo results. Example: maxResult 10
     * and pageNo 3 show 30 items. If there is a tag selection it filters by tags, otherwise by the
     * text. Returns the total number of results.
     */
    private int loadData(Map<Integer, DBFileModel> mapIcons, PageSectionStyleSearch data,
                         int pageNo, int maxResult, SearchViewHolder holder, String string) {
        ArrayList<DisplayModel> newDisplayData = null;
        if (tagIdsList != null && !tagIdsList.isEmpty()) {
            newDisplayData = DatabaseClient.getSearchDisplayListByTags(activity, project.id,
                    project.app_page_id, tagIdsList);
        }else {
            newDisplayData = DatabaseClient.getSearchDisplayList(activity, project.id,
                    project.app_page_id, string);
        }

        int itemToBeLoad = maxResult * pageNo;

        // The button is hidden once the requested count reaches the total. For example, with 25
        // results, page 3 requests 30, so the button is hidden.
        if (itemToBeLoad >= newDisplayData.size()) {
            holder.btnLoadMore.setVisibility(View.GONE);
        } else {
            holder.btnLoadMore.setVisibility(View.VISIBLE);
        }

        SearchResultAdapter searchResultAdapter = new SearchResultAdapter(activity,
                newDisplayData, mapIcons, project, data, itemToBeLoad);
        holder.rvSearchContent.setAdapter(searchResultAdapter);

        String mode = data.searchStyle.search.mode;
        if (mode.isEmpty()) {
            LinearLayoutManager layoutManger = new LinearLayoutManager(activity);
            holder.rvSearchContent.setLayoutManager(layoutManger);
        } else if (mode.equals("list")) {
            LinearLayoutManager layoutManger = new LinearLayoutManager(activity);
            holder.rvSearchContent.setLayoutManager(layoutManger);
        } else {
            int grid = data.pageStyle.grid.grid;
            GridLayoutManager layoutManger = new GridLayoutManager(activity, grid);
            holder.rvSearchContent.setLayoutManager(layoutManger);
        }

        return newDisplayData.size();
    }


    /**
     * Builds the grouped (two-level) tag picker. Selected ids are added to tagIdsSet and are never
     * cleared here, so the selection only grows across callbacks.
     */
    private void setUpTagLevelCheckboxes(ArrayList<FilterItem> flatTagList, PageSectionContentSearch searchData,
                                         PageSectionStyleSearch finalSearchData, SearchViewHolder holder, Map<String, ArrayList<FilterItem>> allParentTagList, PageSectionSearchStyle searchStyle) {
        int maxCheckbox = 0;
        TagLevelTwoAdapter tagLevelTwo = new TagLevelTwoAdapter(activity, flatTagList,
                searchData, finalSearchData.searchStyle, allParentTagList, new TagLevelTwoAdapter.Callback() {
            @Override
            public void getSearchTagIdsList(ArrayList<Integer> list) {
                if (list != null) {
                    tagIdsSet.addAll(list);
                }
                tagIdsList = new ArrayList<>(tagIdsSet);
                searchWithTags(tagIdsList, finalSearchData, holder);
            }

            @Override
            public void getSearchString(LinkedList<String> linkedList) {
                if (linkedList != null && !linkedList.isEmpty()) {
                    // Shows the chosen tag names in the search box, joined with commas.
                    holder.searchView.setText(String.join(",", linkedList));
                } else {
                    holder.searchView.setText("");
                }
            }
        });

        // A vertical grid is capped at 2 columns. A horizontal layout always uses a single row.
        maxCheckbox = searchStyle.tagsGrid.grid;

        if (maxCheckbox > 2) {
            maxCheckbox = 2;
        }

        if (searchStyle.tagsGrid.direction.equals(PageScrollDirection.HORIZONTAL)) {
            GridLayoutManager gridLayoutManager =
                    new GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false);
            holder.rvTagsLevelTwo.setLayoutManager(gridLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager =
                    new GridLayoutManager(activity, maxCheckbox, RecyclerView.VERTICAL, false);
            holder.rvTagsLevelTwo.setLayoutManager(gridLayoutManager);
        }
        holder.rvTagsLevelTwo.setAdapter(tagLevelTwo);
    }

    private ArrayList<Integer> tagIdsList;

    /**
     * Replaces the search button's listener so that the next tap searches by the given tag ids.
     * The text typed at that time is used only by the load-more paging.
     */
    private void searchWithTags(ArrayList<Integer> list, PageSectionStyleSearch finalSearchData, SearchViewHolder holder) {
        ArrayList<DisplayModel> displayData = new ArrayList<>();
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchResultType = finalSearchData.searchStyle.search.result;

                String searchedString = String.valueOf(holder.searchView.getText());

                if (searchResultType.isEmpty()) {
                    Intent intent = new Intent(activity, SearchResultActivity.class);
                    intent.putExtra("project_id", project.id);
                    // list.isEmpty() runs before the null test, so the null test only matters
                    // after a call has already succeeded. Without a selection the intent carries
                    // no query.
                    if (!list.isEmpty() && list != null) {
                        intent.putExtra("query", list);
                    }
                    activity.startActivity(intent);
                } else if (searchResultType.equals("default")) {
                    Intent intent = new Intent(activity, SearchResultActivity.class);
                    intent.putExtra("project_id", project.id);
                    if (!list.isEmpty() && list != null) {
                        intent.putExtra("query", list);
                    }
                    activity.startActivity(intent);
                } else {
                    holder.llSearchContentContainer.setVisibility(View.VISIBLE);
                    if (project == null) {
                        return;
                    } else {
                        displayData.clear();
                    }
                    int maxResult = finalSearchData.searchStyle.result.maxItem;

                    ArrayList<DisplayModel> arrayList = null;
                    // An empty or null tag list runs no query, so the empty message is shown.
                    if (list != null && !list.isEmpty()) {
                        arrayList = DatabaseClient.getSearchDisplayListByTags(activity, project.id, project.app_page_id, list);
                    }

                    if (arrayList != null && !arrayList.isEmpty()) {
                        holder.tvEmptyMsg.setVisibility(View.GONE);
                        holder.rvSearchContent.setVisibility(View.VISIBLE);
                        displayData.addAll(arrayList);
                    } else {
                        holder.tvEmptyMsg.setVisibility(View.VISIBLE);
                        holder.rvSearchContent.setVisibility(View.GONE);
                    }

                    if (!displayData.isEmpty()) {
                        ArrayList<Integer> imgFileId = new ArrayList<>();
                        for (DisplayModel model : displayData) {
                            if ((model.icon_file_id) > 0 && !imgFileId.contains(model.icon_file_id)) {
                                imgFileId.add(model.icon_file_id);
                            }
                        }

                        Map<Integer, DBFileModel> map = DatabaseClient.getMapFilesByIds(activity, imgFileId);
                        final int[] pageNo = {1};

                        if (maxResult >= displayData.size()) {
                            holder.btnLoadMore.setVisibility(View.GONE);
                        } else {
                            holder.btnLoadMore.setVisibility(View.VISIBLE);
                            holder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadData(map, finalSearchData,
                                            ++pageNo[0], maxResult, holder, searchedString);
                                }
                            });
                        }

                        SearchResultAdapter searchResultAdapter = new
                                SearchResultAdapter(activity, displayData, map,
                                project, finalSearchData, maxResult);
                        holder.rvSearchContent.setAdapter(searchResultAdapter);

                        String mode = finalSearchData.searchStyle.search.mode;
                        if (mode.isEmpty()) {
                            LinearLayoutManager layoutManger = new LinearLayoutManager(activity);
                            holder.rvSearchContent.setLayoutManager(layoutManger);
                        } else if (mode.equals("list")) {
                            LinearLayoutManager layoutManger = new LinearLayoutManager(activity);
                            holder.rvSearchContent.setLayoutManager(layoutManger);
                        } else {
                            // In grid mode this uses searchStyle.grid for the column count, while
                            // the text search path uses pageStyle.grid.
                            int grid = finalSearchData.searchStyle.grid.grid;
                            GridLayoutManager layoutManger = new GridLayoutManager(activity, grid);
                            holder.rvSearchContent.setLayoutManager(layoutManger);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the flat checkbox list. Every callback replaces the whole selection, unlike the
     * grouped picker, which adds to it.
     */
    private void setUpTagCheckBoxes(ArrayList<FilterItem> list, PageSectionStyleSearch finalSearchData, SearchViewHolder holder) {
        SearchFilterLevelOneAdapter searchFilterAdapter = new SearchFilterLevelOneAdapter(list, activity, finalSearchData.searchStyle
                , new SearchFilterLevelOneAdapter.Callback() {
            @Override
            public void getSearchableString(LinkedList<String> list) {
                holder.searchView.setText(String.join(",", list));
            }

            @Override
            public void getSearchTagIdsList(ArrayList<Integer> list) {
                tagIdsSet.clear();
                if (list != null) {
                    tagIdsSet.addAll(list);
                }
                tagIdsList = new ArrayList<>(tagIdsSet);
                searchWithTags(tagIdsList, finalSearchData, holder);
            }
        });

        holder.filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text typed in the filter box narrows the checkbox list through the adapter's
                // Filter. It does not run a search.
                searchFilterAdapter.getFilter().filter(editable.toString());
            }
        });

        // The grid column count comes straight from tagsGrid.grid with no cap. GridLayoutManager
        // throws if the count is less than 1.
        int maxCheckbox = finalSearchData.searchStyle.tagsGrid.grid;
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(activity, maxCheckbox);
        holder.rvCheckBoxes.setLayoutManager(gridLayoutManager);
        holder.rvCheckBoxes.setAdapter(searchFilterAdapter);
    }

    private void setupSearchView(PageSectionContentSearch data, PageSectionStyleSearch
            finalSearchData, SearchViewHolder holder) {
        PageSectionSearchStyle.SearchBar searchBar = finalSearchData.searchStyle.searchBar;
        holder.searchView.setHint(data.placeHolder);

        int placeHolderColor = ColorUtils.getColor(activity,
                searchBar.inputPlaceHolderColor, searchBar.inputColorAlpha, R.color.vp_grey);
        holder.searchView.setHintTextColor(placeHolderColor);

        int margin = searchBar.inputMarginHorizontal;
        // The left padding is 20 pixels plus the configured horizontal margin. Any padding set
        // before this is replaced.
        holder.searchView.setPadding(20 + margin, 0, 0, 0);
        searchBarStyleSetUp(searchBar, holder.searchView, holder.llSearchContainer);

        searchButtonStyleSetUp(searchBar, holder.button);

        setSearchStringStyle(holder.searchView, searchBar);

        int margingInVertical = finalSearchData.searchStyle.search.searchMarginVertical;
        int margingInHorizondal = finalSearchData.searchStyle.search.searchMarginHorizontal;

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical and horizontal margins are applied to both sides of each axis. This replaces
        // any layout params the container had.
        layoutParams.setMargins(margingInHorizondal, margingInVertical, margingInHorizondal, margingInVertical);
        holder.llSearchContainer.setLayoutParams(layoutParams);
    }

    private void searchButtonStyleSetUp(PageSectionSearchStyle.SearchBar searchBar, TextView button) {
        int color = ColorUtils.getColor(activity, searchBar.buttonColor,
                searchBar.buttonColorAlpha, R.color.vp_grey);
        button.setTextColor(color);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // The configured border width is divided by 10 with integer division, so a value of 25
        // becomes a 2-pixel stroke and any value below 10 draws no stroke.
        int borderWidth = searchBar.buttonBorderWidth / 10;
        int borderColor = ColorUtils.getColor(activity, searchBar.buttonBorderColor,
                searchBar.buttonBorderColorAlpha, R.color.vp_grey);
        gradientDrawable.setColor(ColorUtils.getColor(activity, searchBar.buttonBgColor,
                searchBar.buttonBgColorAlpha, R.color.vp_grey));
        gradientDrawable.setStroke(borderWidth, borderColor);
        button.setBackground(gradientDrawable);
    }

    /**
     * Counts how many times ch occurs in str. An empty string gives 0.
     */
    private int getCharacterCount(char ch, String str) {
        if (str.length() == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {

            if (str.charAt(i) == ch) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the parent tag id, or 0 when parent_project_tag_id is empty. A value that is not a
     * number makes Integer.parseInt throw NumberFormatException.
     */
    private int getParentTagId(Integer childTagId) {
        int projectTagId = 0;
        DBTagModel tag = DatabaseClient.getTag(activity, project.id, childTagId);

        if (tag.parent_project_tag_id.isEmpty()) {
            return projectTagId;
        } else {
            projectTagId = Integer.parseInt(tag.parent_project_tag_id);
        }

        return projectTagId;
    }
}
