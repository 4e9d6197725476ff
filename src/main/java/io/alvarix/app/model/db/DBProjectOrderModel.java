/*
 * Holds one project order and parses its custom_info JSON string on demand into a CustomInfo that
 * carries pay_uri and pay_uri_done.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class DBProjectOrderModel extends DBCloneModel<DBProjectOrderModel> {

    public int id;
    public int project_id;
    public int project_user_id;
    public String shipping_address = "";
    public String billing_address = "";
    public String created_at = "";
    public String updated_at = "";
    public int total_quantity;
    public int total_items;
    public long total_price;
    public String hash_key = "";
    public String business_note = "";
    public String custom_info = "";

    public CustomInfo mCustomInfo;

    public CustomInfo getCustomInfo() {
        if (mCustomInfo == null) {
            // A CustomInfo is always created, so getCustomInfo never returns null. When
            // custom_info is not a JSON object, both fields stay null and the result is still
            // cached.
            mCustomInfo = new CustomInfo(custom_info);
        }
        return mCustomInfo;
    }

    public static class CustomInfo {
        public String pay_uri;
        public String pay_uri_done;

        private CustomInfo(final String json) {
            final JSONObject parsedObject = JSONReader.getJSONObject(json);
            if (parsedObject != null) {
                pay_uri = JSONReader.getString(parsedObject, "pay_uri");
                pay_uri_done = JSONReader.getString(parsedObject, "pay_uri_done");
            }
        }
    }
}
