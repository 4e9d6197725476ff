/*
 * A RecyclerView adapter for saved form responses, using a single view type. Each bound card shows
 * the response title and, when the Callback resolves the response's page, the page icon and title.
 * It also shows the submission time, or empty text if there is none. Tapping a card hands that
 * response to Callback.onItemClick. getPage and getIconFile are called on every bind.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBFormResponseModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.ui.utils.TimeUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class OutboxListAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<DBFormResponseModel> list;
    private DBProjectModel project;

    /**
     * Binding calls getPage and getIconFile on it directly, so it must be set before any row is
     * bound.
     */
    private Callback callback;

    public OutboxListAdapter(Context context, DBProjectModel project, ArrayList<DBFormResponseModel> list, Callback callback) {
        this.context = context;
        this.project = project;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.callback = callback;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_outbox_list_item, parent, false);

        return new OutboxItemViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // onCreateViewHolder only ever builds OutboxItemViewHolder, so this check passes for every
        // holder this adapter creates.
        if(holder instanceof OutboxItemViewHolder) {
            final OutboxItemViewHolder itemHolder = (OutboxItemViewHolder)holder;
            final DBFormResponseModel item = list.get(pos);
            ViewUtils.setText(itemHolder.tvOutboxTitle, item.title);

            DBPageModel page = callback.getPage(item.page_id);
            // Without a page, the whole icon-and-title group is hidden, not just its parts.
            if(page == null) {
                itemHolder.llIconTitle.setVisibility(View.GONE);
            } else {
                itemHolder.llIconTitle.setVisibility(View.VISIBLE);
                DBFileModel iconFile = callback.getIconFile(page.icon_file_id);
                String title = page.title;

                // The icon is hidden on its own when the page has no resolvable file, while the
                // page title is still shown.
                if(iconFile == null) {
                    itemHolder.ivIcon.setVisibility(View.GONE);
                } else {
                    itemHolder.ivIcon.setVisibility(View.VISIBLE);
                    ImageUtils.setImage(context, itemHolder.ivIcon, iconFile);
                }
                ViewUtils.setText(itemHolder.tvTitle, title);
            }
            // A submitted_at below 1 is treated as not yet submitted. For example, 0 leaves the
            // time text empty instead of being formatted by getMillisAsText.
            if(item.submitted_at < 1) {
                ViewUtils.setText(itemHolder.tvTime, "");
            } else {
                ViewUtils.setText(itemHolder.tvTime, TimeUtils.getMillisAsText(item.submitted_at, TimeUtils.Pattern.DEFAULT));
            }

            // Each bind replaces the previous listener and captures this bind's item, so a
            // recycled card reports the response it now shows.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(callback != null) {
                        callback.onItemClick(item);
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the card's views once at creation so each bind only sets values. The icon and page
     * title are searched inside the icon_title_layout group, so they must be children of it in the
     * layout.
     */
    private static class OutboxItemViewHolder extends RecyclerView.ViewHolder {
        private CardView cv;
        private LinearLayout llIconTitle;
        private TextView tvOutboxTitle;
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvTime;

        public OutboxItemViewHolder(View itemView) {
            super(itemView);

            cv = (CardView) itemView.findViewById(R.id.card_view);
            tvOutboxTitle = (TextView) itemView.findViewById(R.id.outbox_title);

            llIconTitle = (LinearLayout) itemView.findViewById(R.id.icon_title_layout);
            ivIcon = (ImageView) llIconTitle.findViewById(R.id.icon);
            tvTitle = (TextView) llIconTitle.findViewById(R.id.title);
            tvTime = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * Supplies the page and file lookups used while binding, and receives the tapped response.
     */
    public interface Callback {
        void onItemClick(DBFormResponseModel outboxCaptureResponseModel);
        DBFileModel getIconFile(int fileId);
        DBPageModel getPage(int pageId);
    }
}
