/*
 * Progress states reported through apiStatusCallback while a request runs.
 */
package io.alvarix.app.api.client;

public enum APIStatus {
    STARTED, DOWNLOADED, FAILED, NONE;
}
