package io.alvarix.app.ui.adapter;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.config.VirtuAppPermission;
import io.alvarix.app.misc.util.BookmarkUtils;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.PageComponentCallback;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentServices;
import io.alvarix.app.ui.component.PageSectionSearchStyle;
import io.alvarix.app.ui.component.PageSectionStyleAddresses;
import io.alvarix.app.ui.component.PageSectionStyleBookmarks;
import io.alvarix.app.ui.component.PageSectionStyleFiles;
import io.alvarix.app.ui.component.PageSectionStyleGallery;
import io.alvarix.app.ui.component.PageSectionStyleServices;
import io.alvarix.app.ui.component.PageSectionStyleSkus;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.VideoHelper;
import io.alvarix.app.ui.view.CustomFontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {

    private final int phoneWidth;
    private BaseActivity activity;
    private DBPageModel page;
    private DBProjectModel project;
    private PageScreenStyle screenStyle;
    private PageComponentData pageComponentData;
    private PageComponentCallback callback;
    private Map<Integer, ArrayList<DBFileModel>> mapSectionFiles;
    private Map<Integer, ArrayList<DBBookmarkModel>> mapSectionBookmarks;
    private Map<Integer, ArrayList<DBProjectAddressModel>> mapSectionProjectAddresses;
    private Map<Integer, ArrayList<DBSkuModel>> mapSectionSkus;

    /**
     * Applies the search bar's border, corner radius, background and hint color to the container
     * and field. The grey color resource is used when a color is missing.
     */
    private void searchBarStyleSetUp(PageSectionSearchStyle.SearchBar searchBar, EditText editText, LinearLayout layout) {
        // The stored border width is ten times the stroke in pixels, and integer division drops
        // the remainder. For example, 25 gives 2 px.
        int borderWidth = searchBar.inputBorderWidth / 10;
        int borderRadius = searchBar.radius;
        int borderColor = ColorUtils.getColor(activity, searchBar.inputBorderColor, searchBar.inputBorderColorAlpha, R.color.vp_grey);
        int bgColor = ColorUtils.getColor(activity, searchBar.inputBgColor, searchBar.inputBgColorAlpha, R.color.vp_grey);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(borderWidth, borderColor);
        drawable.setCornerRadius(borderRadius);
        drawable.setColor(bgColor);
        layout.setBackground(drawable);
        // Clipping to the outline keeps the field's content inside the rounded corners.
        layout.setClipToOutline(true);
        // A fixed 20 px is added to the styled horizontal margin so the text does not touch the
        // left border.
        editText.setPadding(searchBar.inputMarginHorizontal + 20, 0, 0, 0);
        editText.setHintTextColor(ColorUtils.getColor(activity, searchBar.inputPlaceHolderColor, searchBar.inputColorAlpha, R.color.vp_grey));
    }

    /**
     * Applies the search text font, style, size and color, falling back to the regular weight for
     * an unknown style name. The whole field is then faded by the input alpha.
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
     * Binds a services section. The list is hidden when there is no PageSectionContentServices
     * content or it is empty. Without a services style it defaults to a vertical two-column grid
     * with no cell padding.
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
            if (section.style instanceof PageSectionStyleServices && (style = (PageSectionStyleServices) section.style).services != null) {
                direction = style.services.grid.direction;
                grid = style.services.grid.grid;
                // Cell margins are stored as a percentage of the phone width, and half goes on
                // each side of a cell. For example, with phoneWidth 1080 and margin_horizontal 4,
                // the result is round(1080 * 2 / 100) = 22 px per side.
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

            // This is the width left for cells once the cell padding on both sides, the section's
            // left and right margins and the screen's left and right margins are taken off. Child
            // adapters size their items from it, so every padding applied above must be subtracted
            // here too, or items will overflow. Index 0 and 1 of each margin array are the two
            // horizontal margins.
            float pageWidth = phoneWidth - cellPadding * 2F - (sectionMargin[0] + sectionMargin[1]) - (margins[0] + margins[1]);

            ServicesAdapter servicesAdapter = new ServicesAdapter(activity, services, style, pageWidth, new ServicesAdapter.Callback() {
                @Override
                public void openPage(int pageId) {
                    // Page ids come from section content, so the target page may not be loaded. In
                    // that case the tap does nothing rather than launching an empty page.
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
                    // This reads mapBookmarks without the null check that openBookmark does, so it
                    // relies on pageComponentData and its bookmark map being set whenever the
                    // services adapter asks for bookmarks.
                    return getBookmarksByIds(pageComponentData.mapBookmarks, bookmarkIds);
                }
            });

            // A grid of 1 is a plain list that can scroll either way. A grid above 1 uses a grid
            // layout in the styled direction. Zero or a negative grid from the style falls back to
            // a two-column vertical grid.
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

        // A bgId of 0 means the section has no background. The clip group is hidden in that case
        // so a recycled holder does not keep the previous section's background.
        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Binds an address section. The list is shown only when the section has address style and at
     * least one of the map or info parts is visible. Otherwise it is hidden even when addresses
     * exist.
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
     * Binds an image gallery. Without a gallery style it uses a vertical three-column grid. The
     * section returns early when there are no images, so the background step below is skipped and
     * the clip group keeps whatever visibility it had before.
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
        if (section.style instanceof PageSectionStyleGallery && (style = (PageSectionStyleGallery) section.style).images != null) {

            direction = style.images.grid.direction;
            grid = style.images.grid.grid;
            int margin = Math.round(phoneWidth * (style.images.cell.margin_horizontal / 2F) / 100f);
            int marginVertical = Math.round(phoneWidth * (style.images.cell.margin_vertical / 2F) / 100f);
            vh.rvSection.setPadding(margin, marginVertical, margin, marginVertical);
            cellPadding = margin;
            // The zoom-title flag is copied into a final local below so the gallery callback can
            // capture it.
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
     * Binds a bookmark section. A horizontal list wraps its width so it can scroll sideways, while
     * a vertical one fills the parent and gets divider lines between rows.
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
            setLinearRecycleAdapter(vh.rvSection, bookmarkAdapter, isHorizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false, isHorizontal, isHorizontal ? null : new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a SKU section. The grid value acts as a row count. Only values above 1 give a grid,
     * and anything else gives a single vertical list.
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
                // The cell style is read whenever the section style is a SKU style, even when grid
                // is null, so it must always be present on that style.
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

            SkusAdapter bookmarkAdapter = new SkusAdapter(activity, project, skuModels, pageWidth, skusStyle, new SkusAdapter.Callback() {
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
                        bookmarkAdapter,
                        rows,
                        direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                        false,
                        direction == PageScrollDirection.HORIZONTAL
                );
            } else {
                setLinearRecycleAdapter(vh.rvSection, bookmarkAdapter, LinearLayoutManager.VERTICAL, false, false);
            }

            // This is inside the non-empty branch, so an empty SKU section never updates its
            // background or clip group.
            if (section.bgId != 0) {
                setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
            } else {
                vh.clipViewGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a file section as a vertical list of video entries. The download state of each file is
     * checked again on every bind, so the list reflects files fetched earlier.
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

            // Every download state change, including failure, refreshes the same adapter so the
            // row shows its current state.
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

            VideoHelper.getInstance(activity).reCheck(attachments, project.id, videoFileListener);
            videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBFileModel fileModel) {
                    onVideoStateClick(fileModel);
                }

                @Override
                public void onVideoStateClick(DBFileModel fileModel) {
                    // What a tap does depends on the file state. A file not yet fetched starts a
                    // download, a file that is downloading or queued shows a message, and a ready
                    // file plays. Any other state does nothing.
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
     * Holds the nested list for a section, together with a text view taken from the empty_msg id.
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

}
