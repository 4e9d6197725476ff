/*
 * Checked exception whose fixed message reports an invalid API packet.
 */
package io.alvarix.app.misc.exception;

public class InvalidAPIPacketException extends Exception{

    public InvalidAPIPacketException()
    {
        super("Invalid API Packet.");
    }

}
