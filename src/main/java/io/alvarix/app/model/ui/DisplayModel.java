/*
 * Plain holder of a displayable item's ids, title, description and favourite flag, with no logic.
 */
package io.alvarix.app.model.ui;

public class DisplayModel {
    public int id, project_id, icon_file_id;
    public String title;
    public String description;
    public boolean isFavourite;
}
