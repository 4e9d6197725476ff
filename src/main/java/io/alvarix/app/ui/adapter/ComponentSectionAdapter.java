/*
 * Renders a page's sections as the rows of a RecyclerView, one row per section, using one of seven
 * holder layouts chosen from each section's layout kind. The constructor resolves the id lists
 * inside section content against the lookup maps of PageComponentData. It stores the results as
 * per-section lists keyed by section id, and it drops banner, file, gallery, page, SKU, bookmark,
 * address, text and form sections that have nothing to show. onBindViewHolder applies the shared
 * margin, background and header, then hands off to a per-layout binder. Selections, loaded
 * tag-page items and the banner auto-scroll timer live in adapter fields, so they outlast holder
 * recycling.
 */
package io.alvarix.app.ui.adapter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.model.db.component.FilterItem;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.model.db.component.Pager;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.PageComponentCallback;
import io.alvarix.app.ui.component.BasePageSectionIdsContent;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.ContentImageData;
import io.alvarix.app.ui.component.PageComponent;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentBanner;
import io.alvarix.app.ui.component.PageSectionContentFiles;
import io.alvarix.app.ui.component.PageSectionContentForm;
import io.alvarix.app.ui.component.PageSectionContentGallery;
import io.alvarix.app.ui.component.PageSectionContentPages;
import io.alvarix.app.ui.component.PageSectionContentTable;
import io.alvarix.app.ui.component.PageSectionContentText;
import io.alvarix.app.ui.component.PageSectionImageStyle;
import io.alvarix.app.ui.component.PageSectionLayout;
import io.alvarix.app.ui.component.PageSectionLayoutStyle;
import io.alvarix.app.ui.component.PageSectionStyleBanner;
import io.alvarix.app.ui.component.PageSectionStyleTable;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.helper.AutoScrollImageCallback;
import io.alvarix.app.ui.helper.BannerLayoutHelper;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.RectWLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.component.ImageViewPivot;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionStyleForm;
import io.alvarix.app.ui.component.PageSectionStyleMap;
import io.alvarix.app.ui.component.PageSectionStyleScript;
import io.alvarix.app.ui.component.PageSectionStyleText;
import io.alvarix.app.ui.component.PageSectionStyleTitle;
import io.alvarix.app.ui.component.PageTitleTextStyle;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.AdapterView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.NavigationMapTrackActivity;
import io.alvarix.app.ui.activity.NavigationPathShowActivity;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionContentMapPoint;
import io.alvarix.app.ui.component.PageSectionContentMapTrack;
import io.alvarix.app.ui.component.PageSectionStyleMapPage;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.component.PageSectionStyleMapTrack;
import io.alvarix.app.ui.view.MapPageModel;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.recyclerview.widget.GridLayoutManager;
import io.alvarix.app.ui.component.OrderBy;
import io.alvarix.app.ui.component.PageSectionContentDataTable;
import io.alvarix.app.ui.component.PageSectionContentTagPages;
import io.alvarix.app.ui.component.PageSectionDataTableStyle;
import io.alvarix.app.ui.component.PageSectionStyleDataTable;
import io.alvarix.app.ui.component.PageSectionStylePages;
import java.util.Arrays;
import io.alvarix.app.ui.component.PageSectionContentTable2;
import io.alvarix.app.ui.component.PageSectionStyleTable2;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.view.TableGridDecoration;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import io.alvarix.app.model.db.component.ButtonSectionModel;
import io.alvarix.app.model.db.component.StoryModel;
import io.alvarix.app.model.ui.PageSectionContentButton;
import io.alvarix.app.ui.component.PageSectionContentStories;
import io.alvarix.app.ui.component.PageSectionStyleButtons;
import io.alvarix.app.ui.component.PageSectionStyleStories;
import io.alvarix.app.ui.component.PageSectionStyleTagTable;
import io.alvarix.app.ui.view.GridItemDecoration;
import java.util.Collections;
import io.alvarix.app.ui.activity.SearchResultActivity;
import io.alvarix.app.ui.component.PageSectionContentSearch;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageSectionStyleSearch;
import java.util.LinkedList;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import androidx.recyclerview.widget.DividerItemDecoration;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.config.VirtuAppPermission;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.ui.component.PageSectionContentServices;
import io.alvarix.app.ui.component.PageSectionStyleAddresses;
import io.alvarix.app.ui.component.PageSectionStyleBookmarks;
import io.alvarix.app.ui.component.PageSectionStyleFiles;
import io.alvarix.app.ui.component.PageSectionStyleGallery;
import io.alvarix.app.ui.component.PageSectionStyleServices;
import io.alvarix.app.ui.component.PageSectionStyleSkus;
import io.alvarix.app.ui.utils.VideoHelper;
import java.io.File;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import io.alvarix.app.ui.component.PageSectionContentFAQ;
import io.alvarix.app.ui.component.PageSectionStyleFAQ;
import io.alvarix.app.ui.view.ClipViewGroup;

/**
 * Implementing AnalyticsConstants lets the binders name EVENT and SOURCE without qualification
 * when they log analytics events from click handlers.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    //region Properties
    // Activity
    private BaseActivity activity;

    // Callback
    private PageComponentCallback callback;

    // Model
    private DBProjectModel project;
    /**
     * The page whose sections are shown. Its id goes into the launched table, script and page
     * intents, and bindMapPages keeps only the map-point links that point at this page.
     */
    private DBPageModel page;
    /**
     * Lookup maps from id to files, pages, SKUs, bookmarks, addresses and forms. The constructor
     * resolves section content against them, and getFileFromMap, getProjectForm and the services
     * callbacks read them later during binding.
     */
    private PageComponentData pageComponentData;

    // Footer property
    private FontIcon fontIconNext;

    // UI
    private final int phoneWidth;
    /**
     * Created once from the activity in the constructor and reused by onCreateViewHolder for every
     * holder layout.
     */
    private LayoutInflater layoutInflater;

    // Data
    private ArrayList<PageSection> sections;
    /**
     * Screen-level style. Its left and right margins are subtracted when binders compute the width
     * left for cells; a null style or null margin counts as zero in every binder that reads it.
     */
    private PageScreenStyle screenStyle;

    /**
     * Per-section resolved content keyed by section id. These maps are filled only in the
     * constructor by the put...InMap helpers; binders read them by section id and hide their list
     * when the entry is missing or empty.
     */
    private Map<Integer, ArrayList<DBPageModel>> mapSectionPages;
    private Map<Integer, ArrayList<DBFileModel>> mapSectionFiles;
    private Map<Integer, ArrayList<DBBookmarkModel>> mapSectionBookmarks;
    private Map<Integer, ArrayList<DBProjectAddressModel>> mapSectionProjectAddresses;
    private Map<Integer, ArrayList<DBSkuModel>> mapSectionSkus;

    // ViewType Static Type id
    private static final int TYPE_ID_TEXT = 1;
    /**
     * View type ids returned by getItemViewType. onCreateViewHolder inflates a different layout
     * and holder class for each, and any other value falls back to the text layout.
     */
    private static final int TYPE_ID_RECYCLER_VIEW = 2;
    private static final int TYPE_ID_VIEW_PAGER = 3;
    private static final int TYPE_ID_EXPANDABLE_LIST_VIEW = 4;
    private static final int TYPE_ID_SEARCH_VIEW = 5;
    private static final int TYPE_ID_DATA_TABLE = 6;
    private static final int TYPE_ID_MAP_TRACK = 7;

    // Banner
    private boolean isUserScrolling;
    /**
     * Banner auto-scroll state. The handler and runnable exist only when the constructor found a
     * banner section, so the public timer methods do nothing otherwise. isUserScrolling, set by
     * onUserInteraction, doubles the next delay.
     */
    private Runnable autoScrollCallback;
    private Handler autoScrollHandler;
    /**
     * Filled by each VPViewHolder constructor; addAutoScrollImageCallback rejects a helper that is
     * already listed.
     */
    private ArrayList<AutoScrollImageCallback> listCallback = new ArrayList<>();

    /**
     * The tag-page list most recently shown. bindTagPages and its load-more listener replace it;
     * the per-section copy kept in mapSectionTagItems is what survives between binds.
     */
    private ArrayList<DisplayModel> newList = new ArrayList<>();

    /**
     * Maps a parent tag title to the child tags under it, rebuilt on each search bind. Two parents
     * with the same title share one key, and the later one replaces the earlier.
     */
    private Map<String, ArrayList<FilterItem>> mapSectionTags;
    /**
     * Tag lists per section id, written only by putTagsInMap.
     */
    private Map<Integer, ArrayList<DBTagModel>> mapPageTags;

    /**
     * Chosen start and end map point ids for the map-track section; zero means nothing chosen.
     * They are kept on the adapter so that a rebind of the same row restores the point labels.
     */
    private int startPointId;
    private int endPointId;

    /**
     * Chosen start and end locations. setLocationTitle shows their page titles on the next bind.
     */
    private DBMapPointPageModel startPage;
    private DBMapPointPageModel endPage;

    /**
     * Selected tag ids for the search section. The checkbox callbacks clear and refill it on each
     * change, and tagIdsList is the list copy handed to searchWithTags.
     */
    private HashSet<Integer> tagIdsSet;
    private ArrayList<Integer> tagIdsList;
    /**
     * Count of tag pages loaded, recomputed from mapSectionTagItems on each load-more click, so a
     * single field serves every tag-page section.
     */
    private int tagPageCounter = 1;
    /**
     * Items loaded so far for each tag-page section, keyed by section id. bindTagPages reuses the
     * entry, so a rebind keeps items that load more already added.
     */
    private Map<Integer, ArrayList<DisplayModel>> mapSectionTagItems = new HashMap<>();
    //endregion

    //region Constructor
    public ComponentSectionAdapter(BaseActivity activity, PageComponentCallback callback, DBProjectModel project,
                                   DBPageModel page,
                                   PageComponent component,
                                   PageComponentData pageComponentData) {
        // Stores the collaborators, resolves each section's referenced content, removes sections
        // left with nothing to show, and creates the banner auto-scroll handler when any banner
        // section exists.
        this.activity = activity;
        this.callback = callback;
        this.project = project;
        this.page = page;

        this.pageComponentData = pageComponentData;

        // A null component leaves sections null, which getItemCount reports as zero rows.
        if (component != null) {
            this.sections = component.sections;
            this.screenStyle = component.screenStyle;
        }

        this.layoutInflater = LayoutInflater.from(activity);
        this.fontIconNext = new FontIcon(FontIcon.DefaultIcon.ANGLE_RIGHT);

        // Width from DeviceUtils.getPhoneWidth. Every percentage margin, padding and cell width in
        // this adapter scales from it, and it stays fixed for the adapter's life.
        this.phoneWidth = DeviceUtils.getPhoneWidth(activity);

        mapSectionPages = new HashMap<>();
        mapSectionFiles = new HashMap<>();
        mapSectionBookmarks = new HashMap<>();
        mapSectionProjectAddresses = new HashMap<>();
        mapSectionSkus = new HashMap<>();

        mapPageTags = new HashMap<>();

        // Only the presence of a banner matters here, so the scan stops at the first one found.
        boolean isContainBanners = false;
        if (this.sections != null && !this.sections.isEmpty()) {
            for (PageSection pageSection : this.sections) {
                if (pageSection != null && pageSection.pageSectionLayout == PageSectionLayout.BANNERS) {
                    isContainBanners = true;
                    break;
                }
            }

            // Sections to drop are collected first and removed after the loop, because removing
            // from an ArrayList while a for-each loop walks it throws
            // ConcurrentModificationException. Sections with null content are skipped and stay in
            // the list.
            ArrayList<PageSection> toBeRemovedSections = new ArrayList<>();
            for (PageSection pageSection : this.sections) {
                if (pageSection == null || pageSection.content == null) continue;

                boolean isRemovable = false;
                switch (pageSection.pageSectionLayout) {
                    case BANNERS:
                    case FILES:
                    case GALLERY:
                        // Banner, file and gallery sections share putFilesInMap, which picks its
                        // lookup by the content's class. A count below one means none of the ids
                        // resolved, so the section is dropped.
                        if (putFilesInMap(pageComponentData.mapFiles, pageSection) < 1) {
                            isRemovable = true;
                        }
                        break;
                    case PAGES:
                        if (putPagesInMap(pageComponentData.mapPages, pageSection) < 1) {
                            isRemovable = true;
                        }
                        break;
                    case TEXT:
                        // A text section is dropped only when its title, description and body are
                        // all empty; content of any other class keeps the section.
                        if (pageSection.content instanceof PageSectionContentText) {
                            PageSectionContentText contentText = (PageSectionContentText) pageSection.content;
                            if (TextUtils.isEmpty(contentText.hTitle) && TextUtils.isEmpty(contentText.hDescription) && TextUtils.isEmpty(contentText.text)) {
                                isRemovable = true;
                            }
                        }
                        break;
                    case SKUS:
                        if (putSkusInMap(pageComponentData.mapSkus, pageSection) < 1) {
                            isRemovable = true;
                        }
                        break;
                    case BOOKMARKS:
                        if (putBookmarksInMap(pageComponentData.mapBookmarks, pageSection) < 1) {
                            isRemovable = true;
                        }
                        break;
                    case ADDRESSES:
                        if (putProjectAddressesInMap(pageComponentData.mapProjectAddresses, pageSection) < 1) {
                            isRemovable = true;
                        }
                        break;
                    case FORM:
                        // A form section is dropped when its content is not form content or when
                        // its form id has no entry in mapProjectForms; bindTextViewType later
                        // looks the form up by the same id.
                        if (!(pageSection.content instanceof PageSectionContentForm)
                                || getProjectForm(((PageSectionContentForm) pageSection.content).form) == null) {
                            isRemovable = true;
                        }
                        break;
                }
                if (isRemovable) {
                    toBeRemovedSections.add(pageSection);
                }
            }
            // sections is the component's own list object, so these removals also change
            // component.sections.
            for (PageSection pageSection : toBeRemovedSections) {
                this.sections.remove(pageSection);
            }
            toBeRemovedSections.clear();
        }
        // album auto scroll handler
        if (isContainBanners) {
            // The handler and tick are created here, but no tick is posted; the first one waits
            // for a resetAutoScrollTimer call from the host.
            initAutoScrollHandler();
        }

    }
    //endregion

    private int putPagesInMap(Map<Integer, DBPageModel> mapSectionSources, PageSection pageSection) {
        // Resolves the page ids of a pages section in listed order, skipping ids absent from the
        // map, stores the result under the section id and returns its size. Example: ids 4, 9, 7
        // with pages 4 and 7 known store page 4 then page 7 and return 2. It returns 0 without
        // storing anything when the content is another class or has no ids.
        if (pageSection.content instanceof PageSectionContentPages) {
            PageSectionContentPages contentPages = (PageSectionContentPages) pageSection.content;
            if (contentPages.listIds != null && !contentPages.listIds.isEmpty()) {
                ArrayList<DBPageModel> pages = new ArrayList<>();
                for (Integer pageId : contentPages.listIds) {
                    DBPageModel page = mapSectionSources.get(pageId);
                    if (page != null) {
                        pages.add(page);
                    }
                }
                // An empty list is still stored when no id resolved; the constructor then removes
                // the section because the count is zero.
                mapSectionPages.put(pageSection.id, pages);
                return pages.size();
            }
        }
        return 0;
    }

    /**
     * Resolves file references for gallery, banner and files content into mapSectionFiles and
     * returns how many resolved. Any other content class, or an empty id list, returns 0 and
     * stores nothing.
     */
    private int putFilesInMap(Map<Integer, DBFileModel> mapSectionSources, PageSection pageSection) {
        if (pageSection.content instanceof PageSectionContentGallery) {
            PageSectionContentGallery imagePageSectionContent = (PageSectionContentGallery) pageSection.content;
            if (imagePageSectionContent.listIds != null && !imagePageSectionContent.listIds.isEmpty()) {
                // Gallery and banner entries carry a page and a bookmark link for each image, so
                // they go through getFilesFromImage instead of a plain id lookup.
                ArrayList<DBFileModel> files = getFilesFromImage(mapSectionSources, imagePageSectionContent.listIds);
                mapSectionFiles.put(pageSection.id, files);
                return files.size();
            }
        } else if (pageSection.content instanceof PageSectionContentBanner) {
            PageSectionContentBanner bannerContent = (PageSectionContentBanner) pageSection.content;
            if (bannerContent.listIds != null && !bannerContent.listIds.isEmpty()) {
                ArrayList<DBFileModel> files = getFilesFromImage(mapSectionSources, bannerContent.listIds);
                mapSectionFiles.put(pageSection.id, files);
                return files.size();
            }
        } else if (pageSection.content instanceof PageSectionContentFiles) {
            // Files content holds plain file ids, so the map's own objects are listed without
            // setting any link fields.
            PageSectionContentFiles filePageSectionContent = (PageSectionContentFiles) pageSection.content;
            if (filePageSectionContent.listIds != null && !filePageSectionContent.listIds.isEmpty()) {
                ArrayList<DBFileModel> files = new ArrayList<>();
                for (Integer fileId : filePageSectionContent.listIds) {
                    DBFileModel fileModel = mapSectionSources.get(fileId);
                    if (fileModel != null) {
                        files.add(fileModel);
                    }
                }
                mapSectionFiles.put(pageSection.id, files);
                return files.size();
            }
        }

        return 0;
    }

    /**
     * Looks up each entry's image id and, for each hit, sets pageId and bookmarkId from the entry
     * on the object returned by clone, keeping entry order. Entries whose image is not in the map
     * are skipped, so the result can be shorter than listIds.
     */
    private ArrayList<DBFileModel> getFilesFromImage(Map<Integer, DBFileModel> mapSectionSources, ArrayList<ContentImageData> listIds) {
        ArrayList<DBFileModel> listGalleries = new ArrayList<>();
        for (ContentImageData galleryContentImage : listIds) {
            DBFileModel file = mapSectionSources.get(galleryContentImage.image);
            if (file != null) {
                DBFileModel newFileModel = file.clone();
                newFileModel.pageId = galleryContentImage.page;
                newFileModel.bookmarkId = galleryContentImage.bookmark;
                listGalleries.add(newFileModel);
            }
        }
        return listGalleries;
    }

    /**
     * Same resolve-and-store pattern for SKU ids into mapSectionSkus; content that is not id-list
     * content yields 0.
     */
    private int putSkusInMap(Map<Integer, DBSkuModel> mapSkus, PageSection pageSection) {
        if (pageSection.content instanceof BasePageSectionIdsContent) {
            BasePageSectionIdsContent pageSectionContent = (BasePageSectionIdsContent) pageSection.content;
            if (pageSectionContent.listIds != null && !pageSectionContent.listIds.isEmpty()) {
                ArrayList<DBSkuModel> skuModels = new ArrayList<>();
                for (Integer skuId : pageSectionContent.listIds) {
                    DBSkuModel skuModel = mapSkus.get(skuId);
                    if (skuModel != null) {
                        skuModels.add(skuModel);
                    }
                }
                mapSectionSkus.put(pageSection.id, skuModels);
                return skuModels.size();
            }
        }
        return 0;
    }

    /**
     * Resolves bookmark ids through getBookmarksByIds, which gives an empty list for a null or
     * empty map, and stores the result under the section id.
     */
    private int putBookmarksInMap(Map<Integer, DBBookmarkModel> mapSectionSources, PageSection pageSection) {
        if (pageSection.content instanceof BasePageSectionIdsContent) {
            BasePageSectionIdsContent pageSectionContent = (BasePageSectionIdsContent) pageSection.content;
            if (pageSectionContent.listIds != null && !pageSectionContent.listIds.isEmpty()) {
                ArrayList<DBBookmarkModel> bookmarks = getBookmarksByIds(mapSectionSources, pageSectionContent.listIds);
                mapSectionBookmarks.put(pageSection.id, bookmarks);
                return bookmarks.size();
            }
        }
        return 0;
    }

    /**
     * Resolves tag ids into mapPageTags with the same rules as the bookmark lookup.
     */
    private int putTagsInMap(Map<Integer, DBTagModel> mapSectionSources, PageSection pageSection) {
        if (pageSection.content instanceof BasePageSectionIdsContent) {
            BasePageSectionIdsContent pageSectionContent = (BasePageSectionIdsContent) pageSection.content;
            if (pageSectionContent.listIds != null && !pageSectionContent.listIds.isEmpty()) {
                ArrayList<DBTagModel> tags = getTagsByIds(mapSectionSources, pageSectionContent.listIds);
                mapPageTags.put(pageSection.id, tags);
                return tags.size();
            }
        }
        return 0;
    }

    /**
     * Returns the tags for the given ids in id order, skipping unknown ids. A null or empty map or
     * id list gives an empty list, never null.
     */
    private ArrayList<DBTagModel> getTagsByIds(Map<Integer, DBTagModel> mapSectionSources, ArrayList<Integer> listIds) {
        ArrayList<DBTagModel> listTags = new ArrayList<>();
        if (mapSectionSources == null || mapSectionSources.isEmpty()) {
            return listTags;
        }

        if (listIds == null || listIds.isEmpty()) {
            return listTags;
        }

        for (Integer tagId : listIds) {
            DBTagModel tag = mapSectionSources.get(tagId);
            if (tag != null) {
                listTags.add(tag);
            }
        }
        return listTags;
    }

    /**
     * Order-preserving bookmark lookup, also used by the services adapter callback. Null or empty
     * inputs give an empty list, and a repeated id gives a repeated entry.
     */
    private ArrayList<DBBookmarkModel> getBookmarksByIds(Map<Integer, DBBookmarkModel> mapSectionSources, ArrayList<Integer> listIds) {
        ArrayList<DBBookmarkModel> listBookmarks = new ArrayList<>();
        if (mapSectionSources == null || mapSectionSources.isEmpty()) {
            return listBookmarks;
        }

        if (listIds == null || listIds.isEmpty()) {
            return listBookmarks;
        }

        for (Integer bookmarkId : listIds) {
            DBBookmarkModel bookmark = mapSectionSources.get(bookmarkId);
            if (bookmark != null) {
                listBookmarks.add(bookmark);
            }
        }
        return listBookmarks;
    }

    /**
     * Resolves address ids into mapSectionProjectAddresses in listed order and returns the count;
     * bindAddresses hides its list when the stored list is empty.
     */
    private int putProjectAddressesInMap(Map<Integer, DBProjectAddressModel> mapSectionSources, PageSection pageSection) {
        if (pageSection.content instanceof BasePageSectionIdsContent) {
            BasePageSectionIdsContent pageSectionContent = (BasePageSectionIdsContent) pageSection.content;
            if (pageSectionContent.listIds != null && !pageSectionContent.listIds.isEmpty()) {
                ArrayList<DBProjectAddressModel> pageSectionProjectAddresses = new ArrayList<>();
                for (Integer addressId : pageSectionContent.listIds) {
                    DBProjectAddressModel address = mapSectionSources.get(addressId);
                    if (address != null) {
                        pageSectionProjectAddresses.add(address);
                    }
                }
                mapSectionProjectAddresses.put(pageSection.id, pageSectionProjectAddresses);
                return pageSectionProjectAddresses.size();
            }
        }
        return 0;
    }


    /**
     * Inflates one layout per view type without attaching it to the parent. Every holder class
     * extends BaseViewHolder, which searches inside the header container and its title row. Each
     * of these layouts must therefore contain both of them, or the holder constructor fails.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case TYPE_ID_TEXT:
                viewHolder = new TextViewHolder(this.layoutInflater.inflate(
                        R.layout.activity_product_component_text, parent, false));
                break;
            case TYPE_ID_RECYCLER_VIEW:
                viewHolder = new RVViewHolder(this.layoutInflater.inflate(
                        R.layout.activity_product_component_rv, parent, false));
                break;
            case TYPE_ID_VIEW_PAGER:
                viewHolder = new VPViewHolder(this.layoutInflater.inflate(
                        R.layout.activity_product_component_slider, parent, false));
                break;
            case TYPE_ID_EXPANDABLE_LIST_VIEW:
                viewHolder = new ELVViewHolder(this.layoutInflater.inflate(
                        R.layout.activity_product_component_elv, parent, false));
                break;
            case TYPE_ID_SEARCH_VIEW:
                viewHolder = new SearchViewHolder(this.layoutInflater.inflate(
                        R.layout.activity_product_component_search, parent, false));
                break;
            case TYPE_ID_DATA_TABLE:
                viewHolder = new DataTableViewHolder(this.layoutInflater.inflate(
                        R.layout.activity_product_component_datatable, parent, false));
                break;
            case TYPE_ID_MAP_TRACK:
                viewHolder = new MapTrackViewHolder(this.layoutInflater.inflate(
                        R.layout.activity_product_component_map_tracks, parent, false));
                break;
            default:
                viewHolder = new TextViewHolder(this.layoutInflater.inflate(
                        R.layout.activity_product_component_text, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Style and header are applied before the type-specific binder runs, so a binder may
        // override header visibility afterwards, as the table and button-style binders do.
        PageSection pageSection = sections.get(position);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            // Margins and background color come first; later binders may paint another background
            // on the same item view.
            applySectionStyle(viewHolder.itemView, pageSection.style);
            bindHeaderTitle(pageSection, viewHolder, isPageSectionTitleVisibilityGone(pageSection));
        }

        // Each holder class is a separate subclass of BaseViewHolder, so exactly one branch runs
        // for a given holder.
        if (holder instanceof VPViewHolder) {
            VPViewHolder vpViewHolder = (VPViewHolder) holder;
            bindBannerViewType(pageSection, vpViewHolder);
        } else if (holder instanceof TextViewHolder) {
            bindTextViewType(pageSection, (TextViewHolder) holder);
        } else if (holder instanceof RVViewHolder) {
            RVViewHolder rvViewHolder = (RVViewHolder) holder;
            // Holders are recycled between sections, so the shared empty-message view starts
            // hidden on each bind; the tag-page and map-point binders show it again when they need
            // it.
            rvViewHolder.tvListBtn.setVisibility(View.GONE);
            bindRVViewType(pageSection, rvViewHolder);
        } else if (holder instanceof ELVViewHolder) {
            ELVViewHolder elvViewHolder = (ELVViewHolder) holder;
            bindELVViewType(pageSection, elvViewHolder);
        } else if (holder instanceof SearchViewHolder) {
            bindSearchViewType(pageSection, (SearchViewHolder) holder);
        } else if (holder instanceof DataTableViewHolder) {
            bindDataTable(pageSection, (DataTableViewHolder) holder);
        } else if (holder instanceof MapTrackViewHolder) {
            bindMapTrack(pageSection, (MapTrackViewHolder) holder);
        }
    }

    // clears the padding of the section list
    private void resetRVView(RVViewHolder rvViewHolder) {
        rvViewHolder.rvSection.setPadding(0, 0, 0, 0);
    }

    // clears the padding of the expandable section list
    private void resetELVView(ELVViewHolder elvViewHolder) {
        elvViewHolder.elvSection.setPadding(0, 0, 0, 0);
    }

    /**
     * Decides whether the header title row is hidden. For a table with a table style and a view,
     * SYSTEM hides it when the table is null or has more than MAX_SYSTEM_CELLS cells, the same
     * test getTableViewType uses to send the section to the text layout; IN shows it and OUT hides
     * it. Script and form sections always hide it because bindContentAsButton draws the title
     * inside the row. Every other case follows the header's titleVisibility, and no header means
     * visible.
     */
    private boolean isPageSectionTitleVisibilityGone(PageSection pageSection) {
        switch (pageSection.pageSectionLayout) {
            case TABLE:
                if (pageSection.style instanceof PageSectionStyleTable) {
                    PageSectionStyleTable styleTable = (PageSectionStyleTable) pageSection.style;
                    if (styleTable.view != null) {
                        switch (styleTable.view) {
                            case SYSTEM:
                                if (pageSection.content instanceof PageSectionContentTable) {
                                    PageSectionContentTable tableContent = (PageSectionContentTable) pageSection.content;
                                    return tableContent.table == null || tableContent.getCellCount() > AppConstants.MAX_SYSTEM_CELLS;
                                }
                                // SYSTEM with content of another class leaves the switch and falls
                                // through to the header rule below, as does a table with no table
                                // style or no view.
                                break;
                            case IN:
                                return false;
                            case OUT:
                                return true;
                        }
                    }
                }
                break;
            case SCRIPT:
            case FORM:
                return true;
            default:
                if (pageSection.style != null && pageSection.style.header != null) {
                    return !pageSection.style.header.titleVisibility;
                }
                return false;
        }

        if (pageSection.style != null && pageSection.style.header != null) {
            return !pageSection.style.header.titleVisibility;
        }

        return false;
    }

    /**
     * Applies only when the style has section margins; a missing bg_color falls back to the
     * vp_theme_screen color through ColorUtils.getColor.
     */
    private void applySectionStyle(View itemView, BasePageSectionStyle style) {
        if (style != null && style.section != null && style.section.margin != null) {
            PageSectionLayoutStyle pageSectionLayoutStyle = style.section;
            applyMarginAndBgColor(itemView, pageSectionLayoutStyle.margin.getMarginArr(phoneWidth), ColorUtils.getColor(activity, pageSectionLayoutStyle.bg_color, R.color.vp_theme_screen));
        }
    }

    /**
     * Paints the whole item view, then sets margins on the inner section view, reading marginArr
     * as left, right, top, bottom. The layout params object is changed in place, and only when it
     * supports margins.
     */
    private void applyMarginAndBgColor(View itemView, int[] marginArr, int bgColor) {
        itemView.setBackgroundColor(bgColor);
        View contentView = itemView.findViewById(R.id.section);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            lp.leftMargin = marginArr[0];
            lp.rightMargin = marginArr[1];
            lp.topMargin = marginArr[2];
            lp.bottomMargin = marginArr[3];
        }
    }

    /**
     * Sizes the banner box from the style's image ratio and hands the resolved files to the banner
     * helper. Example: wFactor 16 and hFactor 9 set RatioY to 0.5625, so on a 1080 px wide phone
     * the helper is asked for images 1080 by 608 px.
     */
    private void bindBannerViewType(PageSection pageSection, VPViewHolder vpViewHolder) {
        RatioType ratio = null;
        Pager pager = null;
        ImageStyle imageStyle = null;
        boolean zoomTitleVisibility = false;
        if (pageSection.style instanceof PageSectionStyleBanner) {
            PageSectionImageStyle images = ((PageSectionStyleBanner) pageSection.style).images;
            if (images != null) {
                ratio = images.ratio;
                pager = images.pager;
                imageStyle = images.image;
                zoomTitleVisibility = images.zoom_title_visibility;
            }
        }
        // Without a banner style or its images block, the ratio comes from
        // DEFAULT_BANNER_IMAGE_RATIO.
        if (ratio == null) {
            ratio = new RatioType(AppConstants.DEFAULT_BANNER_IMAGE_RATIO);
        }
        vpViewHolder.rectWLayout.setRatioX(1.0f);
        vpViewHolder.rectWLayout.setRatioY(ratio.hFactor * 1.0f / (ratio.wFactor * 1.0f));
        // The ratio setters only store values; postInvalidate asks the view to redraw with them.
        vpViewHolder.rectWLayout.postInvalidate();

        final boolean finalTitleVisibility = zoomTitleVisibility;
        // The files list is the one resolved in the constructor for this section id. Banner
        // sections without any resolved file were already removed, so it is not empty here.
        vpViewHolder.bannerLayoutHelper.updateUI(mapSectionFiles.get(pageSection.id), pager, imageStyle, new BannerAdapter.Callback() {
            @Override
            public void openGallery(ArrayList<DBFileModel> files, int position) {
                // The zoom title flag captured at bind time goes with every gallery open from this
                // banner, tagged with the banner analytics source.
                ComponentSectionAdapter.this.callback.openGallery(files, position, finalTitleVisibility,
                        AnalyticsConstants.SOURCE.BANNER);
            }

            @Override
            public int getTargetWidth() {
                return Math.round(vpViewHolder.rectWLayout.getRatioX() * ComponentSectionAdapter.this.phoneWidth);
            }

            @Override
            public int getTargetHeight() {
                return Math.round(vpViewHolder.rectWLayout.getRatioY() * ComponentSectionAdapter.this.phoneWidth);
            }
        });

        // A zero bgId means no background image, so the clip group that frames it is hidden;
        // otherwise setSectionBackGround sizes, loads and shows it.
        if (pageSection.bgId != 0) {
            setSectionBackGround(vpViewHolder.sectionBgImage, getFileFromMap(pageSection.bgId, false), vpViewHolder, pageSection.style);
        } else {
            vpViewHolder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for every layout shown as a nested list. The view with id empty_msg serves both as
     * the empty-list message and as the tag-page load-more button.
     */
    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;


        public RVViewHolder(View itemView) {
            super(itemView);

            rvSection = itemView.findViewById(R.id.rv_section);
            tvListBtn = itemView.findViewById(R.id.empty_msg);
        }
    }

    /**
     * Each holder builds its own BannerLayoutHelper and registers it for auto-scroll ticks when
     * created, so a tick advances every banner holder created so far.
     */
    class VPViewHolder extends BaseViewHolder {
        RelativeLayout rlBanner;
        RectWLayout rectWLayout;
        private BannerLayoutHelper bannerLayoutHelper;

        public VPViewHolder(View itemView) {
            super(itemView);
            rlBanner = (RelativeLayout) itemView.findViewById(R.id.banner_layout);
            rectWLayout = (RectWLayout) itemView.findViewById(R.id.rect_layout);
            // The helper takes the host's theme background color once, when the holder is created,
            // not on each bind.
            bannerLayoutHelper = new BannerLayoutHelper(activity, project, callback.getThemeBGColor());
            bannerLayoutHelper.findView(rlBanner);

            addAutoScrollImageCallback(bannerLayoutHelper);
        }
    }

    /**
     * Holder for expandable sections; bindELVViewType fills it only for FAQ sections.
     */
    class ELVViewHolder extends BaseViewHolder {
        ExpandableListView elvSection;

        public ELVViewHolder(View itemView) {
            super(itemView);
            elvSection = (ExpandableListView) itemView.findViewById(R.id.elv_section);
        }
    }

    /**
     * Holder for sections drawn as a single text block or tappable row: titles, text, tables sent
     * to the text layout, forms, scripts, maps and unsupported layouts.
     */
    class TextViewHolder extends BaseViewHolder {
        TextView tvTextSection, tvDescriptionSection, tvNext;
        LinearLayout llTextSection;

        public TextViewHolder(View itemView) {
            super(itemView);
            llTextSection = (LinearLayout) itemView.findViewById(R.id.layout_text_section);
            tvTextSection = (TextView) itemView.findViewById(R.id.text_section);
            tvDescriptionSection = (TextView) itemView.findViewById(R.id.description_section);
            tvNext = (TextView) itemView.findViewById(R.id.next);
        }
    }


    /**
     * Binds the shared header. With no content, the title falls back to the page title, then to
     * the project title, and there is no description. With isTitleHidden (tables among others) the
     * title row is hidden even when a title exists, but the container still shows if a title or
     * description is present.
     */
    private void bindHeaderTitle(PageSection pageSection, final BaseViewHolder holder, boolean isTitleHidden) {
        String title = "";
        String description = "";
        if (pageSection.content == null) {
            if(page != null) {
                title = page.title;
            } else if(project != null) {
                title = project.title;
            }
        } else {
            if (pageSection.content != null) {
                title = pageSection.content.hTitle;
                description = pageSection.content.hDescription;
            }
        }

        // The title row needs both a non-empty title and the caller's permission; an empty title
        // hides it whatever the caller passed.
        if (!TextUtils.isEmpty(title) && !isTitleHidden) {
            holder.llHeaderTitle.setVisibility(View.VISIBLE);
        } else {
            holder.llHeaderTitle.setVisibility(View.GONE);
        }

        // The container shows when there is a title or a description; with neither, the whole
        // header is hidden.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description)) {
            final BasePageSectionStyle style = pageSection.style;
            holder.llHeaderContainer.setVisibility(View.VISIBLE);
            // A title-layout style supplies its own title style; otherwise the header style is
            // used. With no style at all, only the texts are set below.
            PageTitleTextStyle titleTextStyle = ((pageSection.style instanceof PageSectionStyleTitle)) ? ((PageSectionStyleTitle) pageSection.style).title : (style != null ? style.header : null);
            if (titleTextStyle != null) {
                // FULL shows the underline view and NONE hides it; any other value leaves whatever
                // visibility the recycled holder had.
                switch (titleTextStyle.titleUnderlineVisibility) {
                    case FULL:
                        holder.vHeadSectionShadow.setVisibility(View.VISIBLE);
                        break;
                    case NONE:
                        holder.vHeadSectionShadow.setVisibility(View.GONE);
                        break;
                }
                if (!TextUtils.isEmpty(title)) {
                    // LEFT and RIGHT map to gravity; every other alignment centers the title row.
                    switch (titleTextStyle.align) {
                        case LEFT:
                            setHeaderAlign(holder, Gravity.LEFT);
                            break;
                        case RIGHT:
                            setHeaderAlign(holder, Gravity.RIGHT);
                            break;
                        default:
                            setHeaderAlign(holder, Gravity.CENTER);
                            break;
                    }
                    titleTextStyle.apply(activity, holder.tvHeadSectionTitle, true);
                }
                // The underline color tints the underline view's existing background through
                // setShadow.
                setShadow(holder.vHeadSectionShadow, ColorUtils.getBgColor(activity, titleTextStyle.titleUnderlineColor));


                // The description style always comes from style.header, whichever source supplied
                // the title style.
                if (!TextUtils.isEmpty(description))
                    style.header.description.apply(activity, holder.tvHeadSectionDescription);


            }


            ViewUtils.setText(holder.tvHeadSectionTitle, title);

            ViewUtils.setText(holder.tvHeadSectionDescription, description);

            if (style != null && style.header != null) {
                // Bottom margins are percentages of the phone width and are applied only to views
                // visible at this point; a negative value leaves the margin alone. Example: 2 on a
                // 1080 px phone gives round(21.6) = 22 px.
                if (holder.tvHeadSectionTitle.getVisibility() == View.VISIBLE && style.header.title_margin_bottom >= 0) {
                    ViewGroup.LayoutParams layoutParams = holder.tvHeadSectionTitle.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = Math.round(((float) phoneWidth * style.header.title_margin_bottom) / 100f);
                    }
                }

                if (holder.tvHeadSectionDescription.getVisibility() == View.VISIBLE && style.header.description_margin_bottom >= 0) {
                    ViewGroup.LayoutParams layoutParams = holder.tvHeadSectionDescription.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = Math.round(((float) phoneWidth * style.header.description_margin_bottom) / 100f);
                    }
                }
            }


        } else {
            holder.llHeaderContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Changes the gravity the title row has inside its parent. The cast requires that parent to
     * use LinearLayout.LayoutParams, and setLayoutParams is called again so the change is laid
     * out.
     */
    private void setHeaderAlign(BaseViewHolder holder, int gravity) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llHeaderTitle.getLayoutParams();
        layoutParams.gravity = gravity;
        holder.llHeaderTitle.setLayoutParams(layoutParams);
    }

    /**
     * Binds rows that use the text layout. Each case sets its own content and listeners, then
     * handles the optional background image; the cases are the layout kinds that getItemViewType
     * sends to this holder.
     */
    private void bindTextViewType(final PageSection pageSection, TextViewHolder holder) {
        holder.llTextSection.setVisibility(View.VISIBLE);
        // White is the default. When a style is present its section block is read directly, with
        // vp_white used if its color is missing.
        int bgColor = Color.WHITE;
        if ((pageSection.style instanceof BasePageSectionStyle)) {
            BasePageSectionStyle style = (BasePageSectionStyle) pageSection.style;
            bgColor = ColorUtils.getColor(activity, style.section.bg_color, R.color.vp_white);
        }
        holder.itemView.setBackgroundColor(bgColor);


        // A recycled holder may carry click and touch listeners from a button-style row, so they
        // are removed before the switch and set again only by bindContentAsButton.
        holder.itemView.setOnClickListener(null);
        holder.tvTextSection.setOnClickListener(null);
        holder.tvTextSection.setOnTouchListener(null);
        holder.tvNext.setOnClickListener(null);
        holder.tvDescriptionSection.setVisibility(View.GONE);
        holder.tvNext.setVisibility(View.GONE);
        switch (pageSection.pageSectionLayout) {

            // A title section shows only the shared header, so the body text block is hidden.
            case TITLE:
                holder.llTextSection.setVisibility(View.GONE);
                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case TEXT:
                if (pageSection.content instanceof PageSectionContentText) {
                    PageSectionContentText content = (PageSectionContentText) pageSection.content;
                    // ViewUtils.setText receives the body text as stored, whether null, empty or
                    // filled.
                    ViewUtils.setText(holder.tvTextSection, content.text);
                }
                if (pageSection.style instanceof PageSectionStyleText) {
                    applyTextStyle(((PageSectionStyleText) pageSection.style).text, holder.tvTextSection);
                }

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            // Only tables routed to the text layout reach here, those with OUT, no view, or SYSTEM
            // over the cell limit. They appear as a tappable row that opens the full table screen
            // for this project, page and section.
            case TABLE:
                int cellBgcolor = bgColor;
                if (pageSection.style instanceof PageSectionStyleTable) {
                    PageSectionStyleTable style = (PageSectionStyleTable) pageSection.style;
                    // The row color comes from the table's cell style with its alpha, falling back
                    // to white.
                    cellBgcolor = ColorUtils.getColor(activity, style.cell.bg_color, style.cell.bg_color_alpha, R.color.vp_white);
                }
                bindContentAsButton(pageSection, holder, cellBgcolor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchTableActivity(activity, project.id, page.id, pageSection.id);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            case FORM:
                // -1 stands for no form when the content is not form content; getProjectForm
                // returns null for any id below one.
                int formId = -1;
                if (pageSection.content instanceof PageSectionContentForm) {
                    formId = ((PageSectionContentForm) pageSection.content).form;
                }
                int formBgColor = bgColor;
                if (pageSection.style instanceof PageSectionStyleForm) {
                    PageSectionStyleForm style = (PageSectionStyleForm) pageSection.style;
                    formBgColor = ColorUtils.getColor(activity, style.section.bg_color, R.color.vp_white);
                }

                // Looked up once at bind time; the click listener launches the form screen with
                // this captured object.
                final DBProjectFormModel projectForm = getProjectForm(formId);
                bindContentAsButton(pageSection, holder, formBgColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchProjectFormActivity(activity, project, page, projectForm, pageSection.id);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            // A script row logs an analytics event with the page id and script title before
            // launching the script screen.
            case SCRIPT:
                int scriptBgColor = bgColor;
                if (pageSection.style instanceof PageSectionStyleScript) {
                    PageSectionStyleScript style = (PageSectionStyleScript) pageSection.style;
                    scriptBgColor = ColorUtils.getColor(activity, style.cell.bg_color, style.cell.bg_color_alpha, R.color.vp_white);
                }
                bindContentAsButton(pageSection, holder, scriptBgColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<AnalyticsUtils.AnalyticsKeyValue> keys = new ArrayList<>(2);
                        keys.add(new AnalyticsUtils.AnalyticsKeyValue("page_id", page.id));
                        keys.add(new AnalyticsUtils.AnalyticsKeyValue("script_title", pageSection.content.hTitle));
                        AnalyticsUtils.logEvent(activity, new AnalyticsModel(AnalyticsConstants.EVENT.SCRIPT, AnalyticsConstants.SOURCE.LIST), project, keys);
                        IntentUtils.launchScriptActivity(activity, project.id, page.id, pageSection.id);
                    }
                });

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;

            case MAP:
                int mapBgColor = bgColor;
                if (pageSection.style instanceof PageSectionStyleMap) {
                    PageSectionStyleMap style = (PageSectionStyleMap) pageSection.style;
                    // In the map style the section background color is an object carrying both
                    // color and alpha, unlike the plain string read above.
                    mapBgColor = ColorUtils.getColor(activity, style.section.bg_color.color, style.section.bg_color.alpha, R.color.vp_white);
                }

                bindContentAsButton(pageSection, holder, mapBgColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.launchMapActivity(activity, project,page,pageSection);
                    }
                });
                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                break;
            // Layouts without a case here still get their background, and the body text reports
            // the layout's name as unsupported.
            default:

                if (pageSection.bgId != 0) {
                    setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
                } else {
                    holder.clipViewGroup.setVisibility(View.GONE);
                }
                holder.tvTextSection.setGravity(Gravity.CENTER);
                holder.tvTextSection.setText("Section Layout(" + pageSection.pageSectionLayout.name + ") Not Supported");
                break;
        }
    }

    /**
     * Measures the item view at exactly the phone width with unbounded height, so it reports the
     * height its content wants.
     */
    private void setSectionBackgroundHeight(ImageView imageView, View itemView) {
        itemView.measure(View.MeasureSpec.makeMeasureSpec(phoneWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Draws the section background image behind the section. It measures the item first so the
     * section view can report a size, sizes the image once ViewUtils.getViewSize reports it, then
     * loads the file and scales it to cover the box. style.section, its margin and its image style
     * are read without checks, so all must be present.
     */
    private void setSectionBackGround(final ImageView imageView, DBFileModel fileModel, final BaseViewHolder viewHolder, final BasePageSectionStyle style) {
        viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(phoneWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // margins holds left, right, top and bottom, so the image reaches past the section view
        // into its margins on all four sides.
        int[] margins = style.section.margin.getMarginArr(phoneWidth);
        ViewUtils.getViewSize(viewHolder.llSection, new ViewUtils.ViewSizeCallback() {
            @Override
            public void size(final int width, final int height) {
                imageView.getLayoutParams().height = height + margins[3] + margins[2];
                imageView.getLayoutParams().width = width + margins[0] + margins[1];
                imageView.requestLayout();
                ImageStyle.onInitView(style.section.style.imageStyle, viewHolder.clipViewGroup, imageView);
            }
        });

        // The clip group that frames the image is shown only after a successful load; on error it
        // keeps whatever visibility it had.
        ImageUtils.setImageDirectly(activity, imageView, fileModel, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                // The section background color is drawn over the image pixels with SRC_ATOP,
                // tinting it; a missing color falls back to transparent.
                imageView.setColorFilter(ColorUtils.getColor(activity, style.section.bg_color.color, style.section.bg_color.alpha, R.color.fui_transparent), PorterDuff.Mode.SRC_ATOP);
                Matrix matrix = imageView.getImageMatrix();
                float imageWidth, imageHeight;
                Drawable drawable = imageView.getDrawable();
                matrix.reset();
                float scale;
                float scalex, scaley;

                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();
                scalex = imageView.getLayoutParams().width / imageWidth;
                scaley = imageView.getLayoutParams().height / imageHeight;
                // Taking the larger factor makes the image cover the box in both directions and
                // crops the overflow. Example: a 540 by 540 image in a 1080 by 600 box gives
                // factors 2.0 and about 1.11, so scale 2.0 and a 1080 by 1080 image with 480 px
                // hanging below.
                scale = Math.max(scalex, scaley);
                matrix.postScale(scale, scale);
                // With pivot END the scaled image is shifted so its bottom-right corner meets the
                // box's; in the example above that moves it up 480 px. Any other pivot keeps it
                // anchored at the top left.
                if (style.section.style.imageStyle.pivot == ImageViewPivot.END) {
                    matrix.postTranslate(imageView.getLayoutParams().width - (imageWidth * scale), imageView.getLayoutParams().height - (imageHeight * scale));
                }
                imageView.setImageMatrix(matrix);
                viewHolder.clipViewGroup.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public int getTargetWidth() {
                return imageView.getLayoutParams().width;
            }

            @Override
            public int getTargetHeight() {
                return imageView.getLayoutParams().height;
            }
        });
    }

    /**
     * Turns the text row into one large tap target for tables, forms, scripts and maps. The shared
     * header is hidden because the title is drawn in the row itself. The same listener goes on the
     * title, the description, the arrow and the whole row.
     */
    private void bindContentAsButton(final PageSection pageSection, TextViewHolder holder, int bgColor, View.OnClickListener onClickListener) {
        holder.llHeaderContainer.setVisibility(View.GONE);

        // The title shows unless a header explicitly turns its visibility off.
        if (pageSection.style == null || pageSection.style.header == null || pageSection.style.header.titleVisibility) {
            ViewUtils.setText(holder.tvTextSection, pageSection.content.hTitle);

        } else {
            holder.tvTextSection.setVisibility(View.GONE);
        }

        ViewUtils.setText(holder.tvDescriptionSection, pageSection.content.hDescription);
        // On touch down the tapped text view requests focus; returning false leaves the event
        // unconsumed, so the click listener still fires.
        holder.tvTextSection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                return false;
            }
        });
        holder.tvDescriptionSection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                return false;
            }
        });

        holder.tvTextSection.setOnClickListener(onClickListener);
        holder.tvDescriptionSection.setOnClickListener(onClickListener);

        // The arrow is always the right-angle icon created in the constructor.
        FontCache.setFontIcon(activity, holder.tvNext, fontIconNext);
        holder.tvNext.setVisibility(View.VISIBLE);


        holder.tvNext.setOnClickListener(onClickListener);
        holder.itemView.setOnClickListener(onClickListener);

        //set style
        if (pageSection.style != null && pageSection.style.header != null) {
            // With a header style, the title takes the header style itself and the description its
            // nested description style; without one, both texts are left-aligned.
            applyTextStyle(pageSection.style.header, holder.tvTextSection);
            applyTextStyle(pageSection.style.header.description, holder.tvDescriptionSection);
        } else {
            holder.tvTextSection.setGravity(Gravity.LEFT);
            holder.tvDescriptionSection.setGravity(Gravity.LEFT);
        }

    }

    /**
     * Sets the view's gravity from the style's alignment, then applies the style's own text
     * settings; a null style changes nothing.
     */
    private void applyTextStyle(PageNormalTextStyle normalTextStyle, TextView textView) {
        if (normalTextStyle != null) {
            switch (normalTextStyle.align) {
                case RIGHT:
                    textView.setGravity(Gravity.RIGHT);
                    break;
                case CENTER:
                    textView.setGravity(Gravity.CENTER);
                    break;
                // TextView gravity has no justify setting, so justified text is drawn
                // left-aligned.
                case JUSTIFY:
                    textView.setGravity(Gravity.LEFT);
                    break;
                default:
                    textView.setGravity(Gravity.LEFT);
                    break;
            }
            normalTextStyle.apply(activity, textView);
        }
    }

    /**
     * Padding is cleared first because only some binders set it and holders move between sections.
     * Every layout that getItemViewType sends to the list holder has a case here.
     */
    private void bindRVViewType(PageSection pageSection, RVViewHolder holder) {
        resetRVView(holder);
        switch (pageSection.pageSectionLayout) {
            case TABLE:
                bindTable(pageSection, holder);
                break;
            case FILES:
                bindFiles(pageSection, holder);
                break;
            case GALLERY:
                bindGallery(pageSection, holder);
                break;
            case ADDRESSES:
                bindAddresses(pageSection, holder);
                break;
            case BOOKMARKS:
                bindBookmarks(pageSection, holder);
                break;
            case SKUS:
                bindSkus(pageSection, holder);
                break;
            case SERVICES:
                bindServices(pageSection, holder);
                break;
            case BUTTONS:
                bindButtons(pageSection, holder);
                break;
            case PAGES:
                bindPages(pageSection, holder);
                break;
            case STORY:
                bindStories(pageSection, holder);
                break;
            case TAGS:
                bindTagTable(pageSection, holder);
                break;
            case TABLE2:
                bindTable2(pageSection, holder);
                break;
            case MAP_PAGE:
                bindMapPages(pageSection, holder);
                break;
            case MAP_POINT:
                bindMapPoints(pageSection, holder);
                break;
            case TAG_PAGES:
                bindTagPages(pageSection, holder);
                break;
        }
    }

	/**
	 * Binds the route picker. There is a start and an end, each a location (a page connected to
	 * map points) followed, when that page has several points, by a choice of point. Labels come
	 * from the adapter's saved choices, so a rebind shows earlier picks. The action button opens
	 * the path screen or, with nothing picked, the full track picker.
	 */
	private void bindMapTrack(PageSection section, MapTrackViewHolder vh) {
		PageSectionContentMapTrack content = null;
		if (section.content instanceof PageSectionContentMapTrack)
			content = (PageSectionContentMapTrack) section.content;
		PageSectionStyleMapTrack style = null;
		if (section.style instanceof PageSectionStyleMapTrack)
			style = (PageSectionStyleMapTrack) section.style;

		final ArrayList<ExpandableGridModel> pointsUI = new ArrayList<>();
		// Every page in the project connected to a map point; both location dialogs list these.
		final ArrayList<DBMapPointPageModel> mapProductPages = DatabaseClient.getAllConnectedPages(activity, project.id);

		vh.startLocationTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_start_location));
		vh.startLocationSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_location));
		setLocationTitle(vh.startLocationSelect, startPage);
		vh.startPointTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_start_point));
		// With no start point chosen, the point row is hidden and shows the prompt text; otherwise
		// the saved point is labeled with its map title and point title.
		if (startPointId == 0) {
			vh.llPointStart.setVisibility(View.GONE);
			vh.startPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));
		} else setPointTitle(vh.startPointSelect, startPointId);

		vh.endLocationTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_end_location));
		vh.endLocationSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_location));
		setLocationTitle(vh.endLocationSelect, endPage);
		vh.endPointTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_end_point));
		if (endPointId == 0) {
			vh.llEndPoint.setVisibility(View.GONE);
			vh.endPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));
		} else setPointTitle(vh.endPointSelect, endPointId);

		// With no connected pages no listeners are attached, so tapping a location does nothing.
		if (mapProductPages != null && !mapProductPages.isEmpty()) {
			vh.startLocationSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pointsUI is shared by both location dialogs, so it is cleared and refilled
					// on each open.
					pointsUI.clear();
					pointsUI.addAll(mapProductPages);
					showSelectableDialog(pointsUI, R.string.txt_select_page, R.string.txt_search, 0, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Object item = parent.getItemAtPosition(position);
							if (item instanceof DBMapPointPageModel) {
								final DBMapPointPageModel model = (DBMapPointPageModel) item;
								setLocationTitle(vh.startLocationSelect, model);
								startPage = model;
								vh.startPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));
								final ArrayList<DBMapPointPageModel> startPoints = DatabaseClient.getMapPointPages(activity, project.id, model.page_id);
								// A page with more than one point clears the start point and shows
								// a point picker; with one point or none found, the location's own
								// map_point_id is taken directly and the point row hidden.
								// Example: a page linked to three points needs a second choice
								// before navigation.
								if (startPoints != null && startPoints.size() > 1) {
									startPointId = 0;
									vh.llPointStart.setVisibility(View.VISIBLE);
									vh.startPointSelect.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showDialog(startPoints, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
													Object item = parent.getItemAtPosition(position);
													if (item instanceof DBMapPointPageModel) {
														DBMapPointPageModel p = (DBMapPointPageModel) item;
														DBMapPointModel point = DatabaseClient.getMapPoint(activity, project.id, p.map_point_id);
														DBMapModel map = DatabaseClient.getMapByPointId(activity, project.id, p.map_point_id);
														// A point is accepted only when both the point and
														// its map are found; the label then reads map title,
														// a bar, and point title.
														if (map != null && point != null) {
															startPointId = p.map_point_id;
															vh.startPointSelect.setText(map.title + " | " + point.title);
														}
													}
												}
											});
										}
									});
								} else {
									startPointId = model.map_point_id;
									vh.llPointStart.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			});

			vh.endLocationSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pointsUI.clear();
					pointsUI.addAll(mapProductPages);
					showSelectableDialog(pointsUI, R.string.txt_select, R.string.txt_search, 0, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Object item = parent.getItemAtPosition(position);
							if (item instanceof DBMapPointPageModel) {

								final DBMapPointPageModel model = (DBMapPointPageModel) item;
								endPage = model;
								setLocationTitle(vh.endLocationSelect, model);
								vh.endPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.select_point));

								// Same rules as the start picker, writing endPage and endPointId
								// instead.
								final ArrayList<DBMapPointPageModel> endPoints = DatabaseClient.getMapPointPages(activity, project.id, model.page_id);
								if (endPoints != null && endPoints.size() > 1) {
									endPointId = 0;
									vh.llEndPoint.setVisibility(View.VISIBLE);
									vh.endPointSelect.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showDialog(endPoints, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
													Object item = parent.getItemAtPosition(position);
													if (item instanceof DBMapPointPageModel) {
														DBMapPointPageModel p = (DBMapPointPageModel) item;
														DBMapPointModel point = DatabaseClient.getMapPoint(activity, project.id, p.map_point_id);
														DBMapModel map = DatabaseClient.getMapByPointId(activity, project.id, p.map_point_id);
														if (map != null && point != null) {
															endPointId = p.map_point_id;
															vh.endPointSelect.setText(map.title + " | " + point.title);
														}
													}
												}
											});
										}
									});
								} else {
									endPointId = model.map_point_id;
									vh.llEndPoint.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			});
		}
		// The button takes the theme's text and background colors from the activity and is set
		// bold.
		ViewUtils.setThemeProperty(vh.tvFindShortestPath,
				LocalizeStringUtils.getString(activity, R.string.txt_start),
				activity.getThemeTextColor(),
				activity.getThemeBGColor(),
				null);
		vh.tvFindShortestPath.setTypeface(null, Typeface.BOLD);
		vh.tvFindShortestPath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing picked yet, the full-screen track picker opens instead. Navigation
				// starts only when both ids are non-zero; with one missing, checkValidity shows a
				// toast naming it.
				if (startPointId == 0 && endPointId == 0) {
					// The track picker receives the project id under "project_id"; the path screen
					// below reads it from "catalogId" along with the two point ids.
					Intent intent = new Intent(activity, NavigationMapTrackActivity.class);
					intent.putExtra("project_id", project.id);
					activity.startActivity(intent);
				} else if (checkValidity(startPointId, endPointId)) {
					Intent intent = new Intent(activity, NavigationPathShowActivity.class);
					intent.putExtra("catalogId", project.id);
					intent.putExtra("startPointId", startPointId);
					intent.putExtra("endPointId", endPointId);
					activity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Shows the title of the page the location belongs to; a null location leaves the view's text
	 * unchanged.
	 */
	private void setLocationTitle(TextView view, DBMapPointPageModel pageModel) {
		if (pageModel != null) {
			DBPageModel page = DatabaseClient.getPage(activity, project.id, pageModel.page_id);
			view.setText(page.title);
		}
	}

	/**
	 * Labels a point as map title and point title; a null view, a zero id, or a missing point or
	 * map leaves the text unchanged.
	 */
	private void setPointTitle(TextView view, int pointId) {
		if (view != null && pointId != 0) {
			DBMapPointModel pointModel = DatabaseClient.getMapPoint(activity, project.id, pointId);
			DBMapModel mapModel = DatabaseClient.getMapByPointId(activity, project.id, pointId);
			if (mapModel != null && pointModel != null) {
				view.setText(mapModel.title + " | " + pointModel.title);
			}
		}
	}

	/**
	 * Checks the start before the end, so at most one toast appears per tap.
	 */
	private boolean checkValidity(int startPointId, int endPointId) {
		if (startPointId == 0) {
			activity.toast(R.string.err_select_start_point);
			return false;
		}
		if (endPointId == 0) {
			activity.toast(R.string.err_select_end_point);
			return false;
		}
		return true;
	}

	/**
	 * Opens the activity's list dialog over a SearchMapPointAdapter with the theme colors. items
	 * must not be empty, since its first element is read; the map-track code calls this only for
	 * more than one point.
	 */
	private void showDialog(ArrayList<? extends ExpandableGridModel> items, int titleResId, int hintResId,
							int selectedId, AdapterView.OnItemClickListener listener) {

		ExpandableGridModel item = items.get(0);
		if (item instanceof DBMapPointPageModel) {
			DBMapPointPageModel model = (DBMapPointPageModel) item;
		}
		final SearchMapPointAdapter detailAdapter = new SearchMapPointAdapter(activity, project, items, selectedId,
				activity.getThemeBGColor(),
				activity.getThemeTextColor(),
				ContextCompat.getColor(activity, R.color.vp_white));
		activity.showListDialog(titleResId,
				hintResId,
				R.string.txt_dismiss,
				R.string.msg_no_result_found,
				detailAdapter, listener);
	}

	/**
	 * Same dialog with a SearchBaseItemAdapter for location lists. items must not be empty, which
	 * the map-track code ensures by attaching its listeners only when connected pages exist.
	 */
	private void showSelectableDialog(ArrayList<? extends ExpandableGridModel> items, int titleResId, int hintResId,
									  int selectedId, AdapterView.OnItemClickListener listener) {

		ExpandableGridModel item = items.get(0);
		final SearchBaseItemAdapter detailAdapter = new SearchBaseItemAdapter(activity, project, items, selectedId,
				activity.getThemeBGColor(),
				activity.getThemeTextColor(),
				ContextCompat.getColor(activity, R.color.vp_white));
		activity.showListDialog(titleResId,
				hintResId,
				R.string.txt_dismiss,
				R.string.msg_no_result_found,
				detailAdapter, listener);
	}

	/**
	 * Lists the project's saved map points, passing the section's content and style through to
	 * NavigationMapPointAdapter. With none saved, or after the last one is deleted, the
	 * empty-points message shows instead.
	 */
	private void bindMapPoints(PageSection section, RVViewHolder vh) {
		vh.rvSection.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		BasePageSectionContent base = section.content;
		PageSectionContentMapPoint content = null;
		if (base instanceof PageSectionContentMapPoint) {
			content = (PageSectionContentMapPoint) base;
		}

		BasePageSectionStyle base2 = section.style;
		PageSectionStyleMapPoint style = null;
		if (base2 instanceof PageSectionStyleMapPoint) {
			style = (PageSectionStyleMapPoint) base2;
		}

		HashMap<Integer, DBSavedPointModel> pointsMap = DatabaseClient.getSavedMapPoints(activity, project.id);
		if (pointsMap != null && !pointsMap.isEmpty()) {
			vh.rvSection.setVisibility(View.VISIBLE);
			vh.tvListBtn.setVisibility(View.GONE);
			NavigationMapPointAdapter adapter = new NavigationMapPointAdapter(activity, project, page,
					content, style, section.id, pointsMap, new NavigationMapPointAdapter.Callback() {
				@Override
				public void deletePoint(int position, ArrayList<DBSavedPointModel> pointsList) {
					// The adapter reports the list after a deletion; only an emptied list changes
					// this row, bringing back the message view.
					if (pointsList.isEmpty()) {
						vh.tvListBtn.setVisibility(View.VISIBLE);
						ViewUtils.setEmptyListMessage(activity, vh.llSection, vh.tvListBtn, LocalizeStringUtils.getString(activity, R.string.txt_empty_points));
					}
				}
			});
			vh.rvSection.setAdapter(adapter);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
			vh.rvSection.setLayoutManager(linearLayoutManager);
		} else {
			vh.rvSection.setVisibility(View.GONE);
			ViewUtils.setEmptyListMessage(activity, vh.llSection, vh.tvListBtn, LocalizeStringUtils.getString(activity, R.string.txt_empty_points));
		}

		if (section.bgId != 0) {
			setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
		} else vh.clipViewGroup.setVisibility(View.GONE);
	}

	/**
	 * Lists the maps that have a point linked to the current page, one entry per link, so a point
	 * linked to this page twice gives two entries. Grid and cell padding follow the map-page
	 * style, defaulting to a vertical two-column grid.
	 */
	private void bindMapPages(PageSection section, RVViewHolder vh) {
		vh.rvSection.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		BasePageSectionStyle base = section.style;
		PageSectionStyleMapPage pageSelStyle = null;
		if (base instanceof PageSectionStyleMapPage) pageSelStyle = (PageSectionStyleMapPage) base;

		ArrayList<MapPageModel> pages = new ArrayList<>();
		HashMap<Integer, DBMapPointModel> mapPointModelMap = DatabaseClient.getProjectMapPoints(activity, project.id);

		// The values are copied into a new list before the loop, so it iterates a snapshot rather
		// than the map's values view.
		for (DBMapPointModel data : new ArrayList<>(mapPointModelMap.values())) {
			ArrayList<DBMapPointPageModel> mapPointPages = DatabaseClient.getPagesByMapPointId(activity, project.id, data.id);
			if (mapPointPages != null && !mapPointPages.isEmpty())
				for (DBMapPointPageModel p : mapPointPages) {
					if (p.page_id == page.id) {
						DBMapModel map = DatabaseClient.getMapByPointId(activity, project.id, data.id);
						pages.add(new MapPageModel(data.id, map.layout_file_id, map.icon_file_id, map.title));
					}
				}
		}

		if (pages.isEmpty()) {
			// With no linked maps only the list is hidden; the header and background still follow
			// their own rules.
			vh.rvSection.setVisibility(View.GONE);
		} else {
			vh.rvSection.setVisibility(View.VISIBLE);

			PageScrollDirection direction = PageScrollDirection.VERTICAL;

			int grid = 2;

			if (pageSelStyle != null && pageSelStyle.mapPageStyle != null) {
				direction = pageSelStyle.mapPageStyle.grid.direction;
				grid = pageSelStyle.mapPageStyle.grid.grid;
				// Inner padding is half the cell margin percentage on each side. Example:
				// margin_horizontal 4 on a 1080 px phone gives round(1080 * 2 / 100) = 22 px left
				// and right.
				int horizontalInnerPadding = Math.round(phoneWidth * ((float) pageSelStyle.mapPageStyle.cell.margin_horizontal / 2) / 100);
				int verticalInnerPadding = Math.round(phoneWidth * ((float) pageSelStyle.mapPageStyle.cell.margin_vertical / 2) / 100);
				vh.rvSection.setPadding(horizontalInnerPadding, verticalInnerPadding, horizontalInnerPadding, verticalInnerPadding);
			}

			int marginHorizontal = 0, marginVertical = 0;

			int[] sectionMargin = new int[]{0, 0, 0, 0};
			if (pageSelStyle != null && pageSelStyle.section != null && pageSelStyle.section.margin != null) {
				sectionMargin = pageSelStyle.section.margin.getMarginArr(phoneWidth);
			}
			int[] styleMargin = new int[]{0, 0, 0, 0};
			if (screenStyle != null && screenStyle.margin != null) {
				styleMargin = screenStyle.margin.getMarginArr(phoneWidth);
			}
			marginHorizontal = sectionMargin[0] + styleMargin[0];
			marginVertical = sectionMargin[1] + styleMargin[1];

			NavigationMapPageAdapter adapter = new NavigationMapPageAdapter(activity, pages, project, pageSelStyle != null ? pageSelStyle.mapPageStyle : null);

			// One column uses a linear list, more use a grid, and zero or negative falls back to a
			// vertical two-column grid. A horizontal direction turns on horizontal scrolling;
			// vertical scrolling stays off in every case.
			if (grid == 1) {
				setLinearRecycleAdapter(vh.rvSection, adapter,
						direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL,
						false, direction == PageScrollDirection.HORIZONTAL, null);
			} else if (grid > 1) {
				setGridRecycleAdapter(vh.rvSection, adapter,
						grid, direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL,
						false, direction == PageScrollDirection.HORIZONTAL);
			} else {
				setGridRecycleAdapter(vh.rvSection, adapter, 2, RecyclerView.VERTICAL, false, false);
			}
		}
		if (section.bgId != 0) {
			setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
		} else vh.clipViewGroup.setVisibility(View.GONE);
	}


    /**
     * Lists pages that carry any of the section's tags, fetched from the database in the
     * configured order and count. A vertical layout shows them in pages of grid times ten items
     * with a load-more button; a horizontal layout shows all of them at once.
     */
    private void bindTagPages(final PageSection pageSection, final RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(params);

        ArrayList<Integer> tagIdList = null;
        ArrayList<DisplayModel> displayListByTag = null;
        final int grid;
        if (pageSection.content instanceof PageSectionContentTagPages){
            PageSectionContentTagPages contentTagPages = (PageSectionContentTagPages)pageSection.content;
            tagIdList = contentTagPages.tagIdList;
            int count = contentTagPages.count;
            // An unknown order name falls back to CREATED.
            OrderBy order = OrderBy.getByName(contentTagPages.order, OrderBy.CREATED);
            String orderBy = contentTagPages.orderBy;
            if(tagIdList != null && !tagIdList.isEmpty()){
                // With no tag ids the list stays null and the section hides its list.
                displayListByTag = DatabaseClient.getSearchDisplayListByTags(activity, project.id, project.app_page_id, tagIdList, order, count, orderBy);
            }
        }

        final PageScrollDirection direction;
        // Without a pages style or its pages block, the grid is two columns and vertical.
        grid = (pageSection.style instanceof PageSectionStylePages) && ((PageSectionStylePages)pageSection.style).pages != null ? ((PageSectionStylePages) pageSection.style).pages.grid.grid : 2;
        direction = (pageSection.style instanceof PageSectionStylePages) && ((PageSectionStylePages) pageSection.style).pages != null ? ((PageSectionStylePages) pageSection.style).pages.grid.direction : PageScrollDirection.VERTICAL;
        if (direction == PageScrollDirection.VERTICAL) {

            if (displayListByTag != null && !displayListByTag.isEmpty()) {
                // vertical lists show ten rows at a time, with a "load more" button for the rest
                int itemPerPage = grid * 10;
                final int dataSize = displayListByTag.size();
                // Paging starts only when the results exceed one page; otherwise all items show
                // and the button stays hidden from the reset in onBindViewHolder.
                if (dataSize > itemPerPage) {
                    ArrayList<DisplayModel> sectionItems = mapSectionTagItems.get(pageSection.id);
                    newList = sectionItems != null ? sectionItems : new ArrayList<DisplayModel>();
                    // The button is styled and shown only while fewer items are kept than the
                    // results hold.
                    if (dataSize > newList.size()) {
                        holder.tvListBtn.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        holder.tvListBtn.setLayoutParams(params1);
                        holder.tvListBtn.setBackground(null);
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(activity.getThemeBGColor());
                        holder.tvListBtn.setTextColor(activity.getThemeTextColor());
                        holder.tvListBtn.setBackground(shape);
                        holder.tvListBtn.setText(LocalizeStringUtils.getString(activity, R.string.txt_load_more));
                    }
                    // newList holds this section's loaded items, kept per section id in
                    // mapSectionTagItems. It is seeded with the first page only while empty, so a
                    // rebind keeps the items already loaded instead of resetting to the first
                    // page.
                    if (newList.isEmpty()) {
                        newList.addAll(displayListByTag.subList(0, itemPerPage));
                    }
                    mapSectionTagItems.put(pageSection.id, newList);
                    setUpTagPages(holder, pageSection, newList);
                    final ArrayList<Integer> finalTagIdList = tagIdList;
                    final ArrayList<DisplayModel> finalDisplayModels = displayListByTag;
                    final int finalItemPerPage = itemPerPage;
                    holder.tvListBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalTagIdList != null && !finalTagIdList.isEmpty()) {
                                // The pages this section has loaded follow from its kept items
                                // (whole pages until the last one hides the button), so the first
                                // click loads two pages and the count carries across rebinds.
                                tagPageCounter = mapSectionTagItems.get(pageSection.id).size() / finalItemPerPage + 1;
                                // Example: two columns give 20 per page. With 45 results and 20
                                // kept, a click makes the counter 2 and shows 40. The next click
                                // makes it 3 and clamps the end to 45, and since 60 reaches 45 the
                                // button hides.
                                int endIndex = finalItemPerPage * tagPageCounter;
                                endIndex = dataSize < endIndex ? dataSize : endIndex;
                                newList = new ArrayList<>(finalDisplayModels.subList(0, endIndex > finalDisplayModels.size() ? finalDisplayModels.size() : endIndex));
                                mapSectionTagItems.put(pageSection.id, newList);
                                setUpTagPages(holder, pageSection, newList);
                            }

                            if (finalItemPerPage * tagPageCounter >= dataSize) {
                                holder.tvListBtn.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // Result sets that fit in one page are shown whole, without the button.
                    newList = new ArrayList<>(displayListByTag.subList(0, dataSize));
                    setUpTagPages(holder, pageSection, newList);
                }
            } else {
                // No results hide both the list and the button.
                holder.rvSection.setVisibility(View.GONE);
                holder.tvListBtn.setVisibility(View.GONE);
            }
        } else {
            // The horizontal layout gets every result at once, with no paging.
            setUpHorizontalTagPages(holder, pageSection, displayListByTag);
        }
        if (pageSection.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
        } else holder.clipViewGroup.setVisibility(View.GONE);
    }

    /**
     * Shows all tag-page items without paging and hides the load-more button. Cell width is the
     * phone width less the list's side padding and the section and screen side margins. Example:
     * 1080 px with 22 px padding, no section margin and 16 px screen margins on each side gives
     * 1080 - 44 - 32 = 1004.
     */
    private void setUpHorizontalTagPages(RVViewHolder holder, PageSection pageSection, ArrayList<DisplayModel> displayListByTag) {
        holder.tvListBtn.setVisibility(View.GONE);
        if (displayListByTag != null && !displayListByTag.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);
            PageScrollDirection direction;
            int grid;
            float padding_horizontal = 0;
            PageSectionStylePages pageSectionStylePages = null;
            direction = PageScrollDirection.VERTICAL;
            grid = 2;
            if (pageSection.style instanceof PageSectionStylePages) {
                pageSectionStylePages = (PageSectionStylePages) pageSection.style;
                if (pageSectionStylePages.pages != null) {
                    direction = pageSectionStylePages.pages.grid.direction;
                    grid = pageSectionStylePages.pages.grid.grid;
                    // Padding is half the cell margin percentage of the phone width, rounded once
                    // here and again when applied.
                    padding_horizontal = Math.round(phoneWidth * (pageSectionStylePages.pages.cell.margin_horizontal / 2.0F) / 100.0F);
                    float padding_vertical = Math.round(phoneWidth * (pageSectionStylePages.pages.cell.margin_vertical / 2.0F) / 100.0F);
                    holder.rvSection.setPadding(Math.round(padding_horizontal), Math.round(padding_vertical), Math.round(padding_horizontal), Math.round(padding_vertical));
                }
            }

            int[] sectionMargin = {0, 0, 0, 0};
            if (pageSectionStylePages != null) {
                if (pageSectionStylePages.section != null) {
                    if (pageSectionStylePages.section.margin != null) {
                        sectionMargin = pageSectionStylePages.section.margin.getMarginArr(phoneWidth);
                    }
                }
            }
            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null) {
                if (screenStyle.margin != null) {
                    screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
                }
            }
            float colWidth = phoneWidth - 2 * padding_horizontal - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);
            DisplayPageAdapter displayPageAdapter = new DisplayPageAdapter(activity, project, displayListByTag, pageSectionStylePages, colWidth, new DisplayPageAdapter.Callback() {
                @Override
                public void onViewClick(DisplayModel displayModel, int pos) {
                    IntentUtils.launchPageActivity(activity, project.id, displayModel.id);
                }

                @Override
                public DBFileModel getIconFile(int id) {
                    return getFileFromMap(id, true);
                }
            });

            if (grid == 1) {
                setLinearRecycleAdapter(holder.rvSection, displayPageAdapter, direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL, null);
            } else if (grid > 1) {
                setGridRecycleAdapter(holder.rvSection, displayPageAdapter, grid, direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(holder.rvSection, displayPageAdapter, 2, RecyclerView.VERTICAL, false, false);
            }
        } else {
            holder.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * Same list setup as the horizontal variant, but leaves the load-more button as the caller set
     * it, since bindTagPages manages it for vertical paging.
     */
    private void setUpTagPages(RVViewHolder holder, PageSection pageSection, ArrayList<DisplayModel> displayListByTag) {
        if (displayListByTag != null && !displayListByTag.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);
            PageScrollDirection direction;
            int grid;
            float padding_horizontal = 0;
            PageSectionStylePages pageSectionStylePages = null;
            direction = PageScrollDirection.VERTICAL;
            grid = 2;
            if (pageSection.style instanceof PageSectionStylePages) {
                pageSectionStylePages = (PageSectionStylePages) pageSection.style;
                if (pageSectionStylePages.pages != null) {
                    direction = pageSectionStylePages.pages.grid.direction;
                    grid = pageSectionStylePages.pages.grid.grid;
                    padding_horizontal = Math.round(phoneWidth * (pageSectionStylePages.pages.cell.margin_horizontal / 2.0F) / 100.0F);
                    float padding_vertical = Math.round(phoneWidth * (pageSectionStylePages.pages.cell.margin_vertical / 2.0F) / 100.0F);
                    holder.rvSection.setPadding(Math.round(padding_horizontal), Math.round(padding_vertical), Math.round(padding_horizontal), Math.round(padding_vertical));
                }
            }

            int[] sectionMargin = {0, 0, 0, 0};
            if (pageSectionStylePages != null) {
                if (pageSectionStylePages.section != null) {
                    if (pageSectionStylePages.section.margin != null) {
                        sectionMargin = pageSectionStylePages.section.margin.getMarginArr(phoneWidth);
                    }
                }
            }
            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null) {
                if (screenStyle.margin != null) {
                    screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
                }
            }
            float colWidth = phoneWidth - 2 * padding_horizontal - (sectionMargin[0] + sectionMargin[1]) - (screenMargin[0] + screenMargin[1]);
            DisplayPageAdapter displayPageAdapter = new DisplayPageAdapter(activity, project, displayListByTag, pageSectionStylePages, colWidth, new DisplayPageAdapter.Callback() {
                @Override
                public void onViewClick(DisplayModel displayModel, int pos) {
                    // Tapping an item opens that page in the same project.
                    IntentUtils.launchPageActivity(activity, project.id, displayModel.id);
                }

                @Override
                public DBFileModel getIconFile(int id) {
                    return getFileFromMap(id, true);
                }
            });

            if (grid == 1) {
                setLinearRecycleAdapter(holder.rvSection, displayPageAdapter, direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL, null);
            } else if (grid > 1) {
                setGridRecycleAdapter(holder.rvSection, displayPageAdapter, grid, direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false, direction == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(holder.rvSection, displayPageAdapter, 2, RecyclerView.VERTICAL, false, false);
            }
        } else {
            holder.rvSection.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a data table whose first row holds column names; an empty or absent table hides the
     * section body. Search and column filters rebuild the view from the original rows each time.
     * The rows are drawn as a grid table or, for any mode other than "table", as cards, with or
     * without pagination. When a table is present the style is read without checks, so it must be
     * a data-table style.
     */
    private void bindDataTable(final PageSection pageSection, final DataTableViewHolder holder) {
        String dataTable[][] = null;
        PageSectionContentDataTable pageSectionContentDataTable = null;
        PageSectionStyleDataTable pageSectionStyleDataTable = null;
        if (pageSection.content instanceof PageSectionContentDataTable) {
            pageSectionContentDataTable = (PageSectionContentDataTable) pageSection.content;
            dataTable = pageSectionContentDataTable.dataTable;
        }
        if(pageSection.style instanceof PageSectionStyleDataTable) {
            pageSectionStyleDataTable = (PageSectionStyleDataTable) pageSection.style;
        }
        if (dataTable == null || dataTable.length == 0) {
            holder.llSection.setVisibility(View.GONE);
        } else {
            holder.llSection.setVisibility(View.VISIBLE);
            // Column names offered as filters; a null or empty list hides the filter area.
            ArrayList<String> filterColumns = pageSectionContentDataTable.filterColumns;
            String search_visibility = pageSectionStyleDataTable.dataTableStyle.search_visibility;
            final String mode = pageSectionStyleDataTable.dataTableStyle.data_table.mode;
            // A null setting counts as "show"; any other value hides the search field.
            if (search_visibility == null || search_visibility.equals("show")) {
                holder.searchView.setVisibility(View.VISIBLE);
                holder.searchView.setHint("Search....");
                String placeHolderColor = pageSectionStyleDataTable.dataTableStyle.search_bar.inputPlaceHolderColor;
                holder.searchView.setHintTextColor(ColorUtils.getColor(activity, placeHolderColor, R.color.vp_grey));
                setSearchStringStyle(holder.searchView, pageSectionStyleDataTable.dataTableStyle.search_bar);
                searchBarStyleSetUp(pageSectionStyleDataTable.dataTableStyle.search_bar, holder.searchView, holder.llSearchContainer);
                final String[][] finalDataTable = dataTable;
                final PageSectionStyleDataTable finalPageSectionStyleTable = pageSectionStyleDataTable;
                final PageSectionContentDataTable fianlPageSectionContentDataTable = pageSectionContentDataTable;
                holder.searchView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change filters the original rows, not the previous result, so
                        // deleting characters brings rows back.
                        if (mode == null || mode.equals("table")) {
                            String[][] filteredDataTable = filterTableData(finalDataTable, s.toString());
                            String showPagination = finalPageSectionStyleTable.dataTableStyle.pagination.visibility;
                            if (showPagination == null || showPagination.equals("show")) {
                                createDataTableWithPagination(holder, finalPageSectionStyleTable, filteredDataTable);
                            } else {
                                holder.llPaginationContainer.setVisibility(View.GONE);
                                createDataTable(holder, finalPageSectionStyleTable, filteredDataTable);
                            }
                        } else {
                            String[][] filteredDataTable = filterTableData(finalDataTable, s.toString());
                            // Card mode needs the rows regrouped by column name before display.
                            Map<String, ArrayList<String>> dataTable = getMappedData(filteredDataTable);
                            PageSectionDataTableStyle.Pagination pagination = finalPageSectionStyleTable.dataTableStyle.pagination;
                            String showPagination = pagination.visibility;
                            if (showPagination == null || showPagination.equals("show")) {
                                createCardDataPagination(holder, finalPageSectionStyleTable, dataTable, fianlPageSectionContentDataTable, pagination.item_per_page, filteredDataTable.length);
                            } else {
                                holder.llPaginationContainer.setVisibility(View.GONE);
                                createCardData(holder, finalPageSectionStyleTable, dataTable, fianlPageSectionContentDataTable, filteredDataTable.length);
                            }
                        }
                    }
                });
            } else holder.searchView.setVisibility(View.GONE);
            ArrayList<String> columns = new ArrayList<String>(Arrays.asList(dataTable[0]));
            // With filter columns, the filter adapter reports a map from column index to chosen
            // value, and the rows matching all of them are redrawn from the original table.
            if (filterColumns == null || filterColumns.isEmpty()) {
                holder.llFilterContainer.setVisibility(View.GONE);
            } else {
                holder.llFilterContainer.setVisibility(View.VISIBLE);
                final String[][] finalDataTable1 = dataTable;
                final PageSectionStyleDataTable finalPageSectionStyleTable1 = pageSectionStyleDataTable;
                final PageSectionContentDataTable fianlPageSectionContentDataTable1 = pageSectionContentDataTable;
                // The filter adapter gets the table regrouped by column so it can offer each
                // column's values.
                TableColumnFilterAdapter tableColumnFilterAdapter = new TableColumnFilterAdapter(activity, filterColumns, getMappedData(dataTable), pageSectionStyleDataTable, new TableColumnFilterAdapter.Callback() {
                    @Override
                    public void getSearchFilterColumn(HashMap<Integer, String> filterModelList) {
                        if (mode == null || mode.equals("table")) {
                            String showPagination = finalPageSectionStyleTable1.dataTableStyle.pagination.visibility;
                            if (showPagination == null || showPagination.equals("show")) {
                                createDataTableWithPagination(holder, finalPageSectionStyleTable1, getColumnFilteredData(finalDataTable1, filterModelList));
                            } else {
                                holder.llPaginationContainer.setVisibility(View.GONE);
                                createDataTable(holder, finalPageSectionStyleTable1, getColumnFilteredData(finalDataTable1, filterModelList));
                            }
                        } else {
                            String[][] filteredDataTable = getColumnFilteredData(finalDataTable1, filterModelList);
                            Map<String, ArrayList<String>> dataTable = getMappedData(filteredDataTable);
                            PageSectionDataTableStyle.Pagination pagination = finalPageSectionStyleTable1.dataTableStyle.pagination;
                            String showPagination = pagination.visibility;
                            if (showPagination == null || showPagination.equals("show")) {
                                createCardDataPagination(holder, finalPageSectionStyleTable1, dataTable, fianlPageSectionContentDataTable1, pagination.item_per_page, filteredDataTable.length);
                            } else {
                                holder.llPaginationContainer.setVisibility(View.GONE);
                                createCardData(holder, finalPageSectionStyleTable1, dataTable, fianlPageSectionContentDataTable1, filteredDataTable.length);
                            }
                        }
                    }
                });
                int grid = pageSectionStyleDataTable.dataTableStyle.filter_grid.grid;
                holder.rvFilter.setAdapter(tableColumnFilterAdapter);
                GridLayoutManager manager = new GridLayoutManager(activity, grid);
                holder.rvFilter.setLayoutManager(manager);
            }
            // First render, with the unfiltered table, using the same mode and pagination choices
            // as the listeners above.
            PageSectionDataTableStyle.Pagination pagination = pageSectionStyleDataTable.dataTableStyle.pagination;
            String showPagination = pagination.visibility;
            if (mode == null || mode.equals("table")) {
                if (showPagination == null || showPagination.equals("show")) {
                    createDataTableWithPagination(holder, pageSectionStyleDataTable, dataTable);
                } else {
                    holder.llPaginationContainer.setVisibility(View.GONE);
                    createDataTable(holder, pageSectionStyleDataTable, dataTable);
                }
            } else {
                Map<String, ArrayList<String>> dataTableMap = getMappedData(dataTable);
                if (showPagination == null || showPagination.equals("show")) {
                    createCardDataPagination(holder, pageSectionStyleDataTable, dataTableMap, pageSectionContentDataTable, pagination.item_per_page, dataTable.length);
                } else {
                    holder.llPaginationContainer.setVisibility(View.GONE);
                    createCardData(holder, pageSectionStyleDataTable, dataTableMap, pageSectionContentDataTable, dataTable.length);
                }
            }
        }
        if (pageSection.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(pageSection.bgId, false), holder, pageSection.style);
        } else holder.clipViewGroup.setVisibility(View.GONE);
    }


    /**
     * Draws one page of the table: the header plus itemPerPage data rows, with next and previous
     * buttons. The column count is the widest row's length. rowSize is the span count of a
     * horizontal grid, so each grid column is one table column with the header on top.
     * item_per_page must be above zero, since it divides.
     */
    private void createDataTableWithPagination(final DataTableViewHolder dataTableViewHolder, final PageSectionStyleDataTable styleDataTable, final String[][] dataTable) {

        dataTableViewHolder.llPaginationContainer.setVisibility(View.VISIBLE);
        PageSectionDataTableStyle.Pagination pagination = styleDataTable.dataTableStyle.pagination;
        final int itemPerPage = pagination.item_per_page;
        int colSize;
        final int finalRowSize;
        final int rowSize;
        if (dataTable != null && dataTable.length > 0) {
            finalRowSize = dataTable.length;
            colSize = dataTable[0].length;

            for (String[] aDataTable : dataTable) {
                if (aDataTable.length > colSize) {
                    colSize = aDataTable.length;
                }
            }
            // One span for the header plus one for each data row on a page.
            rowSize = itemPerPage + 1;
        } else {
            finalRowSize = 0;
            colSize = 0;
            rowSize = 1;
        }
        final int finalColSize = colSize;
        // Page 1 is the header plus the first itemPerPage data rows.
        ArrayList<DataTableAdapter.TableCellData> subList = getList(dataTable, itemPerPage, finalColSize, styleDataTable.dataTable, 1);

        if (subList != null && !subList.isEmpty()) {
            dataTableViewHolder.rvTable.setVisibility(View.VISIBLE);

            int[] sectionMarginArr = {0, 0, 0, 0};
            int[] screenMarginArr = {0, 0, 0, 0};
            if (this.screenStyle != null && this.screenStyle.margin != null) {
                screenMarginArr = this.screenStyle.margin.getMarginArr(phoneWidth);
            }

            // Section margins stay zero here, so only the screen side margins reduce the width.
            float screenWidth = phoneWidth - (sectionMarginArr[0] + sectionMarginArr[1]) - (screenMarginArr[0] + screenMarginArr[1]);

            // A one-element array holds the current page so the anonymous listeners can share and
            // change it.
            final int[] pageNum = {1};
            final DataTableAdapter adapter = new DataTableAdapter(activity, project, subList,
                    styleDataTable, (int) screenWidth, finalRowSize, finalColSize, rowSize, new DataTableAdapter.Callback() {
                @Override
                public void onItemClick(int columnPosition, String data) {
                    // The header arrow sorts the whole table by that column; the page on screen
                    // shows its rows of the sorted table.
                    sort2dArray(dataTable, columnPosition);
                    ((DataTableAdapter) dataTableViewHolder.rvTable.getAdapter()).refreshList(
                            getList(dataTable, itemPerPage, finalColSize, styleDataTable.dataTable, pageNum[0]));
                }
            });
            // Pages are the data rows divided by itemPerPage, rounded up. Example: 26 rows, one of
            // them the header, with 10 per page give 3 pages. Going past the last page sets the
            // number back to the last and redraws nothing.
            dataTableViewHolder.nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int numPages, end;
                    end = dataTable.length - 1;

                    int remainder = end % itemPerPage;
                    numPages = end / itemPerPage;
                    if (remainder != 0) {
                        numPages = numPages + 1;
                    }

                    pageNum[0]++;
                    if (pageNum[0] <= numPages) {
                        ArrayList<DataTableAdapter.TableCellData> subList = getList(dataTable, itemPerPage,
                                finalColSize, styleDataTable.dataTable, pageNum[0]);

                        adapter.refreshList(subList);

                        setUpPagination(dataTableViewHolder, pageNum[0], numPages, pagination);
                    } else {
                        pageNum[0] = numPages;
                    }
                }
            });

            // Going below page 1 sets the number back to 1 and redraws nothing.
            dataTableViewHolder.prevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int numPages, start;
                    start = 1;

                    int remainder = (dataTable.length - 1) % itemPerPage;
                    numPages = (dataTable.length - 1) / itemPerPage;
                    if (remainder != 0) {
                        numPages = numPages + 1;
                    }

                    pageNum[0]--;
                    if (pageNum[0] >= start && pageNum[0] <= numPages) {
                        ArrayList<DataTableAdapter.TableCellData> subList = getList(dataTable, itemPerPage,
                                finalColSize, styleDataTable.dataTable, pageNum[0]);

                        adapter.refreshList(subList);

                        setUpPagination(dataTableViewHolder, pageNum[0], numPages, pagination);
                    } else {
                        pageNum[0] = 1;
                    }
                }
            });

            // When a border width is set, a TableGridDecoration is added and the list's background
            // is filled with the border color, defaulting to black.
            TableGridDecoration dividerItemDecoration = null;
            int border = styleDataTable.dataTableStyle.data_table.border;
            if (border != 0) {
                dividerItemDecoration = new TableGridDecoration(border, finalColSize);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(ColorUtils.getColor(activity, styleDataTable.dataTableStyle.data_table.border_color, R.color.vp_black));
                dataTableViewHolder.rvTable.setBackground(gradientDrawable);
            }

            // Orientation 0 is RecyclerView.HORIZONTAL. Vertical scrolling is off and horizontal
            // scrolling is on, so wide tables scroll sideways.
            setGridRecycleAdapter(dataTableViewHolder.rvTable, adapter, rowSize, 0, false, true, dividerItemDecoration);

            // the first row is the header, so only the remaining rows are paged
            int remainder = (dataTable.length - 1) % itemPerPage;
            int numPages = (dataTable.length - 1) / itemPerPage;
            if (remainder != 0) {
                numPages = numPages + 1;
            }

            setUpPagination(dataTableViewHolder, 1, numPages, pagination);
        } else {
            dataTableViewHolder.rvTable.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the page label as current/last and styles the three pagination controls. Border
     * widths are stored in tenths, so 20 gives a 2 px stroke. The next and previous buttons share
     * one drawable, and the current-page label takes the next button's layout params.
     */
    private void setUpPagination(DataTableViewHolder dataTableViewHolder, int pageNum, int lastPage, PageSectionDataTableStyle.Pagination pagination) {
        dataTableViewHolder.currPage.setText(pageNum + "/" + lastPage);

        String font = pagination.font;
        String style = pagination.style;
        String text_color = pagination.text_color;
        int text_color_alpha = pagination.text_color_alpha;
        int size = pagination.size;
        String bg_color = pagination.bg_color;
        int bg_color_alpha = pagination.bg_color_alpha;
        String border_color = pagination.border_color;
        int border_color_alpha = pagination.border_color_alpha;
        int border_width = pagination.border_width;

        int bg_color_hex = ColorUtils.getColor(activity, bg_color, bg_color_alpha, R.color.vp_white);
        int text_color_hex = ColorUtils.getColor(activity, text_color, text_color_alpha, R.color.vp_soft_black);
        int border_color_hex = ColorUtils.getColor(activity, border_color, border_color_alpha, R.color.vp_black);

        GradientDrawable gradientDrawable = new GradientDrawable();
        float cornerRadius = 4;
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(border_width / 10, border_color_hex);
        gradientDrawable.setColor(bg_color_hex);
        dataTableViewHolder.nextBtn.setBackground(gradientDrawable);
        dataTableViewHolder.prevBtn.setBackground(gradientDrawable);

        PageNormalTextStyle pageNormalTextStyle = new PageNormalTextStyle(text_color, PageTextStyle.getByName(style, PageTextStyle.REGULAR), font, size);
        pageNormalTextStyle.apply(activity, dataTableViewHolder.nextBtn);
        pageNormalTextStyle.apply(activity, dataTableViewHolder.prevBtn);

        String active_style = pagination.active_style;
        String active_color = pagination.active_color;
        int active_color_alpha = pagination.active_color_alpha;
        int active_size = pagination.active_size;
        String active_bg_color = pagination.active_bg_color;
        int active_bg_color_alpha = pagination.active_bg_color_alpha;

        int active_bg_color_hex = ColorUtils.getColor(activity, active_bg_color, active_bg_color_alpha, R.color.vp_white);

        int active_color_hex = ColorUtils.getColor(activity, active_color, active_color_alpha, R.color.vp_soft_black);

        GradientDrawable gradientDrawableActive = new GradientDrawable();
        float cornerRadiusActive = 4;
        gradientDrawableActive.setCornerRadius(cornerRadiusActive);
        gradientDrawableActive.setStroke(border_width / 10, border_color_hex);
        gradientDrawableActive.setColor(active_bg_color_hex);
        dataTableViewHolder.currPage.setBackground(gradientDrawableActive);
        dataTableViewHolder.currPage.setLayoutParams(dataTableViewHolder.nextBtn.getLayoutParams());

        PageNormalTextStyle pageNormalTextStyleActive = new PageNormalTextStyle(active_color,
                PageTextStyle.getByName(active_style, PageTextStyle.REGULAR), font, active_size);
        pageNormalTextStyleActive.apply(activity, dataTableViewHolder.currPage);
    }

    /**
     * Keeps the header and every data row whose cell in each chosen column equals the chosen value
     * exactly, case included. An empty choice map keeps all rows.
     */
    private String[][] getColumnFilteredData(String[][] dataTable, HashMap<Integer, String> integerStringHashMap) {
        List<String[]> filteredList = new ArrayList<>();
        // The header row is always the first row of the result.
        filteredList.add(dataTable[0]);
        ArrayList<Integer> columnList = new ArrayList<Integer>(integerStringHashMap.keySet());

        for (int i = 1; i < dataTable.length; i++) {
            boolean isMatch = true;
            for (Integer integer : columnList) {
                if (!Objects.equals(dataTable[i][integer], integerStringHashMap.get(integer))) {
                    isMatch = false;
                }
            }
            if (isMatch) filteredList.add(dataTable[i]);
        }
        return filteredList.toArray(new String[0][0]);
    }

    /**
     * Draws the whole table without pagination, one grid column per table column and as many spans
     * as rows.
     */
    private void createDataTable(DataTableViewHolder dataTableViewHolder, PageSectionStyleDataTable styleDataTable, String[][] dataTable) {
        ArrayList<DataTableAdapter.TableCellData> list = new ArrayList<>();
        int finalColSize;
        final int finalRowSize;
        final int rowSize;
        if (dataTable != null && dataTable.length > 0) {
            finalRowSize = dataTable.length;
            finalColSize = dataTable[0].length;

            int maxColSize = finalColSize;
            for (String[] aDataTable : dataTable) {
                if (aDataTable.length > maxColSize) {
                    maxColSize = aDataTable.length;
                }
            }
            finalColSize = maxColSize;
            // Unlike the paged form, the row count here is the table's own, so no padding cells
            // are added.
            list = createAdapterList(dataTable, finalRowSize, finalColSize, styleDataTable.dataTable);
            rowSize = finalRowSize;
        } else {
            finalRowSize = 0;
            finalColSize = 0;
            rowSize = 1;
        }

        if (list != null && !list.isEmpty()) {
            dataTableViewHolder.rvTable.setVisibility(View.VISIBLE);

            int[] sectionMarginArr = {0, 0, 0, 0};
            int[] screenMarginArr = {0, 0, 0, 0};
            if (this.screenStyle != null && this.screenStyle.margin != null) {
                screenMarginArr = this.screenStyle.margin.getMarginArr(phoneWidth);
            }

            float screenWidth = phoneWidth - (sectionMarginArr[0] + sectionMarginArr[1]) - (screenMarginArr[0] + screenMarginArr[1]);
            final int colSize = finalColSize;
            final DataTableAdapter adapter = new DataTableAdapter(activity, project, list,
                    styleDataTable, (int) screenWidth, finalRowSize, finalColSize, rowSize, new DataTableAdapter.Callback() {
                @Override
                public void onItemClick(int columnPosition, String data) {
                    // Clicking a column header sorts the backing array by that column and shows
                    // the rows in that order.
                    sort2dArray(dataTable, columnPosition);
                    ((DataTableAdapter) dataTableViewHolder.rvTable.getAdapter()).refreshList(
                            createAdapterList(dataTable, finalRowSize, colSize, styleDataTable.dataTable));
                }
            });

            TableGridDecoration dividerItemDecoration = getTableItemDecoration(dataTableViewHolder.rvTable, styleDataTable.dataTableStyle.data_table.border, styleDataTable.dataTableStyle.data_table.border_color, finalColSize);
            setGridRecycleAdapter(dataTableViewHolder.rvTable, adapter, rowSize, 0, false, true, dividerItemDecoration);
        } else {
            dataTableViewHolder.rvTable.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when border is zero, so addItemDecoration only clears old decorations;
     * otherwise it also paints the list background in the border color.
     */
    private TableGridDecoration getTableItemDecoration(RecyclerView recyclerView, int border, String border_color, final int finalColSize) {
        TableGridDecoration dividerItemDecoration = null;
        if (border != 0) {
            dividerItemDecoration = new TableGridDecoration(border, finalColSize);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ColorUtils.getColor(activity, border_color, R.color.vp_black));
            recyclerView.setBackground(gradientDrawable);
        }
        return dividerItemDecoration;
    }

    // Builds the cells for the header row followed by the rows of the given page.
    private ArrayList<DataTableAdapter.TableCellData> getList(String[][] dataTable, int itemPerPage, int finalColSize, PageSectionTagTableStyle styleDataTable, int pageNum) {
        // Page n holds data rows (n-1) times itemPerPage plus one through n times itemPerPage,
        // capped at the last row. start is advanced before each use, so the header row is not
        // repeated. Example: 10 per page, page 3 and 26 rows give rows 21 to 25.
        List<String[]> subList = new ArrayList<>();
        subList.add(Arrays.copyOf(dataTable[0], dataTable[0].length));
        int end = (pageNum) * itemPerPage;
        int dataSize = dataTable.length - 1;
        if (end >= dataSize) {
            end = dataSize;
        }
        int start = (pageNum - 1) * itemPerPage;
        while (++start <= end) {
            subList.add(Arrays.copyOf(dataTable[start], dataTable[start].length));
        }
        String[][] subListArray = subList.toArray(new String[0][0]);
        // The row count passed is always itemPerPage plus one, so a short last page is padded:
        // cells past the copied rows land in createAdapterList's catch and become single-space
        // cells.
        return createAdapterList(subListArray, itemPerPage + 1, finalColSize, styleDataTable);
    }

    /**
     * Shows all rows as cards; the card grid uses the configured column count capped at two.
     */
    private void createCardData(DataTableViewHolder dataTableViewHolder, PageSectionStyleDataTable styleDataTable, Map<String,
            ArrayList<String>> dataTable, PageSectionContentDataTable sectionContentDataTable, int maxCols) {
        DataTableCardViewAdapter adapter = new DataTableCardViewAdapter(activity, dataTable, styleDataTable.dataTableStyle, sectionContentDataTable.cardData, maxCols);
        dataTableViewHolder.rvTable.setAdapter(adapter);
        int grids = styleDataTable.dataTableStyle.card_grid.grid;
        int noOfGrid = grids > 2 ? 2 : grids;

        dataTableViewHolder.rvTable.setLayoutManager(new GridLayoutManager(activity, noOfGrid));
    }

    /**
     * Shows cards a page at a time. length is the row count including the header, so data rows
     * number length minus one. item_per_page must be above zero, since it divides.
     */
    private void createCardDataPagination(DataTableViewHolder dataTableViewHolder,
                                          PageSectionStyleDataTable styleDataTable,
                                          Map<String,
            ArrayList<String>> dataTable,
                                          PageSectionContentDataTable sectionContentDataTable, final int itemPerPage, final int length) {
        dataTableViewHolder.llPaginationContainer.setVisibility(View.VISIBLE);

        PageSectionDataTableStyle.Pagination pagination = styleDataTable.dataTableStyle.pagination;

        int maxCols = length - 1;

        // The first page shows at most the available data rows. Example: 25 data rows with 10 per
        // page show 10; 4 data rows show 4.
        int itemPerPage1 = itemPerPage > maxCols ? maxCols : itemPerPage;

        final DataTableCardViewAdapter adapter = new DataTableCardViewAdapter(activity, dataTable, styleDataTable.dataTableStyle, sectionContentDataTable.cardData, itemPerPage1);
        dataTableViewHolder.rvTable.setAdapter(adapter);

        final int[] pageNum = {1};
        // Page counting and clamping follow the table pagination: data rows divided by
        // itemPerPage, rounded up, with the number pulled back when it runs past either end.
        dataTableViewHolder.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int numPages, end;
                end = length - 1;

                int remainder = end % itemPerPage;
                numPages = end / itemPerPage;
                if (remainder != 0) {
                    numPages = numPages + 1;
                }

                pageNum[0]++;
                if (pageNum[0] <= numPages) {
                    Map<String, ArrayList<String>> subList = getFilteredMap(dataTable, itemPerPage,
                            styleDataTable.dataTable, pageNum[0]);

                    adapter.refreshCardData(subList);

                    setUpPagination(dataTableViewHolder, pageNum[0], numPages, pagination);
                } else {
                    pageNum[0] = numPages;
                }
            }
        });

        dataTableViewHolder.prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int numPages, start;
                start = 1;

                int remainder = (length - 1) % itemPerPage;
                numPages = (length - 1) / itemPerPage;
                if (remainder != 0) {
                    numPages = numPages + 1;
                }

                pageNum[0]--;
                if (pageNum[0] >= start && pageNum[0] <= numPages) {
                    Map<String, ArrayList<String>> subList = getFilteredMap(dataTable, itemPerPage,
                            styleDataTable.dataTable, pageNum[0]);

                    adapter.refreshCardData(subList);

                    setUpPagination(dataTableViewHolder, pageNum[0], numPages, pagination);
                } else {
                    pageNum[0] = 1;
                }
            }
        });

        int grids = styleDataTable.dataTableStyle.card_grid.grid;
        int noOfGrid = grids > 2 ? 2 : grids;

        dataTableViewHolder.rvTable.setLayoutManager(new GridLayoutManager(activity, noOfGrid));

        // The initial label uses the same rounded-up page count as the buttons.
        int remainder = (length - 1) % itemPerPage;
        int numPages = (length - 1) / itemPerPage;
        if (remainder != 0) {
            numPages = numPages + 1;
        }

        setUpPagination(dataTableViewHolder, 1, numPages, pagination);
    }

    /**
     * Slices every column's value list down to the rows of one page. Example: 10 per page and page
     * 3 over 25 values take indexes 20 to 24.
     */
    private Map<String, ArrayList<String>> getFilteredMap(Map<String, ArrayList<String>> map,
                                                          final int itemPerPage, PageSectionTagTableStyle dataTableStyle, int pageNum) {
        Map<String, ArrayList<String>> filteredMap = new HashMap<>();
        Set<String> cols = map.keySet();
        int startIndex = (pageNum - 1) * itemPerPage;
        for (String col : cols) {
            ArrayList<String> strings = map.get(col);
            List<String> rows = strings.subList(startIndex, Math.min(startIndex + itemPerPage, strings.size()));
            filteredMap.put(col, new ArrayList<>(rows));
        }
        return filteredMap;
    }

    /**
     * Builds cells column by column, each column top to bottom, matching the horizontal grid where
     * each span group is one table column. Null or empty cells become a single space. Each cell
     * gets the four row styles and the four column styles from the style, in fresh lists.
     */
    private ArrayList<DataTableAdapter.TableCellData> createAdapterList(String[][] label, int finalRowSize, int finalColSize, PageSectionTagTableStyle tagTable) {
        ArrayList<DataTableAdapter.TableCellData> list = new ArrayList<>();
        for (int colIndex = 0; colIndex < finalColSize; colIndex++) {

            for (int rowIndex = 0; rowIndex < finalRowSize; rowIndex++) {

                ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles = new ArrayList<>();
                rowStyles.add(tagTable.rowStyle1);
                rowStyles.add(tagTable.rowStyle2);
                rowStyles.add(tagTable.rowStyle3);
                rowStyles.add(tagTable.rowStyle4);

                ArrayList<PageSectionTagTableStyle.ColumnStyle> columnStyles = new ArrayList<>();
                columnStyles.add(tagTable.columnStyle1);
                columnStyles.add(tagTable.columnStyle2);
                columnStyles.add(tagTable.columnStyle3);
                columnStyles.add(tagTable.columnStyle4);

                // A row shorter than finalColSize, or a row index past the array, throws an index
                // exception that is caught, so the cell is still added as a single space.
                try {

                    String title = label[rowIndex][colIndex];
                    if (title != null && !TextUtils.isEmpty(title)) {
                        list.add(new DataTableAdapter.TableCellData(rowIndex, colIndex, title, rowStyles, columnStyles));
                    } else {
                        list.add(new DataTableAdapter.TableCellData(rowIndex, colIndex, " ", rowStyles, columnStyles));

                    }
                } catch (Exception e) {
                    String title = "";
                    if (TextUtils.isEmpty("")) {
                        list.add(new DataTableAdapter.TableCellData(rowIndex, colIndex, " ", rowStyles, columnStyles));

                    } else {
                        list.add(new DataTableAdapter.TableCellData(rowIndex, colIndex, title, rowStyles, columnStyles));
                    }
                }
            }
        }
        return list;
    }

    private String[][] sort2dArray(String[][] dataTable, final int colIndex) {
        // The sort starts at index 1 so the header row stays first. It sorts the caller's array in
        // place, and a null cell in the sorted column throws.
        Arrays.sort(dataTable, 1,
                dataTable.length, new Comparator<String[]>() {
                    @Override
                    public int compare(final String[] entry1, final String[] entry2) {
                        // String.compareTo orders by character codes, so "10" sorts before "9" and
                        // capitals before lower case.
                        return entry1[colIndex].compareTo(entry2[colIndex]);
                    }
                });
        return dataTable;
    }

    /**
     * Keeps the header and every data row where any cell contains the query, ignoring case; an
     * empty query matches every row. Kept rows are copies of the originals.
     */
    private String[][] filterTableData(String[][] dataTable, String query) {
        List<String[]> filteredList = new ArrayList<>();
        filteredList.add(Arrays.copyOf(dataTable[0], dataTable[0].length));
        for (int i = 1; i < dataTable.length; i++) {
            for (int j = 0; j < dataTable[i].length; j++) {
                if (dataTable[i][j].toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(Arrays.copyOf(dataTable[i], dataTable[i].length));
                    break;
                }
            }
        }

        return filteredList.toArray(new String[0][0]);
    }

    /**
     * Regroups the table into column name to that column's values, top to bottom; the
     * LinkedHashMap keeps the header's column order. Two columns with the same name share one key,
     * and the later column's values win.
     */
    private Map<String, ArrayList<String>> getMappedData(String[][] dataTable) {
        Map<String, ArrayList<String>> map = new LinkedHashMap<>();
        final String[] label = dataTable[0];
        for (int i = 0; i < label.length; i++) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int x = 1; x < dataTable.length; x++) {
                arrayList.add(dataTable[x][i]);
            }
            map.put(label[i], arrayList);
        }
        return map;
    }

    /**
     * Draws a second table style from a plain string grid. The title row follows the header's
     * titleVisibility directly, so the style and its header must be present. Cells are built
     * column by column over the widest row's width, and the grid is horizontal with one span per
     * table row.
     */
    private void bindTable2(PageSection secObj, RVViewHolder holder) {
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(layoutParams1);

        if (!secObj.style.header.titleVisibility) {
            holder.llHeaderTitle.setVisibility(View.GONE);
        } else {
            holder.llHeaderTitle.setVisibility(View.VISIBLE);
        }
        final PageSectionStyleTable2 pageSectionStyleTable;
        if (secObj.style instanceof PageSectionStyleTable2) {
            pageSectionStyleTable = (PageSectionStyleTable2) secObj.style;
        } else {
            pageSectionStyleTable = null;
        }

        ArrayList<Table2Adapter.TableCellData> list = new ArrayList<>();
        int finalColSize;
        final int finalRowSize;
        final int rowSize;
        BasePageSectionContent content = secObj.content;
        String[][] dataTable = content instanceof PageSectionContentTable2 ? ((PageSectionContentTable2) content).table : null;
        if (dataTable != null && dataTable.length > 0) {
            // Starts from the first row's width; the scan below widens it to the longest row.
            finalColSize = dataTable[0].length;
            finalRowSize = dataTable.length;

            int maxColSize = finalColSize;
            for (String[] aDataTable : dataTable) {
                if (aDataTable.length > maxColSize) {
                    maxColSize = aDataTable.length;
                }
            }
            for (int colIndex = 0; colIndex < maxColSize; colIndex++) {
                for (int rowIndex = 0; rowIndex < finalRowSize; rowIndex++) {

                    ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles = new ArrayList<>();
                    // The Table2 style is read for every cell, so a table section here must carry
                    // a PageSectionStyleTable2.
                    rowStyles.add(pageSectionStyleTable.styleTable2.rowStyle1);
                    rowStyles.add(pageSectionStyleTable.styleTable2.rowStyle2);
                    rowStyles.add(pageSectionStyleTable.styleTable2.rowStyle3);
                    rowStyles.add(pageSectionStyleTable.styleTable2.rowStyle4);

                    ArrayList<PageSectionTagTableStyle.ColumnStyle> columnStyles = new ArrayList<>();
                    columnStyles.add(pageSectionStyleTable.styleTable2.columnStyle1);
                    columnStyles.add(pageSectionStyleTable.styleTable2.columnStyle2);
                    columnStyles.add(pageSectionStyleTable.styleTable2.columnStyle3);
                    columnStyles.add(pageSectionStyleTable.styleTable2.columnStyle4);
                    String title = dataTable[rowIndex][colIndex];
                    if (title != null && !TextUtils.isEmpty(title)) {
                        list.add(new Table2Adapter.TableCellData(rowIndex, colIndex, title, rowStyles, columnStyles));
                    } else {
                        list.add(new Table2Adapter.TableCellData(rowIndex, colIndex, " ", rowStyles, columnStyles));
                    }
                }
            }
            // The widest row sets the column count handed to the adapter and the decoration.
            finalColSize = maxColSize;
            rowSize = finalRowSize;
        } else {
            finalRowSize = 0;
            finalColSize = 0;
            rowSize = 1;
        }

        if (list.isEmpty()) {
            holder.rvSection.setVisibility(View.GONE);

        } else {

            holder.rvSection.setVisibility(View.VISIBLE);
            holder.tvListBtn.setVisibility(View.GONE);

            int[] sectionMarginArr = {0, 0, 0, 0};
            if (pageSectionStyleTable != null && pageSectionStyleTable.section != null && pageSectionStyleTable.section.margin != null) {
                sectionMarginArr = pageSectionStyleTable.section.margin.getMarginArr(phoneWidth);
            }
            int[] screenMarginArr = {0, 0, 0, 0};
            if (this.screenStyle != null && this.screenStyle != null) {
                screenMarginArr = this.screenStyle.margin.getMarginArr(phoneWidth);
            }

            // Width available to the table: phone width less the section and screen side margins.
            float screenWidth = phoneWidth - (sectionMarginArr[0] + sectionMarginArr[1]) - (screenMarginArr[0] + screenMarginArr[1]);

            final Table2Adapter adapter = new Table2Adapter(activity, project, list, (int) screenWidth,
                    pageSectionStyleTable, finalRowSize, finalColSize);
            TableGridDecoration dividerItemDecoration = getTableItemDecoration(holder.rvSection, pageSectionStyleTable.styleTable2.table2.table_border, pageSectionStyleTable.styleTable2.table2.table_border_color, finalColSize);
            setGridRecycleAdapter(holder.rvSection, adapter, rowSize, 0, false, true, dividerItemDecoration);
        }

        if (secObj.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(secObj.bgId, false), holder, secObj.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the current page's tags as a table, one row per tag, each holding the tag's ancestry
     * from root to the tag itself. Rows are sorted by their root title, and shorter rows are
     * padded with blank cells up to the longest.
     */
    private void bindTagTable(PageSection section, RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(params);

        if (!section.style.header.titleVisibility) {
            holder.llHeaderTitle.setVisibility(View.GONE);
        } else {
            holder.llHeaderTitle.setVisibility(View.VISIBLE);
        }

        // The tag ids assigned to this page within the app page's scope.
        ArrayList<Integer> tagIds = DatabaseClient.getPageTags(activity, project.id, project.app_page_id, page.id);
        HashMap<Integer, DBTagModel> mapProjectTags = DatabaseClient.getProjectTags(activity, project.id);
        ArrayList<ArrayList<String>> arrList = new ArrayList<>();
        if (tagIds == null || tagIds.size() == 0) {
            holder.rvSection.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < tagIds.size(); i++) {
                DBTagModel model = mapProjectTags.get(tagIds.get(i));
                ArrayList<String> arrnames = new ArrayList<>();
                if (model != null) {
                    // parent_project_tag_id is a string, and an empty string marks a top-level
                    // tag. Example: Red under Color under Product collects Red, Color, Product,
                    // and the reverse below makes it Product, Color, Red. A parent missing from
                    // the map ends the walk.
                    arrnames.add(model.title);

                    // walk up the parent tags, collecting their titles
                    while (!model.parent_project_tag_id.isEmpty()) {
                        DBTagModel newModel = mapProjectTags.get(Integer.parseInt(model.parent_project_tag_id));
                        if (newModel != null) {
                            arrnames.add(newModel.title);
                            model = newModel;
                        } else {
                            break;
                        }
                    }
                    Collections.reverse(arrnames);

                    Comparator<ArrayList<String>> comparator = new Comparator<ArrayList<String>>() {
                        @Override
                        public int compare(ArrayList<String> o1, ArrayList<String> o2) {
                            return o1.get(0).compareTo(o2.get(0));
                        }
                    };

                    // add arrnames to arrList
                    arrList.add(arrnames);
                    // The list is re-sorted after each add. Collections.sort is stable, so rows
                    // sharing a root keep the order in which their tags were listed.
                    Collections.sort(arrList, comparator);
                }
            }
        }
        PageSectionStyleTagTable styleTagTable = null;
        if (section.style instanceof PageSectionStyleTagTable) {
            styleTagTable = (PageSectionStyleTagTable) section.style;
        }
        int spanCount = 1;
        int rowCount = 0;
        int columnCount = 0;
        ArrayList<TagTableAdapter.TableCellData> listTable = new ArrayList<>();
        if (arrList.size() > 0) {
            rowCount = arrList.size();
            // Column count starts at the first row's length and grows to the longest ancestry
            // chain.
            columnCount = arrList.get(0).size();
            for (int i = 0; i < arrList.size(); i++) {
                int currentSize = arrList.get(i).size();
                if (currentSize > columnCount) {
                    columnCount = currentSize;
                }
            }
            // Cells run column by column, with k the row; a row shorter than columnCount gets a
            // single-space cell in each missing position.
            for (int j = 0; j < columnCount; j++) {
                for (int k = 0; k < rowCount; k++) {
                    ArrayList<String> title = arrList.get(k);
                    ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles = new ArrayList<>();
                    rowStyles.add(styleTagTable.tagTableStyle.rowStyle1);
                    rowStyles.add(styleTagTable.tagTableStyle.rowStyle2);
                    rowStyles.add(styleTagTable.tagTableStyle.rowStyle3);
                    rowStyles.add(styleTagTable.tagTableStyle.rowStyle4);
                    ArrayList<PageSectionTagTableStyle.ColumnStyle> colStyles = new ArrayList<>();
                    colStyles.add(styleTagTable.tagTableStyle.columnStyle1);
                    colStyles.add(styleTagTable.tagTableStyle.columnStyle2);
                    colStyles.add(styleTagTable.tagTableStyle.columnStyle3);
                    colStyles.add(styleTagTable.tagTableStyle.columnStyle4);

                    if (j <= title.size() - 1) {
                        String name = title.get(j);
                        listTable.add(new TagTableAdapter.TableCellData(k, j, name, rowStyles, colStyles));
                    } else listTable.add(new TagTableAdapter.TableCellData(k, j, " ", rowStyles, colStyles));
                }
            }
            // The span count is the number of rows and the grid is horizontal, so each span group
            // is one table column.
            spanCount = rowCount;
        }

        TagTableAdapter tagTableAdapter = null;
        if (listTable.isEmpty()) {
            holder.rvSection.setVisibility(View.GONE);
        } else {
            holder.rvSection.setVisibility(View.VISIBLE);
            int[] sectionMargin = {0, 0, 0, 0};
            PageSectionStyleTagTable sectionStyle = null;

            if (section.style instanceof PageSectionStyleTagTable) {
                sectionStyle = (PageSectionStyleTagTable) section.style;
                if (sectionStyle.section != null && sectionStyle.section.margin != null)
                    sectionMargin = sectionStyle.section.margin.getMarginArr(phoneWidth);
            }

            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
            }

            // Width available to the table: phone width less the section and screen side margins.
            float cellSize = phoneWidth - sectionMargin[0] - sectionMargin[1] - screenMargin[0] - screenMargin[1];
            tagTableAdapter = new TagTableAdapter(activity, project, listTable, (int) cellSize, sectionStyle, rowCount, columnCount);
            RecyclerView.ItemDecoration itemDecoration = null;
            // A border above zero adds a GridItemDecoration sized by the row count.
            if (sectionStyle != null && sectionStyle.tagTableStyle.tags.table_border > 0)
                itemDecoration = new GridItemDecoration(0, sectionStyle.tagTableStyle.tags.table_border, 0, spanCount);
            setGridRecycleAdapter(holder.rvSection, tagTableAdapter, spanCount, 0, false, true, itemDecoration);
        }
        if (section.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(section.bgId, false), holder, section.style);
        } else holder.clipViewGroup.setVisibility(View.GONE);
    }

    /**
     * Shows the section's stories in one horizontal row; an empty or missing list hides it.
     */
    private void bindStories(PageSection section, RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START;
        holder.rvSection.setLayoutParams(params);

        ArrayList<StoryModel> arrStory = null;
        if (section.content instanceof PageSectionContentStories) {
            arrStory = ((PageSectionContentStories) section.content).storyModelArrayList;
        }
        if (arrStory == null || arrStory.isEmpty()) {
            holder.rvSection.setVisibility(View.GONE);
        } else {
            holder.rvSection.setVisibility(View.VISIBLE);
            PageSectionStyleStories styleStories = null;
            if (section.style instanceof PageSectionStyleStories) {
                styleStories = (PageSectionStyleStories) section.style;
            }
            StoryAdapter adapter = new StoryAdapter(activity, arrStory, styleStories, pageComponentData, project.id, page.id);
            // One span with horizontal orientation lays the stories out in a single scrolling row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false);
            holder.rvSection.setLayoutManager(gridLayoutManager);
            holder.rvSection.setAdapter(adapter);
        }
    }

    /**
     * Shows the section's buttons in a grid whose column count and direction come from the buttons
     * style, defaulting to two vertical columns.
     */
    private void bindButtons(PageSection section, RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(params);

        ArrayList<ButtonSectionModel> listButtons = null;
        if (section.content instanceof PageSectionContentButton) {
            listButtons = ((PageSectionContentButton) section.content).list;
        }
        if (listButtons != null && !listButtons.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);
            PageScrollDirection direction = PageScrollDirection.VERTICAL;
            int spanCount = 2;
            PageSectionStyleButtons style = null;
            float cellSize = 0;
            if (section.style instanceof PageSectionStyleButtons) {
                style = (PageSectionStyleButtons) section.style;
                if (style.buttons != null) {
                    direction = style.buttons.grid.direction;
                    spanCount = style.buttons.grid.grid;

                    // The span is capped so there are never more columns than buttons, and never
                    // more than six. A grid value below one falls back to two.
                    if (spanCount > listButtons.size()) spanCount = listButtons.size();
                    if (spanCount > 6) spanCount = 6;
                    if (spanCount < 1) spanCount = 2;

                    // Cell padding is half the margin percentage of the phone width. Example: 4 on
                    // a 1080 px phone gives 22 px on each side.
                    int margin_horizontal = Math.round((phoneWidth * (style.buttons.cell.margin_horizontal / 2.0F)) / 100.0F);
                    int margin_vertical = Math.round((phoneWidth * (style.buttons.cell.margin_vertical / 2.0F)) / 100.0F);
                    holder.rvSection.setPadding(margin_horizontal, margin_vertical, margin_horizontal, margin_vertical);
                    cellSize = margin_horizontal;
                }
            }

            int[] sectionMargin = {0, 0, 0, 0};
            if (style != null) {
                if (style.section != null && style.section.margin != null)
                    sectionMargin = style.section.margin.getMarginArr(phoneWidth);
            }

            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
            }

            cellSize = phoneWidth - 2 * cellSize - sectionMargin[0] - sectionMargin[1] - screenMargin[0] - screenMargin[1];
            // Cell width is the phone width less twice the cell padding and the section and screen
            // side margins. Example: 1080 px, 22 px padding and no margins give 1036.
            ButtonParentAdapter adapter = new ButtonParentAdapter(activity, listButtons, style, cellSize, pageComponentData, project.id);

            GridLayoutManager gridLayoutManager;
            if (direction == PageScrollDirection.VERTICAL)
                gridLayoutManager = new GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false);
            else
                gridLayoutManager = new GridLayoutManager(activity, spanCount, GridLayoutManager.HORIZONTAL, false);

            holder.rvSection.setLayoutManager(gridLayoutManager);
            holder.rvSection.setAdapter(adapter);
        } else {
            holder.rvSection.setVisibility(View.GONE);
        }
        if (section.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(section.bgId, false), holder, section.style);
        } else holder.clipViewGroup.setVisibility(View.GONE);
    }

    /**
     * Shows the pages resolved for this section in the constructor, with layout from the pages
     * style. Tapping a page logs an analytics event against the current page and opens it; a
     * missing page icon falls back to the project icon.
     */
    private void bindPages(PageSection section, RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(params);

        ArrayList<DBPageModel> pages = mapSectionPages.get(section.id);
        if (pages == null || pages.isEmpty()) {
            holder.rvSection.setVisibility(View.GONE);
        } else {
            holder.rvSection.setVisibility(View.VISIBLE);
            PageScrollDirection direction = PageScrollDirection.VERTICAL;
            PageSectionStylePages stylePages = null;
            int spanCount = 2;
            float cellSize = 0;
            if (section.style instanceof PageSectionStylePages) {
                stylePages = (PageSectionStylePages) section.style;
                if (stylePages.pages != null) {
                    direction = stylePages.pages.grid.direction;
                    spanCount = stylePages.pages.grid.grid;

                    // Cell padding is half the margin percentage of the phone width on each side.
                    int margin_horizontal = Math.round((phoneWidth * (stylePages.pages.cell.margin_horizontal / 2.0F)) / 100.0F);
                    int margin_vertical = Math.round((phoneWidth * (stylePages.pages.cell.margin_vertical / 2.0F)) / 100.0F);
                    holder.rvSection.setPadding(margin_horizontal, margin_vertical, margin_horizontal, margin_vertical);
                    cellSize = margin_horizontal;
                }
            }

            int[] sectionMargin = {0, 0, 0, 0};
            if (stylePages != null) {
                if (stylePages.section != null && stylePages.section.margin != null)
                    sectionMargin = stylePages.section.margin.getMarginArr(phoneWidth);
            }

            int[] screenMargin = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
            }

            // Cell width is the phone width less twice the cell padding and the section and screen
            // side margins.
            cellSize = phoneWidth - 2 * cellSize - sectionMargin[0] - sectionMargin[1] - screenMargin[0] - screenMargin[1];
            ComponentPageAdapter adapter = new ComponentPageAdapter(activity, project, pages, stylePages, cellSize, new ComponentPageAdapter.Callback() {
                @Override
                public void onViewClick(DBPageModel model, int position) {
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.PAGE, SOURCE.LIST), page, model);
                    IntentUtils.launchPageActivity(activity, project.id, model.id);
                }

                @Override
                public DBFileModel getIconFile(int fileId) {
                    return getFileFromMap(fileId, true);
                }
            });
            // One column uses a linear list and more use a grid; a value below one falls back to a
            // vertical two-column grid.
            if (spanCount == 1) {
                setLinearRecycleAdapter(holder.rvSection, adapter, (direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL), false, direction == PageScrollDirection.HORIZONTAL, null);
            } else if (spanCount > 1) {
                setGridRecycleAdapter(holder.rvSection, adapter, spanCount, (direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL), false, direction == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(holder.rvSection, adapter, 2, LinearLayoutManager.VERTICAL, false, false);
            }
        }
        if (section.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(section.bgId, false), holder, section.style);
        } else holder.clipViewGroup.setVisibility(View.GONE);
    }

    /**
     * Binds a search section: a text field, a button and, depending on the style's tags and
     * searchMode settings, flat or grouped tag pickers. The button either opens the search results
     * screen or shows results inline with load-more paging. Any earlier text is cleared first,
     * since holders are recycled.
     */
    private void bindSearchViewType(PageSection model, SearchViewHolder holder) {
        PageSectionStyleSearch searchStyleModel;



        holder.searchView.setText("");

        if (model.content instanceof PageSectionContentSearch) {
            PageSectionContentSearch searchData =
                    (PageSectionContentSearch) model.content;

            PageSectionStyleSearch finalSearchData =
                    model.style instanceof PageSectionStyleSearch
                            ? (PageSectionStyleSearch) model.style
                            : null;

            searchStyleModel = finalSearchData;

            // A button icon with a unicode value is used first; otherwise the button shows its
            // configured title, or "Search" when that is empty.
            if (searchData.icon.unicode != null) {
                FontCache.setFontIcon(activity, holder.button, searchData.icon);
            } else {
                if (searchData.buttonTitle.isEmpty()) {
                    holder.button.setText("Search");
                } else {
                    holder.button.setText(searchData.buttonTitle);
                }
            }

            HashMap<Integer, DBTagModel> mapItem = DatabaseClient.getProjectTags(activity, project.id);
            Set<Integer> projectTagId = mapItem.keySet();
            ArrayList<FilterItem> arrayListCheckBox = new ArrayList<>();

            // One unchecked filter item for each project tag.
            for (int id : projectTagId) {
                String str = mapItem.get(id).title;
                StringBuilder title = new StringBuilder(str);

                arrayListCheckBox.add(new FilterItem(String.valueOf(title), false, id));
            }
            // Items are ordered by title with String.compareTo, so capitals sort before lower
            // case.
            Collections.sort(arrayListCheckBox, (filterItem, t1) -> filterItem.checkBoxTitle.compareTo(t1.checkBoxTitle));
            HashSet<Integer> parentTagId = new HashSet<>();

            // getParentTagId queries the database on each call, so this loop runs two queries for
            // each tag that has a parent.
            for (int tagId : projectTagId) {
                if (getParentTagId(tagId) != 0) {
                    parentTagId.add(getParentTagId(tagId));
                }
            }

            // Groups the sorted items under their parent's title; within each group the title
            // order of the sorted list is kept.
            mapSectionTags = new HashMap<>();
            for (Integer id : parentTagId) {
                ArrayList<FilterItem> list = new ArrayList<>();
                for (int j = 0; j < arrayListCheckBox.size(); j++) {
                    if (getParentTagId(arrayListCheckBox.get(j).tagId) == id) {
                        list.add(arrayListCheckBox.get(j));
                    }
                }

                DBTagModel tag = DatabaseClient.getTag(activity, project.id, id);
                // The parent tag is read again by id to get its title, which becomes the map key.
                mapSectionTags.put(tag.title, list);
            }

////////     TAG LEVEL 1  ////////////////////////////////////////////////////////
            ArrayList<String> addedItem = new ArrayList<>();
            // Collects, without repeats, the text before the slash of titles that contain exactly
            // one slash; "Color/Red" contributes "Color".
            for (FilterItem i : arrayListCheckBox) {
                if (getCharacterCount('/', i.checkBoxTitle) == 1) {
                    if (!addedItem.contains(i.checkBoxTitle.substring(0, i.checkBoxTitle.indexOf('/')))) {
                        addedItem.add(i.checkBoxTitle.substring(0, i.checkBoxTitle.indexOf('/')));
                    }
                }
            }

            ArrayList<DisplayModel> displayData = new ArrayList<>();

            // A new bind resets the selection set. The list that loadData filters by is handed to
            // it by each search, so a text search pages by its text.
            tagIdsSet = new HashSet<>();

            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty result type or "default" opens the results screen with the typed
                    // text; any other value shows results inline in this section.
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
                        if (project == null) {
                            return;
                        } else {
                            displayData.clear();
                        }
                        int maxResult;
                        // maxResult is the page size for inline results and for load more.
                        maxResult = finalSearchData.searchStyle.result.maxItem;

                        ArrayList<DisplayModel> arrayList =
                                DatabaseClient.getSearchDisplayList(activity, project.id,
                                        project.app_page_id, searchedString);

                        // A search with no results shows the empty message and hides the list and
                        // load more.
                        if (arrayList != null && !arrayList.isEmpty()) {
                            holder.tvEmptyMsg.setVisibility(View.GONE);
                            holder.rvSearchContent.setVisibility(View.VISIBLE);
                            displayData.addAll(arrayList);
                        } else {
                            holder.tvEmptyMsg.setVisibility(View.VISIBLE);
                            holder.rvSearchContent.setVisibility(View.GONE);
                            holder.btnLoadMore.setVisibility(View.GONE);
                        }

                        // Load more stays hidden when one page already holds every result. When
                        // the count equals maxResult it is still shown below, and the first click
                        // hides it again through loadData.
                        if (maxResult > displayData.size()) {
                            holder.btnLoadMore.setVisibility(View.GONE);
                        }

                        if (!displayData.isEmpty()) {
                            // Distinct positive icon ids are gathered so their files load in one
                            // query.
                            ArrayList<Integer> imgFileId = new ArrayList<>();
                            for (DisplayModel model : displayData) {
                                if ((model.icon_file_id) > 0 && !imgFileId.contains(model.icon_file_id)) {
                                    imgFileId.add(model.icon_file_id);
                                }
                            }

                            Map<Integer, DBFileModel> map = DatabaseClient.getMapFilesByIds(activity, imgFileId);
                            // A one-element array holds the page number so the anonymous listener
                            // can increment it.
                            final int[] pageNo = {1};

                            if (maxResult > displayData.size()) {
                                holder.btnLoadMore.setVisibility(View.GONE);
                            } else {
                                holder.btnLoadMore.setVisibility(View.VISIBLE);
                                holder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Passing null tag ids makes loadData repeat the text
                                        // search with the captured text.
                                        loadData(map, finalSearchData,
                                                ++pageNo[0], maxResult, holder, searchedString, null);
                                    }
                                });
                            }

                            // The adapter gets maxResult as its limit, so the first page shows at
                            // most that many items.
                            SearchResultAdapter searchResultAdapter = new
                                    SearchResultAdapter(activity, displayData, map, project,
                                    finalSearchData, maxResult);
                            holder.rvSearchContent.setAdapter(searchResultAdapter);

                            // An empty mode or "list" uses a linear list; any other mode uses a
                            // grid sized by the page style.
                            String mode = finalSearchData.searchStyle.search.mode;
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

            // The style's tags and searchMode settings decide which pickers appear below; both
            // must be non-null strings.
            String tags = searchStyleModel.searchStyle.search.tags;
            String searchMode = searchStyleModel.searchStyle.search.searchMode;

            // The tag filter bar is hidden for text-only search or when tagFilter is "hide";
            // otherwise it is styled like the search bar and given a "Filter" hint.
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

            // An empty tags setting or "one" gives the flat checkbox picker; any other value gives
            // the grouped two-level picker and hides the flat containers. Within each, searchMode
            // picks text only, tags only, or both.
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

        if (model.bgId!=0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(model.bgId, false), holder, model.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the search again and shows the first maxResult * pageNo results. Example: maxResult 10
     * and pageNo 3 show 30 items. If tagIds holds a selection it filters by those tags, otherwise
     * by the text. Returns the total number of results.
     */
    private int loadData(Map<Integer, DBFileModel> mapIcons, PageSectionStyleSearch data,
                         int pageNo, int maxResult, SearchViewHolder holder, String string, ArrayList<Integer> tagIds) {
        ArrayList<DisplayModel> newDisplayData = null;
        // A non-empty tag list searches by tags; otherwise the given text is searched.
        if (tagIds != null && !tagIds.isEmpty()) {
            newDisplayData = DatabaseClient.getSearchDisplayListByTags(activity, project.id,
                    project.app_page_id, tagIds);
        }else {
            newDisplayData = DatabaseClient.getSearchDisplayList(activity, project.id,
                    project.app_page_id, string);
        }

        int itemToBeLoad = maxResult * pageNo;

        // Once the shown count reaches the total, load more hides; while fewer are shown it stays
        // visible.
        if (itemToBeLoad >= newDisplayData.size()) {
            holder.btnLoadMore.setVisibility(View.GONE);
        } else {
            holder.btnLoadMore.setVisibility(View.VISIBLE);
        }

        SearchResultAdapter searchResultAdapter = new SearchResultAdapter(activity,
                newDisplayData, mapIcons, project, data, itemToBeLoad);
        holder.rvSearchContent.setAdapter(searchResultAdapter);

        // Same layout choice as the first inline search, so loading more keeps the list or grid.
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
     * Builds the grouped (two-level) tag picker. Each callback replaces tagIdsSet with the
     * selected ids.
     */
    private void setUpTagLevelCheckboxes(ArrayList<FilterItem> flatTagList, PageSectionContentSearch searchData,
                                         PageSectionStyleSearch finalSearchData, SearchViewHolder holder, Map<String, ArrayList<FilterItem>> allParentTagList, PageSectionSearchStyle searchStyle) {
        int spanCount = 0;
        TagLevelTwoAdapter tagLevelTwo = new TagLevelTwoAdapter(activity, flatTagList,
                searchData, finalSearchData.searchStyle, allParentTagList, new TagLevelTwoAdapter.Callback() {
            @Override
            public void getSearchTagIdsList(ArrayList<Integer> list) {
                // tagIdsSet is created in bindSearchViewType before this picker is built. The set
                // is cleared and refilled from the adapter's full list, so deselecting a tag drops
                // it.
                tagIdsSet.clear();
                if (list != null) {
                    tagIdsSet.addAll(list);
                }
                tagIdsList = new ArrayList<>(tagIdsSet);
                searchWithTags(tagIdsList, finalSearchData, holder);
            }

            @Override
            public void getSearchString(LinkedList<String> linkedList) {
                if (linkedList != null && !linkedList.isEmpty()) {
                    // Selected tag names are joined with commas into the search field; an empty
                    // selection clears it.
                    holder.searchView.setText(String.join(",", linkedList));
                } else {
                    holder.searchView.setText("");
                }
            }
        });

        // The grid column count is capped at two; a horizontal direction ignores it and uses one
        // row.
        spanCount = searchStyle.tagsGrid.grid;

        if (spanCount > 2) {
            spanCount = 2;
        }

        if (searchStyle.tagsGrid.direction.equals(PageScrollDirection.HORIZONTAL)) {
            GridLayoutManager gridLayoutManager =
                    new GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false);
            holder.rvTagsLevelTwo.setLayoutManager(gridLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager =
                    new GridLayoutManager(activity, spanCount, RecyclerView.VERTICAL, false);
            holder.rvTagsLevelTwo.setLayoutManager(gridLayoutManager);
        }
        holder.rvTagsLevelTwo.setAdapter(tagLevelTwo);
    }

    /**
     * Rebinds the search button so the next press searches by the selected tags. The default
     * result type passes the id list to the results screen as its query extra. Inline results page
     * like the text search, except that load more appears only when the results exceed one page.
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
                    // An empty selection leaves arrayList null, so the empty message shows.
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

                        // Results that fit in one page, including exactly maxResult, hide load
                        // more.
                        if (maxResult >= displayData.size()) {
                            holder.btnLoadMore.setVisibility(View.GONE);
                        } else {
                            holder.btnLoadMore.setVisibility(View.VISIBLE);
                            holder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Passing the captured tag list makes loadData repeat the tag
                                    // search for each further page.
                                    loadData(map, finalSearchData,
                                            ++pageNo[0], maxResult, holder, searchedString, list);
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
                            // The grid column count here comes from the search style's grid, not
                            // from the page style.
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
     * Builds the flat checkbox list. Every callback replaces the whole selection, as the grouped
     * picker does.
     */
    private void setUpTagCheckBoxes(ArrayList<FilterItem> list, PageSectionStyleSearch finalSearchData, SearchViewHolder holder) {
        SearchFilterLevelOneAdapter searchFilterAdapter = new SearchFilterLevelOneAdapter(list, activity, finalSearchData.searchStyle
                , new SearchFilterLevelOneAdapter.Callback() {
            @Override
            public void getSearchableString(LinkedList<String> list) {
                // Checked tag names are joined with commas and written into the search field.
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

        // Text typed in the filter field narrows the checkbox list through the adapter's filter.
        holder.filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchFilterAdapter.getFilter().filter(editable.toString());
            }
        });

        // The column count is the configured tags grid value, with no cap.
        int spanCount = finalSearchData.searchStyle.tagsGrid.grid;
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(activity, spanCount);
        holder.rvCheckBoxes.setLayoutManager(gridLayoutManager);
        holder.rvCheckBoxes.setAdapter(searchFilterAdapter);
    }

    /**
     * Styles the search field and its container from the search bar settings and sets the
     * container's margins.
     */
    private void setupSearchView(PageSectionContentSearch data, PageSectionStyleSearch
            finalSearchData, SearchViewHolder holder) {
        PageSectionSearchStyle.SearchBar searchBar = finalSearchData.searchStyle.searchBar;
        holder.searchView.setHint(data.placeHolder);

        int placeHolderColor = ColorUtils.getColor(activity,
                searchBar.inputPlaceHolderColor, searchBar.inputColorAlpha, R.color.vp_grey);
        holder.searchView.setHintTextColor(placeHolderColor);

        int margin = searchBar.inputMarginHorizontal;
        // Left padding is 20 plus the configured horizontal margin; searchBarStyleSetUp sets the
        // same value again.
        holder.searchView.setPadding(20 + margin, 0, 0, 0);
        searchBarStyleSetUp(searchBar, holder.searchView, holder.llSearchContainer);

        searchButtonStyleSetUp(searchBar, holder.button);

        setSearchStringStyle(holder.searchView, searchBar);

        // The container margins use the configured values as given, not scaled by the phone width.
        int margingInVertical = finalSearchData.searchStyle.search.searchMarginVertical;
        int margingInHorizondal = finalSearchData.searchStyle.search.searchMarginHorizontal;

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margingInHorizondal, margingInVertical, margingInHorizondal, margingInVertical);
        holder.llSearchContainer.setLayoutParams(layoutParams);
    }

    /**
     * Styles the button text, fill and border from the search bar settings, with every color
     * falling back to grey.
     */
    private void searchButtonStyleSetUp(PageSectionSearchStyle.SearchBar searchBar, TextView button) {
        int color = ColorUtils.getColor(activity, searchBar.buttonColor,
                searchBar.buttonColorAlpha, R.color.vp_grey);
        button.setTextColor(color);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // Border widths are stored in tenths, so 10 gives a 1 px stroke.
        int borderWidth = searchBar.buttonBorderWidth / 10;
        int borderColor = ColorUtils.getColor(activity, searchBar.buttonBorderColor,
                searchBar.buttonBorderColorAlpha, R.color.vp_grey);
        gradientDrawable.setColor(ColorUtils.getColor(activity, searchBar.buttonBgColor,
                searchBar.buttonBgColorAlpha, R.color.vp_grey));
        gradientDrawable.setStroke(borderWidth, borderColor);
        button.setBackground(gradientDrawable);
    }

    /**
     * Counts the occurrences of ch in str; an empty string gives 0.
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
     * Returns the tag's parent id, or 0 for a top-level tag. It queries the database on every
     * call, and the tag must exist.
     */
    private int getParentTagId(Integer childTagId) {
        int parentTagId = 0;
        DBTagModel tag = DatabaseClient.getTag(activity, project.id, childTagId);

        if (tag.parent_project_tag_id.isEmpty()) {
            return parentTagId;
        } else {
            parentTagId = Integer.parseInt(tag.parent_project_tag_id);
        }

        return parentTagId;
    }

    /**
     * Puts a rounded, bordered background on the container and clips its children to that outline,
     * so the field sits inside the rounded shape. Border width is stored in tenths, so 10 gives 1
     * px.
     */
    private void searchBarStyleSetUp(PageSectionSearchStyle.SearchBar searchBar, EditText editText, LinearLayout layout) {
        int borderWidth = searchBar.inputBorderWidth / 10;
        int borderRadius = searchBar.radius;
        int borderColor = ColorUtils.getColor(activity, searchBar.inputBorderColor, searchBar.inputBorderColorAlpha, R.color.vp_grey);
        int bgColor = ColorUtils.getColor(activity, searchBar.inputBgColor, searchBar.inputBgColorAlpha, R.color.vp_grey);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(borderWidth, borderColor);
        drawable.setCornerRadius(borderRadius);
        drawable.setColor(bgColor);
        layout.setBackground(drawable);
        layout.setClipToOutline(true);
        editText.setPadding(searchBar.inputMarginHorizontal + 20, 0, 0, 0);
        editText.setHintTextColor(ColorUtils.getColor(activity, searchBar.inputPlaceHolderColor, searchBar.inputColorAlpha, R.color.vp_grey));
    }

    /**
     * Applies the search bar's font, style, size and input color to the field text, with REGULAR
     * as the fallback style.
     */
    private void setSearchStringStyle(EditText editText, PageSectionSearchStyle.SearchBar searchBar) {
        String fontStyle, fontFamily, color;
        int fontSize;

        fontFamily = searchBar.font;
        fontStyle = searchBar.style;
        fontSize = searchBar.size;
        color = searchBar.inputColor;

        PageNormalTextStyle pageTextStyle = new PageNormalTextStyle(color, PageTextStyle.getByName(fontStyle, PageTextStyle.REGULAR),
                fontFamily, fontSize);
        pageTextStyle.apply(activity, editText);
        editText.setAlpha(searchBar.inputColorAlpha);
    }

    /**
     * Shows the section's services in a list or grid from the services style. The adapter's
     * callbacks look up pages and bookmarks in pageComponentData and return quietly when the map
     * or the entry is missing. Opening a page or bookmark logs an analytics event first.
     */
    private void bindServices(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(layoutParams);

        ArrayList<PageSectionContentServices.Service> services = null;
        if (section.content instanceof PageSectionContentServices) {
            services = ((PageSectionContentServices) section.content).services;
        }

        if (services != null && !services.isEmpty()) {
            vh.rvSection.setVisibility(View.VISIBLE);
            PageScrollDirection direction = PageScrollDirection.VERTICAL;
            PageSectionStyleServices style = null;
            int grid = 2;
            float cellPadding = 0F;
            // The style is assigned inside the condition, so it stays set even when its services
            // block is null.
            if (section.style instanceof PageSectionStyleServices && (style = (PageSectionStyleServices) section.style).services != null) {
                direction = style.services.grid.direction;
                grid = style.services.grid.grid;
                // Cell padding is half the margin percentage of the phone width on each side.
                int margin = Math.round(phoneWidth * (style.services.cell.margin_horizontal / 2F) / 100f);
                int marginVertical = Math.round(phoneWidth * (style.services.cell.margin_vertical / 2F) / 100f);
                vh.rvSection.setPadding(margin, marginVertical, margin, marginVertical);
                cellPadding = margin;
            }

            int[] sectionMargin = {0, 0, 0, 0};
            if (style != null && style.section != null && style.section.margin != null) {
                sectionMargin = style.section.margin.getMarginArr(phoneWidth);
            }

            int[] margins = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                margins = screenStyle.margin.getMarginArr(phoneWidth);
            }

            // Cell width is the phone width less twice the cell padding and the section and screen
            // side margins.
            float pageWidth = phoneWidth - cellPadding * 2F - (sectionMargin[0] + sectionMargin[1]) - (margins[0] + margins[1]);

            ServicesAdapter servicesAdapter = new ServicesAdapter(activity, services, style, pageWidth, new ServicesAdapter.Callback() {
                @Override
                public void openPage(int pageId) {
                    if (pageComponentData == null || pageComponentData.mapPages == null) {
                        return;
                    }

                    DBPageModel page = pageComponentData.mapPages.get(pageId);
                    if (page == null) {
                        return;
                    }

                    //Record analytic..
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.PAGE, SOURCE.LIST), ComponentSectionAdapter.this.page, page);
                    IntentUtils.launchPageActivity(activity, project.id, page.id);
                }

                @Override
                public void openBookmark(int bookmarkId) {
                    if (pageComponentData == null || pageComponentData.mapBookmarks == null) {
                        return;
                    }

                    DBBookmarkModel bookmark = pageComponentData.mapBookmarks.get(bookmarkId);
                    if (bookmark == null) {
                        return;
                    }

                    //Record analytic..
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.BOOKMARK, SOURCE.LIST), bookmark, ComponentSectionAdapter.this.page);

                    BookmarkUtils.handleBookmark(activity, bookmark);
                }

                @Override
                public DBFileModel getImageFile(int fileId) {
                    return getFileFromMap(fileId, false);
                }

                @Override
                public ArrayList<DBBookmarkModel> getBookmarks(ArrayList<Integer> bookmarkIds) {
                    // Bookmark ids from a service resolve through the same order-preserving lookup
                    // the constructor uses.
                    return getBookmarksByIds(pageComponentData.mapBookmarks, bookmarkIds);
                }
            });

            if (grid == 1) {
                final boolean isHorizontal = direction == PageScrollDirection.HORIZONTAL;
                setLinearRecycleAdapter(
                        vh.rvSection,
                        servicesAdapter,
                        isHorizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                        false,
                        isHorizontal,
                        null
                );
            } else if (grid > 1) {
                setGridRecycleAdapter(
                        vh.rvSection,
                        servicesAdapter,
                        grid,
                        direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                        false,
                        direction == PageScrollDirection.HORIZONTAL
                );
            } else {
                //invalid scenarios, revert to normal card view.
                setGridRecycleAdapter(
                        vh.rvSection,
                        servicesAdapter,
                        2,
                        LinearLayoutManager.VERTICAL,
                        false,
                        false
                );
            }
        } else {
            vh.rvSection.setVisibility(View.GONE);
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the addresses resolved in the constructor, but only when the style turns on the map or
     * the info view; a missing style hides the list.
     */
    private void bindAddresses(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(layoutParams);
        PageSectionStyleAddresses style = null;

        ArrayList<DBProjectAddressModel> list = mapSectionProjectAddresses.get(section.id);
        if (list == null || list.isEmpty()) {
            vh.rvSection.setVisibility(View.GONE);
        } else {
            // create address style...
            if (section.style instanceof PageSectionStyleAddresses) {
                style = (PageSectionStyleAddresses) section.style;
            }

            if (style != null && (style.mapVisibility || style.infoVisibility)) {
                vh.rvSection.setVisibility(View.VISIBLE);

                ProjectAddressesAdapter addressesAdapter = new ProjectAddressesAdapter(activity, project, list, style, new ProjectAddressesAdapter.Callback() {
                });
                setLinearRecycleAdapter(vh.rvSection, addressesAdapter, LinearLayoutManager.VERTICAL, false, false);
            } else {
                vh.rvSection.setVisibility(View.GONE);
            }
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the images resolved in the constructor in a list or grid, defaulting to three columns.
     * With no images it hides the list and returns before the background step. Opening an image
     * passes the style's zoom title flag and the gallery source.
     */
    private void bindGallery(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(layoutParams);

        ArrayList<DBFileModel> pageImages = mapSectionFiles.get(section.id);
        if (pageImages == null || pageImages.isEmpty()) {
            vh.rvSection.setVisibility(View.GONE);
            return;
        }

        vh.rvSection.setVisibility(View.VISIBLE);
        PageScrollDirection direction = PageScrollDirection.VERTICAL;
        PageSectionStyleGallery style = null;
        int grid = 3;
        float cellPadding = 0F;

        boolean titleVisibility = false;
        // The style is assigned inside the condition, so it stays set even when its images block
        // is null.
        if (section.style instanceof PageSectionStyleGallery && (style = (PageSectionStyleGallery) section.style).images != null) {

            direction = style.images.grid.direction;
            grid = style.images.grid.grid;
            int margin = Math.round(phoneWidth * (style.images.cell.margin_horizontal / 2F) / 100f);
            int marginVertical = Math.round(phoneWidth * (style.images.cell.margin_vertical / 2F) / 100f);
            vh.rvSection.setPadding(margin, marginVertical, margin, marginVertical);
            cellPadding = margin;
            titleVisibility = style.images.zoom_title_visibility;
        }

        int[] sectionMargin = {0, 0, 0, 0};
        if (style != null && style.section != null && style.section.margin != null) {
            sectionMargin = style.section.margin.getMarginArr(phoneWidth);
        }

        int[] margins = {0, 0, 0, 0};
        if (screenStyle != null && screenStyle.margin != null) {
            margins = screenStyle.margin.getMarginArr(phoneWidth);
        }

        // Cell width is the phone width less twice the cell padding and the section and screen
        // side margins.
        float pageWidth = phoneWidth - cellPadding * 2F - (sectionMargin[0] + sectionMargin[1]) - (margins[0] + margins[1]);

        final boolean finalTitleVisibility = titleVisibility;
        ProductGalleryImageAdapter galleryImageAdapter = new ProductGalleryImageAdapter(activity,
                pageImages,
                pageWidth,
                style,
                new ProductGalleryImageAdapter.Callback() {
                    @Override
                    public void openGallery(ArrayList<DBFileModel> pageImages, int position) {
                        callback.openGallery(pageImages, position, finalTitleVisibility, SOURCE.GALLERY);
                    }
                });
        if (grid == 1) {
            final boolean isHorizontal = direction == PageScrollDirection.HORIZONTAL;
            setLinearRecycleAdapter(
                    vh.rvSection,
                    galleryImageAdapter,
                    isHorizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                    false,
                    isHorizontal,
                    null
            );
        } else if (grid > 1) {
            setGridRecycleAdapter(
                    vh.rvSection,
                    galleryImageAdapter,
                    grid,
                    direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                    false,
                    direction == PageScrollDirection.HORIZONTAL
            );
        } else {
            //invalid scenarios, revert to normal card view.
            setGridRecycleAdapter(
                    vh.rvSection,
                    galleryImageAdapter,
                    2,
                    LinearLayoutManager.VERTICAL,
                    false,
                    false
            );
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bookmarks resolved in the constructor. Tapping one logs an analytics event and
     * hands the bookmark to BookmarkUtils.
     */
    private void bindBookmarks(PageSection section, RVViewHolder vh) {
        PageScrollDirection direction = PageScrollDirection.VERTICAL;
        PageSectionStyleBookmarks style = null;
        if (section.style instanceof PageSectionStyleBookmarks) {
            style = (PageSectionStyleBookmarks) section.style;
            if (style != null && style.bookmarks != null) {
                direction = style.bookmarks.direction;
            }
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A horizontal direction uses wrap-content width; vertical uses full width.
        if (direction == PageScrollDirection.HORIZONTAL) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        vh.rvSection.setLayoutParams(layoutParams);

        ArrayList<DBBookmarkModel> bookmarks = mapSectionBookmarks.get(section.id);
        if (bookmarks == null || bookmarks.isEmpty()) {
            vh.rvSection.setVisibility(View.GONE);
        } else {
            vh.rvSection.setVisibility(View.VISIBLE);
            BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(activity, project, bookmarks, style, new BookmarkAdapter.Callback() {
                @Override
                public void onViewClick(DBBookmarkModel model, int position) {
                    //Record analytic..
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.BOOKMARK, SOURCE.LIST), model, ComponentSectionAdapter.this.page);
                    BookmarkUtils.handleBookmark(activity, model);
                }

                @Override
                public DBFileModel getIconFile(int iconId) {
                    return getFileFromMap(iconId, false);
                }
            });
            final boolean isHorizontal = direction == PageScrollDirection.HORIZONTAL;
            // Vertical lists get a divider between rows; horizontal lists get none.
            setLinearRecycleAdapter(vh.rvSection, bookmarkAdapter, isHorizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, isHorizontal, isHorizontal ? null : new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the section's SKUs, with cart lookups and changes delegated to the host callback. grid
     * counts columns, and one or fewer gives a vertical linear list. The ORDER permission flag is
     * passed to the adapter. The background image is handled only when the list is non-empty.
     */
    private void bindSkus(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(layoutParams);

        ArrayList<DBSkuModel> skuModels = mapSectionSkus.get(section.id);
        if (skuModels == null || skuModels.isEmpty()) {
            vh.rvSection.setVisibility(View.GONE);
        } else {
            vh.rvSection.setVisibility(View.VISIBLE);

            int rows = 1;
            float cellPadding = 0F;
            PageScrollDirection direction = PageScrollDirection.VERTICAL;
            PageSectionStyleSkus skusStyle = null;
            if (section.style instanceof PageSectionStyleSkus) {
                skusStyle = (PageSectionStyleSkus) section.style;
                if (skusStyle.grid != null) {
                    rows = skusStyle.grid.grid;
                    direction = skusStyle.grid.direction;
                }
                // The cell block is read whenever the style is a SKU style, so that style must
                // carry it.
                int margin = Math.round(phoneWidth * (skusStyle.cell.margin_horizontal / 2F) / 100f);
                int marginVertical = Math.round(phoneWidth * (skusStyle.cell.margin_vertical / 2F) / 100f);
                vh.rvSection.setPadding(margin, marginVertical, margin, marginVertical);
                cellPadding = margin;
            }

            int[] sectionMargin = {0, 0, 0, 0};
            if (skusStyle != null && skusStyle.section != null && skusStyle.section.margin != null) {
                sectionMargin = skusStyle.section.margin.getMarginArr(phoneWidth);
            }

            int[] margins = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                margins = screenStyle.margin.getMarginArr(phoneWidth);
            }

            float pageWidth = phoneWidth - cellPadding * 2F - (sectionMargin[0] + sectionMargin[1]) - (margins[0] + margins[1]);

            SkusAdapter skusAdapter = new SkusAdapter(activity, project, skuModels, pageWidth, skusStyle, new SkusAdapter.Callback() {
                @Override
                public DBCartModel getCart(int skuId) {
                    return callback.getCart(skuId);
                }

                @Override
                public void addInCart(DBSkuModel sku) {
                    //Record analytic..
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.ADD_SKU, SOURCE.BUTTON), sku, page);
                    callback.addInCart(vh.rvSection, sku);
                }

                @Override
                public void removeFromCart(DBSkuModel sku) {
                    callback.removeFromCart(vh.rvSection, sku);
                }

                @Override
                public DBFileModel getIconFile(int iconId) {
                    return getFileFromMap(iconId, false);
                }
            }, BaseActivity.hasPermission(project, VirtuAppPermission.ORDER));
            if (rows > 1) {
                setGridRecycleAdapter(
                        vh.rvSection,
                        skusAdapter,
                        rows,
                        direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                        false,
                        direction == PageScrollDirection.HORIZONTAL
                );
            } else {
                setLinearRecycleAdapter(vh.rvSection, skusAdapter, LinearLayoutManager.VERTICAL, false, false);
            }

            if (section.bgId != 0) {
                setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
            } else {
                vh.clipViewGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the section's files as video rows and tracks their download state through VideoHelper.
     * Every helper callback refreshes the list on the UI thread through notifyAdapter, so it can
     * be called from any thread. Tapping a row acts on the file's current state.
     */
    private void bindFiles(PageSection section, RVViewHolder vh) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vh.rvSection.setLayoutParams(layoutParams);

        ArrayList<DBFileModel> attachments = mapSectionFiles.get(section.id);
        if (attachments == null || attachments.isEmpty()) {
            vh.rvSection.setVisibility(View.GONE);
        } else {
            vh.rvSection.setVisibility(View.VISIBLE);
            PageSectionStyleFiles style = null;
            if (section.style instanceof PageSectionStyleFiles) {
                style = (PageSectionStyleFiles) section.style;
            }
            final VideoAdapter videoAdapter = new VideoAdapter(activity, attachments, false, style);

            VideoHelper.VideoFileListener videoFileListener = new VideoHelper.VideoFileListener() {
                @Override
                public void onSuccess(File file) {
                    notifyAdapter(videoAdapter);
                }

                @Override
                public void onFail(String reason) {
                    notifyAdapter(videoAdapter);
                }

                @Override
                public void onDownloading() {
                    notifyAdapter(videoAdapter);
                }

                @Override
                public void onAddedInQueue() {
                    notifyAdapter(videoAdapter);
                }
            };

            // reCheck re-evaluates the listed files for this project and reports through the same
            // listener.
            VideoHelper.getInstance(activity).reCheck(attachments, project.id, videoFileListener);
            videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBFileModel fileModel) {
                    // A tap on the row is handled exactly like a tap on the state control.
                    onVideoStateClick(fileModel);
                }

                @Override
                public void onVideoStateClick(DBFileModel fileModel) {
                    // A file still to be downloaded starts its download after an analytics event,
                    // and one downloading or queued shows a toast. A ready one logs a play event
                    // and opens the player; other states do nothing.
                    switch (fileModel.fileState) {
                        case DOWNLOAD_FILE:
                            //Record analytic..
                            AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.FILE_DOWNLOAD, SOURCE.BUTTON), fileModel);
                            VideoHelper.getInstance(activity).getVideoFile(fileModel, project.id, videoFileListener);
                            break;
                        case DOWNLOADING:
                            activity.toast(R.string.msg_downloading);
                            break;
                        case ADDED_IN_QUEUE:
                            activity.toast(R.string.msg_downloading_queue);
                            break;
                        case READY:
                            //Record analytic..
                            AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.VIDEO_PLAY, SOURCE.BUTTON), fileModel);
                            IntentUtils.launchVideoPlay(activity, fileModel);
                            break;
                        default:
                            break;
                    }
                }
            });
            setLinearRecycleAdapter(vh.rvSection, videoAdapter, LinearLayoutManager.VERTICAL, false, false);
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Padding is cleared first; only FAQ sections are filled, and any other layout leaves the list
     * as it was.
     */
    private void bindELVViewType(PageSection section, ELVViewHolder holder) {
        resetELVView(holder);
        switch (section.pageSectionLayout) {

            case FAQ: {
                bindFAQ(section, holder);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows FAQ entries in the expandable list and opens the first or all groups as the style
     * asks. The background image is resized on each expand and collapse, since the section's
     * height changes with them.
     */
    private void bindFAQ(final PageSection pageSection, final ELVViewHolder vh) {
        if (pageSection == null || !(pageSection.content instanceof PageSectionContentFAQ))
            return;

        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vh.elvSection.setLayoutParams(mlp);

        PageSectionContentFAQ faqContent = (PageSectionContentFAQ) pageSection.content;
        if (faqContent.listFAQ != null && !faqContent.listFAQ.isEmpty()) {
            vh.elvSection.setVisibility(View.VISIBLE);

            // A style of another class leaves style null, which skips the automatic expansion
            // below.
            PageSectionStyleFAQ style = (pageSection.style instanceof PageSectionStyleFAQ) ?
                    (PageSectionStyleFAQ) pageSection.style : null;
            final FAQAdapter adapter = new FAQAdapter(activity, project, faqContent.listFAQ, style);
            vh.elvSection.setAdapter(adapter);

            vh.elvSection.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int i) {
                    if (pageSection.bgId != 0) {
                        setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false),
                                vh, pageSection.style);
                    } else {
                        vh.clipViewGroup.setVisibility(View.GONE);
                    }
                }
            });
            vh.elvSection.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int i) {
                    if (pageSection.bgId != 0) {
                        setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false),
                                vh, pageSection.style);
                    } else {
                        vh.clipViewGroup.setVisibility(View.GONE);
                    }
                }
            });

            if (style != null) {
                final PageSectionStyleFAQ finalStyle = style;
                // The expansion is posted 100 ms later on the current thread's looper, so it runs
                // after this bind returns.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ExpandableListView elvSection = vh.elvSection;
                        int groupCount = adapter.getGroupCount();
                        // FIRST opens group 0 when any exists and ALL opens every group; any other
                        // value opens none.
                        switch (finalStyle.open) {
                            case FIRST:
                                if (groupCount > 0) {
                                    elvSection.expandGroup(0);
                                }
                                break;
                            case ALL:
                                for (int i = 0; i < groupCount; i++) {
                                    elvSection.expandGroup(i);
                                }
                                break;
                        }
                    }
                }, 100);
            }
        } else {
            vh.elvSection.setVisibility(View.GONE);
        }
        if (pageSection.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(pageSection.bgId, false), vh,
                    pageSection.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Posts notifyDataSetChanged to the UI thread; a null adapter is ignored.
     */
    private void notifyAdapter(final VideoAdapter adapter) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows a system table as a grid. The title row follows the header's titleVisibility directly,
     * so the style and its header must be present.
     */
    private void bindTable(PageSection section, RVViewHolder holder) {
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(mlp);

        if (!section.style.header.titleVisibility) {
            holder.llHeaderTitle.setVisibility(View.GONE);
        } else {
            holder.llHeaderTitle.setVisibility(View.VISIBLE);
        }

        ArrayList<TableAdapter.TableCellData> list = new ArrayList<>();
        int columns = 1;
        if (section.content instanceof PageSectionContentTable) {
            PageSectionContentTable table = (PageSectionContentTable) section.content;
            if (table.table != null && table.table.length > 0) {
                // The first index of table is the span position and the second runs along the
                // horizontal grid; cells are added with the second index outermost, so each span
                // group holds one value of it.
                columns = table.table.length;
                int rows = table.table[0].length;

                for (int j = 0; j < rows; j++) {
                    for (int i = 0; i < columns; i++) {
                        String str = table.table[i][j];
                        TableAdapter.TableCellData item = new TableAdapter.TableCellData(i, j, str);
                        list.add(item);
                    }
                }
            }
        }

        if (list.isEmpty()) {     // hide section when the table has no cells
            holder.rvSection.setVisibility(View.GONE);
        } else {
            holder.rvSection.setVisibility(View.VISIBLE);
            int[] margin = new int[]{0, 0, 0, 0};
            PageSectionStyleTable style = (section.style instanceof PageSectionStyleTable) ?
                    (PageSectionStyleTable) section.style : null;
            if (style != null && style.section != null && style.section.margin != null) {
                margin = style.section.margin.getMarginArr(phoneWidth);
            }
            int[] screenMargin = new int[]{0, 0, 0, 0};
            if (screenStyle != null && screenStyle != null) {
                screenMargin = screenStyle.margin.getMarginArr(phoneWidth);
            }
            // Table width is the phone width less the section and screen side margins.
            float tableWidth = phoneWidth - (margin[0] + margin[1]) - (screenMargin[0] + screenMargin[1]);

            TableAdapter tableAdapter = new TableAdapter(activity, project, list, (int) tableWidth, style);
            GridItemDecoration decoration = null;
            // A border above zero adds a GridItemDecoration sized by the span count.
            if (style != null && style.border > 0) {
                decoration = new GridItemDecoration(0, style.border, 0, columns);
            }
            setGridRecycleAdapter(holder.rvSection, tableAdapter, columns, 0, false,
                    true, decoration);

        }
        if (section.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(section.bgId, false), holder,
                    section.style);
        } else {
            holder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up a file by id in the page data; ids of zero or below are not looked up. When asked,
     * a missing file falls back to the project icon file. Returns null when the page data or its
     * file map is absent.
     */
    private DBFileModel getFileFromMap(int id, boolean replaceWithDefaultImageIfFileNull) {
        DBFileModel file = null;
        if (pageComponentData != null && pageComponentData.mapFiles != null) {
            if (id > 0) {
                file = pageComponentData.mapFiles.get(id);
            }
            if (replaceWithDefaultImageIfFileNull && file == null &&
                    project != null && project.icon_file_id > 0) {
                file = pageComponentData.mapFiles.get(project.icon_file_id);
            }
        }
        return file;
    }

    /**
     * Returns the project form for the id, or null when the id is below one or the page data or
     * its form map is missing.
     */
    private DBProjectFormModel getProjectForm(int id) {
        DBProjectFormModel form = null;
        if (pageComponentData != null && pageComponentData.mapProjectForms != null &&
                id > 0) {
            form = pageComponentData.mapProjectForms.get(Integer.valueOf(id));
        }
        return form;
    }

    /**
     * Tints the view's current background with SRC_ATOP; a view without a background is left
     * unchanged.
     */
    private void setShadow(View focusedView, int color) {
        Drawable d = focusedView.getBackground();
        if (d != null) {
            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Convenience form that adds a divider drawn along the given direction.
     */
    private void setLinearRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter, int direction,
                                         boolean canScrollVertical, boolean canScrollHorizontal) {
        DividerItemDecoration decoration = new DividerItemDecoration(activity, direction);
        setLinearRecycleAdapter(rv, adapter, direction, canScrollVertical, canScrollHorizontal, decoration);
    }

    /**
     * Sets a linear layout manager whose scroll permissions are fixed by the flags, replaces the
     * list's decorations with the given one, then sets the adapter. Every caller passes vertical
     * scrolling off, so the inner list does not scroll vertically on its own.
     */
    private void setLinearRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter, int direction,
                                         final boolean canScrollVertical, final boolean canScrollHorizontal,
                                         RecyclerView.ItemDecoration decoration) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, direction, false) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertical;
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontal;
            }
        };
        addItemDecoration(rv, decoration);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapter);
    }

    /**
     * Removes every existing decoration before adding, since a recycled list would otherwise stack
     * decorations from earlier binds; a null decoration just clears them.
     */
    private void addItemDecoration(RecyclerView rv, RecyclerView.ItemDecoration decoration) {
        while (rv.getItemDecorationCount() > 0) {
            rv.removeItemDecorationAt(0);
        }
        if (decoration != null) {
            rv.addItemDecoration(decoration);
        }
    }

    /**
     * Grid form with no decoration, which also clears any decoration left from an earlier bind.
     */
    private void setGridRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter,
                                       int spanCount, int orientation,
                                       boolean canScrollVertical, boolean canScrollHorizontal) {
        setGridRecycleAdapter(rv, adapter, spanCount, orientation, canScrollVertical, canScrollHorizontal, null);
    }

    /**
     * Same as the linear form, but with a grid of spanCount spans along the given orientation.
     */
    private void setGridRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter,
                                       int spanCount, int orientation,
                                       final boolean canScrollVertical, final boolean canScrollHorizontal,
                                       RecyclerView.ItemDecoration decoration) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount,
                orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertical;
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontal;
            }
        };
        addItemDecoration(rv, decoration);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(adapter);
    }

    /**
     * Zero rows when the component had no sections.
     */
    @Override
    public int getItemCount() {
        return (sections == null) ? 0 : sections.size();
    }

    /**
     * Maps each layout kind to one of the seven holder types; a null section or null layout uses
     * the text type. Tables are decided by getTableViewType.
     */
    @Override
    public int getItemViewType(int position) {
        PageSection section = sections.get(position);
        if (section == null || section.pageSectionLayout == null) {
            return TYPE_ID_TEXT;
        }
        int viewType;
        switch (section.pageSectionLayout) {
            case TABLE:
                viewType = getTableViewType(section);
                break;
            case SKUS:
            case BOOKMARKS:
            case ADDRESSES:
            case GALLERY:
            case FILES:
            case PAGES:
            case BUTTONS:
            case SERVICES:
            case TAG_PAGES:
            case TAGS:
            case TABLE2:
            case MAP_PAGE:
            case MAP_POINT:
            case STORY:
                viewType = TYPE_ID_RECYCLER_VIEW;
                break;
            case BANNERS:
                viewType = TYPE_ID_VIEW_PAGER;
                break;
            case FAQ:
                viewType = TYPE_ID_EXPANDABLE_LIST_VIEW;
                break;
            case SEARCH:
                viewType = TYPE_ID_SEARCH_VIEW;
                break;
            case DATA_TABLE:
                viewType = TYPE_ID_DATA_TABLE;
                break;
            case MAP_TRACK:
                viewType = TYPE_ID_MAP_TRACK;
                break;
            default:
                viewType = TYPE_ID_TEXT;
                break;
        }
        return viewType;
    }

    /**
     * IN always uses the list holder; OUT, a missing view, or a missing table style use the text
     * row.
     */
    private int getTableViewType(PageSection section) {
        int viewType;
        PageSectionStyleTable style = (section.style instanceof PageSectionStyleTable) ?
                (PageSectionStyleTable) section.style : null;
        if (style != null && style.view != null) {
            switch (style.view) {
                case SYSTEM:
                    // large tables fall back to the default view
                    if (!(section.content instanceof PageSectionContentTable) ||
                            ((PageSectionContentTable) section.content).table == null ||
                            ((PageSectionContentTable) section.content).getCellCount() > AppConstants.MAX_SYSTEM_CELLS) {
                        viewType = TYPE_ID_TEXT;
                    } else {
                        viewType = TYPE_ID_RECYCLER_VIEW;
                    }
                    break;
                case IN:
                    viewType = TYPE_ID_RECYCLER_VIEW;
                    break;
                default:
                    viewType = TYPE_ID_TEXT;
                    break;
            }
        } else {
            viewType = TYPE_ID_TEXT;
        }
        return viewType;
    }

    /**
     * Creates the main-thread handler and the tick. A tick does nothing while the activity is null
     * or hidden or no banner is registered, and then it does not reschedule, so the cycle waits
     * for the next resetAutoScrollTimer call. Otherwise it advances every registered banner and
     * schedules the next tick.
     */
    private void initAutoScrollHandler() {
        autoScrollHandler = new Handler(Looper.getMainLooper());
        autoScrollCallback = new Runnable() {
            @Override
            public void run() {
                if (activity == null || !activity.isActivityVisible())
                    return;
                if (!listCallback.isEmpty()) {
                    for (AutoScrollImageCallback callback : listCallback) {
                        callback.autoScroll();
                    }
                    // The reset reads isUserScrolling before it is cleared, so the tick after a
                    // user scroll is scheduled with the doubled delay, and later ticks with the
                    // normal one.
                    resetAutoScrollTimer();
                    isUserScrolling = false;
                }

            }
        };
    }

    /**
     * Registers a banner helper once; adding the same one again is ignored.
     */
    private void addAutoScrollImageCallback(AutoScrollImageCallback callback) {
        if (!listCallback.contains(callback)) {
            listCallback.add(callback);
        }
    }

    /**
     * Drops a helper from the tick list if it is there.
     */
    private void removeAutoScrollImageCallback(AutoScrollImageCallback callback) {
        if (listCallback.contains(callback)) {
            listCallback.remove(callback);
        }
    }


    /**
     * Removing the pending tick first keeps a single tick queued from here. Without the handler,
     * which exists only when a banner section was present, nothing happens.
     */
    public void resetAutoScrollTimer() {
        if (autoScrollCallback != null && autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(autoScrollCallback);
            // wait twice as long after the user has scrolled
            autoScrollHandler.postDelayed(autoScrollCallback, AppConstants.BANNER_AUTO_SCROLL_DELAY_MILISECOND * (isUserScrolling ? 2 : 1));
        }
    }

    /**
     * Only removes a pending tick; listeners stay registered, so resetAutoScrollTimer resumes the
     * cycle.
     */
    public void stopAutoScrollTimer() {
        if (autoScrollCallback != null && autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(autoScrollCallback);
        }
    }

    /**
     * Only sets the flag; the longer delay takes effect at the next resetAutoScrollTimer call.
     */
    public void onUserInteraction() {
        isUserScrolling = true;
    }

    /**
     * Shared views every holder layout provides: the background image and its clip group, the
     * section body, and the header container with its title row, underline and description. The
     * title row is looked up inside the header container, and the title and underline inside the
     * title row.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        ImageView sectionBgImage;
        ClipViewGroup clipViewGroup;
        RelativeLayout rlSection;
        LinearLayout llSection, llHeaderContainer, llHeaderTitle;
        TextView tvHeadSectionTitle, tvHeadSectionDescription;
        View vHeadSectionShadow;

        public BaseViewHolder(View view) {
            super(view);
            sectionBgImage = (ImageView) view.findViewById(R.id.background_image);
            clipViewGroup = (ClipViewGroup) view.findViewById(R.id.clip_image_view);
            rlSection = (RelativeLayout) view.findViewById(R.id.rl_section);
            llSection = (LinearLayout) view.findViewById(R.id.section);
            llHeaderContainer = (LinearLayout) view.findViewById(R.id.layout_header_container);
            llHeaderTitle = (LinearLayout) llHeaderContainer.findViewById(R.id.layout_header_title);
            tvHeadSectionTitle = (TextView) llHeaderTitle.findViewById(R.id.title);
            vHeadSectionShadow = (View) llHeaderTitle.findViewById(R.id.shadow);
            tvHeadSectionDescription = (TextView) llHeaderContainer.findViewById(R.id.description);
        }
    }

    /**
     * The start and end blocks reuse the same inner ids, so each view is looked up inside its own
     * block container.
     */
    class MapTrackViewHolder extends BaseViewHolder {
        private FrameLayout layoutStart;
        private LinearLayout llLocationStart;
        private TextView startLocationTitle;
        private TextView startLocationSelect;
        private LinearLayout llPointStart;
        private TextView startPointTitle;
        private TextView startPointSelect;
        private FrameLayout layoutEnd;
        private LinearLayout llLocationEnd;
        private TextView endLocationTitle;
        private TextView endLocationSelect;
        private LinearLayout llEndPoint;
        private TextView endPointTitle;
        private TextView endPointSelect;
        private TextView tvFindShortestPath;

        public MapTrackViewHolder(View view) {
            super(view);
            layoutStart = view.findViewById(R.id.layout_start);
            llLocationStart = layoutStart.findViewById(R.id.location);
            startLocationTitle = layoutStart.findViewById(R.id.title_location);
            startLocationSelect = layoutStart.findViewById(R.id.select_location);
            llPointStart = layoutStart.findViewById(R.id.point);
            startPointTitle = layoutStart.findViewById(R.id.title_point);
            startPointSelect = layoutStart.findViewById(R.id.select_point);
            layoutEnd = view.findViewById(R.id.layout_end);
            llLocationEnd = layoutEnd.findViewById(R.id.location);
            endLocationTitle = layoutEnd.findViewById(R.id.title_location);
            endLocationSelect = layoutEnd.findViewById(R.id.select_location);
            llEndPoint = layoutEnd.findViewById(R.id.point);
            endPointTitle = layoutEnd.findViewById(R.id.title_point);
            endPointSelect = layoutEnd.findViewById(R.id.select_point);
            tvFindShortestPath = view.findViewById(R.id.tv_find_shortest_path);
        }
    }

    /**
     * Views for the search section: search and filter fields, the search button, the flat and
     * grouped tag pickers, and the inline results list with its empty message and load-more
     * button.
     */
    class SearchViewHolder extends BaseViewHolder {

        private EditText searchView;
        private EditText filter;
        private TextView button;
        private TextView filterSearch;
        private LinearLayout llSearchContainer;
        private LinearLayout llFilterContainer;
        private LinearLayout llCheckBoxContainer;
        private RecyclerView rvCheckBoxes;
        private RecyclerView rvTagsLevelTwo;
        private LinearLayout llTagLevelContainer;
        private LinearLayout llSearchContentContainer;
        private RecyclerView rvSearchContent;
        private TextView tvEmptyMsg;
        private Button btnLoadMore;

        public SearchViewHolder(View view) {
            super(view);
            searchView = (EditText) view.findViewById(R.id.search_field);
            filter = (EditText) view.findViewById(R.id.filter_field);
            button = (TextView) view.findViewById(R.id.btn);
            filterSearch = (TextView) view.findViewById(R.id.search_filter);
            llSearchContainer = (LinearLayout) view.findViewById(R.id.search_container);
            llFilterContainer = (LinearLayout) view.findViewById(R.id.filter_container);
            llCheckBoxContainer = (LinearLayout) view.findViewById(R.id.checkbox_container);
            rvCheckBoxes = (RecyclerView) view.findViewById(R.id.rv_checkbox);
            rvTagsLevelTwo = (RecyclerView) view.findViewById(R.id.rv_parent_tag);
            llTagLevelContainer = (LinearLayout) view.findViewById(R.id.ll_tag_level_container);
            llSearchContentContainer = (LinearLayout) view.findViewById(R.id.ll_search_content);
            rvSearchContent = (RecyclerView) view.findViewById(R.id.rv_search_content);
            tvEmptyMsg = (TextView) view.findViewById(R.id.empty_msg);
            btnLoadMore = (Button) view.findViewById(R.id.load_more);

        }
    }

    /**
     * Views for the data table: the search field, the column filter grid, the table or card list,
     * and the pagination controls.
     */
    class DataTableViewHolder extends BaseViewHolder {
        private LinearLayout llSearchContainer;
        private LinearLayout llFilterContainer;
        private LinearLayout llDataTableContainer;
        private EditText searchView;
        private RecyclerView rvFilter;
        private RecyclerView rvTable;
        private LinearLayout llPaginationContainer;
        private Button nextBtn;
        private Button prevBtn;
        private Button currPage;

        public DataTableViewHolder(View view) {
            super(view);
            llSearchContainer = view.findViewById(R.id.search_container);
            llFilterContainer = view.findViewById(R.id.filter_container);
            llDataTableContainer = view.findViewById(R.id.ll_table_container);
            searchView = view.findViewById(R.id.search_field);
            rvFilter = view.findViewById(R.id.rv_filter_column);
            rvTable = view.findViewById(R.id.rv_data_table);
            llPaginationContainer = view.findViewById(R.id.pagination);
            nextBtn = view.findViewById(R.id.next_btn);
            prevBtn = view.findViewById(R.id.prev_btn);
            currPage = view.findViewById(R.id.curr_page);
        }
    }
}
