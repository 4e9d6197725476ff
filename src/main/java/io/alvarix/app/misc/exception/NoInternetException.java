/*
 * Checked exception whose fixed message reports that Internet access is unavailable.
 */
package io.alvarix.app.misc.exception;

public class NoInternetException extends Exception{

    public NoInternetException()
    {
        super("Internet Unavailable");
    }

}
