/*
 * Local replacement of the app's backend, for runs and tests (it stands in for the real service,
 * which can't be had here). This part reads a multipart/form-data body (the form response).
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Multipart {

    /**
     * Text parts by name, values with trailing line breaks removed. A file part gives
     * "<filename> (<n> bytes)".
     */
    static Map<String, String> parse(String contentType, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) return fields;
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so positions match the raw body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = text.split("--" + java.util.regex.Pattern.quote(boundary), -1);
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            if (part.startsWith("--")) break;
            if (part.startsWith("\r\n")) part = part.substring(2);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4);
            String name = attribute(headers, "name");
            if (name == null) continue;
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                fields.put(name, fileName + " (" + value.length() + " bytes)");
            } else {
                while (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 4;
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }
}
