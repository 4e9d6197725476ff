package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import io.alvarix.app.R;

/**
 * Custom adapter for suggestion title
 *
 */
public class SearchSuggestionAdapter extends CursorAdapter {
    /**
     * Fills the suggestion list from a cursor and reports taps through the callback.
     */
    private final LayoutInflater layoutInflater;
    private Callback callback;

    public SearchSuggestionAdapter(Context context, Callback callback) {
        // Starts with no cursor and no flags; the cursor is supplied later.
        super(context, null, 0);
        layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.layout_search_suggestion_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int id = getInt(cursor, BaseColumns._ID);
        final String title = getString(cursor, "_title");
        final String searchQuery = getString(cursor, "_search_query");

        view.setBackgroundColor(Color.WHITE);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setTextColor(Color.GRAY);
        tvTitle.setText(title);


        // Rows with an id of 1 or more search by their title. Other rows, including those with no
        // _ID column (read as 0), use the stored search query.
        final String query = (id >= 1)? title: searchQuery;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no callback is set.
                if (callback != null) {
                    callback.onItemClick(id, query);
                }
            }
        });

    }

    /**
     * Returns String value from given column name
     *
     * @param cursor
     * @param columnName
     * @return empty string if the cursor is null or the column is missing
     */
    public static String getString(Cursor cursor, String columnName) {
        if (cursor == null){
            return "";
        }

        int columnIndex = cursor.getColumnIndex(columnName);
        if(columnIndex < 0) return "";

        // The value comes straight from the cursor, so it may still be null.
        return cursor.getString(columnIndex);
    }

    /**
     * Returns integer value from given column name
     *
     * @param cursor
     * @param columnName
     * @return -1 if the cursor is null, 0 if the column is missing
     */
    public static int getInt(Cursor cursor, String columnName) {
        if (cursor == null){
            return -1;
        }

        int columnIndex = cursor.getColumnIndex(columnName);
        if(columnIndex < 0) return 0;

        return cursor.getInt(columnIndex);
    }

    public interface Callback {
        void onItemClick(int id, String query);
    }
}
