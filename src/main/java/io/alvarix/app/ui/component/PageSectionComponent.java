package io.alvarix.app.ui.component;

/**
 * Pairs a PageSection with the PageScreenStyle it is shown with.
 */
public class PageSectionComponent {
    /**
     * Screen-level style kept beside the section so both are available together.
     */
    public PageScreenStyle screenStyle;
    public PageSection section;
}
