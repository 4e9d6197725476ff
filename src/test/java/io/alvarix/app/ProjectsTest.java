/*
 * Drives the app through its screens as a user would, and after each step checks both the views
 * and the stub backend's records in app.backend. Each test builds its own AppRun: false for the
 * projects-list build, true for the enterprise build. tearDown closes whichever one a test made.
 * The helpers share the app field, so signInToProject or startWithoutSignIn must run before
 * anything that reads it. signIn expects the sign-in screen to be showing. Membership and saved
 * profiles are read back from the backend's project-user records rather than from the screen.
 */
package io.alvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import io.alvarix.app.contact.CountryInfo;
import io.alvarix.app.integration.fcm.MyFirebaseMessagingService;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.UISettingModel;
import io.alvarix.app.ui.activity.AuthActivity;
import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.ManageProjectsActivity;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.PermissionActivity;
import io.alvarix.app.ui.activity.PhoneAuthActivity;
import io.alvarix.app.ui.activity.ProjectBroadcastUsersActivity;
import io.alvarix.app.ui.activity.ProjectProfileActivity;
import io.alvarix.app.ui.activity.ProjectSettingsActivity;
import io.alvarix.app.ui.activity.VirtuPaperHomeActivity;
import io.alvarix.app.ui.adapter.ProjectAdapter;
import io.alvarix.app.ui.component.AppContentType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The projects list of the multi-project build (sign-in, add by code, open, remove), and in the
 * enterprise build the project profile, the broadcasts inbox and a push message, each reached as
 * the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private AppRun app;

    @After
    public void tearDown() {
        // app stays null when a test fails before its AppRun exists, hence the check.
        if (app != null) app.close();
    }

    /** Signs in on the phone screen with the seeded member's number (+1 201 555 0123). */
    private void signIn() {
        app.click(R.id.auth_button);
        // The permission screen comes only the first time.
        app.until(() -> app.top() instanceof PermissionActivity || app.top() instanceof PhoneAuthActivity, 20000);
        // Continuing past the permission screen leads on to the phone screen, which the next line
        // waits for in both cases.
        if (app.top() instanceof PermissionActivity) app.click(R.id.btn_continue);
        app.waitFor(PhoneAuthActivity.class);
        // Nothing waits after entering the number, so each caller waits for whichever screen its
        // build shows next.
        app.enterPhone(AppRun.SEEDED_USER_NATIONAL_NUMBER);
    }

    /** Enterprise start with the seeded member signed in, to the project's home page. */
    private HomePageActivity signInToProject() throws Exception {
        // true selects the enterprise build, whose sign-in lands on the project's home page rather
        // than a projects list.
        app = new AppRun(true);
        app.openSignIn();
        signIn();
        return app.waitFor(HomePageActivity.class);
    }

    /** Enterprise start through "continue without signing in", to the project's home page. */
    private HomePageActivity startWithoutSignIn() throws Exception {
        app = new AppRun(true);
        return app.startWithoutSignIn();
    }

    /** Titles the shown projects list holds. */
    private static List<String> titles(VirtuPaperHomeActivity home) {
        // Reads app_name from every adapter item rather than from the laid-out rows, so rows off
        // screen still count.
        ProjectAdapter adapter = (ProjectAdapter) ((RecyclerView) home.findViewById(R.id.rv_projects)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) titles.add(adapter.getItem(i).app_name);
        return titles;
    }

    private static View row(VirtuPaperHomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.rv_projects);
        // Maps a title to its adapter position and then to its view; findViewByPosition only
        // returns rows that are currently laid out.
        return list.getLayoutManager().findViewByPosition(titles(home).indexOf(title));
    }

    private boolean isMember(int projectId) {
        for (JSONObject projectUser : app.backend.projectUsers()) {
            // 42 is the user id the seeded member has on the backend; a record pairing it with
            // projectId means membership.
            if (projectUser.optInt("user_id") == 42 && projectUser.optInt("project_id") == projectId) return true;
        }
        return false;
    }

    @Test
    public void projectsListAddsAProjectByCodeOpensItAndRemovesIt() throws Exception {
        // false starts the projects-list build, which opens on the sign-in screen and, after
        // sign-in, on the list of the user's projects.
        app = new AppRun(false);
        app.start();
        app.waitFor(AuthActivity.class);
        signIn();
        VirtuPaperHomeActivity home = app.waitFor(VirtuPaperHomeActivity.class);
        // The list fills in after sign-in, so the test waits for the seeded member's project
        // before asserting the whole list.
        app.until(() -> titles(home).contains("Sample Venue"), 10000);
        assertEquals(List.of("Sample Venue"), titles(home));

        // Add project: the code dialog's search lists the found project with its add button.
        shadowOf(home).clickMenuItem(R.id.action_add_project);
        // The add-project menu item opens an AlertDialog; its code field is looked up by class in
        // the dialog's view tree.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRun.findViewOfClass(dialog.getWindow().getDecorView(), EditText.class).setText("SHOP2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button searches by code; the found project shows as a row with an add
        // button while the user isn't yet a member, which isMember(2) confirms.
        app.until(() -> titles(home).contains("Corner Shop"), 10000);
        assertFalse(isMember(2));
        row(home, "Corner Shop").findViewById(R.id.add).performClick();
        // The row's add layout going GONE marks the join as done; only then is the backend checked
        // for the new membership.
        app.until(() -> row(home, "Corner Shop").findViewById(R.id.layout_add).getVisibility() == View.GONE, 10000);
        assertTrue(isMember(2));

        // Opening it: a new member's profile is empty, so its profile comes first, then its home.
        row(home, "Corner Shop").performClick();
        // A new member's profile is empty, so the profile screen comes before the project's home;
        // saving it, even unedited, lets the home open.
        app.waitFor(ProjectProfileActivity.class);
        app.click(R.id.save);
        HomePageActivity shop = app.waitFor(HomePageActivity.class);
        // project_id 2 is the project just added by its code.
        assertEquals(2, shop.getIntent().getIntExtra("project_id", 0));

        // Manage → the project's settings → Remove project.
        shop.onBackPressed();
        // Back from the project's home returns to the projects list, whose manage menu lists
        // projects with their settings.
        shadowOf(app.waitFor(VirtuPaperHomeActivity.class)).clickMenuItem(R.id.action_manage);
        ListView projects = app.waitFor(ManageProjectsActivity.class).findViewById(R.id.list_view);
        // Items are matched by model fields rather than by shown text: project id 2 here, the
        // remove entry's string resource next.
        app.clickListItem(projects, item -> ((DBProjectModel) item).id == 2);
        ListView settings = app.waitFor(ProjectSettingsActivity.class).findViewById(R.id.list_view);
        app.clickListItem(settings, item -> ((UISettingModel) item).setting_name_resource == R.string.txt_remove_project);
        // The remove confirmation is pressed through its own btn_positive view, not an AlertDialog
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        VirtuPaperHomeActivity after = app.waitFor(VirtuPaperHomeActivity.class);
        // Removal returns to the projects list; the test waits for it to hold only the seeded
        // project again, then checks the membership is gone.
        app.until(() -> titles(after).equals(List.of("Sample Venue")), 10000);
        assertFalse(isMember(2));
    }

    @Test
    public void profileRefusesAShortPhoneNumberSavesAnEditedFieldAndReopensTheNumberUnderItsCountry() throws Exception {
        HomePageActivity home = signInToProject();
        // The drawer's profile item opens the project profile, whose fields are rows of a
        // RecyclerView: row 0 holds the name, row 1 the phone.
        app.clickDrawerItem(home, AppContentType.PROFILE);
        ProjectProfileActivity profile = app.waitFor(ProjectProfileActivity.class);
        RecyclerView fields = profile.findViewById(R.id.list);
        EditText name = fields.getChildAt(0).findViewById(R.id.et_entry);
        EditText phone = fields.getChildAt(1).findViewById(R.id.et_entry);
        name.setText("Tess User");

        phone.setText("555");
        app.click(R.id.save);
        app.settle(300);
        // getError returns a CharSequence, so String.valueOf turns it into text for the
        // comparison.
        assertEquals(app.context.getString(R.string.err_invalid_phone), String.valueOf(phone.getError()));
        assertFalse(profile.isFinishing());
        // The refused save sent nothing: the screen stays open and the backend still holds the old
        // name even though the name field was edited.
        assertEquals("Test User", app.backend.projectUsers().get(0).getJSONObject("profile").getString("name"));

        // A Dubai mobile number under the flag of the United Arab Emirates.
        Spinner flag = fields.getChildAt(1).findViewById(R.id.spinner_flag);
        // emirates finds the country by ISO code, so the test doesn't depend on the spinner's
        // order.
        flag.setSelection(emirates(flag));
        phone.setText("501234567");
        app.click(R.id.save);
        HomePageActivity after = app.waitFor(HomePageActivity.class);
        JSONObject saved = app.backend.projectUsers().get(0).getJSONObject("profile");
        assertEquals("Tess User", saved.getString("name"));
        // The stored phone joins the chosen country's dialling code with the national digits: +971
        // and 501234567 give +971501234567.
        assertEquals("+971501234567", saved.getString("phone"));

        // Reopened, the number shows under its own country without that country's code, and
        // saves unchanged.
        app.clickDrawerItem(after, AppContentType.PROFILE);
        RecyclerView reopened = app.waitFor(ProjectProfileActivity.class).findViewById(R.id.list);
        View phoneRow = reopened.getChildAt(1);
        // On reopening, the stored international number is split back into national digits, with
        // that country's flag selected.
        assertEquals("501234567", ((EditText) phoneRow.findViewById(R.id.et_entry)).getText().toString());
        Spinner reopenedFlag = phoneRow.findViewById(R.id.spinner_flag);
        assertEquals(emirates(reopenedFlag), reopenedFlag.getSelectedItemPosition());
        app.click(R.id.save);
        app.waitFor(HomePageActivity.class);
        // Saving again unedited keeps the same stored number, so splitting and rejoining the
        // number round-trips.
        assertEquals("+971501234567", app.backend.projectUsers().get(0).getJSONObject("profile").getString("phone"));
    }

    private static int emirates(Spinner flag) {
        for (int i = 0; i < flag.getCount(); i++) {
            // Each spinner item is cast to CountryInfo and matched on its ISO alpha code.
            if (((CountryInfo) flag.getItemAtPosition(i)).getCountryIsoAlphaCode().equals("AE")) return i;
        }
        throw new AssertionError("no United Arab Emirates in the country list");
    }

    @Test
    public void inboxAsksASignedOutUserToSignInThenShowsTheServersBroadcast() throws Exception {
        HomePageActivity home = startWithoutSignIn();
        app.clickDrawerItem(home, AppContentType.BROADCASTS);
        AuthActivity auth = app.waitFor(AuthActivity.class);
        // A signed-out tap on broadcasts opens sign-in flagged isLoginToContinue, and the inbox
        // must not have been started yet.
        assertTrue(auth.getIntent().getBooleanExtra("isLoginToContinue", false));
        assertFalse(app.started().contains("ProjectBroadcastUsersActivity"));
        // After sign-in the app goes on to the inbox without another tap.
        signIn();

        ProjectBroadcastUsersActivity inbox = app.waitFor(ProjectBroadcastUsersActivity.class);
        ListView list = inbox.findViewById(R.id.list_view);
        // Both the adapter count and the laid-out child count must reach 1, so the row's views
        // exist before they are read.
        app.until(() -> list.getCount() == 1 && list.getChildCount() == 1, 10000);
        View item = list.getChildAt(0);
        assertEquals("Welcome", ((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals("Thanks for visiting the Sample Venue.", ((TextView) item.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void pushMessageForAPageOpensThatPage() throws Exception {
        startWithoutSignIn();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The custom field is a JSON string: custom_data points at project 1 and a page with
        // type_id 13, and custom_config sets vibrate to 0.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "New menu")
                .addData("message", "See what's new")
                .addData("custom", "{\"custom_config\":{\"vibrate\":0},"
                        + "\"custom_data\":{\"project_id\":1,\"type\":\"page\",\"type_id\":13}}")
                .build());
        app.settle(300);
        NotificationManager manager = (NotificationManager) app.context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The single notification must be posted on the channel whose id is the broadcast channel
        // string resource.
        assertEquals(app.context.getString(R.string.notification_channel_id_broadcast), posted.get(0).getChannelId());

        // The tap starts the launcher again; the project's home page then opens the page.
        app.launch(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        // The saved content intent is launched as a tap would launch it; the page that opens is
        // the type_id sent in the message.
        PageActivity page = app.waitFor(PageActivity.class);
        assertEquals(13, page.getIntent().getIntExtra("page_id", 0));
    }

    @Test
    public void aNewPushTokenRegistersTheDeviceAndTheNextUpdatesIt() throws Exception {
        startWithoutSignIn();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        // The first token makes one device record, keyed by this device's id and tied to project
        // 1.
        app.until(() -> app.backend.devices().size() == 1, 10000);
        JSONObject device = app.backend.devices().get(0);
        assertEquals(AppRun.DEVICE_ID, device.getString("device_udid"));
        assertEquals("token-1", device.getString("push_token"));
        assertEquals(1, device.getInt("project_id"));

        // A second token updates that same record: the count stays 1 and only push_token changes.
        service.onNewToken("token-2");
        app.until(() -> app.backend.devices().get(0).optString("push_token").equals("token-2"), 10000);
        assertEquals(1, app.backend.devices().size());
    }
}
