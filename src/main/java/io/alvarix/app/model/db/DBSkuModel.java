/*
 * Holds a SKU row and decides which price applies now. isSalesTime checks that a valid sale is set
 * and that the current time falls inside its window, getPrice picks sale_price or regular_price
 * from that, and getOff gives the gap between the two prices.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.ui.utils.TimeUtils;

import org.apache.http.util.TextUtils;

public class DBSkuModel extends DBCloneModel<DBSkuModel> {
    public int id;
    public String created_at = "";
    public String updated_at = "";

    public int project_id;
    public String hash_key = "";

    public String tags = "";
    public int icon_file_id;
    public int image_file_id;
    public String icon = "";
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public String sku = "";
    public int stock_quantity;
    public int derived_min_quantity;
    public int derived_max_quantity;
    public long regular_price;
    public long sale_price;
    public String sale_start_at = "";
    public String sale_end_at = "";
    public String published_at = "";
    public String content = "";

    /**
     * A sale counts only if sale_price is positive and below regular_price and both window strings
     * are non-empty; otherwise this returns false without parsing any dates.
     */
    public boolean isSalesTime() {
        if (sale_price > 0 && sale_price < regular_price
                && !TextUtils.isEmpty(sale_start_at)
                && !TextUtils.isEmpty(sale_end_at)) {
            // The current time is put through the same PATTERN_SERVER text form as the stored
            // dates, so all three values are compared on one scale.
            long now = TimeUtils.getMillis(TimeUtils.getMillisAsGmtText(System.currentTimeMillis(), TimeUtils.Pattern.PATTERN_SERVER), TimeUtils.Pattern.PATTERN_SERVER);
            long start = TimeUtils.getMillis(sale_start_at, TimeUtils.Pattern.PATTERN_SERVER);
            long end = TimeUtils.getMillis(sale_end_at, TimeUtils.Pattern.PATTERN_SERVER);
            // Both ends of the window are inclusive: a now equal to start or end counts as on
            // sale.
            return start <= now && now <= end;
        }
        return false;
    }

    public long getPrice() {
        return isSalesTime() ? sale_price : regular_price;
    }

    /**
     * Computed whether or not a sale is running. For example, regular 1000 and sale 800 give 200,
     * and sale_price 0 gives the full regular_price.
     */
    public long getOff() {
        return regular_price - sale_price;
    }

}
