/*
 * Checks that raw response bytes decode to valid JSON, then reports DOWNLOADED and hands the text
 * to the string onApiSuccess; otherwise it reports FAILED with an InvalidJSONResponseException.
 */
package io.alvarix.app.api.client;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.exception.InvalidJSONResponseException;

public abstract class APICallBack implements APIBaseCallBack {
    @Override
    public void onApiSuccess(byte[] result, APITag apiTag) {
        // Decodes with the platform default charset; null or empty bytes become an empty string,
        // which then goes through the same JSON check.
        String jsonData = (result != null && result.length > 0) ? new String(result, 0, result.length) : "";
        if (JSONReader.isValidJSON(jsonData)) {
            apiStatusCallback(APIStatus.DOWNLOADED, apiTag);
            onApiSuccess(jsonData, apiTag);
        } else {
            apiStatusCallback(APIStatus.FAILED, apiTag);
            onApiFail(new InvalidJSONResponseException(), apiTag);
        }
    }

    public abstract void onApiSuccess(String content, APITag apiTag);
}
