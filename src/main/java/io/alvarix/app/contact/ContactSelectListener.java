package io.alvarix.app.contact;

/**
 * Callback used by contact rows to report and query checkbox state.
 */
public interface ContactSelectListener {

	/**
	 * Called when the selection state of a contact changes.
	 *
	 * @param isChecked status of checkbox whether checked or not
	 * @param name      name of the contact
	 * @param contact   contact number of the contact
	 */
	void onSelect(boolean isChecked, String name, String contact);

	/**
	 * This method will be called to get the checked state of the checkbox
	 *
	 * @param name    name of the contact
	 * @param contact phone number of the contact
	 * @return boolean for checked/unchecked state of the checkbox
	 */
	boolean isChecked(String name, String contact);

	/**
	 * Whether the user may pick contacts at all.
	 */
	boolean isAllowContactPick();

}
