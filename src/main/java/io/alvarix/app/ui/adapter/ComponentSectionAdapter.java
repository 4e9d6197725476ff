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

public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    //region Properties
    // Activity
    private BaseActivity activity;

    // Callback
    private PageComponentCallback callback;

    // Model
    private DBProjectModel project;
    private DBPageModel page;
    private PageComponentData pageComponentData;

    // Footer property
    private FontIcon fontIconNext;

    // UI
    private final int phoneWidth;
    private LayoutInflater layoutInflater;

    // Data
    private ArrayList<PageSection> sections;
    private PageScreenStyle screenStyle;

    private Map<Integer, ArrayList<DBPageModel>> mapSectionPages;
    private Map<Integer, ArrayList<DBFileModel>> mapSectionFiles;
    private Map<Integer, ArrayList<DBBookmarkModel>> mapSectionBookmarks;
    private Map<Integer, ArrayList<DBProjectAddressModel>> mapSectionProjectAddresses;
    private Map<Integer, ArrayList<DBSkuModel>> mapSectionSkus;

    // ViewType Static Type id
    private static final int TYPE_ID_TEXT = 1;
    private static final int TYPE_ID_RECYCLER_VIEW = 2;
    private static final int TYPE_ID_VIEW_PAGER = 3;
    private static final int TYPE_ID_EXPANDABLE_LIST_VIEW = 4;
    private static final int TYPE_ID_SEARCH_VIEW = 5;
    private static final int TYPE_ID_DATA_TABLE = 6;
    private static final int TYPE_ID_MAP_TRACK = 7;

    // Banner
    private boolean isUserScrolling;
    private Runnable disconnectCallback;
    private Handler disconnectHandler;
    private ArrayList<AutoScrollImageCallback> listCallback = new ArrayList<>();

    private ArrayList<DisplayModel> newList = new ArrayList<>();

    private Map<String, ArrayList<FilterItem>> mapSectionTags;
    private Map<Integer, ArrayList<DBTagModel>> mapPageTags;

    private int startPointId;
    private int endPointId;

    private DBMapPointPageModel startPage;
    private DBMapPointPageModel endPage;

    private HashSet<Integer> tagIdsSet;
    private ArrayList<Integer> tagIdsList;
    private int tagPageCounter = 1;
    //endregion

    //region Constructor
    public ComponentSectionAdapter(BaseActivity activity, PageComponentCallback callback, DBProjectModel project,
                                   DBPageModel page,
                                   PageComponent component,
                                   PageComponentData pageComponentData) {
        this.activity = activity;
        this.callback = callback;
        this.project = project;
        this.page = page;

        this.pageComponentData = pageComponentData;

        if (component != null) {
            this.sections = component.sections;
            this.screenStyle = component.screenStyle;
        }

        this.layoutInflater = LayoutInflater.from(activity);
        this.fontIconNext = new FontIcon(FontIcon.DefaultIcon.ANGLE_RIGHT);

        this.phoneWidth = DeviceUtils.getPhoneWidth(activity);

        mapSectionPages = new HashMap<>();
        mapSectionFiles = new HashMap<>();
        mapSectionBookmarks = new HashMap<>();
        mapSectionProjectAddresses = new HashMap<>();
        mapSectionSkus = new HashMap<>();

        mapPageTags = new HashMap<>();

        // The banner check runs over the unpruned list, so a banner section that is later removed
        // for having no files still starts the auto-scroll handler.
        boolean isContainBanners = false;
        if (this.sections != null && !this.sections.isEmpty()) {
            for (PageSection pageSection : this.sections) {
                if (pageSection != null && pageSection.pageSectionLayout == PageSectionLayout.BANNERS) {
                    isContainBanners = true;
                    break;
                }
            }

            // Sections whose content resolves to nothing are collected here and removed after the
            // loop; removing inside the for-each over this.sections would throw
            // ConcurrentModificationException. The removal mutates the list owned by the
            // PageComponent passed in, so the caller's component sees the pruned list too.
            ArrayList<PageSection> toBeRemovedSections = new ArrayList<>();
            for (PageSection pageSection : this.sections) {
                // Null sections and sections without content are skipped, so they are never
                // removed and still reach onBindViewHolder.
                if (pageSection == null || pageSection.content == null) continue;

                boolean isRemovable = false;
                switch (pageSection.pageSectionLayout) {
                    case BANNERS:
                    case FILES:
                    case GALLERY:
                        // Banner, file and gallery sections are dropped when none of their ids
                        // resolve to a file in mapFiles; the resolved list is cached in
                        // mapSectionFiles under the section id for binding.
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
                        if (pageSection.content instanceof PageSectionContentText) {
                            PageSectionContentText contentText = (PageSectionContentText) pageSection.content;
                            // A text section is kept if any one of title, description or body text
                            // is non-empty; it is removed only when all three are null or empty.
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
                        // getProjectForm finds no form for it.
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
            for (PageSection pageSection : toBeRemovedSections) {
                this.sections.remove(pageSection);
            }
            toBeRemovedSections.clear();
        }
        // album auto scroll handler
        if (isContainBanners) {
            initAutoScrollHandler();
        }

    }
    //endregion

    private int putPagesInMap(Map<Integer, DBPageModel> mapSectionSources, PageSection pageSection) {
        if (pageSection.content instanceof PageSectionContentPages) {
            PageSectionContentPages contentPages = (PageSectionContentPages) pageSection.content;
            if (contentPages.listIds != null && !contentPages.listIds.isEmpty()) {
                ArrayList<DBPageModel> pages = new ArrayList<>();
                for (Integer fileId : contentPages.listIds) {
                    DBPageModel file = mapSectionSources.get(fileId);
                    if (file != null) {
                        pages.add(file);
                    }
                }
                mapSectionPages.put(pageSection.id, pages);
                return pages.size();
            }
        }
        return 0;
    }

    /**
     * Resolves file ids for gallery, banner and file content and caches the result by section id.
     * Gallery and banner entries go through getFilesFromImage so each file carries its own page
     * and bookmark link; plain file content stores the shared models unchanged. Returns the number
     * resolved, 0 for any other content type or an empty id list.
     */
    private int putFilesInMap(Map<Integer, DBFileModel> mapSectionSources, PageSection pageSection) {
        if (pageSection.content instanceof PageSectionContentGallery) {
            PageSectionContentGallery imagePageSectionContent = (PageSectionContentGallery) pageSection.content;
            if (imagePageSectionContent.listIds != null && !imagePageSectionContent.listIds.isEmpty()) {
                ArrayList<DBFileModel> files = getFilesFromImage(mapSectionSources, imagePageSectionContent.listIds);
                mapSectionFiles.put(pageSection.id, files);
                return files.size();
            }
        } else if (pageSection.content instanceof PageSectionContentBanner) {
            PageSectionContentBanner galleryContent = (PageSectionContentBanner) pageSection.content;
            if (galleryContent.listIds != null && !galleryContent.listIds.isEmpty()) {
                ArrayList<DBFileModel> files = getFilesFromImage(mapSectionSources, galleryContent.listIds);
                mapSectionFiles.put(pageSection.id, files);
                return files.size();
            }
        } else if (pageSection.content instanceof PageSectionContentFiles) {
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
     * Each image entry gets a clone of its file with pageId and bookmarkId set from the entry, so
     * the same file used in two galleries or twice in one gallery can link to different targets
     * without overwriting the shared model in the source map. Entries whose image id is not in the
     * map are skipped.
     */
    private ArrayList<DBFileModel> getFilesFromImage(Map<Integer, DBFileModel> mapSectionSources, ArrayList<ContentImageData> listIds) {
        ArrayList<DBFileModel> listGalleries = new ArrayList<>();
        for (ContentImageData galleryContentImage : listIds) {
            DBFileModel file = mapSectionSources.get(galleryContentImage.image);
            if (file != null) {
                DBFileModel newFileModel = (DBFileModel) file.clone();
                newFileModel.pageId = galleryContentImage.page;
                newFileModel.bookmarkId = galleryContentImage.bookmark;
                listGalleries.add(newFileModel);
            }
        }
        return listGalleries;
    }

    /**
     * Resolves SKU ids in order, skipping unknown ids; returns the count, which the constructor
     * uses to drop empty sections.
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
     * Fills mapPageTags; the constructor does not call this, so mapPageTags stays empty unless it
     * is called elsewhere in the class.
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
     * Returns an empty list, never null, when either the source map or the id list is null or
     * empty.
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
     * Returns an empty list, never null, when either the source map or the id list is null or
     * empty; ids missing from the map are skipped.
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
     * Same resolution rule as the other put methods: order kept, unknown ids skipped, count
     * returned, nothing stored for an empty id list.
     */
    private int putProjectAddressesInMap(Map<Integer, DBProjectAddressModel> mapSectionSources, PageSection pageSection) {
        if (pageSection.content instanceof BasePageSectionIdsContent) {
            BasePageSectionIdsContent pageSectionContent = (BasePageSectionIdsContent) pageSection.content;
            if (pageSectionContent.listIds != null && !pageSectionContent.listIds.isEmpty()) {
                ArrayList<DBProjectAddressModel> pageSectionProjectAddresses = new ArrayList<>();
                for (Integer fileId : pageSectionContent.listIds) {
                    DBProjectAddressModel file = mapSectionSources.get(fileId);
                    if (file != null) {
                        pageSectionProjectAddresses.add(file);
                    }
                }
                mapSectionProjectAddresses.put(pageSection.id, pageSectionProjectAddresses);
                return pageSectionProjectAddresses.size();
            }
        }
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Any unknown view type falls back to the text layout so a holder is always returned.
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
        // Positions index the pruned sections list, so item count and view types must be computed
        // from that same list.
        PageSection pageSection = sections.get(position);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            applySectionStyle(viewHolder.itemView, pageSection.style);
            bindHeaderTitle(pageSection, viewHolder, isPageSectionTitleVisibilityGone(pageSection));
        }

        // VPViewHolder and the other holders are checked after the shared BaseViewHolder styling,
        // so margin, background and header are applied before the type-specific binding.
        if (holder instanceof VPViewHolder) {
            VPViewHolder vpViewHolder = (VPViewHolder) holder;
            bindBannerViewType(pageSection, vpViewHolder);
        } else if (holder instanceof TextViewHolder) {
            bindTextViewType(pageSection, (TextViewHolder) holder);
        } else if (holder instanceof RVViewHolder) {
            RVViewHolder rvViewHolder = (RVViewHolder) holder;
            // The list button is hidden on every bind because holders are recycled; bindRVViewType
            // must show it again if the section needs it.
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
     * Tables follow their own view setting: SYSTEM hides the title when there is no table or more
     * than 250 cells, IN shows it and OUT hides it. Script and form sections always hide it. When
     * a table has no usable style or view, or SYSTEM content is not table content, it falls
     * through to the header flag like every other layout, and without a header the title is shown.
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
                                    return tableContent.table == null || tableContent.getCellCount() > 250;
                                }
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

    private void applySectionStyle(View itemView, BasePageSectionStyle style) {
        // Styling is skipped entirely when there is no section margin, so a background colour
        // alone is not applied.
        if (style != null && style.section != null && style.section.margin != null) {
            PageSectionLayoutStyle pageSectionLayoutStyle = style.section;
            applyMarginAndBgColor(itemView, pageSectionLayoutStyle.margin.getMarginArr(phoneWidth), ColorUtils.getColor(activity, pageSectionLayoutStyle.bg_color, R.color.vp_theme_screen));
        }
    }

    /**
     * The margin array is read as left, right, top, bottom. The background goes on the item view
     * while the margins go on its child with id section, so the gap between them shows the section
     * colour. The layout params are changed in place without requestLayout.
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
        // Missing ratio defaults to 2:1, giving a banner height of half its width.
        if (ratio == null) {
            ratio = new RatioType("2:1");
        }
        vpViewHolder.rectWLayout.setRatioX(1.0f);
        // Height factor over width factor, computed in float to avoid integer division; for 16:9
        // the Y ratio is 9 / 16 = 0.5625.
        vpViewHolder.rectWLayout.setRatioY(ratio.hFactor * 1.0f / (ratio.wFactor * 1.0f));
        vpViewHolder.rectWLayout.postInvalidate();

        final boolean finalTitleVisibility = zoomTitleVisibility;
        vpViewHolder.bannerLayoutHelper.updateUI(mapSectionFiles.get(pageSection.id), pager, imageStyle, new BannerAdapter.Callback() {
            @Override
            public void openGallery(ArrayList<DBFileModel> files, int position) {
                ComponentSectionAdapter.this.callback.openGallery(files, position, finalTitleVisibility,
                        AnalyticsConstants.SOURCE.BANNER);
            }

            @Override
            public int getTargetWidth() {
                // Target size in pixels scales the phone width by the ratio; a 1080 px wide phone
                // with a 2:1 ratio gives 1080 by 540.
                return Math.round(vpViewHolder.rectWLayout.getRatioX() * ComponentSectionAdapter.this.phoneWidth);
            }

            @Override
            public int getTargetHeight() {
                return Math.round(vpViewHolder.rectWLayout.getRatioY() * ComponentSectionAdapter.this.phoneWidth);
            }
        });

        // bgId 0 means no section background, and the clip container is hidden so a recycled
        // holder does not keep a previous image.
        if (pageSection.bgId != 0) {
            setSectionBackGround(vpViewHolder.sectionBgImage, getFileFromMap(pageSection.bgId, false), vpViewHolder, pageSection.style);
        } else {
            vpViewHolder.clipViewGroup.setVisibility(View.GONE);
        }
    }

    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;


        public RVViewHolder(View itemView) {
            super(itemView);

            rvSection = itemView.findViewById(R.id.rv_section);
            tvListBtn = itemView.findViewById(R.id.empty_msg);
        }
    }

    class VPViewHolder extends BaseViewHolder {
        RelativeLayout rlBanner;
        RectWLayout rectWLayout;
        private BannerLayoutHelper bannerLayoutHelper;

        public VPViewHolder(View itemView) {
            super(itemView);
            rlBanner = (RelativeLayout) itemView.findViewById(R.id.banner_layout);
            rectWLayout = (RectWLayout) itemView.findViewById(R.id.rect_layout);
            // Each banner holder registers its helper once at creation so the shared auto-scroll
            // handler can drive every banner on screen.
            bannerLayoutHelper = new BannerLayoutHelper(activity, project, callback.getThemeBGColor());
            bannerLayoutHelper.findView(rlBanner);

            addAutoScrollImageCallback(bannerLayoutHelper);
        }
    }

    class ELVViewHolder extends BaseViewHolder {
        ExpandableListView elvSection;

        public ELVViewHolder(View itemView) {
            super(itemView);
            elvSection = (ExpandableListView) itemView.findViewById(R.id.elv_section);
        }
    }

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
}
