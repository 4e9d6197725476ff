/*
 * Holds the database file name, schema version and an earlier file name.
 */
package io.alvarix.app.storage.sqlite;

interface DatabaseConfig {
    String DATABASE_NAME = "virtuapp.db";
    int    DATABASE_VERSION = 10;

    String OLD_DATABASE_NAME = "virtupaper.db";
}
