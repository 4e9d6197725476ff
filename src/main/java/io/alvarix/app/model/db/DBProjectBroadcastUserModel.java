/*
 * Holds one broadcast delivered to a project user, whose content column is a JSON string. The
 * getContent accessors parse it lazily through the nested Content type, which reads the object
 * under the top-level "data" key. When the content cannot be parsed, they return null for strings
 * and -1 for ints. getIds parses the ids column in the same lazy way.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.component.Ids;

import org.json.JSONObject;

public class DBProjectBroadcastUserModel extends DBCloneModel<DBProjectBroadcastUserModel> {

    public int id;
    public int project_id;
    public int project_broadcast_id;
    public int project_user_id;
    public int message_type_id;
    public String ids;
    public String created_at;
    public String title;
    public String content;

    private Ids mIds;
    private Content mContent;

    private Content getContent() {
        // A null parse result is not cached, so unparsable content is parsed again on every
        // accessor call.
        if (mContent == null)
            mContent = Content.parse(content);
        return mContent;
    }

    public Ids getIds() {
        if (mIds == null)
            mIds = Ids.parse(ids);
        return mIds;
    }

    public String getContentMessage() {
        Content parsedContent = getContent();
        if (parsedContent == null)
            return null;

        return parsedContent.message;
    }

    public String getContentType() {
        Content parsedContent = getContent();
        if (parsedContent == null)
            return null;

        return parsedContent.type;
    }

    /**
     * A value of -1 means the content is missing or unparsable. Parsed data without page_id yields
     * whatever JSONReader.getInt returns for a missing key.
     */
    public int getContentPageId() {
        Content parsedContent = getContent();
        if (parsedContent == null)
            return -1;

        return parsedContent.page_id;
    }

    public int getContentBookmarkId() {
        Content parsedContent = getContent();
        if (parsedContent == null)
            return -1;

        return parsedContent.bookmark_id;
    }

    public int getContentProjectFormId() {
        Content parsedContent = getContent();
        if (parsedContent == null)
            return -1;

        return parsedContent.project_form_id;
    }

    /**
     * parse returns null when the string is not a JSON object or has no "data" object. Otherwise
     * each field is read from inside "data", so a top-level "message" key is ignored.
     */
    private static class Content {
        String message;
        String type;
        int page_id;
        int bookmark_id;
        int project_form_id;

        public static Content parse(String content) {
            JSONObject json = JSONReader.getJSONObject(content);
            if (json == null)
                return null;

            json = JSONReader.getJSONObject(json, "data");
            if (json == null)
                return null;

            Content parsed = new Content();
            parsed.message = JSONReader.getString(json, "message");
            parsed.type = JSONReader.getString(json, "type");
            parsed.page_id = JSONReader.getInt(json, "page_id");
            parsed.bookmark_id = JSONReader.getInt(json, "bookmark_id");
            parsed.project_form_id = JSONReader.getInt(json, "project_form_id");

            return parsed;
        }
    }
}
