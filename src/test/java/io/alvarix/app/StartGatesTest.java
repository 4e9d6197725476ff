/*
 * Drives the app under Robolectric through the AppRun helper, whose backend records what the app
 * sends, and checks which screen each start-up case lands on. Each test creates its own AppRun in
 * the app field, then starts the app or signs in and waits for an activity class. It then clicks
 * views by id and checks either the backend's stored sessions and project users or the last intent
 * the app sent outside itself. tearDown closes the run after every test.
 */
package io.alvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.activity.AuthActivity;
import io.alvarix.app.ui.activity.ErrorAppUpdateActivity;
import io.alvarix.app.ui.activity.ErrorProjectUnAuthorizedActivity;
import io.alvarix.app.ui.activity.ErrorProjectUnavailableActivity;
import io.alvarix.app.ui.activity.ErrorServerUnreachableActivity;
import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.PhoneAuthActivity;
import io.alvarix.app.ui.activity.ProjectProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gates on the app's start: an unreachable server, a release the backend no longer serves,
 * a project that isn't published, and a private project's members.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGatesTest {
    private AppRun app;

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void unreachableServerShowsItsScreenAndRetryGoesOnOnceItAnswers() throws Exception {
        app = new AppRun(true);
        // Port 1 on the loopback address, so the environment request cannot reach a server and the
        // app lands on the unreachable-server screen.
        SettingHelper.setEnvironmentUrl(app.context, "http://127.0.0.1:1/api/v3/app/environment");
        app.start();
        app.waitFor(ErrorServerUnreachableActivity.class);

        // The retry only succeeds because the setting points back at the live backend before Retry
        // is clicked.
        SettingHelper.setEnvironmentUrl(app.context, app.backend.environmentUrl());
        app.click(R.id.retry);
        app.waitFor(AuthActivity.class);
    }

    @Test
    public void withdrawnReleaseAsksForTheUpdate() throws Exception {
        app = new AppRun(true);
        // This has to happen before start: from then on the session reply carries no app version,
        // and the app shows the update screen.
        app.backend.retireAppVersion();
        app.start();
        app.waitFor(ErrorAppUpdateActivity.class);

        app.click(R.id.update);
        // The newest external intent is the one the Update button sent, and it is a chooser rather
        // than a direct store link.
        Intent store = app.external().get(app.external().size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, store.getAction());
    }

    @Test
    public void unpublishedProjectIsUnavailableWithItsContacts() throws Exception {
        app = new AppRun(true, "\"published_at\": \"2024-01-01 00:00:00\"", "\"published_at\": \"\"");
        app.openSignIn();
        app.continueWithoutSignIn();
        app.waitFor(ErrorProjectUnavailableActivity.class);

        app.click(R.id.email);
        Intent chooser = app.external().get(app.external().size() - 1);
        // The chooser wraps the mail intent in its EXTRA_INTENT, so the address is read from that
        // inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:hello@example.com", mail.getDataString());
    }

    @Test
    public void privateProjectTurnsANonMemberAwayUntilSignOutAndOpensForAMember() throws Exception {
        app = new AppRun(true, "\"is_private\": false", "\"is_private\": true");
        app.openSignIn();
        app.openPhoneSignIn();
        app.enterPhone("2015550199");
        // A new user fills the project's profile first.
        RecyclerView fields = app.waitFor(ProjectProfileActivity.class).findViewById(R.id.list);
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_entry)).setText("New Visitor");
        app.click(R.id.save);
        app.waitFor(ErrorProjectUnAuthorizedActivity.class);
        // Saving the profile created a project user on the backend, yet the app still shows the
        // unauthorized screen, because a private project admits only its listed members.
        assertTrue(app.backend.projectUsers().stream().anyMatch(u -> u.optInt("user_id") != 42));

        app.click(R.id.signOut);
        app.waitFor(AuthActivity.class);
        // The sign-out reached the backend: the first login session, made by the phone sign-in
        // above, is no longer active.
        assertFalse(app.backend.loginSessions().get(0).getBoolean("active"));

        app.click(R.id.skip);
        // The pause lets the screen after Skip settle before its sign-in button is clicked.
        app.settle(300);
        app.click(R.id.auth_button);
        app.waitFor(PhoneAuthActivity.class);
        // The seeded member's number signs in as a listed member, so the private project opens at
        // the home page.
        app.enterPhone(AppRun.SEEDED_USER_NATIONAL_NUMBER);
        app.waitFor(HomePageActivity.class);
    }
}
