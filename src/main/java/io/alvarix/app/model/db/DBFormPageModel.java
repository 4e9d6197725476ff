/*
 * Form page row of ids plus title and description, with no clone or print method of its own.
 */
package io.alvarix.app.model.db;

public class DBFormPageModel {
    public int id;
    public int catalog_id;
    public int form_id;
    public int form_page_version_id;
    public int form_page_archive_id;
    public String title = "";
    public String description = "";
}
