package io.alvarix.app.ui.view;

/**
 * Implemented by the activity hosting ImageZoomFragment pages.
 */
public interface ImageZoomFragmentCallback {

    /**
     * Called on a single tap on a page.
     *
     * @return true if the tap was consumed
     */
    boolean onSingleTap();

    /**
     * @return the visibility (View.VISIBLE or View.GONE) the page title should take
     */
    int getTitleVisibility();
}
