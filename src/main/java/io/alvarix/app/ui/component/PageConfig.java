/*
 * The private constructor means instances come only from parse, which returns an empty config.
 */
package io.alvarix.app.ui.component;

import org.json.JSONObject;

public class PageConfig {
    private PageConfig(){}

    public static PageConfig parse(JSONObject config) {
        return new PageConfig();
    }
}
