package io.alvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.adapter.ComponentPageAdapter;
import io.alvarix.app.ui.adapter.StoryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The sample project's other pages, opened the way the app opens them: a tap on a tile of the home
 * page's "pages" section. Each page binds every one of its sections (a section that fails to bind
 * throws here), a screen at a time; the pictures go to target/screens. The home page's stories
 * section is drawn as its list of stories, and every page shows the project's footer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2600dp")
public class PagesTest {
    /**
     * Screenshots are written under target/screens, named "page<id>-<n>" with n counting from 0 on
     * each page.
     */
    private final File dir = new File("target/screens");
    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun(true);
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void pagesSectionOpensEachPageWithAllItsSections() throws Exception {
        HomePageActivity home = app.startWithoutSignIn();
        app.settle(500);

        // page id -> number of its sections the app shows
        int[][] pages = {{11, 11}, {12, 4}, {13, 3}};
        for (int i = 0; i < pages.length; i++) {
            // Looked up again on every pass, after the previous page has been closed, rather than
            // kept from the first pass.
            RecyclerView tiles = list(home.findViewById(R.id.rv_sections), ComponentPageAdapter.class);
            assertNotNull("the home page shows its pages section", tiles);
            tiles.getChildAt(i).performClick();
            PageActivity page = app.waitFor(PageActivity.class);
            assertEquals(pages[i][0], page.getIntent().getIntExtra("page_id", 0));
            app.settle(500);

            RecyclerView sections = page.findViewById(R.id.rv_sections);
            assertEquals(pages[i][1], sections.getAdapter().getItemCount());
            int shot = 0;
            app.screenshot(dir, "page" + pages[i][0] + "-" + shot++);
            // Scrolls one list height at a time until the list can go no further, taking a picture
            // after each step.
            while (sections.canScrollVertically(1)) {
                sections.scrollBy(0, sections.getHeight());
                app.settle(300);
                app.screenshot(dir, "page" + pages[i][0] + "-" + shot++);
            }
            page.onBackPressed();
            app.waitFor(HomePageActivity.class);
            app.settle(300);
        }

        // Further down the home page, the stories section shows its stories as a list.
        RecyclerView sections = home.findViewById(R.id.rv_sections);
        // The stories section lies below the first screen, and list() only sees rows that are laid
        // out.
        sections.scrollBy(0, sections.getHeight());
        app.settle(300);
        assertNotNull("the home page shows its stories", list(sections, StoryAdapter.class));
    }

    @Test
    public void footerShowsItsItemsAndItsPageItemOpensThatPage() throws Exception {
        HomePageActivity home = app.startWithoutSignIn();
        LinearLayout items = home.findViewById(R.id.footer_items);
        assertEquals(View.VISIBLE, home.findViewById(R.id.footer).getVisibility());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(List.of("Cafe menu", "Cart", "Share"), titles);

        items.getChildAt(0).performClick();
        PageActivity page = app.waitFor(PageActivity.class);
        assertEquals(13, page.getIntent().getIntExtra("page_id", 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.footer).getVisibility());
    }

    /** The shown list of the first section whose list has an adapter of this class. */
    private static RecyclerView list(RecyclerView sections, Class<?> adapter) {
        for (int i = 0; i < sections.getChildCount(); i++) {
            RecyclerView items = sections.getChildAt(i).findViewById(R.id.rv_section);
            // Hidden lists are skipped, so only a section actually showing its list with this
            // adapter class counts.
            if (items != null && items.getVisibility() == View.VISIBLE && adapter.isInstance(items.getAdapter())) {
                return items;
            }
        }
        return null;
    }
}
