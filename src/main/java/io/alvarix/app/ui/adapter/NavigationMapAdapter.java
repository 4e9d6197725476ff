/*
 * Binds a list of map records to RecyclerView rows, each showing an optional title, a map image
 * scaled to the device width and a section background. The constructor resolves the map section
 * style once, and every bind reads that shared style. When a page is given, the style comes from
 * that page's parsed content; otherwise it comes from ComponentParser.getMapStyle. Tapping a row's
 * map opens NavigationMapSpecialActivity with the project, map, page and section ids, where the
 * page id is 0 when no page was supplied.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.NavigationMapSpecialActivity;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageSectionStyleMap;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.MapPointView;

import java.util.ArrayList;

/**
 * Row order follows the maps list, one DBMapModel per row.
 */
public class NavigationMapAdapter extends RecyclerView.Adapter<NavigationMapAdapter.MapHolder> {

    private DBProjectModel project;
    private DBPageModel page;
    private Context context;
    private ArrayList<DBMapModel> maps;
    private LayoutInflater layoutInflater;
    private int pageSectionId;
    private int pageId;
    /**
     * Stays null when the parsed section style is not a PageSectionStyleMap; bind then skips the
     * title and sets a background with no fill colour.
     */
    private PageSectionStyleMap styleMap;

    public NavigationMapAdapter(Context context, ArrayList<DBMapModel> maps, DBProjectModel project, DBPageModel page, int pageSectionId) {
        this.context = context;
        this.maps = maps;
        this.project = project;
        this.page = page;
        this.pageSectionId = pageSectionId;
        this.layoutInflater = LayoutInflater.from(context);

        if (page != null) {
            this.pageId = page.id;
            // Only the style of the section with pageSectionId is kept from the parsed page
            // content.
            BasePageSectionStyle sectionStyle = ComponentParser.parseSection(context, project, page.content, pageSectionId).section.style;
            if (sectionStyle instanceof PageSectionStyleMap) {
                this.styleMap = (PageSectionStyleMap) sectionStyle;
            }
        } else {
            this.pageId = 0;
            // page is null on this branch, so getMapStyle receives null for it.
            this.styleMap = ComponentParser.getMapStyle(context, project, page, pageSectionId);
        }
    }

    @Override
    public MapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View map = layoutInflater.inflate(R.layout.item_navigation_map, parent, false);
        return new MapHolder(map);
    }

    @Override
    public void onBindViewHolder(MapHolder holder, int position) {
        final DBMapModel map = maps.get(position);
        if (map != null) {
            if (this.styleMap != null) {
                if (this.styleMap.title_visibility.equals("show")) {
                    ViewUtils.setText(holder.tvMapTitle, map.title);
                    this.styleMap.map_title_style.apply(context, holder.tvMapTitle, true);
                }
            }

            // The layout file is fetched on every bind by project id and layout_file_id; without
            // it the placeholder drawable is shown and w and h keep their 2:1 defaults.
            DBFileModel fileModel = DatabaseClient.getFile(context, project.id, map.layout_file_id);
            int deviceWidth = DeviceUtils.getPhoneWidth(context);
            int w = deviceWidth;
            int h = deviceWidth/2;
            if (fileModel == null) {
                holder.ivMpv.setImageResource(R.drawable.vp_default);
            } else {
                ImageUtils.setImage(context, holder.ivMpv, fileModel);
                w = fileModel.getProperties().width;
                h = fileModel.getProperties().height;
            }
            holder.ivMpv.getLayoutParams().width = deviceWidth;
            // Height keeps the image's aspect at full device width: on a 1080 px screen a
            // 2000x1000 image gives 1080*1000/2000 = 540, and the no-file defaults w = 1080, h =
            // 540 give the same 540.
            holder.ivMpv.getLayoutParams().height = (deviceWidth * h) / w;
            holder.ivMpv.setAllowZoom(false);
            holder.ivMpv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads map from the bind and pageId and pageSectionId from the
                    // adapter when tapped.
                    Intent intent = new Intent(context, NavigationMapSpecialActivity.class);
                    intent.putExtra("project_id", project.id);
                    intent.putExtra("map_id", map.id);
                    intent.putExtra("page_id", pageId);
                    intent.putExtra("page_section_id", pageSectionId);
                    context.startActivity(intent);
                }
            });
            // Set background
            GradientDrawable gd = new GradientDrawable();
            // The colour is taken from styleMap only when it is set, as for the title above.
            if (styleMap != null) {
                gd.setColor(ColorUtils.getColor(context, styleMap.section.bg_color.color, styleMap.section.bg_color.alpha, R.color.vp_white));
            }
            // A fresh drawable is set on every bind, replacing the background a recycled holder
            // had.
            holder.llMapItem.setBackground(gd);
        }
    }

    /**
     * Looks up the container, map view and title view once at inflation so each bind reuses them.
     */
    public class MapHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMapItem;
        public MapPointView ivMpv;
        public TextView tvMapTitle;

        public MapHolder(View view) {
            super(view);
            llMapItem = view.findViewById(R.id.ll_item_map);
            ivMpv = view.findViewById(R.id.map);
            tvMapTitle = view.findViewById(R.id.map_title);
        }
    }

    @Override
    public int getItemCount() {
        // The adapter holds the caller's list reference, so maps must be non-null and later
        // changes to it show after a notify call.
        return maps.size();
    }
}
