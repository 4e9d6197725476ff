/*
 * Marker interface implemented by ContactHeader and ContactInfo, so either kind can sit in one
 * list.
 */
package io.alvarix.app.contact;

public interface ContactAdapterData {
}
