/*
 * Fills a ListView with broadcast messages, each row showing a title, message text, creation time
 * and up to three link rows for a page, a bookmark and a project form. The Callback both resolves
 * the linked ids to models and handles the taps, so the adapter keeps no data beyond the list it
 * was given. getView looks up each link and passes the result to setTitleAndNextArrow, which shows
 * a link row only when its lookup returned a model of the expected type.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectBroadcastUserModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class ProjectBroadcastUsersAdapter extends BaseAdapter
{
    private Context mContext;
    private Callback callback;
    private ArrayList<DBProjectBroadcastUserModel> list;
    private final LayoutInflater inflater;
    /**
     * One arrow icon object is shared by all rows.
     */
    private final FontIcon nextIcon;

    public ProjectBroadcastUsersAdapter(Context context, ArrayList<DBProjectBroadcastUserModel> projects, Callback callback)
    {
        mContext = context;
        list = projects;
        this.callback = callback;

        this.inflater = LayoutInflater.from(context);

        nextIcon = new FontIcon(FontIcon.DefaultIcon.ANGLE_RIGHT);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public DBProjectBroadcastUserModel getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final DBProjectBroadcastUserModel model = getItem(position);

        // Recycled rows are reused as they are; every field below is set again so nothing carries
        // over from the previous message.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.layout_project_broadcast_user_item, parent, false);
        }

        TextView tvTitle = convertView.findViewById(R.id.title);
        ViewUtils.setText(tvTitle, model.title);

        TextView tvContent = convertView.findViewById(R.id.message);
        ViewUtils.setText(tvContent, model.getContentMessage());

        // A null page from the callback leaves the page row hidden.
        DBPageModel pageModel = callback.getPage(model.getContentPageId());
        setTitleAndNextArrow(convertView, R.id.layout_page, R.id.page_icon, R.id.page_title, R.id.page_next, model, pageModel);

        DBBookmarkModel bookmarkModel = callback.getBookmark(model.getContentBookmarkId());
        // Bookmark and form rows are given no icon id, and their branches never set an icon.
        setTitleAndNextArrow(convertView, R.id.layout_bookmark, 0, R.id.bookmark_title, R.id.bookmark_next, model, bookmarkModel);

        DBProjectFormModel projectFormModel = callback.getProjectForm(model.getContentProjectFormId());
        setTitleAndNextArrow(convertView, R.id.layout_project_form, 0, R.id.project_form_title, R.id.project_form_next, model, projectFormModel);

        TextView tvtime = convertView.findViewById(R.id.time);
        ViewUtils.setText(tvtime, TimeUtils.getTimeInFormat(model.created_at));
        
        return convertView;
    }

    /**
     * Each call first hides the row and removes its listener, so a recycled view shows a link only
     * if this message has one. Data that is null or of an unlisted type leaves the row hidden, and
     * nothing changes if the layout, title or arrow view is missing.
     */
    private void setTitleAndNextArrow(View rootView, int main_layout_id, int icon_id, int title_id, int next_icon_id, final DBProjectBroadcastUserModel projectBroadcastUser, Object data)
    {
        LinearLayout layout = rootView.findViewById(main_layout_id);
        ImageView icon = rootView.findViewById(icon_id);
        TextView title = rootView.findViewById(title_id);
        TextView next = rootView.findViewById(next_icon_id);

        if (layout != null && title != null && next != null)
        {
            layout.setVisibility(View.GONE);
            layout.setOnClickListener(null);

            if (icon != null)
            {
                icon.setVisibility(View.GONE);
            }

            if (data instanceof DBPageModel)
            {
                final DBPageModel page = (DBPageModel) data;

                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.openPage(page);
                    }
                });

                if (icon != null)
                {
                    // The icon is shown only when the callback finds a small icon file for the
                    // page; otherwise it stays hidden from the reset above.
                    DBFileModel iconFile = callback.getIcon(page.icon_file_id, true);
                    if (iconFile != null)
                    {
                        icon.setVisibility(View.VISIBLE);
                        ImageUtils.setImage(mContext, icon, iconFile);
                    }
                }

                ViewUtils.setText(title, page.title);
                FontCache.setFontIcon(mContext, next, nextIcon);
            }
            else if (data instanceof DBBookmarkModel)
            {
                final DBBookmarkModel bookmark = (DBBookmarkModel) data;

                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.openBookmark(bookmark);
                    }
                });

                ViewUtils.setText(title, bookmark.title);
                FontCache.setFontIcon(mContext, next, nextIcon);
            }
            else if (data instanceof DBProjectFormModel)
            {
                final DBProjectFormModel projectForm = (DBProjectFormModel) data;

                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page is looked up at tap time from the message's page id, and
                        // whatever the callback returns, null included, is passed to
                        // openProjectForm.
                        DBPageModel pageModel = callback.getPage(projectBroadcastUser.getContentPageId());
                        callback.openProjectForm(pageModel, projectForm);
                    }
                });

                ViewUtils.setText(title, projectForm.title);
                FontCache.setFontIcon(mContext, next, nextIcon);
            }
        }
    }

    /**
     * Supplies lookups by id, where a null result hides the matching link, and the navigation
     * actions run when a link row is tapped.
     */
    public interface Callback
    {
        DBBookmarkModel getBookmark(int bookmarkId);
        DBPageModel getPage(int pageId);
        DBProjectFormModel getProjectForm(int projectFormId);
        DBFileModel getIcon(int iconId, boolean isSmallIcon);

        void openBookmark(DBBookmarkModel bookmarkModel);
        void openPage(DBPageModel pageModel);
        void openProjectForm(DBPageModel pageModel, DBProjectFormModel projectFormModel);
    }
}
