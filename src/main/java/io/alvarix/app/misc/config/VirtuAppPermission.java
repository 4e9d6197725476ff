/*
 * Names three permission kinds, each carrying a lower-case slug string.
 */
package io.alvarix.app.misc.config;

public enum VirtuAppPermission {

    APP("app"),
    ORDER("order"),
    MAP("map");

    public String slug;

    VirtuAppPermission(String slug)
    {
        this.slug = slug;
    }
}
