/*
 * Declares an interface with no methods, which can serve as a shared type for grid items.
 */
package io.alvarix.app.model.ui;

public interface ExpandableGridModel {

}
