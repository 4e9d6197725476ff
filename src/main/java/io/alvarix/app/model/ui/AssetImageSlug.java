/*
 * Maps slug strings from asset data to enum constants, falling back to DEFAULT when none matches.
 */
package io.alvarix.app.model.ui;

public enum AssetImageSlug {
    KIOSK_HOME_ICON("kiosk.home.icon"),
    MAP_HOME_ICON("map.home.icon"),
    APP_ON_BOARDING_SCREEN("app.onboarding.screen"),
    APP_HOME_BACKGROUND("app.home.background"),
    APP_HOME_IMAGE("app.home.image"),
    DEFAULT("default");

    public String slug;

    private AssetImageSlug(String slug) {
        this.slug = slug;
    }

    /**
     * The match is exact and case-sensitive, unlike the Config* lookups; a null argument matches
     * nothing and yields DEFAULT.
     */
    public static AssetImageSlug getAssetImageSlug(String slug) {
        for (AssetImageSlug assetImageSlug : AssetImageSlug.values()) {
            if (assetImageSlug.slug.equals(slug)) {
                return assetImageSlug;
            }
        }
        return DEFAULT;
    }
}
