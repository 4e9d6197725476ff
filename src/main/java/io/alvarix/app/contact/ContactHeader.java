/*
 * Holds a single heading string and is typed as ContactAdapterData, so it can share a list with
 * contacts.
 */
package io.alvarix.app.contact;

public class ContactHeader implements ContactAdapterData {

	public String header;

	public ContactHeader(String name) {
		this.header = name;
	}

}
