/*
 * Reads the mobiles object of a catalog-share reply into three string lists: new, verified and
 * unverified numbers.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APICatalogUserShareModel extends APIBaseModel {
    public ArrayList<String> mobilesNew, mobilesVerified, mobilesUnVerified;

    public APICatalogUserShareModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        JSONObject jsonObject = JSONReader.getJSONObject(jResult, "mobiles");
        this.mobilesNew = APICatalogUserShareModel.getMobiles(jsonObject, "new");
        this.mobilesVerified = APICatalogUserShareModel.getMobiles(jsonObject, "verified");
        this.mobilesUnVerified = APICatalogUserShareModel.getMobiles(jsonObject, "unverified");
    }

    /**
     * Always returns a list, which is empty when the array is missing; elements are added in array
     * order.
     */
    private static ArrayList<String> getMobiles(JSONObject jsonObject, String key) {
        ArrayList<String> mobiles = new ArrayList<>();
        JSONArray jsonArray = JSONReader.getJSONArray(jsonObject, key);
        if(null != jsonArray) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                String mobile = JSONReader.getString(jsonArray, i);
                mobiles.add(mobile);
            }
        }
        return mobiles;
    }
}
