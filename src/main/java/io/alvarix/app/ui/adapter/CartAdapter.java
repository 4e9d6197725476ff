/*
 * Binds a list of cart entries to rows in a list view, one row per DBCartModel, and sends every
 * user action back through a CartCallback. For each row, getView looks up the current SKU through
 * the callback and fills in the title, the prices and the sale text. It sets up quantity, remove
 * and note controls according to callback.isCartItemEditable(), then compares the stored cart
 * price and quantity with the SKU to decide whether to show the change panel. Edited notes are
 * written straight to the database through DatabaseClient.updateCart. Quantity, remove, confirm
 * and row clicks go to the callback. setThemeColor should be called before rows are drawn, because
 * the change panel reads those colors.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionStyleSkus;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The list is held by reference, so getCount and getItem reflect whatever the owner puts in it.
 * Rows refresh only when the adapter is asked to redraw.
 */
public class CartAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<DBCartModel> list;
    /**
     * Icon size in pixels, computed once in the constructor and applied to every row's icon.
     */
    private int iconWidth, iconHeight;
    private Context context;
    private DBProjectModel project;
    private PageSectionStyleSkus style;
    private CartCallback callback;
    /**
     * Both colors stay 0 until setThemeColor is called. They are used only for the confirm and
     * remove buttons of the change panel.
     */
    private int themeBgColor, themeTextColor;

    /**
     * getSku and getIconFile are lookups made while a row is bound. A null SKU marks the item as
     * removed. The other methods receive the row's DBCartModel instance itself, so the confirm
     * handler's edits are already applied to it when updateCart is called.
     */
    public interface CartCallback {
        void editQuantity(DBCartModel model);

        void removeFromCart(DBCartModel model);

        DBFileModel getIconFile(int id);

        DBSkuModel getSku(int id);

        boolean isCartItemEditable();

        boolean isShowWriteYourNote();

        void updateCart(DBCartModel model);

        void onCartItemClick(DBCartModel model);
    }

    public CartAdapter(Context context, DBProjectModel project, ArrayList<DBCartModel> list,
                       PageSectionStyleSkus style, CartCallback callback) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.project = project;
        this.list = list;
        this.style = style;
        this.callback = callback;

        // The icon height follows the style's image ratio, scaled to a width of 50 dp. For
        // example, if the width comes to 100 px and the ratio has hFactor 3 and wFactor 4, the
        // height is round(3/4 × 100) = 75. With no ratio the icon is square.
        iconWidth = Math.round(ViewUtils.getDpToPx(context, 50));
        if (style != null && style.image_ratio != null) {
            iconHeight = Math.round((style.image_ratio.hFactor * 1f) / (style.image_ratio.wFactor * 1f) * iconWidth);
        } else {
            iconHeight = iconWidth;
        }
    }

    public void setThemeColor(int themeBgColor, int themeTextColor) {
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBCartModel getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Both values are final because the click listeners and the note watcher created below
        // capture them for this bind.
        final DBCartModel cart = getItem(pos);
        final DBSkuModel sku = getSku(cart.sku_id);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_cart, parent, false);
        }
        final ImageView ivIcon = convertView.findViewById(R.id.sku_icon);
        ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
        // The icon size is written only when the layout params are MarginLayoutParams. Any other
        // params keep the size set by the layout file.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).width = iconWidth;
            ((ViewGroup.MarginLayoutParams) lp).height = iconHeight;
        }
        TextView tvTitle = convertView.findViewById(R.id.sku_title);
        setText(tvTitle, cart.sku_title, style == null ? null : style.skuTitle);

        TextView tvSubTitle = convertView.findViewById(R.id.sku_subtitle);
        setText(tvSubTitle, DBCartModel.getSubtitle(sku), style == null ? null : style.skuSubtitle);

        TextView tvRegularPrice = convertView.findViewById(R.id.regular_price);
        TextView tvSaleOff = convertView.findViewById(R.id.sale_off_percentage);
        TextView tvSalePrice = convertView.findViewById(R.id.sale_price);
        // With no SKU the regular price text is empty, and because setText skips styling for empty
        // text, the price style is not applied either.
        setText(tvRegularPrice, sku == null ? "" : StringUtils.getAmount(project.getCurrency(), sku.regular_price), style == null ? null : style.price);
        if (sku != null && sku.isSalesTime()) {
            // The strike-through flag is added here and cleared again outside a sale.
            tvRegularPrice.setPaintFlags(tvRegularPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            LocalizeStringUtils.StringParamData offData = new LocalizeStringUtils.StringParamData();
            // The discount amount from sku.getOff() is formatted with the project currency and
            // placed into the localized sale-off string.
            offData.add(LocalizeStringUtils.StringParam.SALE_OFF, StringUtils.getAmount(project.getCurrency(), sku.getOff()));
            String off = LocalizeStringUtils.getString(context, R.string.txt_sale_off, offData);
            setText(tvSaleOff, off, style == null ? null : style.offPrice);
            setText(tvSalePrice, StringUtils.getAmount(project.getCurrency(), sku.sale_price), style == null ? null : style.salePrice);
        } else {
            tvRegularPrice.setPaintFlags(tvRegularPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            tvSaleOff.setVisibility(View.GONE);
            tvSalePrice.setVisibility(View.GONE);
        }

        final Button btQuantity = convertView.findViewById(R.id.quantity);
        final TextView tvRemove = convertView.findViewById(R.id.remove);
        final TextView tvAddNote = convertView.findViewById(R.id.add_note);
        tvAddNote.setText(LocalizeStringUtils.getString(context, R.string.txt_write_your_note));
        final EditText etNote = convertView.findViewById(R.id.et_note);
        etNote.setHint(LocalizeStringUtils.getString(context, R.string.txt_write_your_note));
        // The tag keyed by R.id.et_note holds the watcher attached by the previous bind of this
        // view. It is removed first, so text typed here is not also saved into the cart item that
        // the view showed before.
        TextWatcher oldWatcher = (TextWatcher) etNote.getTag(R.id.et_note);
        if (oldWatcher != null) {
            etNote.removeTextChangedListener(oldWatcher);
            etNote.setTag(R.id.et_note, null);
        }
        // Without a callback, the row is shown read-only.
        if (callback != null && callback.isCartItemEditable()) {
            etNote.setFocusable(true);
            etNote.setFocusableInTouchMode(true);
            etNote.setClickable(true);

            tvAddNote.setVisibility(View.VISIBLE);
            tvRemove.setVisibility(View.VISIBLE);
            btQuantity.setEnabled(true);
            btQuantity.setBackgroundResource(android.R.drawable.btn_dropdown);
            tvAddNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvAddNote.setVisibility(View.GONE);
                    etNote.setVisibility(View.VISIBLE);
                }
            });
            // A new watcher is added on every bind, replacing the one kept from an earlier bind.
            TextWatcher noteWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each text change stores the trimmed note on this row's cart object and
                    // writes it to the database at once. Because this watcher is attached before
                    // the note text is set further down, binding a row that has a note also runs
                    // this once.
                    cart.note = etNote.getText().toString().trim();
                    DatabaseClient.updateCart(context, cart);
                }
            };
            etNote.addTextChangedListener(noteWatcher);
            etNote.setTag(R.id.et_note, noteWatcher);
        } else {
            tvRemove.setVisibility(View.GONE);
            tvAddNote.setVisibility(View.GONE);
            btQuantity.setEnabled(false);
            btQuantity.setBackgroundResource(android.R.drawable.btn_default);

            etNote.setFocusable(false);
            etNote.setFocusableInTouchMode(false);
            etNote.setClickable(false);
        }
        // The visibility check reads the edit box as it is at this point, which on a recycled view
        // can still come from the previous bind. An open but empty note box therefore stays open.
        if (TextUtils.isEmpty(cart.note) && etNote.getVisibility() != View.VISIBLE) {
            // With no callback, the add-note link stays hidden.
            tvAddNote.setVisibility(callback != null && callback.isShowWriteYourNote() ? View.VISIBLE : View.GONE);
            etNote.setVisibility(View.GONE);
        } else {
            tvAddNote.setVisibility(View.GONE);
            etNote.setVisibility(View.VISIBLE);
            etNote.setText(cart.note);
            // Places the cursor after the last character of the restored note.
            etNote.setSelection(etNote.getText().length());
        }

        // Each flag records one way the stored cart entry no longer matches the current SKU. For
        // example, a cart price of 500 against a SKU price of 450 sets priceChanged, and a
        // quantity of 12 with a derived max of 10 sets quantityMaxChanged.
        boolean priceChanged = false, quantityLowChanged = false, quantityMaxChanged = false, skuRemoved = false;
        DBFileModel iconFile = null;
        if (sku != null) {
            long skuPrice = sku.getPrice();
            long cartPrice = cart.price;
            priceChanged = cartPrice != skuPrice;
            quantityLowChanged = cart.quantity < sku.derived_min_quantity;
            quantityMaxChanged = cart.quantity > sku.derived_max_quantity;
            // callback cannot be null here, because getSku returns null when there is no callback,
            // and that case takes the else branch.
            iconFile = callback.getIconFile(sku.icon_file_id);
        } else {
            skuRemoved = true;
        }

        if (iconFile == null) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            ImageUtils.setImage(context, ivIcon, iconFile);
        }
        btQuantity.setText(String.valueOf(cart.quantity));
        btQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.editQuantity(cart);
                }
            }
        });
        tvRemove.setText(LocalizeStringUtils.getString(context, R.string.txt_remove));
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.removeFromCart(cart);
                }
            }
        });

        LinearLayout llCartChange = convertView.findViewById(R.id.cart_change_layout);
        // The panel is shown when the SKU is missing, when the quantity is outside the derived min
        // and max, or when the price differs and a callback exists. When no callback is set, the
        // SKU lookup yields null, so skuRemoved alone makes the panel visible.
        if ((callback == null || !priceChanged) && !quantityLowChanged && !quantityMaxChanged && !skuRemoved) {
            llCartChange.setVisibility(View.GONE);
        } else {
            llCartChange.setVisibility(View.VISIBLE);
            TextView tvCartMsg = convertView.findViewById(R.id.cart_change_msg);
            TextView tvCartRemove = convertView.findViewById(R.id.cart_change_remove);
            TextView tvCartConfirm = convertView.findViewById(R.id.cart_change_confirm);
            tvCartConfirm.setBackgroundColor(themeBgColor);
            tvCartConfirm.setTextColor(themeTextColor);

            // The remove button uses the confirm button's colors swapped, background for text and
            // text for background.
            tvCartRemove.setBackgroundColor(themeTextColor);
            tvCartRemove.setTextColor(themeBgColor);

            tvCartRemove.setText(LocalizeStringUtils.getString(context, R.string.txt_remove));
            tvCartConfirm.setText(LocalizeStringUtils.getString(context, R.string.txt_confirm));

            // Each problem adds its own line under the generic message. For example, a changed
            // price together with a quantity below the minimum produces three lines. A removed SKU
            // replaces the message entirely and hides confirm, since there is nothing to confirm
            // against.
            String msg = LocalizeStringUtils.getString(context, R.string.msg_cart_item_changed);
            if (skuRemoved) {
                msg = LocalizeStringUtils.getString(context, R.string.msg_cart_package_removed);
                tvCartConfirm.setVisibility(View.GONE);
            } else {
                tvCartConfirm.setVisibility(View.VISIBLE);

                if (priceChanged) {
                    LocalizeStringUtils.StringParamData priceData = new LocalizeStringUtils.StringParamData();
                    // Both prices in this message go through getPriceInLowerValue, unlike the
                    // price rows, which use getAmount with the project currency.
                    priceData.add(LocalizeStringUtils.StringParam.PACKAGE_PRICE_CART, String.valueOf(StringUtils.getPriceInLowerValue(cart.price)));
                    priceData.add(LocalizeStringUtils.StringParam.PACKAGE_PRICE, String.valueOf(StringUtils.getPriceInLowerValue(sku.getPrice())));
                    msg = msg + "\n" + LocalizeStringUtils.getString(context, R.string.msg_cart_price_changed, priceData);
                }
                if (quantityLowChanged) {
                    LocalizeStringUtils.StringParamData minData = new LocalizeStringUtils.StringParamData();
                    minData.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MIN, String.valueOf(sku.derived_min_quantity));
                    msg = msg + "\n" + LocalizeStringUtils.getString(context, R.string.msg_cart_quantity_min, minData);
                }
                if (quantityMaxChanged) {
                    LocalizeStringUtils.StringParamData maxData = new LocalizeStringUtils.StringParamData();
                    maxData.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(sku.derived_max_quantity));
                    msg = msg + "\n" + LocalizeStringUtils.getString(context, R.string.msg_cart_quantity_max, maxData);
                }
            }
            tvCartMsg.setText(msg);
            tvCartConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        if (sku != null) {
                            // Confirming adopts the current price and title and pulls the quantity
                            // back into range. For example, a quantity of 12 with a max of 10
                            // becomes 10. The minimum is checked first, so if the minimum ever
                            // exceeds the maximum, the maximum wins.
                            cart.price = sku.getPrice();
                            if (cart.quantity < sku.derived_min_quantity) {
                                cart.quantity = sku.derived_min_quantity;
                            }
                            if (cart.quantity > sku.derived_max_quantity) {
                                cart.quantity = sku.derived_max_quantity;
                            }
                            cart.sku_title = sku.title;
                        }
                        callback.updateCart(cart);
                    }
                }
            });

            tvCartRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.removeFromCart(cart);
                    }
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCartItemClick(cart);
                }
            }
        });
        return convertView;
    }

    /**
     * The style is applied only when there is text, so empty fields keep whatever styling the view
     * already has.
     */
    private void setText(TextView tv, String text, PageNormalTextStyle txt_style) {
        ViewUtils.setText(tv, text);
        if (!TextUtils.isEmpty(text) && txt_style != null) {
            txt_style.apply(context, tv);
        }
    }

    /**
     * Returns null when there is no callback. getView treats a null SKU as an item whose SKU has
     * been removed.
     */
    private DBSkuModel getSku(int id) {
        return callback != null ? callback.getSku(id) : null;
    }
}
