package io.alvarix.app.ui.adapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.model.db.component.ButtonSectionModel;
import io.alvarix.app.model.db.component.PageComponentData;
import io.alvarix.app.model.db.component.StoryModel;
import io.alvarix.app.model.ui.PageSectionContentButton;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentStories;
import io.alvarix.app.ui.component.PageSectionStyleButtons;
import io.alvarix.app.ui.component.PageSectionStylePages;
import io.alvarix.app.ui.component.PageSectionStyleStories;
import io.alvarix.app.ui.component.PageSectionStyleTagTable;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.GridItemDecoration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {

    private BaseActivity activity;
    private DBProjectModel project;
    private DBPageModel page;
    private final int phoneWidth;
    private PageScreenStyle screenStyle;
    private PageComponentData pageComponentData;
    private Map<Integer, ArrayList<DBPageModel>> mapSectionPages;

    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(View view) {
            super(view);
            rvSection = view.findViewById(R.id.rv_section);
            tvListBtn = view.findViewById(R.id.empty_msg);
        }
    }

    /**
     * Binds a table of page tags. Each row is one tag's path from its root down to the tag itself.
     */
    private void bindTagTable(PageSection section, RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(params);

        if (!section.style.header.titleVisibility) {
            holder.llHeaderTitle.setVisibility(View.GONE);
        } else {
            holder.llHeaderTitle.setVisibility(View.VISIBLE);
        }

        ArrayList<Integer> tagIds = DatabaseClient.getPageTags(activity, project.id, project.app_page_id, page.id);
        HashMap<Integer, DBTagModel> mapProjectTags = DatabaseClient.getProjectTags(activity, project.id);
        ArrayList<ArrayList<String>> arrList = new ArrayList<>();
        // With no tags on this page, arrList stays empty and the table is hidden further down.
        if (tagIds == null || tagIds.size() == 0) {
            holder.rvSection.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < tagIds.size(); i++) {
                DBTagModel model = mapProjectTags.get(tagIds.get(i));
                ArrayList<String> arrnames = new ArrayList<>();
                // Tag ids that have no matching project tag are skipped, so they add no row.
                if (model != null) {
                    arrnames.add(model.title);

                    // walk up the parent tags, collecting their titles
                    while (!model.parent_project_tag_id.isEmpty()) {
                        DBTagModel newModel = mapProjectTags.get(Integer.parseInt(model.parent_project_tag_id));
                        if (newModel != null) {
                            arrnames.add(newModel.title);
                            model = newModel;
                        } else {
                            break;
                        }
                    }
                    // The titles were collected from leaf to root, so reversing puts the root
                    // title first and the leaf last.
                    Collections.reverse(arrnames);

                    Comparator<ArrayList<String>> comparator = new Comparator<ArrayList<String>>() {
                        @Override
                        public int compare(ArrayList<String> o1, ArrayList<String> o2) {
                            return o1.get(0).compareTo(o2.get(0));
                        }
                    };

                    // add arrnames to arrList
                    arrList.add(arrnames);
                    // Paths are sorted by their root title. The list is re-sorted after each add,
                    // so it stays ordered as it grows.
                    Collections.sort(arrList, comparator);
                }
            }
        }
        PageSectionStyleTagTable styleTagTable = null;
        if (section.style instanceof PageSectionStyleTagTable) {
            styleTagTable = (PageSectionStyleTagTable) section.style;
        }
        int spanCount = 1;
        int rowCount = 0;
        int columnCount = 0;
        ArrayList<TagTableAdapter.TableCellData> listTable = new ArrayList<>();
        if (arrList.size() > 0) {
            rowCount = arrList.size();
            columnCount = arrList.get(0).size();
            for (int i = 0; i < arrList.size(); i++) {
                int currentSize = arrList.get(i).size();
                if (currentSize > columnCount) {
                    columnCount = currentSize;
                }
            }
            // Cells are added column by column, with all rows for column 0 first. With spanCount
            // set to rowCount, each grid line holds one tag level, taken across all tag paths.
            for (int j = 0; j < columnCount; j++) {
                for (int k = 0; k < rowCount; k++) {
                    ArrayList<String> title = arrList.get(k);
                    ArrayList<PageSectionTagTableStyle.RowStyle> rowStyles = new ArrayList<>();
                    // These lines read styleTagTable without a null check, so the section style
                    // must be a PageSectionStyleTagTable whenever any tag path exists.
                    rowStyles.add(styleTagTable.tagTableStyle.rowStyle1);
                    rowStyles.add(styleTagTable.tagTableStyle.rowStyle2);
                    rowStyles.add(styleTagTable.tagTableStyle.rowStyle3);
                    rowStyles.add(styleTagTable.tagTableStyle.rowStyle4);
                    ArrayList<PageSectionTagTableStyle.ColumnStyle> colStyles = new ArrayList<>();
                    colStyles.add(styleTagTable.tagTableStyle.columnStyle1);
                    colStyles.add(styleTagTable.tagTableStyle.columnStyle2);
                    colStyles.add(styleTagTable.tagTableStyle.columnStyle3);
                    colStyles.add(styleTagTable.tagTableStyle.columnStyle4);

                    // Shorter tag paths are padded with a single space, so every path fills all
                    // columnCount cells and the grid stays rectangular.
                    if (j <= title.size() - 1) {
                        String name = title.get(j);
                        listTable.add(new TagTableAdapter.TableCellData(k, j, name, rowStyles, colStyles));
                    } else listTable.add(new TagTableAdapter.TableCellData(k, j, " ", rowStyles, colStyles));
                }
            }
            // The span equals the number of tag paths. For example, 3 tags whose deepest chain has
            // 4 levels give 12 cells laid out in 3 spans.
            spanCount = rowCount;
        }

        TagTableAdapter tagTableAdapter = null;
        if (listTable.isEmpty()) {
            holder.rvSection.setVisibility(View.GONE);
        } else {
            holder.rvSection.setVisibility(View.VISIBLE);
            int[] intArr = {0, 0, 0, 0};
            PageSectionStyleTagTable stylePb = null;

            if (section.style instanceof PageSectionStyleTagTable) {
                stylePb = (PageSectionStyleTagTable) section.style;
                if (stylePb.section != null && stylePb.section.margin != null)
                    intArr = stylePb.section.margin.getMarginArr(phoneWidth);
            }
            int[] sectionMargin = intArr;

            int[] dummyArr = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                dummyArr = screenStyle.margin.getMarginArr(phoneWidth);
            }

            // Tag table width is the phone width less the left and right section margins and the
            // left and right screen margins. There is no per-cell padding term here.
            float cellSize = (float) (phoneWidth - sectionMargin[0] - sectionMargin[1] - dummyArr[0] - dummyArr[1]);
            tagTableAdapter = new TagTableAdapter(activity, project, listTable, (int) cellSize, stylePb, rowCount, columnCount);
            RecyclerView.ItemDecoration itemDecoration = null;
            // A grid border is drawn only when the table style sets a positive table_border.
            if (stylePb != null && stylePb.tagTableStyle.tags.table_border > 0)
                itemDecoration = new GridItemDecoration(0, stylePb.tagTableStyle.tags.table_border, 0, spanCount);
            setGridRecycleAdapter(holder.rvSection, tagTableAdapter, spanCount, 0, false, true, itemDecoration);
        }
        // With no background file id, the clip view is hidden so no stale background shows on a
        // recycled holder.
        if (section.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(section.bgId, false), holder, section.style);
        } else holder.clipViewGroup.setVisibility(View.GONE);
    }

    /**
     * Binds a story section as a single-row horizontal grid, placed at the start edge. Any cell
     * margins in the style are not applied here.
     */
    private void bindStories(PageSection section, RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START;
        holder.rvSection.setLayoutParams(params);

        ArrayList<StoryModel> arrStory = null;
        if (section.content instanceof PageSectionContentStories) {
            arrStory = ((PageSectionContentStories) section.content).storyModelArrayList;
        }
        if (arrStory == null || arrStory.isEmpty()) {
            holder.rvSection.setVisibility(View.GONE);
        } else {
            holder.rvSection.setVisibility(View.VISIBLE);
            PageSectionStyleStories styleStories = null;
            if (section.style instanceof PageSectionStyleStories) {
                styleStories = (PageSectionStyleStories) section.style;
            }
            StoryAdapter adapter = new StoryAdapter(activity, arrStory, styleStories, pageComponentData, project.id, page.id);
            // A span of 1 with HORIZONTAL orientation lays the stories out in one scrolling row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false);
            holder.rvSection.setLayoutManager(gridLayoutManager);
            holder.rvSection.setAdapter(adapter);
        }
    }

    /**
     * Binds a button grid. It defaults to two vertical columns when the style has no button
     * settings.
     */
    private void bindButtons(PageSection section, RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(params);

        ArrayList<ButtonSectionModel> listButtons = null;
        if (section.content instanceof PageSectionContentButton) {
            listButtons = ((PageSectionContentButton) section.content).list;
        }
        if (listButtons != null && !listButtons.isEmpty()) {
            holder.rvSection.setVisibility(View.VISIBLE);
            PageScrollDirection direction = PageScrollDirection.VERTICAL;
            int spanCount = 2;
            PageSectionStyleButtons style = null;
            float cellSize = 0;
            if (section.style instanceof PageSectionStyleButtons) {
                style = (PageSectionStyleButtons) section.style;
                if (style.buttons != null) {
                    direction = style.buttons.grid.direction;
                    spanCount = style.buttons.grid.grid;

                    // The span is capped so there are never more columns than buttons, and never
                    // more than six. A negative grid value falls back to two; zero is left as it
                    // is.
                    if (spanCount > listButtons.size()) spanCount = listButtons.size();
                    if (spanCount > 6) spanCount = 6;
                    if (spanCount < 0) spanCount = 2;

                    // Cell margins are a percentage of phone width, and half goes on each side of
                    // the list. For example, width 1080 and margin_horizontal 4 gives round(1080 *
                    // 2 / 100) = 22 px of padding on left and right.
                    int margin_horizontal = Math.round((phoneWidth * (style.buttons.cell.margin_horizontal / 2.0F)) / 100.0F);
                    int margin_vertical = Math.round((phoneWidth * (style.buttons.cell.margin_vertical / 2.0F)) / 100.0F);
                    holder.rvSection.setPadding(margin_horizontal, margin_vertical, margin_horizontal, margin_vertical);
                    cellSize = margin_horizontal;
                }
            }

            int[] intArr = {0, 0, 0, 0};
            if (style != null) {
                if (style.section != null && style.section.margin != null)
                    intArr = style.section.margin.getMarginArr(phoneWidth);
            }
            int[] sectionMargin = intArr;

            int[] dummyArr = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                dummyArr = screenStyle.margin.getMarginArr(phoneWidth);
            }

            // Usable width is the phone width minus both list paddings (cellSize still holds the
            // horizontal padding here), both section margins and both screen margins. For example,
            // 1080 - 2*22 - 0 - 0 - 16 - 16 = 1004.
            cellSize = (float) (phoneWidth - 2 * cellSize - sectionMargin[0] - sectionMargin[1] - dummyArr[0] - dummyArr[1]);
            ButtonParentAdapter adapter = new ButtonParentAdapter(activity, listButtons, style, cellSize, pageComponentData, project.id);

            GridLayoutManager gridLayoutManager;
            if (direction == PageScrollDirection.VERTICAL)
                gridLayoutManager = new GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false);
            else
                gridLayoutManager = new GridLayoutManager(activity, spanCount, GridLayoutManager.HORIZONTAL, false);

            holder.rvSection.setLayoutManager(gridLayoutManager);
            holder.rvSection.setAdapter(adapter);
        } else {
            holder.rvSection.setVisibility(View.GONE);
        }
        if (section.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(section.bgId, false), holder, section.style);
        } else holder.clipViewGroup.setVisibility(View.GONE);
    }

    /**
     * Binds the pages mapped to this section id. The section is hidden when no pages are mapped to
     * it.
     */
    private void bindPages(PageSection section, RVViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.rvSection.setLayoutParams(params);

        ArrayList<DBPageModel> pages = mapSectionPages.get(section.id);
        if (pages == null || pages.isEmpty()) {
            holder.rvSection.setVisibility(View.GONE);
        } else {
            holder.rvSection.setVisibility(View.VISIBLE);
            PageScrollDirection direction = PageScrollDirection.VERTICAL;
            PageSectionStylePages stylePages = null;
            int spanCount = 2;
            float cellSize = 0;
            if (section.style instanceof PageSectionStylePages) {
                stylePages = (PageSectionStylePages) section.style;
                if (stylePages.pages != null) {
                    direction = stylePages.pages.grid.direction;
                    spanCount = stylePages.pages.grid.grid;

                    int margin_horizontal = Math.round((phoneWidth * (stylePages.pages.cell.margin_horizontal / 2.0F)) / 100.0F);
                    int margin_vertical = Math.round((phoneWidth * (stylePages.pages.cell.margin_vertical / 2.0F)) / 100.0F);
                    holder.rvSection.setPadding(margin_horizontal, margin_vertical, margin_horizontal, margin_vertical);
                    cellSize = margin_horizontal;
                }
            }

            int[] intArr = {0, 0, 0, 0};
            if (stylePages != null) {
                if (stylePages.section != null && stylePages.section.margin != null)
                    intArr = stylePages.section.margin.getMarginArr(phoneWidth);
            }
            int[] sectionMargin = intArr;

            int[] dummyArr = {0, 0, 0, 0};
            if (screenStyle != null && screenStyle.margin != null) {
                dummyArr = screenStyle.margin.getMarginArr(phoneWidth);
            }

            // Same width rule as for buttons: phone width less twice the horizontal padding, the
            // left and right section margins, and the left and right screen margins.
            cellSize = (float) (phoneWidth - 2 * cellSize - sectionMargin[0] - sectionMargin[1] - dummyArr[0] - dummyArr[1]);
            ComponentPageAdapter adapter = new ComponentPageAdapter(activity, project, pages, stylePages, cellSize, new ComponentPageAdapter.Callback() {
                @Override
                public void onViewClick(DBPageModel model, int position) {
                    // The click is logged before the page opens, with this page as the source and
                    // the tapped page as the target.
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.PAGE, SOURCE.LIST), page, model);
                    IntentUtils.launchPageActivity(activity, project.id, model.id);
                }

                @Override
                public DBFileModel getIconFile(int fileId) {
                    // Icons are looked up with true as the second argument, while section
                    // backgrounds use false.
                    return getFileFromMap(fileId, true);
                }
            });
            // A span of 1 uses a linear list, and a span above 1 uses a grid in the chosen
            // direction. Zero or negative spans fall back to a two-column vertical grid.
            if (spanCount == 1) {
                // Passes true only for horizontal scrolling.
                setLinearRecycleAdapter(holder.rvSection, adapter, (direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL), false, direction == PageScrollDirection.HORIZONTAL, null);
            } else if (spanCount > 1) {
                setGridRecycleAdapter(holder.rvSection, adapter, spanCount, (direction == PageScrollDirection.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL), false, direction == PageScrollDirection.HORIZONTAL);
            } else {
                setGridRecycleAdapter(holder.rvSection, adapter, 2, LinearLayoutManager.VERTICAL, false, false);
            }
        }
        if (section.bgId != 0) {
            setSectionBackGround(holder.sectionBgImage, getFileFromMap(section.bgId, false), holder, section.style);
        } else holder.clipViewGroup.setVisibility(View.GONE);
    }
}
