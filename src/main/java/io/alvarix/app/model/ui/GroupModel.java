/*
 * Holds a single heading string, set at construction.
 */
package io.alvarix.app.model.ui;

public class GroupModel {
    public GroupModel(String heading) {
        this.heading = heading;
    }
    public String heading;
}
