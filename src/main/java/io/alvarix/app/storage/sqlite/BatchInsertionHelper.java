/*
 * Writes a list of rows into one SQLite table inside a single transaction, reusing one compiled
 * INSERT OR REPLACE statement for every row. The caller's BatchInterface names the table and
 * columns and, for each row, fills a list of BindData values. insertBatch binds those values in
 * list order to the ? placeholders, runs the insert, and counts rows whose insert returned a
 * positive row id.
 */
package io.alvarix.app.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;

public class BatchInsertionHelper {

    private BatchInsertionHelper() {}

    /**
     * Returns 0 when batchInterface is null. For columns {_id,_title} the statement is INSERT OR
     * REPLACE INTO t(_id,_title) VALUES(?,?). If any call throws, endTransaction runs without
     * setTransactionSuccessful, so the whole batch rolls back and the exception reaches the
     * caller.
     */
    public static int insertBatch(SQLiteDatabase db, BatchInterface batchInterface) {
        int insertedCount = 0;

        if (batchInterface == null)
            return insertedCount;

        String       TABLE_NAME = batchInterface.getTableName();
        String[]     COLUMNS    = batchInterface.getColumns();
        ArrayList    rows       = batchInterface.getRows();
        // The transaction opens before the statement is compiled, and the finally block below
        // always closes it.
        db.beginTransaction();
        rows.size();

        try {
            SQLiteStatement insert = db.compileStatement(
                    "INSERT OR REPLACE INTO " + TABLE_NAME +
                            "(" + getCommaSepValues(COLUMNS) + ") VALUES(" + getEmptyValues(COLUMNS.length) + ")"
            );

            ArrayList<BindData> bindDataList = new ArrayList<>();

            for (Object o : rows) {
                int columnSize = COLUMNS.length;
                // The list is shared across rows, so it is cleared before each callback fills it;
                // the callback must add exactly one value per column, in COLUMNS order.
                bindDataList.clear();
                batchInterface.addValuesIntoBindDataList(bindDataList, o);

                // statement bind indexes are 1-based
                int bindIndex = 1;
                // A null entry is skipped but still uses up its index, so that placeholder keeps
                // whatever was last bound to it, since statement bindings persist between
                // executions.
                for (BindData bindData : bindDataList)
                    BindData.insert(insert, bindIndex++, bindData);

                long insertId = insert.executeInsert();

                // executeInsert returns -1 on failure; a row that replaced an existing one still
                // gets a new row id, so replacements are counted too.
                if (insertId > 0)
                    ++insertedCount;
            }
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        return insertedCount;
    }

    /**
     * Builds the placeholder list, e.g. size 3 gives "?,?,?" and size 0 gives "".
     */
    private static String getEmptyValues(int size) {
        String str = "";
        for (int i = 0; i < size; i++)
            str += "?" + (i == size - 1 ? "" : ",");
        return str;
    }

    /**
     * Joins column names with commas, e.g. {"_id","_title"} gives "_id,_title"; null or empty
     * input gives "".
     */
    private static String getCommaSepValues(String[] values) {
        if (values == null || values.length < 1)
            return "";

        int    size = values.length;
        String str  = "";
        for (int i = 0; i < size; i++)
            str += values[i] + (i == size - 1 ? "" : ",");
        return str;
    }

    public interface BatchInterface<T> {
        String getTableName();

        String[] getColumns();

        ArrayList<T> getRows();

        void addValuesIntoBindDataList(ArrayList<BindData> bindDataList, T t);
    }

    /**
     * Holds one typed value, and the constructor used picks the type that insert binds it as.
     */
    public static class BindData {
        String   valueStr;
        byte[]   valueBlob;
        long     valueLong;
        BindDataType type;

        public BindData(String str) {
            type = BindDataType.STRING;
            valueStr = str;
        }

        public BindData(long lg) {
            type = BindDataType.LONG;
            valueLong = lg;
        }

        /**
         * The double is stored as text, e.g. 2.5 becomes "2.5", and is bound with bindString.
         */
        public BindData(double d) {
            this(String.valueOf(d));
        }

        /**
         * Only the array is kept; byteSize is not stored.
         */
        public BindData(int byteSize, byte[] by) {
            type = BindDataType.BLOB;
            valueBlob = by;
        }

        /**
         * bindIndex is the 1-based placeholder index.
         */
        static void insert(SQLiteStatement statement, int bindIndex, BindData data) {
            if (data == null)
                return;

            switch (data.type) {
                case BLOB:
                    statement.bindBlob(bindIndex, data.valueBlob);
                    break;
                case LONG:
                    statement.bindLong(bindIndex, data.valueLong);
                    break;
                case STRING:
                    // A null or empty string is bound as "" rather than SQL NULL.
                    statement.bindString(bindIndex,
                            TextUtils.isEmpty(data.valueStr) ? "" : data.valueStr);
                    break;
                case NULL:
                    statement.bindNull(bindIndex);
                    break;
            }
        }

    }

    private enum BindDataType {
        STRING, BLOB, LONG, NULL
    }
}
