/*
 * Checks sign-in and sign-out end to end, comparing what the app stores through SettingClient and
 * SettingHelper, and what FirebaseAuth holds, with the stub backend's users and login sessions.
 * Each test builds its own AppRun; one passes a text replacement that changes the seeded project
 * data. tearDown closes the app and signs out of FirebaseAuth so no Firebase user carries into the
 * next test. openSignIn taps skip only when the onboarding images are showing, so it works on
 * first and later starts alike.
 */
package io.alvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.ui.UISettingModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.activity.AuthActivity;
import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.MiniProfileActivity;
import io.alvarix.app.ui.activity.PhoneAuthActivity;
import io.alvarix.app.ui.activity.ProjectSettingsActivity;
import io.alvarix.app.ui.activity.SplashActivity;
import io.alvarix.app.ui.activity.VirtuPaperHomeActivity;
import io.alvarix.app.ui.component.AppContentType;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign-in from the app's start: phone sign-in through the sign-in screen and the permission
 * screen, a refused number, the private project's missing "continue without signing in", the name
 * asked after a first sign-in, and sign out from the project's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /** The seeded server user, who has a name and belongs to project 1. */
    private static final String SEEDED_PHONE = "+12015550123";

    private AppRun app;

    @After
    public void tearDown() {
        if (app != null) app.close();
        FirebaseAuth.getInstance().signOut();
    }

    /** From the launcher to the sign-in page, past the onboarding images. */
    private AuthActivity openSignIn() {
        app.start();
        AuthActivity auth = app.waitFor(AuthActivity.class);
        // skip is visible only while onboarding shows; otherwise the sign-in page is already in
        // front.
        if (auth.findViewById(R.id.skip).getVisibility() == View.VISIBLE) {
            app.click(R.id.skip);
            app.settle(200);
        }
        return auth;
    }

    private JSONObject sessionOf(int id) {
        for (JSONObject session : app.backend.loginSessions()) {
            // Returns null when the backend has no session with this id.
            if (session.optInt("id") == id) return session;
        }
        return null;
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject user : app.backend.users()) {
            // Matches the stored mobile exactly, so callers pass the full international form with
            // the leading plus.
            if (phone.equals(user.optString("mobile"))) return user;
        }
        return null;
    }

    @Test
    public void phoneSignInLogsInAndStoresTheLoginSession() throws Exception {
        app = new AppRun(true);
        // The user count taken before sign-in lets the test show that the known number reused the
        // seeded user.
        int users = app.backend.users().size();
        app.signInSeededUser();

        assertTrue(SettingClient.isUserLoggedIn(app.context));
        assertEquals(42, SettingHelper.getUserId(app.context));
        // The app keeps only the session id; the session's flags and token are read from the
        // backend.
        JSONObject session = sessionOf(SettingHelper.getLoginSession(app.context));
        assertNotNull("the app keeps the server's login session", session);
        assertTrue(session.getBoolean("active"));
        assertEquals(42, session.getInt("user_id"));
        // The API token stored on the device must equal the one the server issued for that
        // session.
        assertEquals(session.getString("api_token"), SettingHelper.getTokenApi(app.context));
        assertEquals(SEEDED_PHONE, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals("the known number makes no new user", users, app.backend.users().size());
    }

    @Test
    public void anEmptyOrInvalidNumberSignsNobodyIn() throws Exception {
        app = new AppRun(true);
        openSignIn();
        PhoneAuthActivity phoneScreen = app.openPhoneSignIn();
        EditText phone = phoneScreen.findViewById(R.id.phone);

        app.enterPhone("");
        app.settle(200);
        // An empty entry keeps the phone screen in front with an error on the field.
        assertSame(phoneScreen, app.top());
        assertNotNull(phone.getError());

        app.enterPhone("12");
        app.settle(200);
        // Two digits are refused the same way.
        assertSame(phoneScreen, app.top());
        assertNotNull(phone.getError());

        // Back gives up: the sign-in screen comes back with nobody signed in.
        phoneScreen.onBackPressed();
        AuthActivity auth = app.waitFor(AuthActivity.class);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.auth_layout).getVisibility());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(SettingClient.isUserLoggedIn(app.context));
        // No login session was ever created on the backend.
        assertTrue(app.backend.loginSessions().isEmpty());
    }

    @Test
    public void aPrivateProjectOffersNoWayInWithoutSigningIn() throws Exception {
        // The sample project, made private; its channel still allows the skip.
        app = new AppRun(true, "\"is_private\": false", "\"is_private\": true");

        AuthActivity auth = openSignIn();
        TextView button = (TextView) app.shown(R.id.auth_button);
        // The expected text is resolved through LocalizeStringUtils with the activity, not read
        // straight from resources.
        assertEquals(LocalizeStringUtils.getString(auth, R.string.txt_sign_in), button.getText().toString());
        assertNull(app.shown(R.id.continue_without_login));
    }

    @Test
    public void aFirstSignInWithNoNameAsksForTheNameAndSavesIt() throws Exception {
        app = new AppRun(false);
        openSignIn();
        // The projects-list app never lets the user in without signing in.
        assertNotNull(app.shown(R.id.auth_button));
        assertNull(app.shown(R.id.continue_without_login));
        app.openPhoneSignIn();

        // A number the backend doesn't know creates a user with an empty first name, so the name
        // screen follows.
        app.enterPhone("2015550199");
        MiniProfileActivity profile = app.waitFor(MiniProfileActivity.class);
        JSONObject user = userByPhone("+12015550199");
        assertEquals("", user.getString("first_name"));

        // A blank name is refused and nothing is sent.
        ((EditText) profile.findViewById(R.id.name)).setText("   ");
        app.click(R.id.done);
        app.settle(200);
        // Whitespace-only input counts as blank: the screen stays and errorName shows.
        assertSame(profile, app.top());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.errorName).getVisibility());

        ((EditText) profile.findViewById(R.id.name)).setText("Ana Maria Lopez");
        app.click(R.id.done);
        app.waitFor(VirtuPaperHomeActivity.class);
        user = userByPhone("+12015550199");
        // The name splits at the first space: the first word goes to first_name and the rest to
        // last_name, so three words give one and two.
        assertEquals("Ana", user.getString("first_name"));
        assertEquals("Maria Lopez", user.getString("last_name"));
        assertTrue(SettingClient.isUserLoggedIn(app.context));
    }

    @Test
    public void signOutFromTheSettingsClearsTheLogin() throws Exception {
        app = new AppRun(true);
        app.signInSeededUser();
        // Read before sign-out so the same backend session can be checked afterwards.
        int sessionId = SettingHelper.getLoginSession(app.context);

        // The drawer's settings item, then the settings list's sign out, confirmed.
        HomePageActivity home = (HomePageActivity) app.top();
        app.clickDrawerItem(home, AppContentType.SETTINGS);
        ProjectSettingsActivity settings = app.waitFor(ProjectSettingsActivity.class);
        ListView list = settings.findViewById(R.id.list_view);
        app.clickListItem(list, item -> ((UISettingModel) item).setting_name_resource == R.string.txt_sign_out);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // btn_positive confirms the sign-out dialog.
        confirm.findViewById(R.id.btn_positive).performClick();

        app.waitFor(AuthActivity.class);
        // Two SplashActivity starts: the first launch and the restart after sign-out.
        assertEquals("sign out starts the app again", 2, Collections.frequency(app.started(), SplashActivity.class.getSimpleName()));
        // Sign-out deactivates the server session and resets the stored session and user ids to 0.
        assertFalse(sessionOf(sessionId).getBoolean("active"));
        assertFalse(SettingClient.isUserLoggedIn(app.context));
        assertEquals(0, SettingHelper.getLoginSession(app.context));
        assertEquals(0, SettingHelper.getUserId(app.context));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
