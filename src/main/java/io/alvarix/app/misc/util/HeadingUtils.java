/*
 * Parses JSON heading labels into per-section maps keyed by each enum constant's JSON name, and
 * looks them up by constant. CatalogHeadings reads three nested objects named after
 * HeadingSection, while CategoryHeadings and ProductHeadings read their keys straight from the
 * top-level object. Each Headings map is filled once in its constructor, with one entry per
 * constant of its section's enum. Lookups return "" for a missing section or name; CatalogHeadings
 * returns null for a HeadingBase of none of the three enum types.
 */
package io.alvarix.app.misc.util;

import io.alvarix.app.api.json.JSONReader;

import java.util.HashMap;

import org.json.JSONObject;

public class HeadingUtils {


    private HeadingUtils() {

    }

    private static String getHeading(Headings headings, HeadingBase base) {
        // A null map, for example from an unparsed section, and an absent name both yield "".
        if (headings == null || base == null) return "";

        String name = base.getName();
        if (headings.map.containsKey(name)) return headings.map.get(name);

        return "";
    }

    public interface HeadingBase {
        public String getName();
    }

    public static class CatalogHeadings {
        public Headings catalog;
        public Headings category;
        public Headings product;

        private CatalogHeadings() {

        }

        public static CatalogHeadings parse(String json) {
            JSONObject jsonObject = JSONReader.getJSONObject(json);

            CatalogHeadings headings = new CatalogHeadings();
            // Each section comes from a nested object, e.g. {"catalog":{"view_all":"..."}}. If
            // that object is absent and JSONReader yields null, the Headings stays empty and its
            // lookups return "".
            headings.catalog = getHeadings(jsonObject, HeadingSection.CATALOG);
            headings.category = getHeadings(jsonObject, HeadingSection.CATEGORY);
            headings.product = getHeadings(jsonObject, HeadingSection.PRODUCT);

            return headings;
        }

        private static Headings getHeadings(JSONObject jsonObject, HeadingSection section) {
            return new Headings(JSONReader.getJSONObject(jsonObject, section.name), section);
        }

        public String getHeadings(HeadingBase base) {
            // The enum type, not the name string, selects the map, so HeadingCategory.VIDEO and
            // HeadingProduct.VIDEO read different sections even though both are named "video".
            if (base instanceof HeadingCatalog) {
                return HeadingUtils.getHeading(catalog, base);

            } else if (base instanceof HeadingCategory) {
                return HeadingUtils.getHeading(category, base);

            } else if (base instanceof HeadingProduct) {
                return HeadingUtils.getHeading(product, base);

            } else {
                // Returns null rather than "" for any other HeadingBase, so callers passing custom
                // implementations must check for null.
                return null;
            }
        }
    }

    public static class CategoryHeadings {
        private Headings category;

        private CategoryHeadings() {

        }

        public static CategoryHeadings parse(String json) {
            JSONObject jsonObject = JSONReader.getJSONObject(json);

            CategoryHeadings headings = new CategoryHeadings();
            // Reads category keys directly from the top-level object, e.g.
            // {"category":"...","product":"...","video":"..."}, not from a nested "category"
            // object.
            headings.category = new Headings(jsonObject, HeadingSection.CATEGORY);

            return headings;
        }

        public String getHeadings(HeadingCategory headingCategory) {
            return HeadingUtils.getHeading(category, headingCategory);
        }
    }

    public static class ProductHeadings {
        private Headings product;

        private ProductHeadings() {

        }

        public static ProductHeadings parse(String json) {
            JSONObject jsonObject = JSONReader.getJSONObject(json);

            ProductHeadings headings = new ProductHeadings();
            // Likewise reads the product keys from the top level, with no nested "product" object.
            headings.product = new Headings(jsonObject, HeadingSection.PRODUCT);

            return headings;
        }

        public String getHeadings(HeadingProduct headingProduct) {
            return HeadingUtils.getHeading(product, headingProduct);
        }
    }

    public static class Headings {
        /**
         * Keyed by the heading's JSON name and written only during construction, so its content is
         * fixed after parsing.
         */
        private HashMap<String, String> map = new HashMap<>();

        private Headings(JSONObject jsonObject, HeadingSection section) {
            // A null object leaves the map empty, so every lookup returns "".
            if (jsonObject == null || section == null) return;

            switch (section) {
                case PRODUCT:
                    fillValues(jsonObject, HeadingProduct.values());
                    break;

                case CATEGORY:
                    fillValues(jsonObject, HeadingCategory.values());
                    break;

                case CATALOG:
                    fillValues(jsonObject, HeadingCatalog.values());
                    break;
            }
        }

        private void fillValues(JSONObject jsonObject, HeadingBase[] headings) {
            if (headings == null || headings.length <= 0) return;

            // Every constant gets an entry; a key missing from the JSON is stored as "", the
            // default passed to JSONReader.
            for (HeadingBase lang : headings) {
                String name = lang.getName();
                String value = JSONReader.getString(jsonObject, name, "");
                this.map.put(name, value);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Headings Enums
    ///////////////////////////////////////////////////////////////////////////
    public enum HeadingProduct implements HeadingBase {
        /**
         * Each string is the JSON key read for its constant; adding a constant here makes
         * fillValues read and store that key with no other change.
         */
        PACKAGE("package"),
        DESCRIPTION("description"),
        SPECIFICATION("specification"),
        RESOURCE("resource"),
        VIDEO("video"),
        FORM("form"),
        SCRIPT("script"),
        IMAGE("image"),
        MAP("map");

        private String name;

        HeadingProduct(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    public enum HeadingCategory implements HeadingBase {
        CATEGORY("category"),
        PRODUCT("product"),
        VIDEO("video");

        private String name;

        HeadingCategory(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    public enum HeadingCatalog implements HeadingBase {
        /**
         * The only catalog heading, so the catalog map holds just "view_all".
         */
        VIEW_ALL("view_all");

        private String name;

        HeadingCatalog(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    public enum HeadingSection {
        /**
         * These names are the keys of the nested objects that CatalogHeadings.parse reads.
         */
        CATALOG("catalog"),
        CATEGORY("category"),
        PRODUCT("product");

        private String name;

        HeadingSection(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

}
