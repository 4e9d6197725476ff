/*
 * Checked exception whose fixed message says the login session is invalid.
 */
package io.alvarix.app.misc.exception;

public class InvalidLoginSessionException extends Exception{

    public InvalidLoginSessionException()
    {
        super("Invalid Login session, Require user login.");
    }

}
