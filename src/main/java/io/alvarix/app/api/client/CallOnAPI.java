/*
 * Single-method contract that APIClient uses to start any prepared call.
 */
package io.alvarix.app.api.client;

public interface CallOnAPI {
    void run();
}
