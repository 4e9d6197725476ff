/*
 * Serves as the base for API reply wrappers. The constructor parses the raw string once and reads
 * the shared status and error fields, and then the subclass pulls its payload from jResult through
 * parseIds.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class APIBaseModel {
    public final JSONObject jResult;
    private String status;
    public int status_code, error_code;
    public String error, message;

    /**
     * Passing false defers parseIds so that a subclass can assign its own fields first, since
     * those are still unset while this constructor runs; such subclasses call parseIds themselves.
     * If the string does not parse, every field keeps its default and parseIds is not called from
     * here.
     */
    public APIBaseModel(String str, boolean parseId) {
        this.jResult = JSONReader.getJSONObject(str);
        if(null != this.jResult) {
            this.status = JSONReader.getString(this.jResult, "status");
            this.status_code = JSONReader.getInt(this.jResult, "status_code");
            this.error = JSONReader.getString(this.jResult, "error");
            this.error_code = JSONReader.getInt(this.jResult, "error_code");
            this.message = JSONReader.getString(this.jResult, "message");
            if(parseId) {
                parseIds();
            }
        }
    }

    public STATUS getStatus() {
        return STATUS.getByStatus(this.status);
    }

    public boolean isSuccess() {
        return STATUS.SUCCESS == STATUS.getByStatus(this.status);
    }
    public boolean isFail() {
        return STATUS.FAIL == STATUS.getByStatus(this.status);
    }

    abstract void parseIds();

    /**
     * Collects the Integer elements of the array at key. A missing or empty array gives an empty
     * list, never null, and elements that are not Integer are skipped.
     */
    public static ArrayList<Integer> parseIds(JSONObject json, String key) {

        ArrayList<Integer> result = new ArrayList<>();

        JSONArray jarr = JSONReader.getJSONArray(json, key);
        if(null != jarr && jarr.length() > 0) {
            int a_size = jarr.length();
            for(int i = 0; i < a_size; ++i) {
                try {
                    Object obj = jarr.get(i);
                    int id = (Integer) obj;
                    result.add(id);
                } catch (Exception e) {
                }
            }
        }
        return result;
    }
}
