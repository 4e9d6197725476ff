/*
 * Robolectric tests that drive the app's detail screens end to end. Each test gets a fresh AppRun
 * from setUp, reaches the home page, taps through to a section or drawer item, then checks the
 * activity, view or outgoing intent that results. Share, mail, dial and link actions are checked
 * through the chooser intents AppRun records as external starts, which chosen reads back in launch
 * order. Two tests close the setUp instance and build another with two extra strings, and their
 * assertions expect different sample content. Shared files are checked against the FileProvider
 * uri for the project's share directory and against the stub server's bytes.
 */
package io.alvarix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.alvarix.app.misc.util.DirectoryUtils;
import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.ImageZoomActivity;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.ScriptActivity;
import io.alvarix.app.ui.activity.ShareContentDialog;
import io.alvarix.app.ui.activity.StoryPreviewActivity;
import io.alvarix.app.ui.activity.TableActivity;
import io.alvarix.app.ui.activity.VideoActivity;
import io.alvarix.app.ui.activity.WebViewActivity;
import io.alvarix.app.ui.adapter.ImageAdapter;
import io.alvarix.app.ui.component.AppContentType;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.view.TouchImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens that a page's sections and the drawer open: table, script, gallery zoom, files,
 * stories, bookmarks and web view, the share dialog and the address share. Each test starts the
 * app from its launcher to the home page, then opens the section's page as the app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2600dp")
public class DetailScreensTest {
    /**
     * Project id 1: its share and video directories hold the files these tests compare.
     */
    private static final int PROJECT = 1;
    /**
     * The page_id the Information page must carry; informationPage asserts it, so a wrong tap
     * fails there rather than in a later lookup.
     */
    private static final int INFORMATION_PAGE = 11;
    /**
     * A relative path, resolved against the test's working directory. It holds the files the stub
     * server serves, used here as the expected bytes.
     */
    private final File files = new File("stubs/server/data/files");
    /**
     * Replaced for each test: setUp builds it and tearDown closes it. Two tests close it and build
     * another.
     */
    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun(true);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The sample's "Information" page, opened from the home page's sections. */
    private PageActivity informationPage() {
        app.startWithoutSignIn();
        app.clickText("Information");
        app.waitFor(PageActivity.class);
        app.settle(300);
        PageActivity page = (PageActivity) app.top();
        // getIntExtra falls back to 0 when the extra is absent, so a missing page_id fails this
        // check too.
        assertEquals(INFORMATION_PAGE, page.getIntent().getIntExtra("page_id", 0));
        return page;
    }

    /** What the index-th chooser the app started offers to share or open, after waiting for it. */
    private Intent chosen(int index) {
        // Polls for up to 20 seconds until at least index + 1 choosers are recorded; index 1 needs
        // two. Callers must therefore trigger their actions in the order they read them back.
        app.until(() -> choosers().size() > index, 20000);
        // A chooser wraps the real intent in EXTRA_INTENT, so the inner intent carries the action,
        // data and type the tests assert.
        return choosers().get(index).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private List<Intent> choosers() {
        // Only ACTION_CHOOSER starts are kept, so other external starts don't shift the indexes
        // chosen uses.
        return app.external().stream().filter(i -> Intent.ACTION_CHOOSER.equals(i.getAction()))
                .collect(Collectors.toList());
    }

    /** The project file a shared uri names: GenericFileProvider's uri for it is the one sent. */
    private File sharedFile(Uri uri, String name) {
        // Builds the uri the provider authority gives for that name in the project's share dir. If
        // the sent uri equals it, the app shared exactly this file.
        File file = new File(DirectoryUtils.getShareDir(app.context, PROJECT), name);
        assertEquals(FileProvider.getUriForFile(app.context, "io.alvarix.app.provider", file), uri);
        return file;
    }

    @Test
    public void tableButtonOpensTableWithItsRowsAndItsMailCallAndLinkCells() {
        informationPage();
        app.clickText("Full timetable");
        TableActivity table = app.waitFor(TableActivity.class);
        RecyclerView cells = table.findViewById(R.id.recycler_view);
        app.settle(200);
        // Three rows of five columns, laid out a column at a time.
        assertEquals(15, cells.getAdapter().getItemCount());
        // With three cells per column, position 1 is the second cell of the first column and
        // position 5 the third cell of the second column.
        assertEquals("Monday", cellText(cells, 1));
        assertEquals("Concert", cellText(cells, 5));

        // Positions 7, 11 and 14 are cells with an action icon. Each tap starts one chooser in
        // this order, which chosen(0), chosen(1) and chosen(2) rely on.
        cellIcon(cells, 7).performClick();
        cellIcon(cells, 11).performClick();
        cellIcon(cells, 14).performClick();
        Intent mail = chosen(0), dial = chosen(1), web = chosen(2);
        assertEquals(Uri.parse("mailto:market@example.com"), mail.getData());
        // The phone cell opens the dialer with the number filled in rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+14155550124"), dial.getData());
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.com/concert"), web.getData());
    }

    private String cellText(RecyclerView cells, int position) {
        // Reads the text view of the row AppRun returns for that position.
        return ((TextView) app.scrollToRow(cells, position).findViewById(R.id.text)).getText().toString();
    }

    private View cellIcon(RecyclerView cells, int position) {
        View icon = app.scrollToRow(cells, position).findViewById(R.id.iv_color);
        // Checking visibility first makes a cell without an icon fail here, not in a click that
        // does nothing.
        assertEquals(View.VISIBLE, icon.getVisibility());
        return icon;
    }

    @Test
    public void scriptSectionRunsItsScriptInAWebView() {
        informationPage();
        app.clickText("Today");
        ScriptActivity script = app.waitFor(ScriptActivity.class);
        WebView webView = script.findViewById(R.id.webview);
        // The page's inline script runs only if JavaScript is enabled.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The shadow records the last loadDataWithBaseURL call, so the test checks the HTML handed
        // to the view without running the script.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<script>document.getElementById('t').innerText"));
    }

    @Test
    public void galleryOpensAtTheTappedImageAndDoubleTapZooms() {
        informationPage();
        app.clickText("Evening concert");
        ImageZoomActivity zoom = app.waitFor(ImageZoomActivity.class);
        ViewPager pager = zoom.findViewById(R.id.view_pager);
        // Item 1 is the second image: the tap on "Evening concert" must open the pager at that
        // image, not at the first.
        assertEquals(1, pager.getCurrentItem());

        TouchImageView image = pagerImage(pager);
        // Waits until the image is loaded and laid out, because the fitted matrix means nothing
        // before then.
        app.until(() -> image.getDrawable() != null && image.getWidth() > 0, 20000);
        // Value 0 of the matrix is the x scale. It is captured while fitted so the zoomed scale
        // can be compared with it.
        float[] fitted = new float[9];
        image.getImageMatrix().getValues(fitted);
        doubleTap(image);
        assertTrue(image.isZoomed());
        assertEquals(2f, image.getCurrentZoom(), 0.001f);
        float[] zoomed = new float[9];
        image.getImageMatrix().getValues(zoomed);
        // Zoom is relative to the fitted scale: a fitted x scale of 0.5 must become 1.0.
        assertEquals(fitted[0] * 2, zoomed[0], 0.001f);

        // Paging away and back shows the image fitted again.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        app.settle(100);
        // Uses the view captured before paging rather than calling pagerImage again.
        assertFalse(image.isZoomed());
    }

    /** The zoom view of the pager's current page. */
    private TouchImageView pagerImage(ViewPager pager) {
        ImageAdapter adapter = (ImageAdapter) pager.getAdapter();
        // Goes from the current fragment's root view to its image view by id.
        return adapter.getCurrentFragment(pager.getCurrentItem()).getView().findViewById(R.id.image);
    }

    private static void doubleTap(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        // Two 50 ms taps that start 150 ms apart fall inside the platform's double-tap timeout, so
        // the gesture detector sees a double tap.
        long[] times = {t, t + 50, t + 150, t + 200};
        for (int i = 0; i < actions.length; i++) {
            // Each event's downTime is when its own tap started: t for the first pair and t + 150
            // for the second, as a real finger would give.
            long down = i < 2 ? t : t + 150;
            MotionEvent event = MotionEvent.obtain(down, times[i], actions[i], x, y, 0);
            view.dispatchTouchEvent(event);
            // Returns each obtained event to the pool once it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void videoFileDownloadsFromTheServerThenPlays() throws Exception {
        informationPage();
        app.clickText("Intro video");
        // The app saves the downloaded video in the project's video dir as 109.mp4. The wait ends
        // when its length reaches the served file's length.
        File video = new File(DirectoryUtils.getVideoDir(app.context, PROJECT), "109.mp4");
        byte[] served = Files.readAllBytes(new File(files, "intro.mp4").toPath());
        app.until(() -> video.length() == served.length, 20000);
        app.settle(300);
        // A file could reach the same length without matching, so the bytes are compared after a
        // settle.
        assertArrayEquals(served, Files.readAllBytes(video.toPath()));

        // This second tap on the same item, with the file now stored locally, opens the player.
        app.clickText("Intro video");
        VideoActivity player = app.waitFor(VideoActivity.class);
        // R.id.player holds the VideoView, so it is searched for inside that view.
        VideoView videoView = AppRun.findViewOfClass(player.findViewById(R.id.player), VideoView.class);
        // The player must play the local file's uri, not the server's.
        assertEquals(Uri.fromFile(video).toString(), shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void storyMovesToItsNextItemAndSharesThatImage() throws Exception {
        // Starts from the home page itself, where "Today" opens a story rather than the script
        // page.
        app.startWithoutSignIn();
        app.clickText("Today");
        StoryPreviewActivity story = app.waitFor(StoryPreviewActivity.class);
        app.settle(200);
        TextView description = story.findViewById(R.id.story_description);
        assertEquals("Morning market", description.getText().toString());

        TabLayout tabs = story.findViewById(R.id.tab_layout);
        // Selecting tab 1 moves to the story's second item, and the description follows it.
        tabs.getTabAt(1).select();
        app.settle(200);
        assertEquals("Evening concert", description.getText().toString());

        story.findViewById(R.id.share_btn).performClick();
        Intent share = chosen(0);
        assertEquals("image/*", share.getType());
        // Checks that the shared uri names story.png in the share dir, then decodes that file to
        // compare it with the server's second banner.
        Bitmap sent = BitmapFactory.decodeFile(sharedFile(share.getParcelableExtra(Intent.EXTRA_STREAM), "story.png").getPath());
        Bitmap second = BitmapFactory.decodeFile(new File(files, "banner-2.png").getPath());
        // The top-left pixel shows whether the shared image is the second item's banner.
        assertEquals(second.getPixel(0, 0), sent.getPixel(0, 0));
    }

    @Test
    public void multiStoryTapsStepThroughTheStoriesKeepTheFirstSlideAndCloseAfterTheLast() throws Exception {
        app.close();
        // The second string repeats the first, adds a style with a top pager and multi_story set
        // to yes, and puts a story "Earlier" first, whose one item is "Yesterday's fair".
        app = new AppRun(true, "{\"layout\": \"stories\", \"content\": {\"header\": {\"title\": \"Stories\"}, \"stories\": {\"stories\": [",
                "{\"layout\": \"stories\", \"style\": {\"stories\": {\"story_1\": {\"pager\": \"top\", \"multi_story\": \"yes\"}}},"
                        + " \"content\": {\"header\": {\"title\": \"Stories\"}, \"stories\": {\"stories\": ["
                        + "{\"style\": \"story_1\", \"title\": \"Earlier\", \"thumbnail\": 108, \"bg_image\": 108,"
                        + " \"items\": [{\"file\": 106, \"text\": \"Yesterday's fair\"}]}, ");
        app.startWithoutSignIn();
        app.clickText("Earlier");
        StoryPreviewActivity story = app.waitFor(StoryPreviewActivity.class);
        app.settle(200);
        // Full screen: the story draws its own header, with no action bar above it.
        assertNull(story.getSupportActionBar());
        TextView description = story.findViewById(R.id.story_description);
        assertEquals("Yesterday's fair", description.getText().toString());

        // Taps are told apart by x: x = 1 is at the left edge and width - 1 at the right edge.
        int width = story.getResources().getDisplayMetrics().widthPixels;
        // A left tap on the first slide leaves it shown.
        story.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 100, 0));
        assertEquals("Yesterday's fair", description.getText().toString());
        // Right taps move past the multi story's single item into the next story's items, in
        // order.
        for (String next : new String[]{"Morning market", "Evening concert"}) {
            story.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width - 1, 100, 0));
            assertEquals(next, description.getText().toString());
        }
        // A right tap on the last item finishes the activity.
        story.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width - 1, 100, 0));
        assertTrue(story.isFinishing());
    }

    @Test
    public void pagedDataTableHeaderArrowSortsThePageByThatColumn() {
        informationPage();
        app.scrollToText("Events");
        RecyclerView table = app.top().findViewById(R.id.rv_data_table);
        // As shipped the table is paged: a header and five rows down each column.
        View section = (View) table.getParent().getParent();
        assertEquals("1/1", ((TextView) section.findViewById(R.id.curr_page)).getText().toString());
        // The Day column's arrow: Friday's rows, then Monday's.
        table.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.iv_color).performClick();
        app.settle(200);
        // The first four cells are the Event column, read after sorting by day.
        assertArrayEquals(new String[]{"Event", "Concert", "Talk", "Market"}, cells(table, 4));
    }

    @Test
    public void dataTableHeaderArrowSortsTheRowsByThatColumn() throws Exception {
        app.close();
        // AppRun gets the pagination setting's shown and hidden forms, and this test expects the
        // table without pages.
        app = new AppRun(true, "\"data_table_pagination\": {\"visibility\": \"show\"",
                "\"data_table_pagination\": {\"visibility\": \"hide\"");
        informationPage();
        app.scrollToText("Events");
        RecyclerView table = app.top().findViewById(R.id.rv_data_table);
        // Cells run down each column: the Event column's header, then its rows.
        assertArrayEquals(new String[]{"Event", "Market", "Concert", "Talk"}, cells(table, 4));
        // Position 0 is the Event column's header, so its arrow sorts rows by event name: Concert,
        // Market, Talk.
        table.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_color).performClick();
        app.settle(200);
        assertArrayEquals(new String[]{"Event", "Concert", "Market", "Talk"}, cells(table, 4));
    }

    /**
     * findViewHolderForAdapterPosition returns null for cells that are not laid out, so count must
     * stay within the cells on screen.
     */
    private static String[] cells(RecyclerView table, int count) {
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = ((TextView) table.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text)).getText().toString();
        }
        return texts;
    }

    @Test
    public void bookmarksOpenTheWebViewTheMailAppAndTheDialer() {
        informationPage();
        // Both taps happen before either chooser is read, so mail is chooser 0 and dial is chooser
        // 1.
        app.clickText("Email us");
        app.clickText("Call us");
        assertEquals(Uri.parse("mailto:hello@example.com"), chosen(0).getData());
        assertEquals(Uri.parse("tel:+15550100000"), chosen(1).getData());

        app.clickText("Website");
        WebViewActivity web = app.waitFor(WebViewActivity.class);
        // The website opens in the app's own web view, not through a chooser.
        assertEquals("https://example.com", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void webViewWithADoneUrlClosesWithOkOnlyWhenNavigationReachesIt() {
        HomePageActivity home = app.startWithoutSignIn();
        // Passes a done url after the start url, with the remaining arguments fixed for this test.
        IntentUtils.launchWebViewActivity(home, PROJECT, "Pay", "https://pay.example.com/start",
                "https://pay.example.com/done", 7, true, false);
        WebViewActivity web = app.waitFor(WebViewActivity.class);
        WebView webView = web.findViewById(R.id.webview);
        // Fetches the client from the shadow so urls can be fed to it directly, without real
        // navigation.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false means the web view loads the url itself, and the activity stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pay.example.com/card"));
        assertFalse(web.isFinishing());
        // Reaching the done url is handled by the client (true), which finishes the activity with
        // RESULT_OK.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://pay.example.com/done"));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void drawerShareSendsTheChosenFileThroughTheFileProvider() throws Exception {
        HomePageActivity home = app.startWithoutSignIn();
        app.clickDrawerItem(home, AppContentType.SHARE);
        // The drawer's share item shows a dialog rather than starting an activity, so the dialog
        // is taken from ShadowDialog.
        ShareContentDialog dialog = (ShareContentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ExpandableListView list = dialog.findViewById(R.id.exp_list_view);
        // The list is measured and laid out by hand, at full width and a large maximum height, so
        // its rows exist as child views before the text search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        View brochure = AppRun.findText(list, "Brochure");
        while (brochure.getParent() != list) brochure = (View) brochure.getParent();
        brochure.performClick();

        Intent sent = chosen(0);
        // Sending the file also closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("application/pdf", sent.getType());
        // The read grant lets the receiving app open the content uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The shared copy is named 110.pdf in the share dir and must match the server's brochure
        // byte for byte.
        File file = sharedFile(sent.getParcelableExtra(Intent.EXTRA_STREAM), "110.pdf");
        assertArrayEquals(Files.readAllBytes(new File(files, "brochure.pdf").toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void addressShareSendsTheAddressAndItsMapLink() {
        informationPage();
        View address = app.scrollToText("Main entrance");
        while (address.findViewById(R.id.share) == null) address = (View) address.getParent();
        address.findViewById(R.id.share).performClick();
        Intent sent = chosen(0);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The text is the name, the street line and a maps link built from the address's
        // coordinates, each on its own line.
        assertEquals("Main entrance\n1 Market Street, San Francisco, 94105\n"
                + "http://maps.google.com/maps?daddr=37.7936,-122.3958", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
