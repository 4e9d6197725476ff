package io.alvarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.AuthActivity;
import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.PermissionActivity;
import io.alvarix.app.ui.activity.PhoneAuthActivity;
import io.alvarix.app.ui.activity.SplashActivity;
import io.alvarix.app.ui.component.AppContentType;
import io.alvarix.app.ui.component.AppMenuContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import localserver.LocalBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's part for the app under Robolectric: it starts the local backend, points the
 * environment setting at it, starts the manifest's providers, and keeps the activity stack that
 * the app's startActivity, startActivityForResult and finish calls build, delivering results as
 * Android does. Intents for other apps (mail, dial, share, view) are kept in external().
 */
public class AppRun {
    /** The seeded server user's number as typed on the phone screen (+1 201 555 0123). */
    public static final String SEEDED_USER_NATIONAL_NUMBER = "2015550123";

    /** The device's ANDROID_ID, as the host gives it. */
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    public final LocalBackend backend;
    public final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's back stack, top at the head; each entry keeps the request code it was started
     * with, -1 when no result is due on finishing.
     */
    private final ArrayDeque<Entry> stack = new ArrayDeque<>();
    /**
     * Intents with no component or another package's component land here and are never launched;
     * the top activity stays where it was.
     */
    private final List<Intent> external = new ArrayList<>();
    /**
     * Simple class names in the order they were launched, repeats kept; the timeout message prints
     * them.
     */
    private final List<String> started = new ArrayList<>();
    /**
     * getLastRequestedPermission keeps returning the same request object, so an answered one is
     * remembered by identity and not answered again.
     */
    private ShadowActivity.PermissionsRequest lastAnswered;

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public AppRun(boolean enterprise) throws IOException {
        this(LocalBackend.start(0, enterprise));
    }

    /** The sample data with one text of project-1.json replaced, e.g. to make it private. */
    public AppRun(boolean enterprise, String from, String to) throws IOException {
        this(startWithEditedData(enterprise, from, to));
    }

    private AppRun(LocalBackend backend) {
        // Each run is a fresh app process, but Robolectric keeps class statics between tests: the
        // splash's once-per-process countries download is made due again.
        ReflectionHelpers.setStaticField(SplashActivity.class, "isDownloadCountries", false);
        // The environment URL is set before any activity starts, so the splash reads this
        // backend's address.
        this.backend = backend;
        // A phone always has an ANDROID_ID; Robolectric's device has none.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        SettingHelper.setEnvironmentUrl(context, backend.environmentUrl());
        // Picasso takes its context from this provider, so it is set up before any screen loads an
        // image.
        Robolectric.setupContentProvider(PicassoProvider.class, "io.alvarix.app.com.squareup.picasso");
        clearFileProviderRoots();
    }

    /**
     * FileProvider keeps each authority's folders in a static cache that on a device lives as long
     * as the process; here every test is a new device with new folders, so the cache starts empty.
     */
    private static void clearFileProviderRoots() {
        try {
            // If FileProvider has no field of this name, every run fails here instead of reusing
            // folders from an earlier run.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static LocalBackend startWithEditedData(boolean enterprise, String from, String to) throws IOException {
        // The shared sample folder is copied and only the copy is edited, so other runs see the
        // data unchanged.
        Path data = Files.createTempDirectory("sample-data");
        Path sample = Paths.get("stubs/server/data");
        // Files.walk yields a folder before its contents, so each file's folder already exists
        // when it is copied.
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path p : files.collect(Collectors.toList())) {
                // For the sample folder itself the relative path is empty and copy is data, which
                // exists already; createDirectories accepts that.
                Path copy = data.resolve(sample.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(copy);
                else Files.copy(p, copy);
            }
        }
        Path project = data.resolve("project-1.json");
        String json = new String(Files.readAllBytes(project), StandardCharsets.UTF_8);
        // Without this check a misspelled text would change nothing and the run would go on with
        // the plain sample.
        if (!json.contains(from)) throw new AssertionError("no " + from + " in the sample project");
        // Every occurrence of from is replaced, not only the first.
        Files.write(project, json.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // The property is present only while this backend starts and is removed even if the start
        // throws.
        System.setProperty("localserver.data", data.toString());
        try {
            return LocalBackend.start(0, enterprise);
        } finally {
            System.clearProperty("localserver.data");
        }
    }

    /** Launches the LAUNCHER activity as the home screen does. */
    public Activity start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code -1: nothing is delivered to a screen below when this one finishes.
        launch(intent, -1);
        return top();
    }

    /** Starts an activity from outside the app, e.g. a notification's tap. */
    public Activity launch(Intent intent) {
        launch(intent, -1);
        return top();
    }

    public Activity top() {
        Entry entry = stack.peek();
        // Null when the stack is empty, e.g. after the last activity finished.
        return entry == null ? null : entry.controller.get();
    }

    public List<Intent> external() {
        return external;
    }

    public List<String> started() {
        return started;
    }

    /** Runs the app until the top activity is of exactly the given class (not a subclass). */
    public <T extends Activity> T waitFor(Class<T> cls) {
        // Up to 20 s of wall time; a subclass of cls on top does not count.
        until(() -> top() != null && top().getClass() == cls, 20000);
        return cls.cast(top());
    }

    /** Runs the app (main looper, started activities, results) until cond holds. */
    public void until(BooleanSupplier cond, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            boolean moved = step();
            if (!moved && cond.getAsBoolean()) return;
            // The deadline is wall time; each idle pass also moves the app's clock 20 ms.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; top is " + top() + ", started " + started);
            }
            // Busy steps loop at once; only an idle pass waits.
            if (!moved) sleep(20);
        }
    }

    /** Lets the app run for a while with no condition, e.g. for background work to end. */
    public void settle(long millis) {
        // Runs the whole time even if the app is idle from the start.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!step()) sleep(20);
        }
    }

    /**
     * One action per call, after running the due main-looper work: a permission answer, one
     * started activity or one finish. True means something moved and another step may find more.
     */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        if (answerPermissionRequest()) return true;
        // A plain startActivity goes through startActivityForResult with -1, so it is picked up
        // here too. Each call takes the next recorded intent off the activity's list.
        ShadowActivity.IntentForResult next = top() == null ? null
                : shadowOf(top()).getNextStartedActivityForResult();
        if (next != null) {
            // Any intent without a component is treated as external, even one that the app itself
            // could handle.
            if (next.intent.getComponent() == null
                    || !next.intent.getComponent().getPackageName().equals(context.getPackageName())) {
                external.add(next.intent);
            } else {
                launch(next.intent, next.requestCode);
            }
            return true;
        }
        Entry entry = stack.peek();
        // A finish is only seen once the looper has run, through isFinishing.
        if (entry != null && entry.controller.get().isFinishing()) {
            finishTop();
            return true;
        }
        return false;
    }

    /** The system's permission dialog: everything asked for is granted. */
    private boolean answerPermissionRequest() {
        Activity activity = top();
        if (activity == null) return false;
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == lastAnswered) return false;
        lastAnswered = request;
        // Everything asked is granted, both in the shadow application and in the answer below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // permission.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** The shown view with this id in the top activity's window, or null. */
    public View shown(int id) {
        // Needs an activity on top.
        return find(top().getWindow().getDecorView(), id);
    }

    /** Clicks the shown view with this id in the top activity's window. */
    public void click(int id) {
        View view = shown(id);
        if (view == null) throw new AssertionError("no shown view " + top().getResources().getResourceName(id));
        view.performClick();
        // One step right after the click, so an activity the click starts is launched at once.
        step();
    }

    private static View find(View view, int id) {
        // An invisible or gone view hides its whole subtree, as on the screen; the first match
        // depth first wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** From the launcher to the sign-in page, past its onboarding images. */
    public void openSignIn() {
        start();
        waitFor(AuthActivity.class);
        click(R.id.skip);
        // Gives the page 300 ms after the onboarding closes before anything is clicked.
        settle(300);
    }

    /** The sign-in page's "continue without signing in", then the permission screen. */
    public void continueWithoutSignIn() {
        click(R.id.continue_without_login);
        waitFor(PermissionActivity.class);
        click(R.id.btn_continue);
    }

    /** The launcher through "continue without signing in" to the project's home page. */
    public HomePageActivity startWithoutSignIn() {
        openSignIn();
        continueWithoutSignIn();
        return waitFor(HomePageActivity.class);
    }

    /** The sign-in page's button, then the permission screen, to the phone screen. */
    public PhoneAuthActivity openPhoneSignIn() {
        click(R.id.auth_button);
        waitFor(PermissionActivity.class);
        click(R.id.btn_continue);
        return waitFor(PhoneAuthActivity.class);
    }

    /** Types the national number on the phone screen on top and signs in with it. */
    public void enterPhone(String national) {
        // Looked up without the visibility rule of shown().
        EditText phone = top().findViewById(R.id.phone);
        phone.setText(national);
        click(R.id.sign_in);
    }

    /** The launcher to the project's home page, signed in on the phone screen as the seeded user. */
    public HomePageActivity signInSeededUser() {
        openSignIn();
        openPhoneSignIn();
        enterPhone(SEEDED_USER_NATIONAL_NUMBER);
        return waitFor(HomePageActivity.class);
    }

    /** The first shown view under view that shows exactly this text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match, not a part; contentEquals also compares styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view showing the text in the top activity, scrolling the page's sections down to it. */
    public View scrollToText(String text) {
        View decor = top().getWindow().getDecorView();
        RecyclerView sections = decor.findViewById(R.id.rv_sections);
        View view = findText(decor, text);
        // Half a page per scroll, so consecutive views overlap and no row is skipped at a
        // boundary. It stops when the text is found or the list can go no further; without a
        // sections list only one search is made.
        while (view == null && sections != null && sections.canScrollVertically(1)) {
            sections.scrollBy(0, sections.getHeight() / 2);
            settle(100);
            view = findText(decor, text);
        }
        if (view == null) throw new AssertionError("no shown text " + text);
        return view;
    }

    /** Clicks the shown text, as a finger on it reaches the nearest view that takes clicks. */
    public void clickText(String text) {
        View view = scrollToText(text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle(100);
    }

    /** Scrolls the list to the row at this adapter position and returns the row's shown view. */
    public View scrollToRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle(200);
        // The row must be laid out after the scroll; otherwise no view holder is found for it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of this class under view, depth first, or null. */
    public static <T extends View> T findViewOfClass(View view, Class<T> cls) {
        // Unlike find, visibility is ignored here.
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findViewOfClass(group.getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the list's first row whose item matches, as a tap on the row does. */
    public void clickListItem(ListView list, Predicate<Object> which) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (which.test(list.getAdapter().getItem(i))) {
                // Passes no row view; only the position and the adapter's id reach the list's
                // listener.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                settle(100);
                return;
            }
        }
        // Only the first matching item is clicked; none matching is a failure.
        throw new AssertionError("no such item in the list");
    }

    /** Clicks the drawer item of this type on the home page. */
    public void clickDrawerItem(HomePageActivity home, AppContentType type) {
        // Every item in the drawer list must be an AppMenuContent for this cast.
        clickListItem(home.findViewById(R.id.drawer_items), item -> ((AppMenuContent) item).type == type);
    }

    /** In the list dialog the screen has just opened (a picker), clicks the row whose item matches. */
    public void clickListDialogItem(Predicate<Object> which) {
        // Lets the picker dialog show before the latest dialog is taken.
        settle(200);
        clickListItem(ShadowDialog.getLatestDialog().findViewById(R.id.list_view), which);
    }

    private void launch(Intent intent, int requestCode) {
        Entry below = stack.peek();
        // An activity that is already finishing is not paused; the sweep below destroys it.
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.pause().stop();
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            started.add(cls.getSimpleName());
            // setup() runs the new activity through create, start, resume and visible before it is
            // pushed.
            stack.push(new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Activities below that finished while this one started leave the stack.
        List<Entry> kept = new ArrayList<>();
        Entry top = stack.pop();
        while (!stack.isEmpty()) {
            Entry e = stack.pop();
            if (e.controller.get().isFinishing()) e.controller.destroy();
            else kept.add(0, e);
        }
        for (Entry e : kept) stack.push(e);
        stack.push(top);
    }

    private void finishTop() {
        Entry done = stack.pop();
        Activity activity = done.controller.get();
        ShadowActivity shadow = shadowOf(activity);
        done.controller.pause().stop().destroy();
        // Activities below that finished while covered are destroyed before any result is
        // delivered.
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            stack.pop().controller.destroy();
        }
        Entry below = stack.peek();
        if (below != null) {
            // A negative request code means no result is expected, as on Android.
            if (done.requestCode >= 0) {
                // The result is delivered before the activity below restarts, as Android calls
                // onActivityResult before onResume.
                shadowOf(below.controller.get()).callOnActivityResult(done.requestCode,
                        shadow.getResultCode(), shadow.getResultIntent());
            }
            // It was paused and stopped when the finished activity started over it.
            below.controller.start().resume();
        }
    }

    /** Saves a picture of the top activity's window (needs GraphicsMode NATIVE). */
    public File screenshot(File dir, String name) throws IOException {
        View decor = top().getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height; before layout the decor view is 0
        // by 0 and gives a 1 by 1 picture.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void close() {
        // A sync still on its way would call back into this run's screens once the next test has
        // begun, on that test's main looper: it ends first, and the screens take its result here.
        try {
            // A sync that does not end in 10 s is not treated as a failure; teardown still goes
            // on.
            until(() -> !syncing(), 10000);
            settle(200);
        } catch (AssertionError ignore) {
        }
        // Activities left on the stack are destroyed top first. Errors are ignored so that the
        // backend is always stopped.
        while (!stack.isEmpty()) {
            Entry e = stack.pop();
            try {
                e.controller.pause().stop().destroy();
            } catch (RuntimeException ignore) {
            }
        }
        // Stopped last, once no screen is left to call it.
        backend.stop();
    }

    /** True while a sample project's sync is requested, running or updating the database. */
    private boolean syncing() {
        // Only projects 1 and 2 are looked at; a sync of any other project is not waited for.
        for (int projectId = 1; projectId <= 2; projectId++) {
            DBProjectModel project = DatabaseClient.getProject(context, projectId);
            if (project != null && Arrays.asList("sync_request", "syncing", "updating").contains(project.syncStatus)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app's clock moves on with the wait, as a device's does: delayed work (Picasso's batched
     * image deliveries, timers) falls due instead of waiting for a frame to move the clock.
     */
    private static void sleep(long millis) {
        // The clock is moved first, so work due within the wait runs on the next idle.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag; the caller's loop goes on regardless.
            Thread.currentThread().interrupt();
        }
    }
}
