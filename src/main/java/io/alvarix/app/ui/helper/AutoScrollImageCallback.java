package io.alvarix.app.ui.helper;

/**
 * Receives the shared banner timer tick; each implementer moves its own pager on by one page.
 */
public interface AutoScrollImageCallback {
    /**
     * Every implementer gets every tick and must itself skip it when it cannot or should not move.
     */
    void autoScroll();
}
