/*
 * Receives a request's raw response bytes, its failure, or its status changes.
 */
package io.alvarix.app.api.client;

public interface APIBaseCallBack {
    void onApiSuccess(byte[] result, APITag apiTag);

    void onApiFail(Exception e, APITag apiTag);

    void apiStatusCallback(APIStatus status, APITag apiTag);
}
