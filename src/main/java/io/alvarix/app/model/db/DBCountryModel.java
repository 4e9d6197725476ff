/*
 * Plain country row of public fields, extending DBCloneModel with its own type.
 */
package io.alvarix.app.model.db;

public class DBCountryModel extends DBCloneModel<DBCountryModel> {
    public int id;
    public String title = "";
    public String country_codes_iso2 = "";
    public String country_codes_iso3 = "";
    public String dial_code = "";
}
