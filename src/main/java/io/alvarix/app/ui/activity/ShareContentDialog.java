/*
 * Builds the dialog's share menu once, in the constructor. loadData fills an ordered list of group
 * names and a map from each name to its rows, and onCreate hands both to a
 * ShareExpandableListAdapter with every group expanded. The link group always holds the project
 * link, plus the page link when a page is given. File rows come from the combined, de-duplicated
 * file ids of the project and page, sorted into images, videos and other files by extension. The
 * adapter calls back one of four onItemClick overloads by row type; each logs an analytics share
 * event, passes the text or file to ShareUtils and closes the dialog.
 */
package io.alvarix.app.ui.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.ShareUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.Ids;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.ShareExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists what can be shared from a project, or from one of its pages: the project link, the page
 * link, and the images, videos and other files of the project (and page). A tap sends the item through the system
 * share sheet and closes the dialog.
 */
public class ShareContentDialog extends Dialog implements ShareExpandableListAdapter.OnItemClickListener {

    /**
     * Share types recorded with each analytics share event, one per row type.
     */
    private static final String SHARE_TYPE_TEXT = "text";
    private static final String SHARE_TYPE_IMAGE = "image";
    private static final String SHARE_TYPE_VIDEO = "video";
    private static final String SHARE_TYPE_RESOURCE = "resource";

    private final BaseActivity activity;
    private final DBProjectModel project;
    private final DBPageModel page;
    private final AnalyticsConstants.SOURCE source;

    /**
     * Group names in display order; a group with no rows is never added.
     */
    private final ArrayList<String> groups = new ArrayList<>();
    /**
     * Keyed by the same localized names held in groups.
     */
    private final Map<String, ArrayList<BaseShareData>> dataMap = new HashMap<>();

    /**
     * Common base so one map can hold every row type; displayText is the row's label.
     */
    public static class BaseShareData {
        public String displayText;
    }

    /**
     * A text with a link, shown with a built-in icon.
     */
    public static class TextShareData extends BaseShareData {
        public int icon;
        public String text;
    }

    public static class ImageShareData extends BaseShareData {
        public DBFileModel image;
    }

    public static class VideoShareData extends BaseShareData {
        public int icon;
        public DBFileModel video;
    }

    /**
     * Any other file; with no icon uri the default icon is shown.
     */
    public static class ResourceShareData extends BaseShareData {
        public Uri icon;
        public int defaultIcon;
        public DBFileModel file;
    }

    /**
     * @param page the page whose link and files are offered too; null offers the project's only
     */
    public ShareContentDialog(BaseActivity activity, DBProjectModel project, DBPageModel page,
                              AnalyticsConstants.SOURCE source) {
        super(activity);
        this.activity = activity;
        this.project = project;
        this.page = page;
        this.source = source;
        // Data is loaded here, before onCreate, so groups and dataMap are already full when the
        // adapter is built.
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_content);
        // The dialog spans the screen width and sizes its height to its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_share));
        tvTitle.setBackgroundColor(activity.getThemeBGColor());
        tvTitle.setTextColor(activity.getThemeTextColor());

        ExpandableListView listView = findViewById(R.id.exp_list_view);
        listView.setAdapter(new ShareExpandableListAdapter(activity, project, activity.getThemeBGColor(), groups, dataMap, this));
        // Every group starts expanded, so all rows show without a tap.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    private void loadData() {
        ArrayList<BaseShareData> links = new ArrayList<>();

        // The project link row uses the home icon and the localized project message filled with
        // the project title and app url.
        TextShareData projectLink = new TextShareData();
        projectLink.displayText = LocalizeStringUtils.getString(activity, R.string.txt_share_project_link);
        projectLink.icon = R.drawable.icon_home;
        projectLink.text = getProjectText();
        links.add(projectLink);

        if (page != null) {
            TextShareData pageLink = new TextShareData();
            pageLink.displayText = LocalizeStringUtils.getString(activity, R.string.txt_share_page_link);
            pageLink.icon = R.drawable.icon_web_black;
            pageLink.text = getPageText();
            links.add(pageLink);
        }
        // The link group is never empty, since the project link is always added.
        addGroup(R.string.txt_share_links, links);

        ArrayList<BaseShareData> images = new ArrayList<>();
        ArrayList<BaseShareData> videos = new ArrayList<>();
        ArrayList<BaseShareData> resources = new ArrayList<>();
        // The files a page can show are the project's files plus its own, as in PageComponentData.
        ArrayList<Integer> fileIds = new ArrayList<>();
        // Project ids come first, then page ids not already seen.
        addIds(fileIds, project.getIds());
        if (page != null) {
            addIds(fileIds, page.getIds());
        }
        // No ids means no query, and a null reply from storage leaves all three file groups empty.
        ArrayList<DBFileModel> files = fileIds.isEmpty() ? null : DatabaseClient.getListFilesByIds(activity, fileIds);
        if (files != null) {
            for (DBFileModel file : files) {
                // The extension is compared in lower case; a null extension becomes an empty
                // string and lands in the other-files group.
                String ext = file.ext == null ? "" : file.ext.toLowerCase();
                // A file with no title is labelled by id and extension, so file 42 with ext PNG
                // shows as 42.png.
                String title = TextUtils.isEmpty(file.title) ? file.id + "." + ext : file.title;
                if (isImage(ext)) {
                    ImageShareData data = new ImageShareData();
                    data.displayText = title;
                    data.image = file;
                    images.add(data);
                } else if (isVideo(ext)) {
                    VideoShareData data = new VideoShareData();
                    data.displayText = title;
                    data.icon = R.drawable.icon_play;
                    data.video = file;
                    videos.add(data);
                } else {
                    // Other files get the download icon as their default; their icon uri is left
                    // unset here.
                    ResourceShareData data = new ResourceShareData();
                    data.displayText = title;
                    data.defaultIcon = R.drawable.icon_download;
                    data.file = file;
                    resources.add(data);
                }
            }
        }
        // Groups are added in this fixed order, skipping any that stayed empty, so a project with
        // only videos lists links, then videos.
        addGroup(R.string.txt_share_images, images);
        addGroup(R.string.txt_share_videos, videos);
        addGroup(R.string.txt_share_files, resources);
    }

    private static void addIds(ArrayList<Integer> fileIds, Ids ids) {
        // A null Ids or a null file list adds nothing; null and repeated ids are skipped, so the
        // merged list keeps first-seen order.
        if (ids == null || ids.files == null) return;
        for (Integer id : ids.files) {
            if (id != null && !fileIds.contains(id)) {
                fileIds.add(id);
            }
        }
    }

    private void addGroup(int nameId, ArrayList<BaseShareData> list) {
        if (list.isEmpty()) return;
        String name = LocalizeStringUtils.getString(activity, nameId);
        groups.add(name);
        dataMap.put(name, list);
    }

    /**
     * Only these lower-case extensions count as images; the video check below works the same way,
     * and anything else is a plain file.
     */
    private static boolean isImage(String ext) {
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("webp");
    }

    private static boolean isVideo(String ext) {
        return ext.equals("mp4") || ext.equals("m4v") || ext.equals("mpeg") || ext.equals("webm") || ext.equals("3gp");
    }

    private String getProjectText() {
        LocalizeStringUtils.StringParamData params = new LocalizeStringUtils.StringParamData();
        params.add(LocalizeStringUtils.StringParam.PROJECT_TITLE, project.title);
        params.add(LocalizeStringUtils.StringParam.PROJECT_APP_URL, ShareUtils.getProjectAppUrl(activity, project));
        return LocalizeStringUtils.getString(activity, R.string.msg_share_project, params);
    }

    private String getPageText() {
        LocalizeStringUtils.StringParamData params = new LocalizeStringUtils.StringParamData();
        params.add(LocalizeStringUtils.StringParam.PAGE_TITLE, page.title);
        params.add(LocalizeStringUtils.StringParam.PROJECT_TITLE, project.title);
        params.add(LocalizeStringUtils.StringParam.PAGE_URL, ShareUtils.getPageUrl(activity, project, page));
        return LocalizeStringUtils.getString(activity, R.string.msg_share_page, params);
    }

    /**
     * The text sent along with a file: its title and the link of the page (or project) it is in.
     */
    private String getObjectText(String title) {
        LocalizeStringUtils.StringParamData params = new LocalizeStringUtils.StringParamData();
        params.add(LocalizeStringUtils.StringParam.OBJECT_TITLE, title);
        // With a page the file text links to that page, otherwise to the project's app url.
        params.add(LocalizeStringUtils.StringParam.OBJECT_URL, page == null
                ? ShareUtils.getProjectAppUrl(activity, project) : ShareUtils.getPageUrl(activity, project, page));
        return LocalizeStringUtils.getString(activity, R.string.msg_share_object, params);
    }

    private void logShare(String shareType, int shareId) {
        // The event is PAGE_SHARED whenever the dialog was opened for a page, whatever row is
        // tapped.
        AnalyticsConstants.EVENT event = page == null ? AnalyticsConstants.EVENT.PROJECT_SHARED : AnalyticsConstants.EVENT.PAGE_SHARED;
        AnalyticsUtils.logEventShare(activity, new AnalyticsModel(event, source), project, shareType, shareId);
    }

    private void shareFile(DBFileModel file, String title, String shareType) {
        // The file's id is the share id for images, videos and other files alike.
        logShare(shareType, file.id);
        ShareUtils.shareFile(activity, file, project.title, getObjectText(title));
        dismiss();
    }

    @Override
    public void onItemClick(TextShareData data) {
        // Link rows log the page id, or 0 with no page, so from a page even the project link logs
        // that page's id.
        logShare(SHARE_TYPE_TEXT, page == null ? 0 : page.id);
        ShareUtils.shareText(activity, project.title, data.text);
        dismiss();
    }

    @Override
    public void onItemClick(ImageShareData data) {
        shareFile(data.image, data.displayText, SHARE_TYPE_IMAGE);
    }

    @Override
    public void onItemClick(VideoShareData data) {
        shareFile(data.video, data.displayText, SHARE_TYPE_VIDEO);
    }

    @Override
    public void onItemClick(ResourceShareData data) {
        shareFile(data.file, data.displayText, SHARE_TYPE_RESOURCE);
    }
}
