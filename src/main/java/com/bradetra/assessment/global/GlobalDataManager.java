/*
 * Application-wide state holder. It opens a private preferences file, creates the default
 * notification channel on API 26 and later, and keeps the logged-in user's LoginResponse in
 * memory, mirrored to a database through AssessorDataAccessObject. The user name lives in
 * preferences and selects whose details are loaded, either explicitly or lazily on first request.
 * startDataUpdate debounces saves: each call cancels any pending save and schedules a new one 500
 * ms later on a single background thread.
 */
package com.bradetra.assessment.global;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.bradetra.assessment.database.AssessorDataAccessObject;
import com.bradetra.assessment.service.LoginResponse;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GlobalDataManager extends Application {

    private SharedPreferences applicationPreferences;
    /**
     * One thread, so scheduled saves run one at a time and off the main thread.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Reused for every scheduled save; it writes whatever details holds when it runs, not when it
     * was scheduled.
     */
    private final Runnable savingTask = this::updateDetails;
    /**
     * The most recently scheduled save, kept so a newer request can cancel it.
     */
    ScheduledFuture scheduledFuture;

    private LoginResponse details;

    private AssessorDataAccessObject assessorAccessor;

    public static final String CHANNEL_ID = "default_channel";

    @Override
    public void onCreate() {
        super.onCreate();

        assessorAccessor = new AssessorDataAccessObject(this);
        // Opened once here; every preference method below uses it, so they need onCreate to have
        // run.
        applicationPreferences = this.getSharedPreferences(Constants.AUDIT_PREFERENCES, Context.MODE_PRIVATE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and a missing manager also skips the
        // setup.
        if (notificationManager != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel defaultChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
            configureChannel(defaultChannel, notificationManager);
        }
    }

    public String getUserName() {
        // Returns "" rather than null when no user is stored, unlike getPreference.
        return applicationPreferences.getString(Constants.USER_NAME, "");
    }

    public void savePreference(String key, String value) {
        SharedPreferences.Editor preferenceEditor = applicationPreferences.edit();
        preferenceEditor.putString(key, value);
        // apply writes to disk asynchronously; reads in this process see the new value at once.
        preferenceEditor.apply();
    }

    public String getPreference(String key) {
        // Returns null for a missing key.
        return applicationPreferences.getString(key, null);
    }

    public void clearPreference(String key) {
        SharedPreferences.Editor preferenceEditor = applicationPreferences.edit();
        preferenceEditor.remove(key);
        preferenceEditor.apply();
    }

    public void saveLoginDetails(LoginResponse details, String userName) {
        try {
            // The in-memory details and the stored name change only when the database write
            // reports success; a null userName keeps the previously stored name.
            if (assessorAccessor.createOrReplaceData(details, userName, this)) {
                this.details = details;
                SharedPreferences.Editor preferenceEditor = applicationPreferences.edit();
                if (userName != null) {
                    preferenceEditor.putString(Constants.USER_NAME, userName);
                }
                preferenceEditor.apply();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public void updateDetails() {
        try {
            // Writes the in-memory details under the stored user name; the success flag is
            // ignored.
            assessorAccessor.createOrReplaceData(details, getUserName(), this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public LoginResponse getLoginDetails(String userName) {
        // Cleared first so a failed or empty lookup leaves null here rather than a previous user's
        // details.
        details = null;
        try {
            details = assessorAccessor.getAssessorDetails(userName, this);
            SharedPreferences.Editor preferenceEditor = applicationPreferences.edit();
            // The name is stored only when a record was found for it.
            if (details != null) {
                if (userName != null)
                    preferenceEditor.putString(Constants.USER_NAME, userName);
            }
            preferenceEditor.apply();
        } catch (IllegalAccessException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        return details;
    }

    public LoginResponse getLoginDetails() {
        // Lazy load for the stored user; a null result is retried on the next call.
        if (details == null) {
            try {
                details = assessorAccessor.getAssessorDetails(getUserName(), this);
            } catch (IllegalAccessException e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        return details;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void configureChannel(NotificationChannel defaultChannel, NotificationManager notificationManager) {
        // An existing channel is left as it is; a new one is created only when none exists.
        if (defaultChannel != null)
            return;

        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "SSCFB Notification Channel", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("SSCFB Notification Channel");
        notificationManager.createNotificationChannel(channel);
    }

    public void startDataUpdate() {
        if (scheduledFuture != null) {
            // Debounce, e.g. calls at 0, 200 and 400 ms leave a single save at about 900 ms.
            // cancel(false) lets a save that is already running finish.
            scheduledFuture.cancel(false);
        }
        scheduledFuture = scheduler.schedule(savingTask, 500, TimeUnit.MILLISECONDS);
    }

}
