/*
 * Receives a call's final status string together with its tag.
 */
package io.alvarix.app.api.client;

public interface APIClientCallBack {
    void onApiClientSuccess(String result, APITag apiTag);
}
