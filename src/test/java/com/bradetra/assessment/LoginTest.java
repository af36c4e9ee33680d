/*
 * Exercises the login screen and what surrounds it: online and offline sign-in, refused logins,
 * the startup checks of memory, storage and permissions, and the home screen's buttons. login(id,
 * password) returns the LoginActivity it drove, and the test server's Login handler answers unless
 * a test registers its own with service.answer. A successful login is followed with next into
 * HomeActivity, and later steps rely on that login before going offline or opening other screens.
 */
package com.bradetra.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;

import com.bradetra.android.R;
import com.bradetra.assessment.activities.HomeActivity;
import com.bradetra.assessment.activities.LoginActivity;
import com.bradetra.assessment.activities.PagerActivity;
import com.bradetra.assessment.activities.SummaryActivity;
import com.bradetra.assessment.activities.SyncActivity;
import com.bradetra.assessment.database.AssessorDataAccessObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LoginTest extends AppTestCase {

    @Test
    public void onlineLoginStoresTheDetailsAndOpensHome() throws IllegalAccessException {
        // A successful online login finishes the login screen, opens home and keeps the user name
        // and sub-districts from the answer.
        LoginActivity login = login("FIELD01", "WEAVE123");

        assertEquals("Login Successful.", latestToast());
        next(login, HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("FIELD01", app.getUserName());
        assertEquals("Varanasi Sadar", app.getLoginDetails().getSubDistricts().get(0).getSubDistrictName());

        // deleteAssessorData reports true and removes the stored login details for that user.
        assertTrue(new AssessorDataAccessObject(app).deleteAssessorData("FIELD01", app));
        assertNull(app.getLoginDetails("FIELD01"));
    }

    @Test
    public void anAnswerThatArrivesInParts() {
        // The reply body is written in two pieces half a second apart, so login must read the
        // whole stream, not only the first piece; an empty subDistricts list is still accepted.
        service.answer("Login", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("{\"status\": \"1\",\n".getBytes(StandardCharsets.UTF_8));
                body.flush();
                Thread.sleep(500);
                body.write("\"subDistricts\": []}\n".getBytes(StandardCharsets.UTF_8));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        next(login("FIELD01", "WEAVE123"), HomeActivity.class);
    }

    @Test
    public void refusedLogins() {
        // An id of only spaces is refused before any request: no progress dialog appears and no
        // screen starts.
        LoginActivity blank = login("  ", "WEAVE123");
        assertEquals("Please enter login details.", latestToast());
        assertNull("no request was sent", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(blank).getNextStartedActivity());

        LoginActivity wrong = login("FIELD01", "WRONG");
        assertEquals("Invalid user id or password", latestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // Lowering the installed versionName to 0.9 makes the same correct login stop at an update
        // alert.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        login("FIELD01", "WEAVE123");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("There is an Updated version of the App"));
    }

    @Test
    public void offlineLoginUsesTheStoredCredentials() {
        next(login("field01", "weave123"), HomeActivity.class);
        // The first login stored the credentials online; dropping the active network forces the
        // offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Offline, a wrong password gets the network toast rather than the invalid-password one,
        // and nothing opens.
        LoginActivity wrong = login("field01", "wrong");
        assertEquals("Network Unavailable", latestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // typed in lower case, stored under the upper-cased id
        next(login("field01", "weave123"), HomeActivity.class);
    }

    @Test
    public void theLoginScreenRemembersTheUserId() {
        login("field01", "weave123");
        // A fresh login screen fills the id field with the stored, upper-cased id.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("FIELD01", ((EditText) again.findViewById(R.id.user_id)).getText().toString());
    }

    @Test
    public void startUpChecksMemoryStorageAndPermissions() {
        // 100 MB of free memory is reported, which the startup check treats as too little.
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.availMem = 100L * 1048576L;
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(low);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(latestDialogMessage().contains("closing all the background applications"));

        ActivityManager.MemoryInfo enough = new ActivityManager.MemoryInfo();
        // 1024 MB passes the memory check; ShadowStatFs then reports 1000 available 4096-byte
        // blocks, about 3.9 MB, which fails the storage check.
        enough.availMem = 1024L * 1048576L;
        shadowOf(activityManager).setMemoryInfo(enough);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 1000, 1000);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(latestDialogMessage().contains("uninstalling unnecessary apps"));

        // 262144 available blocks of 4096 bytes give 1 GiB, so storage passes and only the denied
        // permissions remain.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(latestDialogMessage().startsWith("The app needs some permissions"));
        // The neutral button starts the first permission request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        // each grant asks for the next missing permission: storage, location, camera
        String[] order = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
        // Request codes differ per permission and come in the order shown: 102 storage, 101
        // location, 103 camera.
        int[] codes = {102, 101, 103};
        for (int i = 0; i < order.length; i++) {
            ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
            assertEquals(codes[i], request.requestCode);
            assertEquals(order[i], request.requestedPermissions[0]);
            shadowOf(app).grantPermissions(order[i]);
            login.onRequestPermissionsResult(codes[i], request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        assertEquals("All the permissions granted, please proceed with login.", latestToast());

        // a denial that may be asked again explains once more; one that may not sends to settings
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The camera denial is replayed with the rationale flag on and then off, to reach both of
        // its branches.
        login.onRequestPermissionsResult(103, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(latestDialogMessage().startsWith("The app needs some permissions"));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        login.onRequestPermissionsResult(103, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(latestDialogMessage().startsWith("You have denied the permissions"));
    }

    @Test
    public void homeOpensDeliveriesSyncAndSummary() {
        HomeActivity home = next(login("FIELD01", "WEAVE123"), HomeActivity.class);
        // The three buttons and the three screens are paired by position.
        int[] buttons = {R.id.card_delivery_button, R.id.sync_records_button, R.id.summary_button};
        Class<?>[] screens = {PagerActivity.class, SyncActivity.class, SummaryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static String latestDialogMessage() {
        // Reads the message of the most recent AlertDialog, whichever screen showed it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
