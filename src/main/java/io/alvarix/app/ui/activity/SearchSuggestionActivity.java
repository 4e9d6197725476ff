/*
 * Keeps a search field in step with a suggestion list backed by a database cursor for one project.
 * The starting text comes from the intent. Each edit stores the text in query and calls updateUI,
 * which swaps in a fresh cursor led by a row for the typed text. Tapping a page row opens that
 * page, while the typed-text row or the keyboard search action starts SearchResultActivity with
 * the text as its String query extra. The adapter, the initial text and the listeners are each set
 * up once, so repeated setup keeps the user's typing and does not stack listeners.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.SearchSuggestionAdapter;
import io.alvarix.app.ui.utils.IntentUtils;

/**
 * Search box of a project with live suggestions. A page suggestion opens that page; the first row
 * (the typed text itself) and the keyboard search action open the full result list.
 */
public class SearchSuggestionActivity extends BaseSearchActivity implements SearchSuggestionAdapter.Callback {

    private static final String LOG_CLASS = "SearchSuggestionActivity";

    private int projectId;
    private String query;
    private DBProjectModel project;

    private EditText etSearch;
    private ListView lvSuggestions;
    private TextView tvEmptyMsg;

    private SearchSuggestionAdapter adapter;
    private boolean isListenerSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_search_suggestion);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        projectId = intent.getIntExtra("project_id", 0);
        // Read once; later resumes keep what the user has typed since.
        if (query == null) {
            query = intent.getStringExtra("query");
            if (query == null) {
                query = "";
            }
        }
    }

    @Override
    public void loadFromStorage() {
        project = DatabaseClient.getProject(mContext, projectId);
    }

    @Override
    public boolean isValidActivity() {
        return project != null;
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_search);
    }

    @Override
    public void findView() {
        etSearch = findViewById(R.id.et_search);
        lvSuggestions = findViewById(R.id.list_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        etSearch.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_result_found));

        // Only the first configView creates the adapter and copies query into the field; later
        // calls leave the typed text alone. The cursor is placed after the last character.
        if (adapter == null) {
            adapter = new SearchSuggestionAdapter(mContext, this);
            lvSuggestions.setAdapter(adapter);
            etSearch.setText(query);
            etSearch.setSelection(query.length());
        }
    }

    @Override
    public void setListener() {
        // init runs on every resume, so the listeners are added only once.
        if (isListenerSet) {
            return;
        }
        isListenerSet = true;
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The raw text is kept with its spaces; updateUI trims its own copy.
                query = s.toString();
                updateUI();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for the others lets the
                // field handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKey(etSearch.getWindowToken());
                    // The result list gets query exactly as typed, untrimmed.
                    launchSearchResult(query);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void updateUI() {
        String text = query.trim();
        // Blank or whitespace-only text clears the list and hides the empty message, since no
        // search was made.
        if (TextUtils.isEmpty(text)) {
            adapter.changeCursor(null);
            tvEmptyMsg.setVisibility(View.GONE);
            return;
        }

        // The typed text leads the list as a row with id 0, which searches by its stored query.
        Object[] queryRow = new Object[]{0, text, text};
        adapter.changeCursor(DatabaseClient.getSearchCursor(mContext, projectId, project.app_page_id, text, queryRow));
        // Only the typed-text row means no page matched.
        tvEmptyMsg.setVisibility(adapter.getCount() <= 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(int id, String query) {
        // Page rows carry ids of 1 or more and the typed-text row carries 0, so anything below 1
        // opens the result list for that row's query.
        if (id >= 1) {
            IntentUtils.launchPageActivity(this, projectId, id);
        } else {
            launchSearchResult(query);
        }
    }

    private void launchSearchResult(String query) {
        // SearchResultActivity reads this String extra as a text search.
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("query", query);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Passing null detaches the last suggestion cursor from the adapter before the
            // activity goes.
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }
}
