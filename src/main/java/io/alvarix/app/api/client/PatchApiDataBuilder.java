/*
 * Collects id arrays for each kind of project content a patch covers and packs them into a Bundle
 * keyed by that kind's wire name; buildJsonData turns such a Bundle into a JSONObject through
 * APICall.addIds. Each setter replaces any earlier array for its kind and returns the builder, so
 * calls can be chained before build.
 */
package io.alvarix.app.api.client;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchApiDataBuilder {
    /**
     * Arrays are stored by reference, so changes the caller makes to a passed array before build
     * show up in the Bundle.
     */
    private Map<PatchAPIKey, int[]> mapIds = new HashMap<>();

    public PatchApiDataBuilder setPageIds(int[] ids) {
        mapIds.put(PatchAPIKey.PAGES, ids);
        return this;
    }

    public PatchApiDataBuilder setFileIds(int[] ids) {
        mapIds.put(PatchAPIKey.FILES, ids);
        return this;
    }

    public PatchApiDataBuilder setBookmarkIds(int[] ids) {
        mapIds.put(PatchAPIKey.BOOKMARKS, ids);
        return this;
    }

    public PatchApiDataBuilder setProjectTagIds(int[] ids) {
        mapIds.put(PatchAPIKey.TAGS, ids);
        return this;
    }

    public PatchApiDataBuilder setProjectAddressIds(int[] ids) {
        mapIds.put(PatchAPIKey.PROJECT_ADDRESSES, ids);
        return this;
    }

    public PatchApiDataBuilder setSkuIds(int[] ids) {
        mapIds.put(PatchAPIKey.SKUS, ids);
        return this;
    }

    public PatchApiDataBuilder setProjectFormIds(int[] ids) {
        mapIds.put(PatchAPIKey.PROJECT_FORMS, ids);
        return this;
    }

    public PatchApiDataBuilder setProjectMapIds(int[] ids) {
        mapIds.put(PatchAPIKey.MAPS, ids);
        return this;
    }

    public PatchApiDataBuilder setProjectMapConnectorGroupIds(int[] ids) {
        mapIds.put(PatchAPIKey.MAP_CONNECTOR_GROUPS, ids);
        return this;
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        PatchAPIKey[] keys = PatchAPIKey.values();
        if (keys != null && keys.length > 0) {
            for (PatchAPIKey patchAPIKey : keys) {
                int[] ids = mapIds.get(patchAPIKey);
                // Null or empty arrays are left out, so a builder with nothing set yields an empty
                // Bundle.
                if (ids != null && ids.length > 0) {
                    // Keys are the wire names; for example, MAPS is stored under "project_maps",
                    // not under "maps".
                    bundle.putIntArray(patchAPIKey.name, ids);
                }
            }
        }
        return bundle;
    }

    public static JSONObject buildJsonData(Bundle bundle) {
        JSONObject json = new JSONObject();
        PatchAPIKey[] keys = PatchAPIKey.values();
        if (keys != null && keys.length > 0) {
            for (PatchAPIKey patchAPIKey : keys) {
                try {
                    // Every kind is tried whatever the bundle holds; a JSONException for one kind
                    // is ignored and the remaining kinds are still added.
                    APICall.addIds(json, bundle, patchAPIKey.name);
                } catch (JSONException ignore) {
                }
            }
        }
        return json;
    }

    /**
     * The name string, not the constant name, is what appears in bundles and JSON, so changing a
     * string changes the request data.
     */
    private enum PatchAPIKey {
        PAGES("pages"),
        FILES("files"),
        BOOKMARKS("bookmarks"),
        TAGS("tags"),
        PROJECT_ADDRESSES("project_addresses"),
        SKUS("skus"),
        PROJECT_FORMS("project_forms"),
        MAPS("project_maps"),
        MAP_CONNECTOR_GROUPS("map_connector_groups");

        private String name;

        PatchAPIKey(String name) {
            this.name = name;
        }
    }
}
