package io.alvarix.app.misc.util;

/**
 * Thread helpers for the worker loops.
 */
public class ThreadUtils {

    /**
     * Sleeps for the given time. An interrupt ends the sleep early and is kept on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
