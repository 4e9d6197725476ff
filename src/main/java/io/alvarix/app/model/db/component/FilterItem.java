/*
 * Plain holder that pairs a checkbox label and its checked state with the tag id it filters by; it
 * does no parsing.
 */
package io.alvarix.app.model.db.component;

/**
 * Tag-filter checkbox model.
 */
public class FilterItem {

    public String checkBoxTitle;
    public boolean isChecked;
    public int tagId;

    public FilterItem(String checkBoxTitle, boolean isChecked, int tagId) {

        this.checkBoxTitle = checkBoxTitle;
        this.isChecked = isChecked;
        this.tagId = tagId;
    }
}
