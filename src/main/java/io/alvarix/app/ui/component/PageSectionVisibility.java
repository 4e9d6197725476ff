/*
 * Lists the platforms a section can be shown on, and each constant carries its lowercase key in a
 * public field.
 */
package io.alvarix.app.ui.component;

public enum PageSectionVisibility {
    APP("app"),
    WEB("web"),
    KIOSK("kiosk"),
    ;

    public String name;

    PageSectionVisibility(String n) {
        name = n;
    }
}
