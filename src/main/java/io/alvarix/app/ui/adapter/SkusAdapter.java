/*
 * Shows a list of SKUs in a RecyclerView, each row with an optional image, title, subtitle,
 * regular price with an optional sale mark, an optional cart control and an optional description.
 * The constructor works out every size, colour and cart setting once, from the section style, the
 * project's module and the given width. The view holder's constructor reads those fields to size
 * the image box and the cell, so they must be final before any holder is created. Binding asks the
 * Callback for each SKU's icon file and cart entry, and sends add and remove clicks back through
 * it. A SKU not in the cart gets an add button, and one already in the cart gets a minus, count
 * and plus control.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils.StringParamData;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.component.CartButton;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.Module;
import io.alvarix.app.model.db.component.Sku;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSectionStyleSkus;
import io.alvarix.app.ui.component.ServiceContentType;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.ClipViewGroup;

import java.util.ArrayList;

public class SkusAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the currency used to format every price and the module that holds the order's cart
     * text, icon and button style.
     */
    private DBProjectModel project;
    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so changes to this
     * list reach the adapter only through its notify calls.
     */
    private ArrayList<DBSkuModel> skus;
    /**
     * Source of icon files and cart entries, and receiver of add and remove clicks.
     */
    private Callback callback;
    private final LayoutInflater inflater;
    private Context mContext;
    /**
     * May be null, and each use checks it, so every text, image and cell setting then falls back
     * to a default.
     */
    private PageSectionStyleSkus style;
    private int cellBgColor;
    /**
     * Margin applied on each side of a cell, in pixels; it stays 0 when style is null.
     */
    private int cell_margin_horizontal;
    private int cell_margin_vertical;
    /**
     * Fixed image box in pixels, used both as the image container's layout size and as the target
     * size for image loading.
     */
    private int imageWidth, imageHeight;
    /**
     * Decides the row layout, whether descriptions show and how the cart button is aligned; it is
     * null when style is null.
     */
    private Sku styleSku;
    /**
     * Defaults to VERTICAL and is overridden only by the style's grid direction.
     */
    private PageScrollDirection direction;
    /**
     * Used only for horizontal grids; vertical cells take the parent's full width.
     */
    private int cellWidth;
    /**
     * Corner radius for the cart button background, in pixels.
     */
    private float radiusInPixel;
    private boolean isOrderEnabled;
    /**
     * Cart colours: cartColor is used for the icon and for filling the minus and plus buttons,
     * cartBgColor for the button background and count, and cartStrokeColor for the border.
     */
    private int cartColor, cartBgColor, cartStrokeColor;
    /**
     * Text, icon and style of the cart button, taken from the module's order cart; a section style
     * cart_button replaces cartButtonStyle.
     */
    public String cartButtonText;
    public FontIcon cartButtonIcon;
    public CartButton cartButtonStyle;
    private ImageStyle imageStyle;

    /**
     * The availableWidth parameter is the base length for image and cell sizes; with a null style the
     * image is a square of 30% of it, e.g. availableWidth 1000 gives 300 px.
     */
    public SkusAdapter(Context context, DBProjectModel project, ArrayList<DBSkuModel> skus, float availableWidth, PageSectionStyleSkus style,
                       Callback callback, boolean isOrderEnabled) {
        this.project = project;
        this.skus = skus;
        this.mContext = context;
        this.style = style;
        this.callback = callback;
        this.isOrderEnabled = isOrderEnabled;
        this.inflater = LayoutInflater.from(context);
        // Margins are scaled to the phone width, not to availableWidth, so they match across
        // sections of different widths.
        final int phoneWidth = DeviceUtils.getPhoneWidth(mContext);

        this.direction = PageScrollDirection.VERTICAL;
        if (style == null) {
            this.cellBgColor = Color.WHITE;
            this.imageHeight = this.imageWidth = Math.round(availableWidth * AppConstants.DEFAULT_SKU_IMAGE_WIDTH / 100.0F);
            this.radiusInPixel = ViewUtils.getDpToPx(mContext, 3F);
        } else {
            // The style margin is a percentage of the phone width split between the two
            // neighbouring cells, e.g. margin_horizontal 4 on a 1080 px phone gives 4 / 2 * 1080 /
            // 100 = 21.6, rounded to 22 px on each side.
            this.cell_margin_horizontal = Math.round(style.cell.margin_horizontal / 2.0F * phoneWidth / 100.0F);
            this.cell_margin_vertical = Math.round(style.cell.margin_vertical / 2.0F * phoneWidth / 100.0F);
            this.imageStyle = style.image;
            // Falls back to the vp_white colour resource when the style colour cannot be used.
            this.cellBgColor = ColorUtils.getColor(context, style.cell.bg_color, style.cell.bg_color_alpha, R.color.vp_white);
            this.styleSku = style.sku;
            this.direction = style.grid.direction;
            if (this.direction == PageScrollDirection.HORIZONTAL) {
                // Only horizontal grids get a fixed cell width, grid.height percent of availableWidth;
                // vertical grids leave it at 0 and use MATCH_PARENT instead.
                this.cellWidth = Math.round(style.grid.height * availableWidth / 100.0F);
            }
            // With bottom content in a vertical grid the image spans one column, availableWidth divided by
            // the column count; otherwise it is image_width percent of availableWidth.
            if (style.sku.content == ServiceContentType.BOTTOM) {
                if (style.grid.direction == PageScrollDirection.VERTICAL) {
                    this.imageWidth = Math.round(availableWidth / style.grid.grid);
                } else {
                    this.imageWidth = Math.round(availableWidth * style.sku.image_width / 100.0F);
                }
            } else {
                // For content other than BOTTOM the image is a square of image_width percent, e.g.
                // 25 of 1000 px gives 250 px.
                this.imageHeight = this.imageWidth = Math.round(availableWidth * style.sku.image_width / 100.0F);
            }
            // A ratio recomputes the height from the width as width * hFactor / wFactor, e.g.
            // width 300 with wFactor 4 and hFactor 3 gives 225; the 1f forces float division.
            // Without a ratio the image is square, which also sets the height left unset by the
            // BOTTOM branch.
            if (this.style.image_ratio != null) {
                this.imageHeight = Math.round(imageWidth * this.style.image_ratio.hFactor / (this.style.image_ratio.wFactor * 1f));
            } else {
                this.imageHeight = imageWidth;
            }
            // A style cart_button radius is used as given in pixels; otherwise the radius is 3 dp
            // converted to pixels.
            if (style.cart_button == null) {
                this.radiusInPixel = ViewUtils.getDpToPx(mContext, 3F);
            } else {
                this.radiusInPixel = style.cart_button.radius;
            }
        }

        // Cart colours default to black text and border on white, used when neither the module nor
        // the section style gives a button style.
        if (isOrderEnabled) {
            cartColor = ContextCompat.getColor(mContext, R.color.vp_black);
            cartBgColor = ContextCompat.getColor(mContext, R.color.vp_white);
            cartStrokeColor = this.cartColor;
            Module module = project.getModule(context);
            if (module != null) {
                Module.Order order = module.getOrder();
                if (order != null) {
                    Module.CartButtonText cart = order.cart;
                    if (cart != null) {
                        cartButtonText = cart.text;
                        cartButtonIcon = cart.icon;
                        cartButtonStyle = cart.cartButton;
                    }
                }
            }

            // Applied after the module values, so the section's own cart button style takes
            // precedence over the project-wide one.
            if (this.style != null && this.style.cart_button != null) {
                cartButtonStyle = this.style.cart_button;
            }
            if (cartButtonStyle != null) {
                // The text colour is always used at full alpha (100), while background and border
                // take their own alpha values.
                cartColor = ColorUtils.getColor(mContext, cartButtonStyle.color, 100, R.color.vp_black);
                cartBgColor = ColorUtils.getColor(mContext, cartButtonStyle.bg_color, cartButtonStyle.bg_color_alpha, R.color.vp_white);
                cartStrokeColor = ColorUtils.getColor(mContext, cartButtonStyle.border_color, cartButtonStyle.border_color_alpha, R.color.vp_black);
            }
        }

        // Called even when style is null, in which case imageStyle is null too.
        ImageStyle.initBgDrawable(imageStyle, context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout depends on styleSku.content: RIGHT and BOTTOM have their own layouts, and
        // any other content or a null style falls back to the right-content layout; viewType is
        // ignored because every row uses the same type.
        View view = null;
        if (styleSku != null) {
            switch (styleSku.content) {
                case RIGHT:
                    view = inflater.inflate(R.layout.layout_sku_item_right, parent, false);
                    break;
                case BOTTOM:
                    view = inflater.inflate(R.layout.layout_sku_item_bottom, parent, false);
                    break;
            }
        }

        if (view == null) {
            view = inflater.inflate(R.layout.layout_sku_item_right, parent, false);
        }

        return new SkuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only SkuViewHolder instances are bound; any other holder is left untouched.
        if (!(holder instanceof SkuViewHolder)) {
            return;
        }

        final SkuViewHolder vh = ((SkuViewHolder) holder);
        final DBSkuModel sku = this.skus.get(position);

        // set cell bg color
        vh.itemView.setBackgroundColor(cellBgColor);

        // set image
        DBFileModel iconDBFile = getIconFile(sku.icon_file_id);
        // With no icon file, including when there is no callback, the image container is hidden.
        // It is made visible again otherwise, because a recycled holder may still have it hidden.
        if (iconDBFile == null) {
            vh.clipViewGroup.setVisibility(View.GONE);
        } else {
            vh.clipViewGroup.setVisibility(View.VISIBLE);
            // The loader is given the fixed image box as its target size, and the crop pivot is
            // applied only after a successful load.
            ImageUtils.setImage(mContext, vh.ivImage, iconDBFile, new ImageUtils.ImageCallback() {
                @Override
                public int getTargetWidth() {
                    return imageWidth;
                }

                @Override
                public int getTargetHeight() {
                    return imageHeight;
                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onSuccess() {
                    ImageStyle.setCropPivot(imageStyle, vh.ivImage);
                }
            });
        }

        // set title
        setText(vh.tvTitle, sku.title, style == null ? null : style.skuTitle);

        // set subtitle
        setText(vh.tvSubtitle, sku.subtitle, style == null ? null : style.skuSubtitle);

        // set regular price
        String regular_price = StringUtils.getAmount(project.getCurrency(),sku.regular_price);
        // Prices are formatted with the project's currency.
        setText(vh.tvRegularPrice, regular_price, style == null ? null : style.price);

        // set sale off percentage && discounted price
        if (sku.isSalesTime()) {
            // The strike-through flag is added here and cleared below for SKUs not on sale, so a
            // recycled holder does not keep it.
            vh.tvRegularPrice.setPaintFlags(vh.tvRegularPrice.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);

            // The discount amount is formatted with the currency and placed into the localized
            // sale-off string under the SALE_OFF parameter.
            StringParamData data = new StringParamData();
            data.add(LocalizeStringUtils.StringParam.SALE_OFF, StringUtils.getAmount(project.getCurrency(), sku.getOff()));
            String text_off_percentage = LocalizeStringUtils.getString(mContext, R.string.txt_sale_off, data);
            setText(vh.tvSaleOfPercentage, text_off_percentage, style == null ? null : style.offPrice);

            String sale_price = StringUtils.getAmount(project.getCurrency(), sku.sale_price);
            setText(vh.tvSalePrice, sale_price, style == null ? null : style.salePrice);
        } else {
            vh.tvRegularPrice.setPaintFlags(vh.tvRegularPrice.getPaintFlags() &
                    ~Paint.STRIKE_THRU_TEXT_FLAG);
            // A SKU not on sale hides the sale price and sale-off text, which a recycled holder
            // may still show.
            vh.tvSalePrice.setVisibility(View.GONE);
            vh.tvSaleOfPercentage.setVisibility(View.GONE);
        }

        // set cart
        vh.llCart.setVisibility(View.GONE);
        // Both cart states are hidden first so that at most one is shown after binding; when
        // ordering is disabled both stay hidden.
        vh.llCartPlus.setVisibility(View.GONE);
        if (isOrderEnabled) {
            // set layout cart
            vh.cvgCartBg.setVisibility(View.VISIBLE);
            ViewUtils.setThemeColor(vh.cvgCartBg,
                    cartBgColor, cartStrokeColor);

            // A null cart entry means the SKU is not in the cart, which selects the add-button
            // state.
            DBCartModel cartModel = callback.getCart(sku.id);

            if (cartModel == null) {
                vh.llCart.setVisibility(View.VISIBLE);

                // Text and icon start hidden, and each is shown only if the cart has non-empty
                // text or an icon.
                vh.tvAddCart.setVisibility(View.GONE);
                vh.tvIconCart.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(cartButtonText)) {
                    vh.tvAddCart.setVisibility(View.VISIBLE);
                    setText(vh.tvAddCart,
                            cartButtonText, cartButtonStyle == null ? null : cartButtonStyle.textStyle);

                    if (cartButtonStyle != null
                            && cartButtonStyle.textStyle != null) {
                        cartButtonStyle.textStyle.apply(mContext, vh.tvAddCart);
                    }
                }
                if (cartButtonIcon != null) {
                    vh.tvIconCart.setVisibility(View.VISIBLE);

                    if (cartButtonIcon.isDefaultIcon && cartButtonStyle != null) {
                        // A default icon takes the cart button style colour when a style is set.
                        // It also writes onto the shared icon object, so the change is seen
                        // by every later bind.
                        cartButtonIcon.color = cartButtonStyle.color;
                    }

                    FontCache.setFontIcon(mContext,vh.tvIconCart,
                            cartButtonIcon, cartColor);
                }

                // Listeners are set again on every bind, so a recycled row always acts on the SKU
                // it currently shows.
                vh.llCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.addInCart(sku);
                    }
                });
            } else {
                // In the cart, the minus and plus buttons use inverted colours, filled with
                // cartColor and lettered in cartBgColor, around a count on cartBgColor.
                vh.llCartPlus.setVisibility(View.VISIBLE);
                ViewUtils.setText(vh.tvRemoveItem, "-");
                vh.tvRemoveItem.setBackgroundColor(cartColor);
                vh.tvRemoveItem.setTextColor(cartBgColor);
                vh.tvRemoveItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.removeFromCart(sku);
                    }
                });

                // Shows the quantity stored in the cart entry for this SKU.
                ViewUtils.setText(vh.tvItemCount, String.valueOf(cartModel.quantity));
                vh.tvItemCount.setBackgroundColor(cartBgColor);

                if (cartButtonStyle != null
                        && cartButtonStyle.textStyle != null) {
                    cartButtonStyle.textStyle.apply(mContext, vh.tvAddCart);
                }
                ViewUtils.setText(vh.tvAddItem, "+");
                vh.tvAddItem.setBackgroundColor(cartColor);
                vh.tvAddItem.setTextColor(cartBgColor);
                vh.tvAddItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.addInCart(sku);
                    }
                });
            }
        }

        // set description
        vh.tvDescritption.setVisibility(View.GONE);
        // The description starts hidden and is filled only when styleSku turns it on, so a null
        // style never shows it.
        if (styleSku != null && styleSku.description_visibility) {
            setText(vh.tvDescritption, sku.description, style == null ? null : style.skuDescription);
        }
    }

    /**
     * Sets the text and applies the text style only when the text is non-empty and a style is
     * given; otherwise the view keeps its layout defaults.
     */
    private void setText(TextView textView, String text, PageNormalTextStyle textStyle) {
        ViewUtils.setText(textView, text);
        if (!TextUtils.isEmpty(text) && textStyle != null) {
            textStyle.apply(mContext, textView);
        }
    }

    @Override
    public int getItemCount() {
        return this.skus.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    /**
     * Non-static so that its constructor can read the adapter's sizes, radius, direction and style
     * fields.
     */
    private class SkuViewHolder extends RecyclerView.ViewHolder {

        private ClipViewGroup clipViewGroup;
        private ImageView ivImage;
        private TextView tvTitle;
        private TextView tvSubtitle;
        private TextView tvRegularPrice;
        private TextView tvSaleOfPercentage;
        private TextView tvSalePrice;
        private ClipViewGroup cvgCartBg;
        private LinearLayout llCart;
        private TextView tvIconCart;
        private TextView tvAddCart;
        private LinearLayout llCartPlus;
        private TextView tvRemoveItem;
        private TextView tvItemCount;
        private TextView tvAddItem;
        private TextView tvDescritption;

        public SkuViewHolder(View itemView) {
            super(itemView);
            this.clipViewGroup = (ClipViewGroup) itemView.findViewById(R.id.clip_view_group);
            this.ivImage = (ImageView) itemView.findViewById(R.id.logo);
            this.tvTitle = (TextView) itemView.findViewById(R.id.title);
            this.tvSubtitle = (TextView) itemView.findViewById(R.id.subtitle);
            this.tvRegularPrice = (TextView) itemView.findViewById(R.id.regular_price);
            this.tvSaleOfPercentage = (TextView) itemView.findViewById(R.id.sale_off_percentage);
            this.tvSalePrice = (TextView) itemView.findViewById(R.id.sale_price);
            this.cvgCartBg = (ClipViewGroup) itemView.findViewById(R.id.layout_cart_bg);
            this.llCart = (LinearLayout) itemView.findViewById(R.id.layout_cart);
            this.tvIconCart = (TextView) itemView.findViewById(R.id.icon_cart);
            this.tvAddCart = (TextView) itemView.findViewById(R.id.add_cart);
            this.llCartPlus = (LinearLayout) itemView.findViewById(R.id.layout_cart_plus);
            this.tvRemoveItem = (TextView) itemView.findViewById(R.id.remove_item);
            this.tvItemCount = (TextView) itemView.findViewById(R.id.item_count);
            this.tvAddItem = (TextView) itemView.findViewById(R.id.add_item);
            this.tvDescritption = (TextView) itemView.findViewById(R.id.description);

            // Clips the cart background to the configured corner radius.
            cvgCartBg.setAllowClip(true);
            cvgCartBg.setRadiusInPixel(radiusInPixel);


            // Sizes the image container to the fixed image box before ImageStyle.onInitView sets
            // up the container and image.
            this.clipViewGroup.getLayoutParams().width = imageWidth;
            this.clipViewGroup.getLayoutParams().height = imageHeight;
            ImageStyle.onInitView(imageStyle, clipViewGroup, ivImage);

            // Cart alignment is applied only when the cart background sits in a LinearLayout and
            // styleSku gives an alignment; otherwise the layout's own gravity stays.
            ViewGroup.LayoutParams params = cvgCartBg.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) params;
                if (styleSku != null
                        && styleSku.cart_button_horizontal != null) {
                    switch (styleSku.cart_button_horizontal) {
                        case LEFT:
                            llp.gravity = Gravity.LEFT;
                            break;
                        case CENTER:
                            llp.gravity = Gravity.CENTER_HORIZONTAL;
                            break;
                        case RIGHT:
                            llp.gravity = Gravity.RIGHT;
                            break;
                    }
                }
            }

            // Vertical grids use full-width cells and horizontal grids use cellWidth; both wrap
            // their content in height, and the same margin is set on opposite sides.
            RelativeLayout.LayoutParams default_rlp = null;
            if (direction == PageScrollDirection.VERTICAL) {
                default_rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                default_rlp = new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            default_rlp.leftMargin = cell_margin_horizontal;
            default_rlp.rightMargin = cell_margin_horizontal;
            default_rlp.topMargin = cell_margin_vertical;
            default_rlp.bottomMargin = cell_margin_vertical;
            itemView.setLayoutParams(default_rlp);
        }
    }

    /**
     * Returns null when there is no callback, which hides the row's image.
     */
    private DBFileModel getIconFile(int fileId) {
        if (callback != null) {
            return callback.getIconFile(fileId);
        }
        return null;
    }

    /**
     * Implemented by the host to supply icon files and cart entries and to handle cart changes.
     */
    public interface Callback {
        DBFileModel getIconFile(int fileId);

        void addInCart(DBSkuModel item);

        void removeFromCart(DBSkuModel item);

        DBCartModel getCart(int skuId);
    }
}
