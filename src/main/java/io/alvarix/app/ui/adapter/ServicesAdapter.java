/*
 * Renders a list of service entries as styled cards in a RecyclerView, with each card's size,
 * colors, icon, image, text, buttons and bookmark icons taken from an optional section style. The
 * constructor resolves that style once into fields such as cell width and margins, colors, icon
 * size and border drawable, and every view holder reads those fields while it builds its layout,
 * so they must all be set before any holder is created. getItemViewType maps the style's content
 * placement to one of eight types, onCreateViewHolder turns each type into a layout and holder,
 * and onBindViewHolder fills a holder from one service. Clicks on the card, its two buttons and
 * its bookmark icons all go back through the Callback, which also supplies image files and
 * bookmark records.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import io.alvarix.app.R;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.ui.component.Icon;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionContentServices;
import io.alvarix.app.ui.component.PageSectionServiceStyle;
import io.alvarix.app.ui.component.PageSectionStyleServices;
import io.alvarix.app.ui.component.RatioType;
import io.alvarix.app.ui.component.ServiceButtonHorizontal;
import io.alvarix.app.ui.component.ServiceContentType;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;
import io.alvarix.app.ui.view.RectWLayout;

import java.util.ArrayList;

/**
 * Style data is fixed for the adapter's life: changing the layout look means building a new
 * adapter, because per-layout setup runs once in each holder's constructor, not on bind.
 */
public class ServicesAdapter extends RecyclerView.Adapter {
    /**
     * Four content placements plus a reverse variant of each for the alternating layouts; BOTTOM
     * is 0, so it equals the default type that RecyclerView.Adapter.getItemViewType returns.
     */
    private static final int VIEW_TYPE_BOTTOM = 0;
    private static final int VIEW_TYPE_LEFT = 1;
    private static final int VIEW_TYPE_RIGHT = 2;
    private static final int VIEW_TYPE_TOP = 3;
    private static final int VIEW_TYPE_LEFT_REVERSE = 4;
    private static final int VIEW_TYPE_RIGHT_REVERSE = 5;
    private static final int VIEW_TYPE_TOP_REVERSE = 6;
    private static final int VIEW_TYPE_BOTTOM_REVERSE = 7;

    private final Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<PageSectionContentServices.Service> list;
    /**
     * Available RecyclerView width in pixels, used only for vertical grids to split into grid
     * columns.
     */
    private float rvWidth;
    private Callback callback;
    /**
     * Fixed pixel width of every cell, also used as the base for image load sizes in
     * onBindViewHolder.
     */
    private int cellWidth;
    /**
     * Half of the configured gap, applied to both sides of each cell, so two neighbours together
     * produce the full gap.
     */
    private int cell_margin_horizontal;
    private int cell_margin_vertical;
    private int cell_bg_color;
    private ImageStyle imageStyle;
    private RatioType ratio;
    /**
     * Rounded-rectangle clip shape handed to each bordered layout's ClipViewGroup; it must be
     * prepared in the constructor because holders read it when they are created.
     */
    private Drawable borderBgDrawable;
    private int borderRadiusInPx;
    private int borderColor;
    private int iconColor;
    private int iconSize;
    private int serviceIconBgColor;
    /**
     * Radius passed as is to the top and bottom icon slots; the centre slot always gets 0.
     */
    private int serviceIconBgRadius;
    private PageSectionServiceStyle.Services services;
    private PageNormalTextStyle styleServiceTitle;
    private PageNormalTextStyle styleServiceDescription;
    private PageScrollDirection direction;
    private Icon bookmarkIcon;
    private ButtonStyle buttonStyle1;
    private ButtonStyle buttonStyle2;
    /**
     * Column count from the style; stays 0 when no style is given, which getItemViewType treats as
     * "no alternation".
     */
    private int grid;

    /**
     * With no style, or a style without services, only the two colors get defaults; every other
     * style field stays null or 0, and the methods below fall back to the plain bottom layout.
     */
    public ServicesAdapter(@NonNull Context context, @NonNull ArrayList<PageSectionContentServices.Service> list, @Nullable PageSectionStyleServices style, float rvWidth, @NonNull Callback callback) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.rvWidth = rvWidth;
        this.callback = callback;
        Icon icon = null;
        int grid_scroll_width = 0;
        int phoneWidth = DeviceUtils.getPhoneWidth(context);

        if (style != null && style.services != null) {
            PageSectionServiceStyle ppStyle = style.services;
            this.grid = ppStyle.grid.grid;
            // The margin is a percentage of the phone width, halved per side; e.g. phone width
            // 1080 and margin_horizontal 4 give round(1080 × 2 / 100) = 22 px per side, 44 px
            // between cells.
            this.cell_margin_horizontal = Math.round(phoneWidth * (ppStyle.cell.margin_horizontal / 2.0f) / 100.0f);
            this.cell_margin_vertical = Math.round(phoneWidth * (ppStyle.cell.margin_vertical / 2.0f) / 100.0f);
            this.imageStyle = ppStyle.image;
            this.ratio = ppStyle.ratio;
            this.borderColor = ColorUtils.getColor(context, ppStyle.border_shadow_color, R.color.vp_white);
            this.cell_bg_color = ColorUtils.getColor(context, ppStyle.cell.bg_color, ppStyle.cell.bg_color_alpha, R.color.vp_white);
            icon = ppStyle.icon;
            this.styleServiceTitle = ppStyle.title;
            this.styleServiceDescription = ppStyle.description;
            this.direction = ppStyle.grid.direction;
            this.bookmarkIcon = ppStyle.bookmark_icon;
            this.services = ppStyle.services;
            this.buttonStyle1 = ppStyle.button_1;
            this.buttonStyle2 = ppStyle.button_2;
            grid_scroll_width = ppStyle.grid.height;
        } else {
            borderColor = ContextCompat.getColor(context, R.color.vp_white);
            cell_bg_color = ContextCompat.getColor(context, R.color.vp_white);
        }

        // Runs whether or not a style set imageStyle, so it may receive null here.
        ImageStyle.initBgDrawable(imageStyle, context);

        // The radius is a fixed 4 dp, not a style value, so the branch below runs on any screen
        // where that converts to a positive pixel count.
        this.borderRadiusInPx = (int) ViewUtils.getDpToPx(context, 4);
        if (borderRadiusInPx > 0) {
            GradientDrawable gradientDrawable;
            // borderBgDrawable has not been assigned before this point in the constructor, so the
            // shared round_rect resource is always loaded here.
            if (borderBgDrawable == null) {
                borderBgDrawable = ContextCompat.getDrawable(context, R.drawable.round_rect);
            }

            if (borderBgDrawable instanceof GradientDrawable) {
                // mutate() gives this adapter its own drawable state, so the transparent fill and
                // radius do not change other users of the same resource.
                gradientDrawable = (GradientDrawable) borderBgDrawable.mutate();
                gradientDrawable.setColor(Color.TRANSPARENT);
                gradientDrawable.setCornerRadius(borderRadiusInPx);
            }
        }

        // No icon style means black icons at AppConstants.DEFAULT_SERVICE_ICON_SIZE dp; icon.size
        // is likewise read as dp.
        if (icon == null) {
            this.iconColor = ContextCompat.getColor(context, R.color.vp_black);
            this.iconSize = (int) ViewUtils.getDpToPx(context, AppConstants.DEFAULT_SERVICE_ICON_SIZE);
        } else {
            this.iconColor = ColorUtils.getColor(context, icon.color, R.color.vp_black);
            this.iconSize = (int) ViewUtils.getDpToPx(context, icon.size);
        }

        // A missing or zero scroll size falls back to 25 percent of the phone width.
        if (grid_scroll_width < 1) {
            grid_scroll_width = 25;
        }
        if (direction == PageScrollDirection.HORIZONTAL) {
            // Horizontal cells treat the percentage as the cell height and scale it by the
            // width-to-height ratio; e.g. 1080 px phone, 25 percent and ratio 4:3 give round(270)
            // × 4 / 3 = 360 px, with the multiply done before the integer divide.
            this.cellWidth = Math.round((phoneWidth * grid_scroll_width) / 100.0f) * ratio.wFactor / ratio.hFactor;
        } else {
            // Vertical cells split the RecyclerView width into grid columns minus both side
            // margins; e.g. rvWidth 1000, grid 3 and 22 px margins give 333 − 44 = 289 px.
            this.cellWidth = Math.round(rvWidth / this.grid) - cell_margin_horizontal * 2;
        }

        // Without a services style the icon background is transparent and square.
        if (services == null) {
            this.serviceIconBgColor = ContextCompat.getColor(context, android.R.color.transparent);
            this.serviceIconBgRadius = 0;
        } else {
            this.serviceIconBgColor = ColorUtils.getColor(context, services.icon_bg_color, services.icon_bg_color_alpha, android.R.color.transparent);
            this.serviceIconBgRadius = services.icon_bg_radius;
        }
    }

    /**
     * Splits text_vspace into equal halves, used both as the container's top and bottom padding
     * and as every child's top and bottom margin; e.g. 10 gives 5 each, while 7 gives 3 each
     * because integer division drops the odd pixel.
     */
    private void applyTextVerticalSpace(@Nullable LinearLayout llContentLayout, int text_vspace) {
        if (llContentLayout != null) {
            // Values below 1 leave the layout's own padding and margins untouched.
            if (text_vspace < 1) {
                return;
            }
            int paddingTop = text_vspace / 2;
            int paddingBottom = text_vspace / 2;
            llContentLayout.setPadding(0, paddingTop, 0, paddingBottom);
            int cnt = llContentLayout.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View childView = llContentLayout.getChildAt(i);
                // Assumes every child's layout params are margin params, which holds for children
                // of a LinearLayout.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
                layoutParams.topMargin = paddingTop;
                layoutParams.bottomMargin = paddingBottom;
            }
        }
    }

    /**
     * Sets how the content is placed inside the layout and, only when its parent is a
     * LinearLayout, where the layout itself sits in that parent.
     */
    private void setLayoutGravity(@NonNull LinearLayout llContentLayout, int gravity, int layoutGravity) {
        llContentLayout.setGravity(gravity);
        ViewGroup.LayoutParams layoutParams = llContentLayout.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = layoutGravity;
        }
    }

    /**
     * Each type maps to one of four base layouts, with a bordered variant when the style asks for
     * borders; the reverse types get the subclass holder, which binds exactly like the normal one.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        boolean isReverse = false;
        // Reverse view types use the layout of the opposite side
        switch (viewType) {
            case VIEW_TYPE_RIGHT:
            case VIEW_TYPE_LEFT_REVERSE:
                int layoutId = R.layout.layout_service_item_right;
                // This reads services without a null check; getItemViewType returns this type only
                // when a services style is set.
                if (services.border_visibility) {
                    layoutId = R.layout.layout_service_item_right_border;
                }
                isReverse = (viewType == VIEW_TYPE_LEFT_REVERSE);
                view = layoutInflater.inflate(layoutId, parent, false);
                break;
            case VIEW_TYPE_LEFT:
            case VIEW_TYPE_RIGHT_REVERSE:
                layoutId = R.layout.layout_service_item_left;
                if (services.border_visibility) {
                    layoutId = R.layout.layout_service_item_left_border;
                }
                isReverse = (viewType == VIEW_TYPE_RIGHT_REVERSE);
                view = layoutInflater.inflate(layoutId, parent, false);
                break;
            case VIEW_TYPE_TOP:
            case VIEW_TYPE_BOTTOM_REVERSE:
                layoutId = R.layout.layout_service_item_top;
                if (services.border_visibility) {
                    layoutId = R.layout.layout_service_item_top_border;
                }
                isReverse = (viewType == VIEW_TYPE_BOTTOM_REVERSE);
                view = layoutInflater.inflate(layoutId, parent, false);
                break;
            // VIEW_TYPE_BOTTOM is returned when services is null, so this shared branch is the
            // only one that must check services before reading it.
            case VIEW_TYPE_TOP_REVERSE:
            default:
                layoutId = R.layout.layout_service_bottom_item;
                if (services != null && services.border_visibility) {
                    layoutId = R.layout.layout_service_item_bottom_border;
                }
                isReverse = (viewType == VIEW_TYPE_TOP_REVERSE);
                view = layoutInflater.inflate(layoutId, parent, false);
                break;
        }

        // ServiceReverseViewHolder extends ServiceViewHolder, so both kinds pass the instanceof
        // check in onBindViewHolder.
        if (isReverse) {
            return new ServiceReverseViewHolder(view);
        } else {
            return new ServiceViewHolder(view);
        }
    }

    /**
     * The type depends only on the style and the position, never on the service data, so every
     * item in a list uses the same placement or the same alternation pattern.
     */
    @Override
    public int getItemViewType(int position) {
        // No services style means every item uses the bottom layout, which onCreateViewHolder
        // handles without reading services.
        if (services == null) {
            return VIEW_TYPE_BOTTOM;
        }

        switch (services.content) {
            case LEFT:
                return VIEW_TYPE_LEFT;
            case RIGHT:
                return VIEW_TYPE_RIGHT;
            case TOP:
                return VIEW_TYPE_TOP;
            case HOVER:
            case FLIP:
            case BOTTOM:
                return VIEW_TYPE_BOTTOM;
            // position % grid is the column index: with grid 3, positions 0–4 fall in columns 0,
            // 1, 2, 0, 1 and get TOP, TOP_REVERSE, TOP, TOP, TOP_REVERSE. The grid > 0 check
            // avoids a modulo by zero.
            case ALT_COLUMNS_WITH_FIRST_TOP:
                if (grid > 0) {
                    return position % grid % 2 == 0 ? VIEW_TYPE_TOP : VIEW_TYPE_TOP_REVERSE;
                } else {
                    return VIEW_TYPE_TOP;
                }
            case ALT_COLUMNS_WITH_FIRST_BOTTOM:
                if (grid > 0) {
                    return position % grid % 2 == 0 ? VIEW_TYPE_BOTTOM : VIEW_TYPE_BOTTOM_REVERSE;
                } else {
                    return VIEW_TYPE_BOTTOM;
                }
            // position / grid is the row index: with grid 2, positions 0 and 1 are row 0 (LEFT),
            // positions 2 and 3 are row 1 (LEFT_REVERSE), and so on.
            case ALT_ROWS_WITH_FIRST_LEFT:
                if (grid > 0) {
                    return position / grid % 2 == 0 ? VIEW_TYPE_LEFT : VIEW_TYPE_LEFT_REVERSE;
                } else {
                    return VIEW_TYPE_LEFT;
                }
            case ALT_ROWS_WITH_FIRST_RIGHT:
                if (grid > 0) {
                    return position / grid % 2 == 0 ? VIEW_TYPE_RIGHT : VIEW_TYPE_RIGHT_REVERSE;
                } else {
                    return VIEW_TYPE_RIGHT;
                }
            // Content types not listed fall back to the default type 0, which is VIEW_TYPE_BOTTOM.
            default:
                return super.getItemViewType(position);
        }
    }

    /**
     * Every visible property is set again on each bind, because holders are recycled across
     * positions and would otherwise keep the previous service's text, icons or listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PageSectionContentServices.Service service = list.get(position);
        if (holder instanceof ServiceViewHolder) {
            final ServiceViewHolder vh = (ServiceViewHolder) holder;
            // cvBorder exists only in the bordered layouts, so non-bordered holders skip the
            // border color.
            if (vh.cvBorder != null) {
                vh.cvBorder.setCardBackgroundColor(borderColor);
            }

            vh.llMain.setBackgroundColor(cell_bg_color);

            final FontIcon icon = service.icon;
            final DBFileModel iconImageFile = getImageFile(service.image);
            // The whole icon/image block is hidden only when the service has neither a font icon
            // nor an image file; otherwise the icon and image parts are shown or hidden on their
            // own.
            if (icon == null && iconImageFile == null) {
                vh.llServiceIcon.setVisibility(View.GONE);
            } else {
                vh.llServiceIcon.setVisibility(View.VISIBLE);

                if (icon == null) {
                    ServiceIconHelper.setVisibility(vh.icon, false);
                } else {
                    ServiceIconHelper.setVisibility(vh.icon, true);
                    FontCache.setFontIcon(context, ServiceIconHelper.getTextIcon(vh.icon), icon, iconColor);
                }

                if (iconImageFile == null) {
                    vh.rectWLayout.setVisibility(View.GONE);
                } else {
                    vh.rectWLayout.setVisibility(View.VISIBLE);
                    // The target size is read through callbacks, so it uses the holder's ratio
                    // values at load time.
                    ImageUtils.setImage(context, vh.ivImage, iconImageFile, new ImageUtils.ImageCallback() {
                        @Override
                        public int getTargetWidth() {
                            // ratioX is set to 1 in the holder, so the target width equals
                            // cellWidth and the height is cellWidth × h/w; e.g. 300 px cells at
                            // 4:3 load at 300 × 225.
                            return Math.round(vh.rectWLayout.getRatioX() * cellWidth);
                        }

                        @Override
                        public int getTargetHeight() {
                            return Math.round(vh.rectWLayout.getRatioY() * cellWidth);
                        }

                        @Override
                        public void onSuccess() {
                            // The crop pivot is applied only after a successful load; a failed
                            // load leaves the view as it was.
                            ImageStyle.setCropPivot(imageStyle, vh.ivImage);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            }

            // Text styles are applied before the text so every recycled holder gets the same look
            // whatever it showed before.
            if (styleServiceTitle != null) {
                styleServiceTitle.apply(context, vh.tvTitle);
            }
            ViewUtils.setText(vh.tvTitle, service.sTitle);

            if (styleServiceDescription != null) {
                styleServiceDescription.apply(context, vh.tvDescription);
            }
            ViewUtils.setText(vh.tvDescription, service.sDescription);

            // Fills only the one button slot the holder chose in its constructor; the other slots
            // stay hidden.
            ServiceButtons.setServiceButtonText(vh.serviceButtons, service.button_1, service.button_2, callback);

            // bookmarkList stays null when there is no callback, and that null is what goes to the
            // bookmark adapter.
            ArrayList<DBBookmarkModel> bookmarkList = null;
            if (callback != null) {
                bookmarkList = this.callback.getBookmarks(service.bookmarks);
            }

            // The bookmark adapter and layout manager are created on a holder's first bind and
            // then reused, with only the list swapped on later binds.
            RecyclerView.Adapter rvAdapter = vh.rvBookmark.getAdapter();
            if (rvAdapter instanceof BookmarkIconAdapter) {
                BookmarkIconAdapter adapter = (BookmarkIconAdapter) rvAdapter;
                adapter.setList(bookmarkList);
                adapter.notifyDataSetChanged();
            } else {
                // Bookmark icon clicks open the bookmark by its id through this adapter's
                // callback.
                BookmarkIconAdapter adapter = new BookmarkIconAdapter(context, bookmarkList, bookmarkIcon, new BookmarkIconAdapter.Callback() {
                    @Override
                    public void onViewClick(DBBookmarkModel bookmark, int position) {
                        if (callback != null) {
                            callback.openBookmark(bookmark.id);
                        }
                    }

                    @Override
                    public DBFileModel getIconFile(int iFile) {
                        return callback.getImageFile(iFile);
                    }
                });
                // A Flexbox manager wraps bookmark icons onto new lines; both scroll directions
                // are switched off so the inner list never scrolls by itself inside the card.
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context) {
                    @Override
                    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
                        return new LayoutParams(lp);
                    }

                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };

                vh.rvBookmark.setLayoutManager(layoutManager);
                vh.rvBookmark.setAdapter(adapter);
            }

            // A new listener is set on every bind so it captures the service now at this position,
            // not one from an earlier bind.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // A page link wins over a bookmark; a service with neither (both ≤ 0)
                        // ignores the click.
                        if (service.page > 0) {
                            callback.openPage(service.page);
                        } else if (service.bookmark > 0) {
                            callback.openBookmark(service.bookmark);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null when no callback is set, which the bind logic treats as "no image".
     */
    private DBFileModel getImageFile(int image) {
        if (callback != null) {
            return callback.getImageFile(image);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Supplies data to the adapter and receives navigation requests from cards, buttons and
     * bookmark icons.
     */
    public interface Callback {
        /**
         * Resolves a file index from service or bookmark data to its stored file model, or null
         * when none applies.
         */
        DBFileModel getImageFile(int iFile);

        void openPage(int page);

        void openBookmark(int bookmark);

        /**
         * Resolves a service's bookmark ids, which may be null, to records for the bookmark icon
         * list.
         */
        ArrayList<DBBookmarkModel> getBookmarks(@Nullable ArrayList<Integer> bookmarks);
    }

    /**
     * Marks holders made for the reverse view types; it adds no fields or behavior, so binding is
     * identical.
     */
    private class ServiceReverseViewHolder extends ServiceViewHolder {
        public ServiceReverseViewHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * The constructor does all per-layout setup that depends only on the adapter's style: it finds
     * the views, picks the icon slot and the button slot, and sets image ratio, weights and cell
     * size.
     */
    private class ServiceViewHolder extends RecyclerView.ViewHolder {
        private CardView cvBorder;
        private ClipViewGroup cvgBorder;
        private LinearLayout llMain;
        private LinearLayout llServiceIcon;
        private ServiceIconHelper iconTop;
        private ServiceIconHelper iconCenter;
        private ServiceIconHelper iconBottom;
        private ServiceIconHelper icon;
        private RectWLayout rectWLayout;
        private ClipViewGroup clipViewGroup;
        private ImageView ivImage;
        private LinearLayout llServiceContent;
        private TextView tvTitle;
        private TextView tvDescription;
        private ServiceButtons serviceButtonsBeforeTitle;
        private ServiceButtons serviceButtonsBetweenTitleAndDescription;
        private ServiceButtons serviceButtonsAfterDescription;
        private ServiceButtons serviceButtonsAfterBookmarks;
        private ServiceButtons serviceButtons;
        private RecyclerView rvBookmark;

        public ServiceViewHolder(@NonNull View v) {
            super(v);
            // The card and clip group are present only in the bordered layouts; each is
            // null-checked where it is used.
            cvBorder = v.findViewById(R.id.card_view_border);
            cvgBorder = v.findViewById(R.id.clip_view_group_border);
            if (cvgBorder != null) {
                cvgBorder.setClipProperties(true, borderBgDrawable, borderRadiusInPx);
            }

            llMain = v.findViewById(R.id.main_layout);
            llServiceIcon = v.findViewById(R.id.layout_service_image_icon);
            // Three icon slots exist in each layout; the centre slot always gets a square
            // background.
            iconTop = new ServiceIconHelper(v.findViewById(R.id.layout_service_icon_top), iconSize, serviceIconBgColor, serviceIconBgRadius);
            iconCenter = new ServiceIconHelper(v.findViewById(R.id.layout_service_icon_center), iconSize, serviceIconBgColor, 0);
            iconBottom = new ServiceIconHelper(v.findViewById(R.id.layout_service_icon_bottom), iconSize, serviceIconBgColor, serviceIconBgRadius);
            // All slots are hidden first, so exactly one becomes visible below.
            ServiceIconHelper.setVisibility(iconTop, false);
            ServiceIconHelper.setVisibility(iconCenter, false);
            ServiceIconHelper.setVisibility(iconBottom, false);

            // A null icon position, or no services style, defaults to the top slot.
            if (services == null || services.icon == null) {
                icon = iconTop;
            } else {
                switch (services.icon) {
                    case TOP:
                        icon = iconTop;
                        break;
                    case BOTTOM:
                        icon = iconBottom;
                        break;
                    case ABOVE_IMAGE:
                        icon = iconCenter;
                        break;
                }
            }
            ServiceIconHelper.setVisibility(icon, true);

            rectWLayout = v.findViewById(R.id.rect_layout);
            clipViewGroup = v.findViewById(R.id.clip_view_group);
            ivImage = v.findViewById(R.id.image);
            // imageStyle may be null here when the adapter got no style.
            ImageStyle.onInitView(imageStyle, clipViewGroup, ivImage);
            llServiceContent = v.findViewById(R.id.layout_service_content);
            // With no services style the spacing is 0, so the layout keeps its own spacing.
            applyTextVerticalSpace(llServiceContent, services == null ? 0 : services.text_vspace);
            tvTitle = v.findViewById(R.id.title);
            tvDescription = v.findViewById(R.id.description);

            // With no services style buttons are centred.
            ServiceButtonHorizontal buttonHorizontal = ServiceButtonHorizontal.CENTER;
            if (services != null) {
                buttonHorizontal = services.button_horizontal;
            }
            serviceButtonsBeforeTitle = new ServiceButtons(context, v.findViewById(R.id.buttons_before_title), buttonStyle1, buttonStyle2, buttonHorizontal);
            serviceButtonsBetweenTitleAndDescription = new ServiceButtons(context, v.findViewById(R.id.buttons_between_title_and_descriptions), buttonStyle1, buttonStyle2, buttonHorizontal);
            serviceButtonsAfterDescription = new ServiceButtons(context, v.findViewById(R.id.buttons_after_description), buttonStyle1, buttonStyle2, buttonHorizontal);
            serviceButtonsAfterBookmarks = new ServiceButtons(context, v.findViewById(R.id.buttons_after_bookmarks), buttonStyle1, buttonStyle2, buttonHorizontal);
            // All four button slots are hidden before the one to use is chosen, so at most one
            // shows.
            ServiceButtons.setVisibility(serviceButtonsBeforeTitle, false);
            ServiceButtons.setVisibility(serviceButtonsBetweenTitleAndDescription, false);
            ServiceButtons.setVisibility(serviceButtonsAfterDescription, false);
            ServiceButtons.setVisibility(serviceButtonsAfterBookmarks, false);

            // With no placement set, buttons go after the description.
            if (services == null || services.button_vertical == null) {
                serviceButtons = serviceButtonsAfterDescription;
            } else {
                switch (services.button_vertical) {
                    case BEFORE_TITLE:
                        serviceButtons = serviceButtonsBeforeTitle;
                        break;
                    case BETWEEN_TITLE_AND_DESCRIPTION:
                        serviceButtons = serviceButtonsBetweenTitleAndDescription;
                        break;
                    case AFTER_DESCRIPTION:
                        serviceButtons = serviceButtonsAfterDescription;
                        break;
                    case AFTER_BOOKMARKS:
                        serviceButtons = serviceButtonsAfterBookmarks;
                        break;
                }
            }
            // Only the chosen container becomes visible; inside it, each button is shown or hidden
            // per service in setServiceButtonText.
            ServiceButtons.setVisibility(serviceButtons, true);

            // Applied as the second button's top margin, as a raw value with no dp conversion.
            if (services != null && services.button_hspace > 0) {
                if (serviceButtons != null && serviceButtons.button2 != null && serviceButtons.button2.tvButton != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) serviceButtons.button2.tvButton.getLayoutParams();
                    marginLayoutParams.topMargin = services.button_hspace;
                }
            }

            rvBookmark = v.findViewById(R.id.rv_bookmark);

            // The image box's width factor is 1 and its height factor is h/w; e.g. a 16:9 ratio
            // gives 0.5625. Without a ratio the layout keeps its default height factor.
            rectWLayout.setRatioX(1);
            if (ratio != null) {
                rectWLayout.setRatioY(ratio.hFactor * 1.0f / (ratio.wFactor * 1.0f));
            }
            rectWLayout.postInvalidate();

            // Only the RIGHT content type splits the row by weight: image_width 40 gives the image
            // 40 and the text 60 out of a weight sum of 100.
            if (services != null && services.content == ServiceContentType.RIGHT) {
                llMain.setWeightSum(100);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llServiceIcon.getLayoutParams();
                layoutParams.weight = services.image_width;
                layoutParams = (LinearLayout.LayoutParams) llServiceContent.getLayoutParams();
                layoutParams.weight = 100 - services.image_width;
                llMain.postInvalidate();
            }

            // Each cell is exactly cellWidth wide; vertical grids let the height follow the
            // content, other directions fill the row height.
            RelativeLayout.LayoutParams layoutParams;
            if (direction == PageScrollDirection.VERTICAL) {
                layoutParams = new RelativeLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Each cell gets the half-margins on every side, so the full gap appears between
            // neighbours.
            layoutParams.leftMargin = cell_margin_horizontal;
            layoutParams.rightMargin = cell_margin_horizontal;
            layoutParams.topMargin = cell_margin_vertical;
            layoutParams.bottomMargin = cell_margin_vertical;

            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Wraps one button row and its two buttons; the row's gravity comes from the horizontal
     * placement setting.
     */
    private static class ServiceButtons {
        private LinearLayout llView;
        private ServiceButton button1;
        private ServiceButton button2;

        public ServiceButtons(@NonNull Context context, @NonNull View view, ButtonStyle buttonStyle1, ButtonStyle buttonStyle2, ServiceButtonHorizontal buttonHorizontal) {
            llView = (LinearLayout) view;
            button1 = new ServiceButton(context, view.findViewById(R.id.button1), buttonStyle1);
            button2 = new ServiceButton(context, view.findViewById(R.id.button2), buttonStyle2);

            // Values other than the three listed leave the layout's own gravity in place.
            switch (buttonHorizontal) {
                case CENTER:
                    llView.setGravity(Gravity.CENTER);
                    break;
                case LEFT:
                    llView.setGravity(Gravity.LEFT);
                    break;
                case RIGHT:
                    llView.setGravity(Gravity.RIGHT);
                    break;
            }
        }

        /**
         * A null wrapper is ignored.
         */
        public static void setVisibility(ServiceButtons serviceButtons, boolean b) {
            if (serviceButtons != null) {
                serviceButtons.llView.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Each button is hidden when its data is null or has an empty title, otherwise shown with
         * its text and click target; the row itself stays visible even when both buttons are
         * hidden.
         */
        public static void setServiceButtonText(ServiceButtons serviceButtons, PageSectionContentServices.ServiceButton button_1, PageSectionContentServices.ServiceButton button_2, Callback callback) {
            if (serviceButtons != null) {
                if (button_1 == null || TextUtils.isEmpty(button_1.title)) {
                    serviceButtons.button1.hide();
                } else {
                    serviceButtons.button1.setText(button_1, callback);
                }
                if (button_2 == null || TextUtils.isEmpty(button_2.title)) {
                    serviceButtons.button2.hide();
                } else {
                    serviceButtons.button2.setText(button_2, callback);
                }
            }
        }
    }

    /**
     * One styled button TextView; with no style it keeps the look from its layout.
     */
    private static class ServiceButton {
        private TextView tvButton;

        public ServiceButton(@NonNull Context context, @NonNull View view, ButtonStyle buttonStyle) {
            this.tvButton = (TextView) view;
            if (buttonStyle != null) {
                // Missing style colors fall back to the theme background and theme text colors;
                // the border color is passed as the foreground color.
                int backgroundColor = ColorUtils.getColor(context, buttonStyle.bg_color, buttonStyle.bg_color_alpha, R.color.vp_theme_bg);
                int foregroundColor = ColorUtils.getColor(context, buttonStyle.border_color, buttonStyle.border_color_alpha, R.color.vp_theme_text);
                // The border width is rounded to whole pixels for the stroke.
                int stroke = Math.round(buttonStyle.border_width);
                int cornerRadius = buttonStyle.radius;
                ViewUtils.setThemeColor(tvButton, backgroundColor, foregroundColor, cornerRadius, true, stroke);
                // The padding on all sides is twice the corner radius; e.g. radius 8 gives 16 px
                // padding.
                int padding = buttonStyle.radius * 2;
                tvButton.setPadding(padding, padding, padding, padding);
                // The style's own text settings are applied last, after colors and padding.
                buttonStyle.apply(context, tvButton);
            }
        }

        public void show() {
            tvButton.setVisibility(View.VISIBLE);
        }

        public void hide() {
            tvButton.setVisibility(View.GONE);
        }

        /**
         * Null data returns early without changing visibility; callers hide the button first in
         * that case.
         */
        public void setText(PageSectionContentServices.ServiceButton cButton, Callback callback) {
            if (cButton == null) {
                return;
            }

            // The button is shown again here because a recycled holder may have hidden it for an
            // earlier service.
            show();
            tvButton.setText(cButton.title);
            // As with the card click, a page link wins over a bookmark, and with no callback the
            // click does nothing.
            tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cButton.page > 0) {
                        if (callback != null) {
                            callback.openPage(cButton.page);
                        }
                    } else if (cButton.bookmark > 0) {
                        if (callback != null) {
                            callback.openBookmark(cButton.bookmark);
                        }
                    }
                }
            });
        }
    }
}
