/*
 * A Parcelable contact record holding a display name, a contact string, a selection flag and one
 * of the CONTACT_STATE constants. It also implements ContactAdapterData, so it can share a list
 * with ContactHeader rows. It crosses process or component boundaries through the Parcel
 * constructor and writeToParcel, which must read and write the fields in the same order.
 * addNameIfNotExist merges extra names into one comma-separated name.
 */
package io.alvarix.app.contact;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ContactInfo implements Parcelable, ContactAdapterData {

	public static final int CONTACT_STATE_NEW = 1;
	public static final int CONTACT_NEVER_LOGGED_IN = 2;
	public static final int CONTACT_STATE_ALREADY_ADDED = 3;
	public static final int CONTACT_STATE_INVALID = 4;

	public String name;
	public String contact;
	public boolean isSelected;
	public int state = CONTACT_STATE_NEW;

	/**
	 * Defaults to selected and CONTACT_STATE_NEW through the constructor chain.
	 */
	public ContactInfo(String name, String contact) {
		this(name, contact, true);
	}

	public ContactInfo(String name, String contact, boolean isSelected) {
		this(name, contact, isSelected, CONTACT_STATE_NEW);
	}

	public ContactInfo(String name, String contact, boolean isSelected, int state) {
		this.name = name;
		this.contact = contact;
		this.isSelected = isSelected;
		this.state = state;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, with the boolean carried as a
	 * byte; changing either side alone corrupts every field after the change.
	 */
	protected ContactInfo(Parcel in) {
		name = in.readString();
		contact = in.readString();
		isSelected = in.readByte() != 0;
		state = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(contact);
		dest.writeByte((byte) (isSelected ? 1 : 0));
		dest.writeInt(state);
	}

	@Override
	public String toString() {
		return "ContactInfo{" +
				"name='" + name + '\'' +
				", contact='" + contact + '\'' +
				", isSelected=" + isSelected +
				", state=" + state +
				'}';
	}

	public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
		@Override
		public ContactInfo createFromParcel(Parcel in) {
			return new ContactInfo(in);
		}

		@Override
		public ContactInfo[] newArray(int size) {
			return new ContactInfo[size];
		}
	};

	/**
	 * Appends name1 unless it already appears, ignoring case, among the ", "-separated parts. For
	 * example, "Ann" plus "ann" stays "Ann", and "Ann" plus "Bob" becomes "Ann, Bob". An empty
	 * name1 is ignored.
	 */
	public void addNameIfNotExist(String name1){
		if (TextUtils.isEmpty(name1)) {
			return;
		}
		if (TextUtils.isEmpty(name)) {
			name = name1;
		} else {
			String[] names = name.split(", ");
			for (String s: names) {
				if (name1.equalsIgnoreCase(s)) {
					return;
				}
			}
			name = name + ", " + name1;
		}
	}
}
