/*
 * Parses an order's address JSON into a model and flattens it into a DBProjectUserAddressModel for
 * storage. The JSON is made of nested contact, address and xinfo objects. parse keeps the raw JSON
 * text for toString and builds each nested helper only when its object is present. getDBModel
 * copies the contact and address fields when those parts exist. It also stores the state as a JSON
 * string built from the xinfo ids and the address names.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBProjectUserAddressModel;

import org.json.JSONObject;

public class ServerOrderAddressModel {
    /**
     * Text of the whole JSON object this model was parsed from, which toString returns. It stays
     * null for instances not built by parse.
     */
    private String strAddress;

    public int project_user_id;
    public Contact contact;
    public Address address;
    public XInfo xinfo;

    /**
     * A null contact or address leaves the matching DB fields unassigned, so they keep whatever
     * values a new DBProjectUserAddressModel starts with.
     */
    public DBProjectUserAddressModel getDBModel() {
        DBProjectUserAddressModel model = new DBProjectUserAddressModel();
        model.project_user_id = this.project_user_id;
        if(this.contact != null) {
            model.name = this.contact.name;
            model.phone = this.contact.phone;
        }
        if(this.address != null) {
            model.line1 = this.address.line1;
            model.line2 = this.address.line2;
            model.city = this.address.city;
            model.pin = this.address.pin;
        }
        // The state column receives a JSON document rather than a plain name. It is the empty
        // string when xinfo or address is missing.
        model.state = this.getStateJsonString();
        return model;
    }

    @Override
    public String toString() {
        return this.strAddress;
    }

    /**
     * Nests a country object inside a state object. Example: xinfo state_id 5 and country_id 2,
     * with address state "S" and country "C", give a state object with id 5, country_id 2 and
     * title "S". That object holds a country object with id 2, title "C", the iso2 and iso3 codes
     * and an empty dial_code. Any exception while building is caught and the empty string is
     * returned.
     */
    private String getStateJsonString() {
        String jsonString = "";
        if(this.xinfo != null && this.address != null) {
            try {
                JSONObject objectCountry = new JSONObject();
                objectCountry.accumulate("id", xinfo.country_id);
                objectCountry.accumulate("title", this.address.country);
                objectCountry.accumulate("country_codes_iso2", this.address.iso2);
                objectCountry.accumulate("country_codes_iso3", this.address.iso3);
                objectCountry.accumulate("dial_code", "");

                JSONObject objectState = new JSONObject();
                objectState.accumulate("id", xinfo.state_id);
                objectState.accumulate("country_id", xinfo.country_id);
                objectState.accumulate("title", this.address.state);
                objectState.accumulate("country", objectCountry);
                jsonString = objectState.toString();
            }
            catch(Exception e) {
            }
        }
        return jsonString;
    }

    static public ServerOrderAddressModel parse(JSONObject jsonObject, String key, int projectUserId) {
        JSONObject json = JSONReader.getJSONObject(jsonObject, key);
        return parse(json, projectUserId);
    }

    static public ServerOrderAddressModel parse(JSONObject jsonObject, int projectUserId) {
        ServerOrderAddressModel model = null;
        if(jsonObject != null) {
            model = new ServerOrderAddressModel();
            // Stores the JSON text before any part is read, so toString gives the payload as
            // received.
            model.strAddress = jsonObject.toString();
            model.project_user_id = projectUserId;
            JSONObject contactJson = JSONReader.getJSONObject(jsonObject, "contact");
            if(contactJson != null) {
                model.contact = new Contact(contactJson);
            }
            JSONObject xinfoJson = JSONReader.getJSONObject(jsonObject, "xinfo");
            if(xinfoJson != null) {
                model.xinfo = new XInfo(xinfoJson);
            }
            JSONObject addressJson = JSONReader.getJSONObject(jsonObject, "address");
            if(addressJson != null) {
                model.address = new Address(addressJson);
            }
        }
        return model;
    }

    /**
     * Numeric ids that become the id and country_id values in the generated state JSON.
     */
    static class XInfo {
        int state_id;
        int country_id;

        XInfo(JSONObject jsonObject) {
            if(jsonObject != null) {
                state_id = JSONReader.getInt(jsonObject, "state_id");
                country_id = JSONReader.getInt(jsonObject, "country_id");
            }
        }
    }

    static class Contact {
        String name;
        String phone;

        Contact(JSONObject jsonObject) {
            if(jsonObject != null) {
                name = JSONReader.getString(jsonObject, "name");
                phone = JSONReader.getString(jsonObject, "phone");
            }
        }
    }

    /**
     * Address text fields. line1, line2, city and pin go straight to the DB model, while state,
     * country and the ISO codes only feed the state JSON.
     */
    static class Address {
        String line1;
        String line2;
        String city;
        String pin;
        String state;
        String country;
        String iso2;
        String iso3;

        Address(JSONObject jsonObject) {
            if(jsonObject != null) {
                this.line1 = JSONReader.getString(jsonObject, "line1");
                this.line2 = JSONReader.getString(jsonObject, "line2");
                this.city = JSONReader.getString(jsonObject, "city");
                this.pin = JSONReader.getString(jsonObject, "pin");
                this.state = JSONReader.getString(jsonObject, "state");
                this.country = JSONReader.getString(jsonObject, "country");
                this.iso2 = JSONReader.getString(jsonObject, "iso2");
                this.iso3 = JSONReader.getString(jsonObject, "iso3");
            }
        }
    }
}
