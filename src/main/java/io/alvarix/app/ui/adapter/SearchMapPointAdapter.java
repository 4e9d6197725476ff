/*
 * Renders and filters search results for map point and page links. Each entry is resolved into
 * three records: the map point, the map that holds it, and the page. The search match and the row
 * both need all three records to exist. The row shows "map | point" and uses the page id for
 * selection. Its icon comes from the map, or from the project when the map's icon id is 0 or a
 * record is missing. Entries that are not links never match a query and show id -1.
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
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.ArrayList;

public class SearchMapPointAdapter extends SearchBaseAdapter {

    private DBProjectModel project;

    public SearchMapPointAdapter(Context context, DBProjectModel project, ArrayList<?> data, int selectedId, int selectedColor, int selectedTextColor, int unselectedColor) {
        super(context, data, selectedId, selectedColor, selectedTextColor, unselectedColor);

        this.project = project;
    }

    @Override
    protected boolean isValidQuery(Object data, String query) {
        if (data instanceof DBMapPointPageModel) {
            DBMapPointPageModel model = (DBMapPointPageModel) data;

            // The map is found from the point id, not from the link's page. The page is loaded
            // only to check that it exists.
            DBMapPointModel mapPoint = DatabaseClient.getMapPoint(context, project.id, model.map_point_id);
            DBMapModel map = DatabaseClient.getMapByPointId(context, project.id, model.map_point_id);
            DBPageModel page = DatabaseClient.getPage(context, project.id, model.page_id);
            if (page == null || map == null || mapPoint == null) {
                return false;
            }

            // The two titles are joined with no separator, point first. For point "Gate" on map
            // "Park", the checked text is "GatePark", not the "Park | Gate" that is displayed.
            return isStringContains(mapPoint.title + map.title, query);
        } else
            return false;
    }

    /**
     * Returns the page id, the same id getView uses, so selection compares page ids.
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

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Object data = getItem(position);

        int id = -1;
        String title = "";
        // 0 is treated as no icon and replaced by the project icon for link entries. For a
        // non-link entry it stays 0, and getFile is asked for id 0.
        int iconFileId = 0;

        if (view == null) {
            view = inflater.inflate(R.layout.layout_search_base_item, viewGroup, false);
        }

        TextView titleView = view.findViewById(R.id.title);
        ImageView logoView = view.findViewById(R.id.logo);

        if (data instanceof DBMapPointPageModel) {

            DBMapPointPageModel model = (DBMapPointPageModel) data;

            DBMapPointModel mapPoint = DatabaseClient.getMapPoint(context, project.id, model.map_point_id);
            DBMapModel map = DatabaseClient.getMapByPointId(context, project.id, model.map_point_id);
            DBPageModel page = DatabaseClient.getPage(context, project.id, model.page_id);
            if (page != null && map != null && mapPoint != null) {

                id = page.id;
                // For example, map "Park" and point "Gate" give the title "Park | Gate".
                title = map.title + " | " + mapPoint.title;

                iconFileId = map.icon_file_id;
            }
            // The check runs after the lookup block, so a link whose map, point or page is missing
            // still gets the project icon even though its title stays empty.
            if (iconFileId == 0) {
                iconFileId = project.icon_file_id;
            }
        }

        DBFileModel iconFile = DatabaseClient.getFile(context, project.id, iconFileId);

        ImageUtils.setImage(context, logoView, iconFile);
        setText(id, titleView, title);

        // Selection uses the page id, or -1 when any of the three records was not found.
        return checkSelected(view, id);
    }
}
