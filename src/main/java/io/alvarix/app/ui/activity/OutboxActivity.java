package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBFormResponseModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.OutboxListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the project's form responses that are still waiting to be sent. The queue itself is
 * uploaded by FormUtils after a submit and after each project sync.
 */
public class OutboxActivity extends BaseHeaderActivity implements OutboxListAdapter.Callback {

    private static final String LOG_CLASS = "OutboxActivity";

    private RecyclerView rvOutbox;
    private TextView tvEmptyMessage;

    private OutboxListAdapter outboxListAdapter;

    private ArrayList<DBFormResponseModel> responses;
    /**
     * The adapter holds this list, so it is cleared and refilled in place.
     */
    private ArrayList<DBFormResponseModel> responsesUI = new ArrayList<>();

    private HashMap<Integer, DBPageModel> mapPages;
    private HashMap<Integer, DBFileModel> mapFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_outbox);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        responses = DatabaseClient.getPendingProjectFormResponses(mContext, projectId);

        ArrayList<Integer> pageIds = new ArrayList<>();
        if (responses != null) {
            for (DBFormResponseModel response : responses) {
                if (response.page_id > 0 && !pageIds.contains(response.page_id)) {
                    pageIds.add(response.page_id);
                }
            }
        }
        mapPages = pageIds.isEmpty() ? null : DatabaseClient.getPagesByIds(mContext, projectId, pageIds);

        ArrayList<Integer> fileIds = new ArrayList<>();
        if (mapPages != null) {
            for (DBPageModel page : mapPages.values()) {
                if (page != null && page.icon_file_id > 0) {
                    fileIds.add(page.icon_file_id);
                }
            }
        }
        mapFiles = fileIds.isEmpty() ? null : DatabaseClient.getMapFilesByIds(mContext, fileIds);
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_outbox);
    }

    @Override
    public void findView() {
        rvOutbox = (RecyclerView) findViewById(R.id.recycler_view);
        tvEmptyMessage = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_outbox_empty));
        if (outboxListAdapter == null) {
            rvOutbox.setLayoutManager(new LinearLayoutManager(mContext));
            outboxListAdapter = new OutboxListAdapter(mContext, project, responsesUI, this);
            rvOutbox.setAdapter(outboxListAdapter);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
        responsesUI.clear();
        if (responses != null) {
            responsesUI.addAll(responses);
        }
        outboxListAdapter.notifyDataSetChanged();

        if (responsesUI.isEmpty()) {
            tvEmptyMessage.setVisibility(View.VISIBLE);
            rvOutbox.setVisibility(View.GONE);
        } else {
            tvEmptyMessage.setVisibility(View.GONE);
            rvOutbox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(DBFormResponseModel response) {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.OUTBOX_ITEM,
                AnalyticsConstants.SOURCE.LIST), project);
    }

    @Override
    public DBFileModel getIconFile(int fileId) {
        return mapFiles == null ? null : mapFiles.get(fileId);
    }

    @Override
    public DBPageModel getPage(int pageId) {
        return mapPages == null ? null : mapPages.get(pageId);
    }
}
