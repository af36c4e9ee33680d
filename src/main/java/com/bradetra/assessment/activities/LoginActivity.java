/*
 * Runs the login screen: on creation it checks free RAM, then free internal storage, then the
 * storage, location and camera permissions, stopping at the first check that fails and showing a
 * blocking dialog. The login button trims and upper-cases the entered user id and password, sends
 * them through ServiceRequestTask, and on success opens HomeActivity. It then stores the user id
 * in Base64 and the password as a salted PBKDF2 hash in this activity's private preferences. When
 * the network is unavailable, those stored values let a user with saved login details sign in
 * offline.
 */
package com.bradetra.assessment.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bradetra.android.R;
import com.bradetra.assessment.service.LoginRequest;
import com.bradetra.assessment.service.LoginResponse;
import com.bradetra.assessment.utils.ServiceRequestTask;
import com.bradetra.assessment.utils.Utils;

import org.apache.commons.lang.StringUtils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Login screen of the application.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Input fields bound in initialize(); the click handler, the callbacks and the credential
     * methods all read them, so initialize() must run before any of those.
     */
    private EditText userId, password;
    /**
     * Keys into this activity's private preferences from getPreferences: USER_ID holds the Base64
     * of the upper-cased user id, and PASSWORD holds the "salt:hash" string built by hashPassword.
     */
    String USER_ID = "user_id";
    String PASSWORD = "PASSWORD";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setUpStatusBar();
        // The layout must be set before initialize() looks up its views.
        initialize();
        // checkAvailableRAM also runs the storage check when RAM is enough, so the permission
        // dialog appears only when both memory checks pass; a failed check has already shown its
        // own exit dialog.
        if (this.checkAvailableRAM()) {
            if (!this.checkIfAllThePermissionsGranted()) {
                this.showPermissionsNeededDialog();
            }
        }
        // Clears the "SELECTED_ULB" preference every time this screen is created, whatever the
        // checks above returned.
        getApp().clearPreference("SELECTED_ULB");
    }

    /**
     * Returns true only when free RAM and then free internal storage are both at least 128 MB; on
     * the first shortfall it shows a non-cancelable dialog whose only button kills the process.
     */
    private boolean checkAvailableRAM() {
        boolean enoughMemoryAvailable = true;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // 1048576 is 1024 × 1024, so bytes become whole megabytes by truncation; for example
        // 200,000,000 bytes gives 190, which passes the 128 limit.
        long availableMegs = memoryInfo.availMem / 1048576L;

        long MIN_REQUIRED_FREE_MEMORY_IN_MEGS = 128;
        if (availableMegs < MIN_REQUIRED_FREE_MEMORY_IN_MEGS) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("The memory available on your device seems to be less, this may affect the functionality of this application.\n\nPlease try closing all the background applications to free the memory and try again")
                    .setCancelable(false)
                    .setPositiveButton("Exit", (dialogInterface, which) -> {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finish();
                    })
                    .create()
                    .show();
            enoughMemoryAvailable = false;
        } else
            enoughMemoryAvailable = this.checkAvailableStorage();
        return enoughMemoryAvailable;
    }

    /**
     * Checks free space on the data partition the same way as RAM: block size times available
     * blocks, in whole megabytes, against 128.
     */
    private boolean checkAvailableStorage() {
        boolean enoughMemoryAvailable = true;
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Example: 4096-byte blocks × 30,000 free blocks = 122,880,000 bytes, which is 117 MB and
        // so below the limit, which shows the dialog.
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        long megAvailable = bytesAvailable / 1048576;

        long MIN_REQUIRED_FREE_MEMORY_IN_MEGS = 128;
        if (megAvailable < MIN_REQUIRED_FREE_MEMORY_IN_MEGS) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("The memory available on your device seems to be less, this may affect the functionality of this application.\n\nPlease try uninstalling unnecessary apps or removing unused files to free the memory and try again")
                    .setCancelable(false)
                    .setPositiveButton("Exit", (dialogInterface, which) -> {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finish();
                    })
                    .create()
                    .show();
            enoughMemoryAvailable = false;
        }
        return enoughMemoryAvailable;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Initialize the views
     */
    public void initialize() {
        userId = findViewById(R.id.user_id);
        password = findViewById(R.id.password);
        Button loginButton = findViewById(R.id.login_button);
        // Rejects input that is blank after trimming, otherwise builds the request; both fields
        // are upper-cased, so user ids and passwords match regardless of case here and in
        // compareCredentials.
        loginButton.setOnClickListener(v -> {
            LoginActivity.this.hideSoftKeyboard(LoginActivity.this);
            if (userId.getText().toString().trim().length() == 0 || password.getText().toString().trim().length() == 0) {
                longToast("Please enter login details.");
            } else {
                LoginRequest request = new LoginRequest();
                request.setUserName(userId.getText().toString().trim().toUpperCase());
                request.setPassword(password.getText().toString().trim().toUpperCase());
                // Sends the installed versionName; if the package lookup throws, the version
                // string resource is sent instead.
                try {
                    request.setVersion(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
                } catch (Exception e) {
                    request.setVersion(getResources().getString(R.string.version));
                    e.printStackTrace();
                }
                processLogin(request);
            }
        });
        // Runs on every creation, so a stored user id is put back into the field each time the
        // screen opens.
        prefillUsername();
    }

    /**
     * Fills the user id field from the Base64 value saved by saveCredentials; when the key is
     * missing the decoded text is blank and the field is left unchanged.
     */
    private void prefillUsername() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String encodedUserId = prefs.getString(USER_ID, "");
        String storedUserId = new String(Base64.decode(encodedUserId, Base64.DEFAULT));
        if (storedUserId.trim().length() > 0) {
            userId.setText(storedUserId.trim());
        }
    }

    /**
     * Sends the login request to the web service.
     *
     * @param request LoginRequest object which consists of login credentials.
     */
    public void processLogin(LoginRequest request) {
        new ServiceRequestTask(LoginActivity.this, request, (result, reason) -> {
            // Offline login succeeds only if the entered id and password match the stored ones and
            // login details already exist for that id; completeLogin then gets no response to
            // save.
            if (reason == ServiceRequestTask.RequestFailureReason.NO_NETWORK) {
                if (compareCredentials() && getApp().getLoginDetails(userId.getText().toString().trim().toUpperCase()) != null) {
                    completeLogin(null);
                    clearBlockedUserDetails();
                } else
                    longToast("Network Unavailable");
            } else {
                // A null result or one of any other type falls through to the generic "Invalid
                // Username or Password" message.
                LoginResponse loginResponse = null;
                if (result instanceof LoginResponse) {
                    loginResponse = (LoginResponse) result;
                }
                // Status "1" is success and "2" opens the update dialog; any other status shows
                // the server's error message when it is non-blank, else the generic message.
                if (loginResponse != null && loginResponse.getStatus().equals("1")) {
                    completeLogin(loginResponse);
                    // This runs after finish() in completeLogin. finish only schedules the
                    // close, so the fields can still be read here.
                    saveCredentials();
                    longToast("Login Successful.");
                } else if (loginResponse != null && loginResponse.getStatus().equals("2")) {
                    showAppUpdateDialog();
                } else if (loginResponse != null && StringUtils.isNotBlank(loginResponse.getErrorMessage())) {
                    longToast(loginResponse.getErrorMessage());
                } else {
                    longToast("Invalid Username or Password");
                }
            }
        }).execute("Login");
    }


    /**
     * Saves the response as login details when none exist for this user id, or when the current
     * details have a null or empty sub-district list; otherwise existing details are kept.
     * HomeActivity then replaces this screen.
     */
    private void completeLogin(LoginResponse response) {
        if (getApp().getLoginDetails(userId.getText().toString().trim().toUpperCase()) == null || getApp().getLoginDetails().getSubDistricts() == null || getApp().getLoginDetails().getSubDistricts().isEmpty())
            getApp().saveLoginDetails(response, userId.getText().toString().trim().toUpperCase());
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }


    /**
     * Stores the upper-cased user id in Base64 and the password as a salted hash; a new 16-byte
     * random salt is made on each call, so the stored string changes at every call. If hashing
     * fails, the PASSWORD entry is removed, and a later offline check then fails because the empty
     * value matches no non-empty entry.
     */
    private void saveCredentials() {
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putString(USER_ID, Base64.encodeToString(userId.getText().toString().trim().toUpperCase().getBytes(), Base64.DEFAULT));
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            editor.putString(PASSWORD, hashPassword(password.getText().toString().trim().toUpperCase(), salt));
        } catch (GeneralSecurityException e) {
            editor.remove(PASSWORD);
            e.printStackTrace();
        }
        // Both keys are written in one asynchronous apply().
        editor.apply();
    }

    /**
     * Derives a 256-bit (32-byte) key with PBKDF2-HMAC-SHA1 over 10000 iterations and returns
     * "Base64(salt):Base64(hash)" with no line breaks; a 16-byte salt gives 24 characters and the
     * hash 44, so 69 in all. The salt is kept in the output so compareCredentials can recompute
     * the same hash.
     */
    private String hashPassword(String pswd, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(pswd.toCharArray(), salt, 10000, 256);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        spec.clearPassword();
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * Returns true only when the stored user id equals the entered one (both upper-cased) and the
     * entered password matches the stored PASSWORD value.
     */
    private boolean compareCredentials() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String encodedUserId = prefs.getString(USER_ID, "");
        String encodedPswd = prefs.getString(PASSWORD, "");
        String enteredPswd = password.getText().toString().trim().toUpperCase();
        if (!new String(Base64.decode(encodedUserId, Base64.DEFAULT)).equals(userId.getText().toString().trim().toUpperCase())) {
            return false;
        }
        // A stored value without a colon is read as the Base64 of the password itself; on a match
        // saveCredentials rewrites it in salted-hash form and re-saves the user id. The length
        // check keeps an empty entry from matching.
        int separator = encodedPswd.indexOf(':');
        if (separator < 0) {
            boolean matches = enteredPswd.length() > 0 && new String(Base64.decode(encodedPswd, Base64.DEFAULT)).equals(enteredPswd);
            if (matches) {
                saveCredentials();
            }
            return matches;
        }
        try {
            // Takes the salt in front of the colon, hashes the entered password with it, and
            // compares the whole "salt:hash" strings with MessageDigest.isEqual, whose running
            // time does not depend on where the bytes first differ.
            byte[] salt = Base64.decode(encodedPswd.substring(0, separator), Base64.NO_WRAP);
            return MessageDigest.isEqual(hashPassword(enteredPswd, salt).getBytes(), encodedPswd.getBytes());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shown for status "2": both buttons end the process; the store button first tries to open
     * this app's Play Store page, and a failure to start it is only logged.
     */
    private void showAppUpdateDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("There is an Updated version of the App available in Play store, Please update from Google Play store.")
                .setCancelable(false)
                .setPositiveButton("Go to Play Store", (dialogInterface, which) -> {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    finish();
                }).setNegativeButton("Exit", (dialogInterface, which) -> {
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
        })
                .create()
                .show();
    }

    /**
     * True only when storage write, fine location and camera are all granted.
     */
    private boolean checkIfAllThePermissionsGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests at most one missing permission per call, in the order storage, location, camera. It
     * returns true when a request was made and false when all three are granted;
     * onRequestPermissionsResult calls it again after each grant to walk the chain.
     */
    private boolean askMissingPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            Utils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Utils.REQUEST_STORAGE, getString(R.string.storage_permission_rationale));
        else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            Utils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, Utils.REQUEST_LOCATION, getString(R.string.location_permission_rationale));
        else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            Utils.requestPermission(this, Manifest.permission.CAMERA, Utils.REQUEST_CAMERA, getString(R.string.camera_permission_rationale));
        else {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Utils.REQUEST_STORAGE:
            case Utils.REQUEST_LOCATION:
            case Utils.REQUEST_CAMERA: {
                // A grant moves on to the next missing permission; when none remain the user is
                // told to log in.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!askMissingPermissions())
                        shortToast("All the permissions granted, please proceed with login.");
                } else if ((requestCode == Utils.REQUEST_STORAGE && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) || (requestCode == Utils.REQUEST_LOCATION && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) || (requestCode == Utils.REQUEST_CAMERA && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))) {
                    shortToast("Permission not granted");
                    showPermissionsNeededDialog();
                } else {
                    showPermissionDeniedDialog();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Non-cancelable, so the user must press OK, which starts the permission chain.
     */
    private void showPermissionsNeededDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("The app needs some permissions to function properly. Please grant all the permissions to proceed.")
                .setCancelable(false)
                .setNeutralButton(getString(R.string.OK), (dialogInterface, which) -> askMissingPermissions())
                .create()
                .show();
    }

    /**
     * Terminal dialog: its only button kills the process.
     */
    private void showPermissionDeniedDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("You have denied the permissions required for proper functioning of the app. Please go to the settings and provide all the permissions then relaunch the app to proceed.")
                .setCancelable(false)
                .setNeutralButton(getString(R.string.OK), (dialogInterface, which) -> {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    finish();
                })
                .create()
                .show();
    }
}
