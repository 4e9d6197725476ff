/*
 * Stand-in for the Firebase Authentication user (see FirebaseAuth here): it holds only the phone
 * number the user signed in with.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
