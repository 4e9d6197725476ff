/*
 * Renders and filters search results whose entries link map points to pages, turning each link
 * into a row by looking up its page in the project's database. The three overrides each repeat the
 * same lookup by project id and page id, so the row shown, the selection id and the search match
 * all come from the same page record. Entries of any other type, or links whose page is not found,
 * get id -1, never match a query and show an empty title with no icon file.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.ArrayList;

public class SearchBaseItemAdapter extends SearchBaseAdapter {

    private DBProjectModel project;

    public SearchBaseItemAdapter(Context context, DBProjectModel project, ArrayList<? extends ExpandableGridModel> data, int selectedId, int selectedColor, int selectedTextColor, int unselectedColor) {
        super(context, data, selectedId, selectedColor, selectedTextColor, unselectedColor);

        this.project = project;
    }

    /**
     * The page's id is returned instead of anything stored on the link, so the selected id given
     * to the constructor has to be a page id. Both a missing page and a non-link entry give -1.
     */
    @Override
    int getItemIdForSelectedId(Object data) {

        if (data instanceof DBMapPointPageModel) {
            DBMapPointPageModel model = (DBMapPointPageModel) data;
            DBPageModel page = DatabaseClient.getPage(context, project.id, model.page_id);
            if (page == null) {
                return -1;
            }

            return page.id;
        } else
            return -1;
    }

    /**
     * Only the page title is tested against the query. The map point and map titles play no part
     * here, unlike in the map point adapter.
     */
    @Override
    protected boolean isValidQuery(Object data, String query) {

        if (data instanceof DBMapPointPageModel) {

            DBMapPointPageModel model = (DBMapPointPageModel) data;
            DBPageModel page = DatabaseClient.getPage(context, project.id, model.page_id);
            if (page == null) {
                return false;
            }

            return isStringContains(page.title, query);
        } else
            return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Object data = getItem(position);

        // These defaults remain in effect when the entry is not a link or its page is gone, so
        // such a row gets id -1, title "" and a null icon file.
        int id = -1;
        String title = "";
        DBFileModel iconFile = null;

        // A recycled row is reused as is. Every field set below is overwritten on each call, so no
        // value from the earlier row carries over.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_search_base_item, viewGroup, false);
        }

        ImageView logoView = view.findViewById(R.id.logo);
        TextView titleView = view.findViewById(R.id.title);

        if (data instanceof DBMapPointPageModel) {
            DBMapPointPageModel model = (DBMapPointPageModel) data;
            DBPageModel page = DatabaseClient.getPage(context, project.id, model.page_id);

            if (page != null) {

                id = page.id;
                title = page.title;

                // An icon_file_id of 0 falls back to the project icon. For example, page 0 with
                // project 12 loads file 12, while page 5 loads file 5 whatever the project holds.
                int iconFileId = page.icon_file_id == 0 ? project.icon_file_id : page.icon_file_id;
                iconFile = DatabaseClient.getFile(context, project.id, iconFileId);
            }
        }

        logoView.setTag(1);

        ImageUtils.setImage(context, logoView, iconFile);
        setText(id, titleView, title);

        // Selection is decided from the resolved page id, so rows with id -1 are passed through
        // with that id.
        return checkSelected(view, id);
    }
}
