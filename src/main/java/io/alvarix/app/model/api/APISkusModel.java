/*
 * Wraps a skus reply, converting the skus array into ServerSkuModel items during the base
 * constructor's parseIds call.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerSkuModel;

import java.util.ArrayList;

public class APISkusModel extends APIBaseModel {
    public ArrayList<ServerSkuModel> skus;

    public APISkusModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        this.skus = ServerSkuModel.parses(jResult, "skus");
    }
}
