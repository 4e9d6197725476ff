/*
 * Exercises search against the sample project's stub data. The page screen's search menu goes
 * through suggestions to a result list and then a page. The home page's search section searches by
 * text or by tag, and a section can also show its results inline. setUp gives each test a fresh
 * enterprise AppRun, which tearDown closes. Result contents are checked through the DisplayModel
 * titles the list adapter holds, while taps need the laid-out child rows.
 */
package io.alvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.SearchResultActivity;
import io.alvarix.app.ui.activity.SearchSuggestionActivity;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Searching the sample project's pages (stubs/server/data/project-1.json): from the page
 * screen's search menu through the suggestions to the result list and the page, from the home
 * page's search section by text and by tag, and a search section's inline results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2600dp")
public class SearchTest {
    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun(true);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The page's search section, scrolled into view. */
    private View searchSection(Activity page) {
        RecyclerView sections = page.findViewById(R.id.rv_sections);
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            // View type 5 marks the search section in the sections adapter; scrollToRow brings
            // that row on screen so its child views can be found.
            if (sections.getAdapter().getItemViewType(i) == 5) return app.scrollToRow(sections, i);
        }
        throw new AssertionError("no search section");
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Reads titles from the adapter, so results not laid out still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((DisplayModel) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    private static View row(ListView list, String title) {
        // Only laid-out rows are searched; a row scrolled off screen is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.title);
            if (title.equals(tv.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void menuSearchSuggestsMatchingPageAndItsResultOpensThePage() {
        app.startWithoutSignIn();
        app.click(R.id.action_search);
        SearchSuggestionActivity suggestions = app.waitFor(SearchSuggestionActivity.class);
        EditText box = suggestions.findViewById(R.id.et_search);
        ListView list = suggestions.findViewById(R.id.list_view);
        TextView empty = suggestions.findViewById(R.id.empty_msg);

        // Only the typed-text row: no page matches.
        box.setText("zzqx");
        app.settle(200);
        // One row remains when nothing matches, the typed text itself, and the empty message shows
        // alongside it.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // "fresh" is only in the Cafe menu page's text.
        box.setText("fresh");
        app.settle(200);
        assertEquals(View.GONE, empty.getVisibility());
        // Two rows: the typed text plus the one matching page.
        assertEquals(2, list.getAdapter().getCount());
        // row throws when no shown row has this title, so this call works as an assertion.
        row(list, "Cafe menu");

        // The typed-text row opens the full result list.
        row(list, "fresh").performClick();
        // Tapping the typed-text row rather than the page's row opens the full result list.
        SearchResultActivity results = app.waitFor(SearchResultActivity.class);
        app.settle(100);
        ListView resultList = results.findViewById(R.id.list_view);
        assertEquals(List.of("Cafe menu"), titles(resultList));

        // performItemClick on position 0 opens the first result the way a tap on that row would.
        resultList.performItemClick(resultList.getChildAt(0), 0, 0);
        PageActivity page = app.waitFor(PageActivity.class);
        app.settle(100);
        assertEquals("Cafe menu", page.mPageTitle);
        // The opened page is checked by its title field and by a line of its content text.
        assertTrue(AppRun.findText(page.findViewById(R.id.rv_sections), "Fresh coffee and sandwiches all day.") != null);
    }

    @Test
    public void searchSectionTagFilterListsOnlyTaggedPages() {
        View section = searchSection(app.startWithoutSignIn());
        RecyclerView boxes = section.findViewById(R.id.rv_checkbox);
        CheckBox food = null;
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = boxes.getChildAt(i).findViewById(R.id.checkbox);
            if ("Food".contentEquals(box.getText())) food = box;
        }
        // Only laid-out checkboxes are searched, so the Food box must be on screen for food to be
        // set.
        food.performClick();
        app.settle(100);
        // Narrowing the boxes by name still shows Food checked.
        ((EditText) section.findViewById(R.id.filter_field)).setText("Fo");
        app.settle(100);
        // After filtering by Fo, Food is expected as the first remaining box, and its checked
        // state must survive the rebinding.
        assertTrue(((CheckBox) boxes.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        // btn runs the search with the checked tags.
        section.findViewById(R.id.btn).performClick();
        SearchResultActivity results = app.waitFor(SearchResultActivity.class);
        app.settle(100);
        // Tag 501 is on Information and Cafe menu, not on Venue map.
        assertEquals(List.of("Cafe menu", "Information"), titles(results.findViewById(R.id.list_view)));
    }

    @Test
    public void searchSectionTextMatchingNothingShowsEmptyMessage() {
        View section = searchSection(app.startWithoutSignIn());
        ((EditText) section.findViewById(R.id.search_field)).setText("zzqx");
        // Submitting text that matches no page still opens the result screen.
        section.findViewById(R.id.btn).performClick();
        SearchResultActivity results = app.waitFor(SearchResultActivity.class);
        app.settle(100);
        TextView empty = results.findViewById(R.id.empty_msg);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no results the list hides and the empty message shows the no-result string.
        assertEquals(View.GONE, results.findViewById(R.id.list_view).getVisibility());
        assertEquals(app.context.getString(R.string.msg_no_result_found), empty.getText().toString());
    }

    @Test
    public void inlineSearchResultsPageByItemsPerPage() {
        // Opens page 13 of project 1 directly instead of through a tile.
        IntentUtils.launchPageActivity(app.startWithoutSignIn(), 1, 13);
        View section = searchSection(app.waitFor(PageActivity.class));
        ((EditText) section.findViewById(R.id.search_field)).setText("sandwich");
        section.findViewById(R.id.btn).performClick();
        // Inline results appear inside the section, so there is no screen to wait for, only a
        // settle.
        app.settle(200);
        // Two pages hold the word; the section's style shows one at a time.
        RecyclerView results = section.findViewById(R.id.rv_search_content);
        View more = section.findViewById(R.id.load_more);
        // Two matches at one per load: the first load shows one item, and the load-more button
        // stays visible.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Cafe menu", ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        app.settle(200);
        // After load more both matches show, and the button hides because nothing remains.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(View.GONE, more.getVisibility());
    }
}
