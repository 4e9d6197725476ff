package io.alvarix.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.activity.AuthActivity;
import io.alvarix.app.ui.activity.ErrorAppUpdateActivity;
import io.alvarix.app.ui.activity.ErrorProjectUnavailableActivity;
import io.alvarix.app.ui.activity.ErrorServerUnreachableActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gates on the app's start: an unreachable server, a release the backend no longer serves,
 * and a project that isn't published.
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
        SettingHelper.setEnvironmentUrl(app.context, "http://127.0.0.1:1/api/v3/app/environment");
        app.start();
        app.waitFor(ErrorServerUnreachableActivity.class);

        SettingHelper.setEnvironmentUrl(app.context, app.backend.environmentUrl());
        app.click(R.id.retry);
        app.waitFor(AuthActivity.class);
    }

    @Test
    public void withdrawnReleaseAsksForTheUpdate() throws Exception {
        app = new AppRun(true);
        app.backend.retireAppVersion();
        app.start();
        app.waitFor(ErrorAppUpdateActivity.class);

        app.click(R.id.update);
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
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:hello@example.com", mail.getDataString());
    }
}
