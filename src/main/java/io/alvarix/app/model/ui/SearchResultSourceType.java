/*
 * Maps a search result's source string to a constant.
 */
package io.alvarix.app.model.ui;

public enum SearchResultSourceType {
    PRODUCT("product"),
    CATEGORY("category"),
    /**
     * DEFAULT's source is the empty string, so "" matches it inside the loop, while null and
     * unknown strings reach the fallback.
     */
    DEFAULT("");


    public String source;

    SearchResultSourceType(String source) {
        this.source = source;
    }

    public static SearchResultSourceType getSourceType(String source) {
        final SearchResultSourceType[] values = SearchResultSourceType.values();
        if (values == null || values.length <= 0) return DEFAULT;
        for (SearchResultSourceType sourceType : values) {
            if (sourceType.source.equals(source)) {
                return sourceType;
            }
        }
        return DEFAULT;
    }
}
