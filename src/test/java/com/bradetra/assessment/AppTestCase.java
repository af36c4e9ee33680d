package com.bradetra.assessment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;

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
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.start(0)));
        // Service requests run in place; their results arrive when the main looper is idled
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1024L * 1048576L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void stopService() {
        service.stop();
    }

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
        idle();
        return login;
    }

    /**
     * Starts the screen that the activity opened last, after checking which one it is.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Logs FIELD01 in and opens the card delivery lists from home.
     */
    protected PagerActivity openPager() {
        HomeActivity home = next(login("FIELD01", "WEAVE123"), HomeActivity.class);
        home.findViewById(R.id.card_delivery_button).performClick();
        PagerActivity pager = next(home, PagerActivity.class);
        idle();
        return pager;
    }

    protected static ListView list(PagerActivity pager, int page) {
        return pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
                .requireView().findViewById(R.id.params_list);
    }

    protected static void tapRow(PagerActivity pager, int page, int row) {
        ListView list = list(pager, page);
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    /**
     * Downloads the first village of FIELD01's first subdistrict (Lohta) and opens it.
     */
    protected PassbookSearchActivity openVillage() {
        PagerActivity pager = openPager();
        tapRow(pager, 0, 0);
        list(pager, 1).getChildAt(0).findViewById(R.id.download_icon).performClick();
        idle();
        tapRow(pager, 1, 0);
        return next(pager, PassbookSearchActivity.class);
    }
}
