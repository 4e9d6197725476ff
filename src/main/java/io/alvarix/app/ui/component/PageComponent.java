/*
 * Holds one page's screen style, sections, app menu and footer style and content as public fields
 * that stay null until assigned.
 */
package io.alvarix.app.ui.component;

import java.util.ArrayList;

public class PageComponent {
    public PageScreenStyle screenStyle;
    public ArrayList<PageSection> sections;
    public AppMenuStyle appMenuStyle;
    public ArrayList<AppMenuContent> appMenuContent;
    public AppFooterStyle appFooterStyle;
    public ArrayList<AppFooterItem> appFooterContent;
}
