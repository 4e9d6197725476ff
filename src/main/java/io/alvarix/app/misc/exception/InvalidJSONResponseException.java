/*
 * Checked exception whose fixed message reports invalid JSON in an API response.
 */
package io.alvarix.app.misc.exception;

public class InvalidJSONResponseException extends Exception{

    public InvalidJSONResponseException()
    {
        super("Invalid JSON in API Response.");
    }

}
