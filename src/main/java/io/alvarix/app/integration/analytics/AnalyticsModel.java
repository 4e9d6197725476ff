/*
 * Pairs an event with its source, replacing null with each enum's PLACEHOLDER so neither field
 * starts null.
 */
package io.alvarix.app.integration.analytics;

public class AnalyticsModel implements AnalyticsConstants {

    public EVENT event;
    public SOURCE source;

    public AnalyticsModel(EVENT event, SOURCE source) {
        this.event = event == null ? EVENT.PLACEHOLDER : event;
        this.source = source == null ? SOURCE.PLACEHOLDER : source;
    }
}
