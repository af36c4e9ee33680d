/*
 * Base for Robolectric tests that drive the app end to end against a local PassbookService. Before
 * each test it starts that service, routes HTTPS to it through JDK proxy and trust-store
 * properties, and runs async tasks inline. It also reports ample memory, empty storage and granted
 * permissions; after each test it stops the service. The helpers chain like a user's steps: login,
 * openFromHome or openPager, openVillage, then find, photo and save, with giveLocation and camera
 * supplying the GPS fix and the picture. evidence reads the saved photos back from the app
 * database.
 */
package com.bradetra.assessment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetra.android.R;
import com.bradetra.assessment.activities.HomeActivity;
import com.bradetra.assessment.activities.LoginActivity;
import com.bradetra.assessment.activities.PagerActivity;
import com.bradetra.assessment.activities.PassbookSearchActivity;
import com.bradetra.assessment.global.GlobalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.PassbookService;

/**
 * Runs the app under Robolectric against the passbook service's stand-in, on a device with enough
 * memory and storage and every permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected GlobalDataManager app;
    protected PassbookService service;

    @Before
    public void startDeviceAndService() throws Exception {
        app = (GlobalDataManager) RuntimeEnvironment.getApplication();
        service = new PassbookService(Path.of("stubs/passbook-data.json"));
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Port 0 asks for any free port; the port that start returns becomes the HTTPS proxy, so
        // HTTPS connections that honour the JDK proxy properties reach PassbookService.
        System.setProperty("https.proxyPort", String.valueOf(service.start(0)));
        // The service's key store becomes the trust store, so its certificate passes TLS checks.
        System.setProperty("javax.net.ssl.trustStore", PassbookService.KEY_STORE.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PassbookService.KEY_STORE_PASSWORD);
        // Service requests run in place; their results arrive when the main looper is idled
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1024 × 1048576 bytes is 1 GiB of available memory.
        memory.availMem = 1024L * 1048576L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Total, free and available blocks are all 262144, so the data directory reports no used
        // space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void stopService() throws IOException {
        service.stop();
    }

    /**
     * Runs only tasks that are already due; delayed ones, such as the 30-second timeout in
     * LocationFetcher, wait until the clock is advanced with idleFor.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the login screen, enters the id and password and taps login.
     */
    protected static LoginActivity login(String userId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_id, userId);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_button).performClick();
        // Idling delivers the login request's result, so the caller can then check which screen it
        // started.
        idle();
        return login;
    }

    /**
     * Starts the screen that the activity opened last, after checking which one it is.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Reading the intent consumes it; if nothing was started the intent is null, and the test
        // fails at getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Logs FIELD01 in and opens a screen with its button on home.
     */
    protected static <T extends Activity> T openFromHome(int button, Class<T> screen) {
        // Fails unless the login reaches HomeActivity, so the data in PassbookService must accept
        // FIELD01 with WEAVE123.
        HomeActivity home = next(login("FIELD01", "WEAVE123"), HomeActivity.class);
        home.findViewById(button).performClick();
        T opened = next(home, screen);
        idle();
        return opened;
    }

    protected static PagerActivity openPager() {
        return openFromHome(R.id.card_delivery_button, PagerActivity.class);
    }

    protected static ListView list(PagerActivity pager, int page) {
        // FragmentPagerAdapter tags each page fragment with "android:switcher:" plus the pager id
        // and position, which is how pages 0 and 1 are found; requireView throws if the page has
        // no view yet.
        return pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
                .requireView().findViewById(R.id.params_list);
    }

    protected static void tapRow(PagerActivity pager, int page, int row) {
        ListView list = list(pager, page);
        // getChildAt counts only rows on screen, so the row must be visible; the same number is
        // passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    /**
     * Downloads the first village of FIELD01's first subdistrict (Lohta) and opens it.
     */
    protected PassbookSearchActivity openVillage() {
        PagerActivity pager = openPager();
        tapRow(pager, 0, 0);
        // Idling after tapping the download icon lets the download's result arrive before the row
        // is opened.
        list(pager, 1).getChildAt(0).findViewById(R.id.download_icon).performClick();
        idle();
        tapRow(pager, 1, 0);
        return next(pager, PassbookSearchActivity.class);
    }

    protected static void find(PassbookSearchActivity search, String idSuffix) {
        type(search, R.id.id_suffix, idSuffix);
        // This does not idle, so the caller must idle to receive the lookup result; save works the
        // same way.
        search.findViewById(R.id.get_details_btn).performClick();
    }

    protected static void save(PassbookSearchActivity search) {
        search.findViewById(R.id.save_details_button).performClick();
    }

    protected static String value(Activity activity, int layout) {
        // layout names an included row, and the text comes from that row's own R.id.value child.
        return ((TextView) activity.findViewById(layout).findViewById(R.id.value)).getText().toString();
    }

    protected static EditText editText(Activity activity, int layout) {
        return activity.findViewById(layout).findViewById(R.id.value);
    }

    protected static void edit(Activity activity, int layout, String text) {
        editText(activity, layout).setText(text);
    }

    protected void giveLocation() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.3176);
        fix.setLongitude(82.9739);
        fix.setTime(System.currentTimeMillis());
        // The shadow hands this fix to registered listeners, such as the single-update listener in
        // LocationFetcher, and idle runs their callbacks, which also cancels that fetcher's
        // timeout.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    /**
     * Plays the camera for the capture that the screen started: a picture of one colour.
     */
    protected static Uri camera(PassbookSearchActivity search, int color) {
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 1600x1200 picture: BaseActivity keeps sample size 1 because 1600/2=800 is under 1024,
        // then scales it to 1024x768.
        Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The JPEG is registered under the capture's output Uri, and that is what openInputStream
        // in displayImageWithUri reads.
        shadowOf(search.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(search).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        return output;
    }

    protected void photo(PassbookSearchActivity search, int slot, int color) {
        // Clearing older requests first means the peek below sees only what this tap starts.
        forgetStartedScreens(search);
        search.findViewById(slot).performClick();
        idle();
        // If the tap started no capture, the helper supplies a GPS fix and expects the capture
        // request to follow it.
        if (shadowOf(search).peekNextStartedActivityForResult() == null) {
            giveLocation();
        }
        camera(search, color);
        // captures are seconds apart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static void forgetStartedScreens(Activity activity) {
        // Each call removes one recorded request, so the loop drains them all; the work is done in
        // the condition.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the latest comes first
        }
    }

    /**
     * The stored photos: id and picture.
     */
    protected List<String[]> evidence() {
        List<String[]> rows = new ArrayList<>();
        // Opens the app database read-only; the cursor and database close on exit, and with no
        // ORDER BY the rows come in whatever order SQLite returns.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("com_bradetra_pcd").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select PhotoId, PhotoDataColumn from EvidenceData", null)) {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return rows;
    }
}
