package io.alvarix.app.ui.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.NavigationPathShowActivity;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.component.PageScrollDirection;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentMapPoint;
import io.alvarix.app.ui.component.PageSectionContentMapTrack;
import io.alvarix.app.ui.component.PageSectionStyleMapPage;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.component.PageSectionStyleMapTrack;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.CustomFontTextView;
import io.alvarix.app.ui.view.MapPageModel;
import java.util.ArrayList;
import java.util.HashMap;

public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {

	private BaseActivity activity;
	private DBProjectModel project;
	private int startPointId, endPointId;
	private final int phoneWidth;
	private DBMapPointPageModel startPage, endPage;
	private PageScreenStyle screenStyle;
	private DBPageModel page;

	class RVViewHolder extends BaseViewHolder {

		RecyclerView rvSection;
		CustomFontTextView tvListBtn;

		public RVViewHolder(final View itemView) {
			super(itemView);
			this.rvSection = itemView.findViewById(R.id.rv_section);
			this.tvListBtn = itemView.findViewById(R.id.empty_msg);
		}
	}

	private void bindMapTrack(PageSection section, MapTrackViewHolder vh) {
		PageSectionContentMapTrack content = null;
		if (section.content instanceof PageSectionContentMapTrack)
			content = (PageSectionContentMapTrack) section.content;
		PageSectionStyleMapTrack style = null;
		if (section.style instanceof PageSectionStyleMapTrack)
			style = (PageSectionStyleMapTrack) section.style;

		final ArrayList<ExpandableGridModel> pointsUI = new ArrayList<>();
		final ArrayList<DBMapPointPageModel> mapProductPages = DatabaseClient.getAllConnectedPages(activity, project.id);

		vh.startLocationTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_start_location));
		vh.startLocationSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_location));
		setLocationTitle(vh.startLocationSelect, startPage);
		vh.startPointTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_start_point));
		// A point id of 0 means no point is chosen yet. checkValidity relies on this, so a real
		// point id must never be 0.
		if (startPointId == 0) {
			vh.llPointStart.setVisibility(View.GONE);
			vh.startPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));
		} else setPointTitle(vh.startPointSelect, startPointId);

		vh.endLocationTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_end_location));
		vh.endLocationSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_location));
		setLocationTitle(vh.endLocationSelect, endPage);
		vh.endPointTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_end_point));
		if (endPointId == 0) {
			vh.llEndPoint.setVisibility(View.GONE);
			vh.endPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));
		} else setPointTitle(vh.endPointSelect, endPointId);

		// Location pickers are wired only when the project has connected pages. Otherwise the
		// location fields stay as "select" placeholders and cannot be clicked.
		if (mapProductPages != null && !mapProductPages.isEmpty()) {
			vh.startLocationSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pointsUI is shared by both location pickers. It is cleared and refilled on
					// every click so each dialog gets the full page list and not what the other
					// picker left there.
					pointsUI.clear();
					pointsUI.addAll(mapProductPages);
					showSelectableDialog(pointsUI, R.string.txt_select_page, R.string.txt_search, 0, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Object item = parent.getItemAtPosition(position);
							if (item instanceof DBMapPointPageModel) {
								final DBMapPointPageModel model = (DBMapPointPageModel) item;
								setLocationTitle(vh.startLocationSelect, model);
								startPage = model;
								vh.startPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));
								final ArrayList<DBMapPointPageModel> startPoints = DatabaseClient.getMapPointPages(activity, project.id, model.page_id);
								// A second picker for a specific point is shown only when the
								// chosen page maps to more than one point. With one point or none,
								// the page's own map_point_id is taken directly and the picker
								// stays hidden.
								if (startPoints != null && startPoints.size() > 1) {
									vh.llPointStart.setVisibility(View.VISIBLE);
									vh.startPointSelect.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showDialog(startPoints, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
													Object item = parent.getItemAtPosition(position);
													if (item instanceof DBMapPointPageModel) {
														DBMapPointPageModel p = (DBMapPointPageModel) item;
														DBMapPointModel point = DatabaseClient.getMapPoint(activity, project.id, p.map_point_id);
														DBMapModel map = DatabaseClient.getMapByPointId(activity, project.id, p.map_point_id);
														if (map != null && point != null) {
															// The point is stored only after both the map and
															// the point resolve. A lookup miss keeps the
															// previous id and label.
															startPointId = p.map_point_id;
															vh.startPointSelect.setText(map.title + " | " + point.title);
														}
													}
												}
											});
										}
									});
								} else {
									// This also covers a null or empty result from
									// getMapPointPages. The id then comes from the selected page
									// model itself.
									startPointId = model.map_point_id;
									vh.llPointStart.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			});

			vh.endLocationSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pointsUI.clear();
					pointsUI.addAll(mapProductPages);
					showSelectableDialog(pointsUI, R.string.txt_select, R.string.txt_search, 0, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Object item = parent.getItemAtPosition(position);
							if (item instanceof DBMapPointPageModel) {

								final DBMapPointPageModel model = (DBMapPointPageModel) item;
								endPage = model;
								setLocationTitle(vh.endLocationSelect, model);
								vh.endPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.select_point));

								final ArrayList<DBMapPointPageModel> endPoints = DatabaseClient.getMapPointPages(activity, project.id, model.page_id);
								// This mirrors the start-location logic: more than one point on
								// the page means the user picks one, otherwise the page's own
								// point is used.
								if (endPoints != null && endPoints.size() > 1) {
									vh.llEndPoint.setVisibility(View.VISIBLE);
									vh.endPointSelect.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showDialog(endPoints, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
													Object item = parent.getItemAtPosition(position);
													if (item instanceof DBMapPointPageModel) {
														DBMapPointPageModel p = (DBMapPointPageModel) item;
														DBMapPointModel point = DatabaseClient.getMapPoint(activity, project.id, p.map_point_id);
														DBMapModel map = DatabaseClient.getMapByPointId(activity, project.id, p.map_point_id);
														if (map != null && point != null) {
															endPointId = p.map_point_id;
															vh.endPointSelect.setText(map.title + " | " + point.title);
														}
													}
												}
											});
										}
									});
								} else {
									endPointId = model.map_point_id;
									vh.llEndPoint.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			});
		}
		ViewUtils.setThemeProperty(vh.tvFindShortestPath,
				LocalizeStringUtils.getString(activity, R.string.txt_start),
				activity.getThemeTextColor(),
				activity.getThemeBGColor(),
				null);
		vh.tvFindShortestPath.setTypeface(null, Typeface.BOLD);
		vh.tvFindShortestPath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation starts only when both ids are non-zero. Otherwise checkValidity shows
				// a toast naming the missing end.
				if (checkValidity(startPointId, endPointId)) {
					Intent intent = new Intent(activity, NavigationPathShowActivity.class);
					// These extra keys must match the names NavigationPathShowActivity reads.
					intent.putExtra("catalogId", project.id);
					intent.putExtra("startPointId", startPointId);
					intent.putExtra("endPointId", endPointId);
					activity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * A null model leaves the view's current text unchanged. That is why callers set the "select
	 * location" placeholder first.
	 */
	private void setLocationTitle(TextView view, DBMapPointPageModel pageModel) {
		if (pageModel != null) {
			DBPageModel page = DatabaseClient.getPage(activity, project.id, pageModel.page_id);
			view.setText(page.title);
		}
	}

	/**
	 * An id of 0 or a failed lookup leaves the existing text. A successful lookup shows "map title
	 * | point title".
	 */
	private void setPointTitle(TextView view, int pointId) {
		if (view != null && pointId != 0) {
			DBMapPointModel pointModel = DatabaseClient.getMapPoint(activity, project.id, pointId);
			DBMapModel mapModel = DatabaseClient.getMapByPointId(activity, project.id, pointId);
			if (mapModel != null && pointModel != null) {
				view.setText(mapModel.title + " | " + pointModel.title);
			}
		}
	}

	/**
	 * The start point is checked before the end point, so only the first missing one is reported.
	 */
	private boolean checkValidity(int startPointId, int endPointId) {
		if (startPointId == 0) {
			activity.toast(R.string.err_select_start_point);
			return false;
		}
		if (endPointId == 0) {
			activity.toast(R.string.err_select_end_point);
			return false;
		}
		return true;
	}

	/**
	 * items must be non-empty because the first element is read unconditionally. The caller passes
	 * only lists with more than one entry.
	 */
	private void showDialog(ArrayList<? extends ExpandableGridModel> items, int titleResId, int hintResId,
							int imgResId, AdapterView.OnItemClickListener listener) {

		ExpandableGridModel item = items.get(0);
		if (item instanceof DBMapPointPageModel) {
			DBMapPointPageModel model = (DBMapPointPageModel) item;
		}
		final SearchMapPointAdapter detailAdapter = new SearchMapPointAdapter(activity, project, items, imgResId,
				activity.getThemeBGColor(),
				activity.getThemeTextColor(),
				ContextCompat.getColor(activity, R.color.vp_white));
		activity.showListDialog(titleResId,
				hintResId,
				R.string.txt_dismiss,
				R.string.msg_no_result_found,
				detailAdapter, listener);
	}

	/**
	 * items must be non-empty. The callers only reach this after checking that mapProductPages is
	 * non-null and non-empty.
	 */
	private void showSelectableDialog(ArrayList<? extends ExpandableGridModel> items, int titleResId, int hintResId,
									  int imgResId, AdapterView.OnItemClickListener listener) {

		ExpandableGridModel item = items.get(0);
		final SearchBaseItemAdapter detailAdapter = new SearchBaseItemAdapter(activity, project, items, imgResId,
				activity.getThemeBGColor(),
				activity.getThemeTextColor(),
				ContextCompat.getColor(activity, R.color.vp_white));
		activity.showListDialog(titleResId,
				hintResId,
				R.string.txt_dismiss,
				R.string.msg_no_result_found,
				detailAdapter, listener);
	}

	private void bindMapPoints(PageSection section, RVViewHolder vh) {
		vh.rvSection.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		BasePageSectionContent base = section.content;
		PageSectionContentMapPoint content = null;
		if (base instanceof PageSectionContentMapPoint) {
			content = (PageSectionContentMapPoint) base;
		}

		BasePageSectionStyle base2 = section.style;
		PageSectionStyleMapPoint style = null;
		if (base2 instanceof PageSectionStyleMapPoint) {
			style = (PageSectionStyleMapPoint) base2;
		}

		// The saved points decide between the list and the empty message. A null result is treated
		// like an empty one.
		HashMap<Integer, DBSavedPointModel> pointsMap = DatabaseClient.getSavedMapPoints(activity, project.id);
		if (pointsMap != null && !pointsMap.isEmpty()) {
			vh.rvSection.setVisibility(View.VISIBLE);
			vh.tvListBtn.setVisibility(View.GONE);
			NavigationMapPointAdapter adapter = new NavigationMapPointAdapter(activity, project, page,
					content, style, section.id, pointsMap, new NavigationMapPointAdapter.Callback() {
				@Override
				public void deletePoint(int position, ArrayList<DBSavedPointModel> pointsList) {
					if (pointsList.isEmpty()) {
						vh.tvListBtn.setVisibility(View.VISIBLE);
						ViewUtils.setEmptyListMessage(activity, vh.llSection, vh.tvListBtn, LocalizeStringUtils.getString(activity, R.string.txt_empty_points));
					}
				}
			});
			vh.rvSection.setAdapter(adapter);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
			vh.rvSection.setLayoutManager(linearLayoutManager);
		} else {
			vh.rvSection.setVisibility(View.GONE);
			ViewUtils.setEmptyListMessage(activity, vh.llSection, vh.tvListBtn, LocalizeStringUtils.getString(activity, R.string.txt_empty_points));
		}

		// A bgId of 0 means the section has no background image, so its clipping container is
		// hidden.
		if (section.bgId != 0) {
			setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
		} else vh.clipViewGroup.setVisibility(View.GONE);
	}

	private void bindMapPages(PageSection section, RVViewHolder vh) {
		vh.rvSection.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		BasePageSectionStyle base = section.style;
		PageSectionStyleMapPage pageSelStyle = null;
		if (base instanceof PageSectionStyleMapPage) pageSelStyle = (PageSectionStyleMapPage) base;

		// One entry is added for every link between a map point and the current page. A point
		// linked to this page more than once appears more than once.
		ArrayList<MapPageModel> pages = new ArrayList<>();
		HashMap<Integer, DBMapPointModel> mapPointModelMap = DatabaseClient.getProjectMapPoints(activity, project.id);

		// The values are copied into a new list before iterating, so the DatabaseClient calls in
		// the loop work on a fixed snapshot.
		for (DBMapPointModel data : new ArrayList<>(mapPointModelMap.values())) {
			ArrayList<DBMapPointPageModel> mapPointPages = DatabaseClient.getPagesByMapPointId(activity, project.id, data.id);
			if (mapPointPages != null && !mapPointPages.isEmpty())
				for (DBMapPointPageModel p : mapPointPages) {
					if (p.page_id == page.id) {
						DBMapModel map = DatabaseClient.getMapByPointId(activity, project.id, data.id);
						pages.add(new MapPageModel(data.id, map.layout_file_id, map.icon_file_id, map.title));
					}
				}
		}

		if (pages.isEmpty()) {
			vh.rvSection.setVisibility(View.GONE);
		} else {
			vh.rvSection.setVisibility(View.VISIBLE);

			PageScrollDirection direction = PageScrollDirection.VERTICAL;

			// Defaults are vertical scrolling with two columns. They apply when no map-page style
			// overrides them.
			int grid = 2;

			if (pageSelStyle.mapPageStyle != null) {
				direction = pageSelStyle.mapPageStyle.grid.direction;
				grid = pageSelStyle.mapPageStyle.grid.grid;
				// The cell margin is a percentage of phoneWidth, and half of it goes on each side.
				// For example, phoneWidth 1080 with margin_horizontal 4 gives round(1080 * 2 /
				// 100) = 22 px.
				int horizontalInnerPadding = Math.round(phoneWidth * ((float) pageSelStyle.mapPageStyle.cell.margin_horizontal / 2) / 100);
				int verticalInnerPadding = Math.round(phoneWidth * ((float) pageSelStyle.mapPageStyle.cell.margin_vertical / 2) / 100);
				vh.rvSection.setPadding(horizontalInnerPadding, verticalInnerPadding, horizontalInnerPadding, verticalInnerPadding);
			}

			int marginHorizontal = 0, marginVertical = 0;

			// Index 0 of the margin arrays is horizontal and index 1 is vertical. Section and
			// screen margins are added together, so each defaults to zeros when absent.
			int[] sectionMargin = new int[]{0, 0, 0, 0};
			if (pageSelStyle != null && pageSelStyle.section != null && pageSelStyle.section.margin != null) {
				sectionMargin = pageSelStyle.section.margin.getMarginArr(phoneWidth);
			}
			int[] styleMargin = new int[]{0, 0, 0, 0};
			if (screenStyle != null && screenStyle.margin != null) {
				styleMargin = screenStyle.margin.getMarginArr(phoneWidth);
			}
			marginHorizontal = sectionMargin[0] + styleMargin[0];
			marginVertical = sectionMargin[1] + styleMargin[1];

			NavigationMapPageAdapter adapter = new NavigationMapPageAdapter(activity, pages, project, pageSelStyle.mapPageStyle);

			// A grid of 1 gives a linear list. Greater than 1 gives a grid in the styled
			// direction. Zero or negative falls back to a two-column vertical grid.
			if (grid == 1) {
				setLinearRecycleAdapter(vh.rvSection, adapter,
						direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL,
						false, direction == PageScrollDirection.HORIZONTAL, null);
			} else if (grid > 1) {
				setGridRecycleAdapter(vh.rvSection, adapter,
						grid, direction == PageScrollDirection.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL,
						false, direction == PageScrollDirection.HORIZONTAL);
			} else {
				setGridRecycleAdapter(vh.rvSection, adapter, 2, RecyclerView.VERTICAL, false, false);
			}
		}
		if (section.bgId != 0) {
			setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
		} else vh.clipViewGroup.setVisibility(View.GONE);
	}
}
