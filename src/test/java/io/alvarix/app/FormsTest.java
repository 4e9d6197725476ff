/*
 * Robolectric tests for the sample feedback form. Each test opens it from the home page's form
 * section, fills in or leaves empty the name field, then checks what the stub backend received and
 * what waits in the app's pending-responses table. Submitting takes two presses because the form
 * has two pages, and a refused first page keeps the user on it. The last test points the API base
 * url at an unreachable address so the response stays queued, checks that the outbox lists it,
 * then restores the url and syncs to send it.
 */
package io.alvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.model.db.DBFormResponseModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.OutboxActivity;
import io.alvarix.app.ui.activity.ProjectFormActivity;
import io.alvarix.app.ui.component.AppContentType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The sample form 301 ("Feedback", two pages, required "Your name" = question 0-0) opened from
 * the form section of home page 10, filled in and submitted through the app's own queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2600dp")
public class FormsTest {
    /**
     * The project whose pending form responses are read.
     */
    private static final int PROJECT_ID = 1;
    /**
     * The key under which the server receives the answer to question 0-0, the required name.
     */
    private static final String NAME_FIELD = "data[response][responses][0-0]";
    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun(true);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Taps the home page's form section, as a user does. */
    private ProjectFormActivity openForm(HomePageActivity home) {
        RecyclerView sections = home.findViewById(R.id.rv_sections);
        View section = null;
        // Scrolls to each section in turn, because a RecyclerView row's text can be found only
        // after the row is bound.
        for (int i = 0; section == null && i < sections.getAdapter().getItemCount(); i++) {
            sections.scrollToPosition(i);
            app.settle(50);
            section = AppRun.findText(sections, "Send us feedback");
        }
        assertNotNull("form section shown", section);
        section.performClick();
        return app.waitFor(ProjectFormActivity.class);
    }

    private void typeName(ProjectFormActivity form, String name) {
        List<EditText> fields = new ArrayList<>();
        collect(form.findViewById(R.id.form_layout), EditText.class, fields);
        // The name field is the first EditText found in depth-first order.
        fields.get(0).setText(name);
    }

    /** Page one's Continue, then page two's Send. */
    private void submit() {
        app.click(R.id.submit);
        app.click(R.id.submit);
    }

    private List<DBFormResponseModel> pending() {
        List<DBFormResponseModel> list = DatabaseClient.getPendingProjectFormResponses(app.context, PROJECT_ID);
        // Treats a null result as an empty queue, so callers can call isEmpty or size.
        return list == null ? new ArrayList<>() : list;
    }

    @Test
    public void filledFormReachesServerWithItsAnswers() throws Exception {
        ProjectFormActivity form = openForm(app.startWithoutSignIn());
        typeName(form, "Ada Lovelace");
        submit();
        // Waits for the server's copy first, then for the local queue to empty, so the test checks
        // both the send and the cleanup.
        app.until(() -> app.backend.formResponses().size() == 1, 10000);
        app.until(() -> pending().isEmpty(), 5000);

        JSONObject received = app.backend.formResponses().get(0);
        assertEquals(3001, received.getInt("project_form_version_id"));
        assertEquals("Ada Lovelace", received.getJSONObject("fields").getString(NAME_FIELD));
        // The confirmation replaced the questions and the submit button.
        assertEquals(View.GONE, form.findViewById(R.id.submit).getVisibility());
        assertNotNull(AppRun.findText(form.findViewById(R.id.form_layout), "Thank you!"));
    }

    @Test
    public void requiredQuestionLeftEmptyIsRefusedOnTheForm() throws Exception {
        ProjectFormActivity form = openForm(app.startWithoutSignIn());
        List<EditText> fields = new ArrayList<>();
        collect(form.findViewById(R.id.form_layout), EditText.class, fields);

        // One press tries to leave page one with the name empty.
        app.click(R.id.submit);
        app.settle(300);

        assertEquals(form.getString(R.string.msg_no_field), ShadowToast.getTextOfLatestToast());
        assertNotNull("the name field is marked", fields.get(0).getError());
        // Still on the first page: Continue is shown, nothing queued or sent.
        assertSame(form, app.top());
        assertTrue(fields.get(0).isAttachedToWindow());
        assertTrue(pending().isEmpty());
        assertTrue(app.backend.formResponses().isEmpty());
    }

    @Test
    public void withServerDownResponseWaitsInOutboxAndIsSentOnNextSync() throws Exception {
        HomePageActivity home = app.startWithoutSignIn();
        String apiBaseUrl = SettingHelper.getApiBaseUrl(app.context);
        // Pointing at port 1 on the loopback address makes the send fail, so the response stays
        // queued.
        SettingHelper.setApiBaseUrl(app.context, "http://127.0.0.1:1");

        ProjectFormActivity form = openForm(home);
        typeName(form, "Grace Hopper");
        submit();
        // Waits for a status to be set as well as for the row to exist.
        app.until(() -> pending().size() == 1 && pending().get(0).status != null, 10000);
        assertTrue(app.backend.formResponses().isEmpty());

        // Back on the home page the drawer offers the outbox, which lists the waiting response.
        form.onBackPressed();
        app.waitFor(HomePageActivity.class);
        app.settle(300);
        app.clickDrawerItem(home, AppContentType.OUTBOX);
        OutboxActivity outbox = app.waitFor(OutboxActivity.class);
        app.settle(300);
        RecyclerView list = outbox.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(AppRun.findText(list, "Feedback"));

        // The server is back; the next sync sends the queue and empties it.
        SettingHelper.setApiBaseUrl(app.context, apiBaseUrl);
        outbox.onBackPressed();
        app.waitFor(HomePageActivity.class);
        // The sync menu item sends the queued responses.
        shadowOf(home).clickMenuItem(R.id.action_sync);
        app.until(() -> app.backend.formResponses().size() == 1, 15000);
        app.until(() -> pending().isEmpty(), 5000);
        assertEquals("Grace Hopper",
                app.backend.formResponses().get(0).getJSONObject("fields").getString(NAME_FIELD));
    }

    private static <T extends View> void collect(View view, Class<T> cls, List<T> out) {
        // Checks the view itself before its children, which gives depth-first order.
        if (cls.isInstance(view)) out.add(cls.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), cls, out);
        }
    }
}
