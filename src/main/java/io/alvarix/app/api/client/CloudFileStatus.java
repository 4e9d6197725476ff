/*
 * Maps the status strings used for cloud files to enum constants; getCloudFileStatus does an
 * exact, case-sensitive match and returns NONE for unknown or null input.
 */
package io.alvarix.app.api.client;

public enum CloudFileStatus {
    REQUESTED("requested"),
    PROCESSING("processing"),
    READY("ready"),
    FAILED("failed"),
    REMOVED("removed"),
    NONE("none");

    public String status;

    CloudFileStatus(String status) {
        this.status = status;
    }

    public static CloudFileStatus getCloudFileStatus(String status) {
        CloudFileStatus[] values = values();
        if (values != null) {
            for (CloudFileStatus cloudFileStatus : values) {
                // Calling equals on the constant's own string means a null argument cannot throw
                // here.
                if (cloudFileStatus.status.equals(status))
                    return cloudFileStatus;
            }
        }
        return NONE;
    }
}
