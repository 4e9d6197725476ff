/*
 * Builds the style of a product-item section from the "skus" sub-map of the section data; the base
 * class first takes the shared section settings from the whole map. parse looks up each child map
 * of "skus" and hands it to the matching style type. That gives six text styles, the cart button,
 * cell, sku, image, image ratio, grid and pager. Each field is set once in parse and is only read
 * after that.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.CartButton;
import io.alvarix.app.model.db.component.Cell;
import io.alvarix.app.model.db.component.Grid;
import io.alvarix.app.model.db.component.ImageStyle;
import io.alvarix.app.model.db.component.Pager;
import io.alvarix.app.model.db.component.Sku;

import java.util.Map;

public class PageSectionStyleSkus extends BasePageSectionStyle {
    public PageNormalTextStyle skuTitle;
    public PageNormalTextStyle skuSubtitle;
    public PageNormalTextStyle skuDescription;
    public PageNormalTextStyle price;
    public PageNormalTextStyle offPrice;
    public PageNormalTextStyle salePrice;
    public CartButton cart_button;
    public Cell cell;
    public Sku sku;
    public ImageStyle image;
    public Grid grid; // count=1
    public Pager pager;
    public RatioType image_ratio;

    /**
     * Private, so parse is the only way to get an instance; the base constructor runs on the whole
     * section map before parse fills any field.
     */
    private PageSectionStyleSkus(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleSkus parse(Map<String, Object> data) {
        PageSectionStyleSkus sectionStyleSkus = new PageSectionStyleSkus(data);
        // Every child map below is looked up in this "skus" map, not in the top-level data.
        Map<String, Object> source = JSONMapUtils.getMap(data, "skus");

        Map<String, Object> _title = JSONMapUtils.getMap(source, "title");
        Map<String, Object> _subtitle = JSONMapUtils.getMap(source, "subtitle");
        Map<String, Object> _description = JSONMapUtils.getMap(source, "description");
        Map<String, Object> _price = JSONMapUtils.getMap(source, "price");
        Map<String, Object> _off_price = JSONMapUtils.getMap(source, "off_price");
        Map<String, Object> _sale_price = JSONMapUtils.getMap(source, "sale_price");
        Map<String, Object> _cart_button = JSONMapUtils.getMap(source, "cart_button");
        Map<String, Object> _cell = JSONMapUtils.getMap(source, "cell");
        Map<String, Object> _sku = JSONMapUtils.getMap(source, "sku");
        Map<String, Object> _image = JSONMapUtils.getMap(source, "image");
        Map<String, Object> _grid = JSONMapUtils.getMap(source, "grid");
        Map<String, Object> _pager = JSONMapUtils.getMap(source, "pager");

        // The numeric argument is set per field: 16 for the sale price, 14 for the title and the
        // regular price, and 12 for the subtitle, description and off price.
        sectionStyleSkus.skuTitle = new PageNormalTextStyle(_title, 14);
        sectionStyleSkus.skuSubtitle = new PageNormalTextStyle(_subtitle, 12);
        sectionStyleSkus.skuDescription = new PageNormalTextStyle(_description, 12);
        sectionStyleSkus.price = new PageNormalTextStyle(_price, 14);
        sectionStyleSkus.offPrice = new PageNormalTextStyle(_off_price, 12);
        sectionStyleSkus.salePrice = new PageNormalTextStyle(_sale_price, 16);
        sectionStyleSkus.cart_button = new CartButton(_cart_button);
        sectionStyleSkus.cell = Cell.parse(_cell);
        sectionStyleSkus.sku = Sku.parse(_sku);
        sectionStyleSkus.image = ImageStyle.parse(_image);

        Map<String, Object> _ratio = JSONMapUtils.getMap(source, "image_ratio");
        // The ratio string sits one level down, at "image_ratio"."ratio", and "1:1" is passed as
        // the default for that lookup.
        sectionStyleSkus.image_ratio = new RatioType(JSONMapUtils.getString(_ratio, "ratio", "1:1"));

        // Grid gets the extra argument 1, which matches the count noted on the field.
        sectionStyleSkus.grid = Grid.parse(_grid, 1);
        sectionStyleSkus.pager = Pager.parse(_pager);

        return sectionStyleSkus;
    }
}
