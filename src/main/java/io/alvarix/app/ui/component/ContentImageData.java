/*
 * Pairs an image id with a page id and a bookmark id, as read from the "image", "page" and
 * "bookmark" keys by BasePageSectionImageDataContent.
 */
package io.alvarix.app.ui.component;

public class ContentImageData {
    public int image;
    public int page;
    public int bookmark;

    public ContentImageData(int image, int page, int bookmark) {
        this.image = image;
        this.page = page;
        this.bookmark = bookmark;
    }
}
