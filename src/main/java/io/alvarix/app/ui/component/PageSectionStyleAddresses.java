/*
 * Builds the address section style through parse. The base receives the whole map, while the
 * title, address and contact text (passing 14, 12 and 10), the cell and two visibility flags are
 * read from the "addresses" sub-map.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Cell;

import java.util.Map;

public class PageSectionStyleAddresses extends BasePageSectionStyle {
  public PageNormalTextStyle addressTitle;
  public PageNormalTextStyle address;
  public PageNormalTextStyle contact;
  public Cell cell;
  public boolean mapVisibility;
  public boolean infoVisibility;

  /**
   * Private, so parse is the only way to create one; a bare instance would hold null text styles.
   */
  private PageSectionStyleAddresses(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleAddresses parse(Map<String, Object> data) {
    PageSectionStyleAddresses result = new PageSectionStyleAddresses(data);
    Map<String, Object> addresses = JSONMapUtils.getMap(data, "addresses");
    result.addressTitle =
        new PageNormalTextStyle(JSONMapUtils.getMap(addresses, "title"), 14);
    result.address = new PageNormalTextStyle(JSONMapUtils.getMap(addresses, "address"), 12);
    result.contact = new PageNormalTextStyle(JSONMapUtils.getMap(addresses, "contact"), 10);
    result.cell = Cell.parse(JSONMapUtils.getMap(addresses, "cell"));
    result.mapVisibility = getVisibility(addresses, "map_visibility");
    result.infoVisibility = getVisibility(addresses, "info_visibility");

    return result;
  }
}
