/*
 * Assembles a multipart/form-data request body in an in-memory byte buffer, one part per addText,
 * addInt or addFile call, each opened by a boundary line; finish appends the closing boundary and
 * returns the bytes. The public boundary has to be sent in the request's Content-Type header, as
 * postMultipart's boundaryId, so the parts can be told apart.
 */
package io.alvarix.app.api.restclient;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

public class MultipartRequest {
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    public final String boundary;
    private String charset;
    private ByteArrayOutputStream outputStream;

    public MultipartRequest() { this("UTF-8"); }

    public MultipartRequest(String charset) {
        this.charset = charset;
        this.boundary = "apiclient-" + System.currentTimeMillis();
        this.outputStream = new ByteArrayOutputStream();
    }

    public void addHeaderField(String name, String value) {
        write(name + ": " + value + MultipartRequest.LINE_END);
    }

    public void addInt(String key, int value) throws IOException {
        initName(key);
        write(value + LINE_END);
        flush();
    }

    private void initName(String key) {
        write(TWO_HYPHENS + boundary + LINE_END);
        write("Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END);
        write("Content-Type: text/plain; charset=" + charset + LINE_END);
        // For addInt("age", 5) with charset UTF-8 the part is: --boundary, the Content-Disposition
        // line with name="age", Content-Type text/plain; charset=UTF-8, a blank line, then 5, each
        // line ending in CRLF.
        write(LINE_END);
    }

    public void addText(String key, String value) throws IOException {
        // Null or empty keys add no part.
        if (TextUtils.isEmpty(key)) { return; }
        initName(key);
        write(value + LINE_END);
        flush();
    }

    private void write(String text) {
        // Text is encoded with the platform default charset; the charset field only appears in the
        // part headers.
        byte[] bytes = text.getBytes();
        outputStream.write(bytes,0,bytes.length);
    }

    private void flush () throws IOException {
        outputStream.flush();
    }

    public void addFile(String fieldName, File file) throws IOException {
        String fileName = file.getName();
        write(TWO_HYPHENS + boundary + LINE_END);
        write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_END);
        write("Content-Type: " + URLConnection.guessContentTypeFromName(fileName) + LINE_END);
        write("Content-Transfer-Encoding: binary" + LINE_END);
        write(LINE_END);
        flush();
        FileInputStream inputStream = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        // The file is copied in 4096-byte chunks; a 10000-byte file takes reads of 4096, 4096 and
        // 1808 bytes.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        flush();
        inputStream.close();
        write(LINE_END);
        flush();
    }

    public byte[] finish() throws IOException {
        // The closing boundary carries two trailing hyphens; closing a ByteArrayOutputStream
        // leaves its contents readable by toByteArray.
        write(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        outputStream.close();
        return outputStream.toByteArray();
    }

}
