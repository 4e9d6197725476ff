/*
 * Lists a file's download states, each with a fixed numeric id; getStateById maps a stored id back
 * to its constant.
 */
package io.alvarix.app.model.db;

public enum FileState {
    DOWNLOAD_FILE(0),
    READY(1),
    DOWNLOADING(2),
    ADDED_IN_QUEUE(3);
    public int id;

    FileState(int id) {
        this.id = id;
    }

    /**
     * Scans all four constants; an id matching none of them, such as 7, falls back to
     * DOWNLOAD_FILE.
     */
    public static FileState getStateById(int id) {
        for (FileState state : FileState.values()) {
            if (state.id == id) {
                return state;
            }
        }
        return DOWNLOAD_FILE;
    }
}
