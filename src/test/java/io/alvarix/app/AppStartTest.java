package io.alvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.ui.activity.AuthActivity;
import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.PermissionActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as Android runs it: the launcher, the sign-in screen's "continue without
 * signing in", the permission screen, and the project's home page with every section. Each screen
 * is saved as a picture under target/screens (a tall screen, so one picture holds the whole page).
 * README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2600dp")
public class AppStartTest {
    /**
     * Relative to the working directory of the run.
     */
    private final File dir = new File("target/screens");
    private AppRun app;
    /**
     * Numbers the pictures in the order they are taken.
     */
    private int shot;

    @Before
    public void setUp() throws Exception {
        app = new AppRun(true);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void show() throws Exception {
        // The wait comes from the system property settle, 500 ms when it is not set.
        app.settle(Integer.getInteger("settle", 500));
        String name = app.top().getClass().getSimpleName();
        System.out.println("screen: " + name);
        // Two digits keep the files in order up to 99, e.g. 00-SplashActivity.png.
        app.screenshot(dir, String.format("%02d-%s", shot++, name));
    }

    @Test
    public void launcherReachesHomePageWithItsSections() throws Exception {
        app.start();
        show();
        app.waitFor(AuthActivity.class);
        show();
        app.click(R.id.skip);
        app.settle(300);
        app.click(R.id.continue_without_login);
        app.waitFor(PermissionActivity.class);
        show();
        app.click(R.id.btn_continue);
        HomePageActivity home = app.waitFor(HomePageActivity.class);
        show();
        // The top bar's buttons carry their words beside their icons.
        assertEquals("Search", ((TextView) app.shown(R.id.action_search).findViewById(R.id.title)).getText().toString());
        RecyclerView sections = home.findViewById(R.id.rv_sections);
        // The rest of the page, a screen at a time.
        while (sections.canScrollVertically(1)) {
            // A whole screen per step, so each picture shows the next part of the page with no
            // overlap.
            sections.scrollBy(0, sections.getHeight());
            show();
        }
        // Checked after scrolling, once every section has been bound.
        assertTrue(sections.getAdapter().getItemCount() > 5);
        System.out.println("activities: " + app.started());
    }
}
