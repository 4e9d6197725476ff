/*
 * Sends HTTP requests through HttpURLConnection from one shared instance and returns each response
 * body as bytes. Every public verb method pairs header names with values in two parallel arrays
 * and passes them, with the URL, to readRequest for GET or to writeRequest for requests with a
 * body. Both open a fresh connection, set the method and headers, write any body, read the
 * response through getResponseData and disconnect in a finally block, so I/O errors reach the
 * caller while the connection is still released.
 */
package io.alvarix.app.api.restclient;

import android.text.TextUtils;

import io.alvarix.app.misc.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

public class RestClient {
    private static RestClient instance;

    private RestClient() {}

    public static RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    public byte[] get(String URL) throws Exception {
        // A zero range yields an empty Range value, which addRequestProperties skips, and error
        // statuses are read from the error stream.
        return get(URL, 0, 0, false);
    }

    public byte[] get(String URL, long rangeStart, long rangeEnd, boolean ignoreError) throws Exception {
        // A Range header is sent only when getRangePropertyValue builds one; for example 0 and 499
        // send "bytes=0-499".
        return readRequest(RequestMethod.GET,
                new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property, RequestProperty.RANGE.property},
                new String[]{RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue, getRangePropertyValue(rangeStart, rangeEnd)},
                URL, ignoreError);
    }

    public byte[] post(String URL, String requestBody) throws Exception {
        return writeRequest(RequestMethod.POST,
                new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property},
                new String[]{RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue},
                URL, requestBody);
    }

    public byte[] postMultipart(String URL, byte[] requestBody, String boundaryId) throws Exception {
        // boundaryId must equal the boundary written into requestBody, such as
        // MultipartRequest.boundary, for the parts to be separated.
        String contentType = RequestPropertyValue.MULTIPART_FORM_DATA.propertyValue + "; boundary=" + boundaryId;
        // Caching is turned off for the multipart upload, whereas the string overload used by the
        // other verbs turns it on.
        return writeRequest(RequestMethod.POST,
                new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property},
                new String[]{contentType, RequestPropertyValue.APPLICATION_JSON.propertyValue},
                URL, requestBody, false);
    }

    public byte[] put(String URL, String requestBody) throws IOException {
        return writeRequest(RequestMethod.PUT,
                new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property},
                new String[]{RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue},
                URL, requestBody);
    }

    // PATCH is sent as a POST carrying the X-HTTP-Method-Override header.
    public byte[] patch(String URL, String requestBody) throws IOException {
        return writeRequest(RequestMethod.POST,
                new String[]{RequestProperty.HTTP_METHOD_OVERRIDE.property, RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property},
                new String[]{RequestMethod.PATCH.method, RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue},
                URL, requestBody);
    }

    public byte[] delete(String URL, String requestBody) throws IOException {
        return writeRequest(RequestMethod.DELETE,
                new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property},
                new String[]{RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue},
                URL, requestBody);
    }

    private byte[] readRequest(RequestMethod method, String[] headers, String[] values, String URL, boolean ignoreResponseCode) throws IOException {
        // No output is enabled here, so GET carries headers only.
        HttpURLConnection connection = (HttpURLConnection)URI.create(URL).toURL().openConnection();
        try {
            connection.setRequestMethod(method.method);
            addRequestProperties(connection, headers, values);
            return getResponseData(connection, ignoreResponseCode);
        } finally {
            connection.disconnect();
        }
    }

    private byte[] getResponseData(HttpURLConnection connection, boolean ignoreResponseCode) throws IOException {
        // Reading the response code completes the request, sending any body already written to the
        // output stream.
        int responseCode = connection.getResponseCode();
        // Codes below 400 are read from the input stream. Error codes read the error stream
        // instead, so no exception is thrown for error statuses.
        InputStream inputStream = (ignoreResponseCode || responseCode < HttpURLConnection.HTTP_BAD_REQUEST) ?
                connection.getInputStream() : connection.getErrorStream();
        return IOUtils.readStream(inputStream);
    }

    private byte[] writeRequest(RequestMethod method, String[] headers, String[] values, String URL, String requestBody) throws IOException {
        // requestBody must not be null; it is encoded as UTF-8 before sending.
        return writeRequest(method, headers, values, URL, requestBody.getBytes("UTF-8"), true);
    }

    private byte[] writeRequest(RequestMethod method, String[] headers, String[] values, String URL, byte[] requestBody, boolean useCache) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)URI.create(URL).toURL().openConnection();
        try {
            connection.setRequestMethod(method.method);
            connection.setUseCaches(useCache);
            // setDoOutput and the headers must come before getOutputStream, because that call
            // opens the connection and later header changes are rejected.
            connection.setDoOutput(true);
            addRequestProperties(connection, headers, values);
            IOUtils.writeStream(connection.getOutputStream(), requestBody);
            // Write requests always pass false, so error statuses are read from the error stream.
            return getResponseData(connection, false);
        } finally {
            connection.disconnect();
        }
    }

    private void addRequestProperties(HttpURLConnection urlConnection, String[] headers, String[] values) {
        // Null, empty or mismatched arrays add no headers at all, while single pairs with an empty
        // name or value are skipped; addRequestProperty appends rather than replaces, so a
        // repeated name sends several values.
        if (headers == null || values == null || headers.length <= 0 || headers.length != values.length) { return; }
        int len = headers.length;
        for (int i = 0; i < len; i++) {
            String name = headers[i];
            String value = values[i];

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                urlConnection.addRequestProperty(headers[i], values[i]);
            }
        }
    }

    private String getRangePropertyValue(long rangeStart, long rangeEnd) {
        // A negative start or an end not above the start gives an empty value, so 5 and 5 send no
        // Range, while 100 and 199 give "bytes=100-199".
        return (rangeStart < 0 || rangeEnd <= rangeStart) ? "" : "bytes=" + rangeStart + "-" + rangeEnd;
    }

    public enum RequestMethod {
        /**
         * The method string goes to setRequestMethod; PATCH is only used as the override header's
         * value.
         */
        GET("GET"), POST("POST"), PUT("PUT"), PATCH("PATCH"), DELETE("DELETE");

        private String method;

        RequestMethod(String method) {
            this.method = method;
        }
    }

    public enum RequestProperty {
        /**
         * Header names used by the verb methods; Range is only sent by get.
         */
        CONTENT_TYPE("Content-Type"),
        RANGE("Range"), ACCEPT("Accept"), HTTP_METHOD_OVERRIDE("X-HTTP-Method-Override");

        private String property;

        RequestProperty(String property) {
            this.property = property;
        }
    }

    public enum RequestPropertyValue {
        /**
         * Content-Type and Accept values; multipart/form-data gets its boundary appended in
         * postMultipart.
         */
        APPLICATION_JSON("application/json"),
        MULTIPART_FORM_DATA("multipart/form-data");

        private String propertyValue;

        RequestPropertyValue(String propertyValue) { this.propertyValue = propertyValue; }
    }

}
