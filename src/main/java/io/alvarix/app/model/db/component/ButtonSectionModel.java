/*
 * Turns a map of named button maps into a list of ButtonModel, and keeps the count string the
 * caller passes in.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.ArrayList;
import java.util.Map;

public class ButtonSectionModel {
    public ArrayList<ButtonModel> list = new ArrayList<>();
    public String count;

    public ButtonSectionModel(Map<String, Object> map, String count) {
        // List order follows the map's key iteration order; count is stored as given and is not
        // checked against the list size.
        for (String key : map.keySet()) {
            Map<String, Object> btnMap = JSONMapUtils.getMap(map, key);
            ButtonModel buttonModel = new ButtonModel(btnMap);
            list.add(buttonModel);
        }
        this.count = count;
    }
}
