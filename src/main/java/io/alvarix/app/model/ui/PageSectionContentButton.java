/*
 * Builds a button section from a parsed JSON map. The "header" map goes to the base content. Each
 * entry of the map nested at "buttons" then "buttons" becomes one ButtonSectionModel that carries
 * its key.
 */
package io.alvarix.app.model.ui;

import io.alvarix.app.model.db.component.ButtonSectionModel;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.ArrayList;
import java.util.Map;

public class PageSectionContentButton extends BasePageSectionContent {

    public ArrayList<ButtonSectionModel> list;

    public PageSectionContentButton(Map<String, Object> map) {
        super(map);
    }

    public static PageSectionContentButton parse(Map<String, Object> map) {
        Map<String, Object> map1 = JSONMapUtils.getMap(map, "header");
        PageSectionContentButton model = new PageSectionContentButton(map1);
        Map<String, Object> map3 = JSONMapUtils.getMap(map, "buttons");
        Map<String, Object> map4 = JSONMapUtils.getMap(map3, "buttons");

        // When no buttons are present, list stays null rather than empty.
        if (map4 != null && !map4.isEmpty()) {
            model.list = new ArrayList<>(map4.size());
            // List order follows the map's key iteration order.
            for (String key : map4.keySet()) {
                Map<String, Object> data = JSONMapUtils.getMap(map4, key);
                ButtonSectionModel buttonModel = new ButtonSectionModel(data, key);
                model.list.add(buttonModel);
            }
        }
        return model;
    }
}
