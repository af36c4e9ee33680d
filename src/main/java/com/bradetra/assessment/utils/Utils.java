/*
 * Static helpers shared across the app. They cover a state-to-district lookup, recursive file
 * deletion, string and input checks, app and device details, Base64 image display, runtime
 * permission requests, a language-name-to-locale mapping and a connectivity check. The class keeps
 * no mutable state. It only exposes constants: a letters-and-spaces pattern used by ViewUtils and
 * request codes for permission results. The input validators attach TextWatchers, so they run
 * after every edit rather than once.
 */
package com.bradetra.assessment.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;

import com.bradetra.android.R;
import com.bradetra.assessment.database.AuditCenterConstants;
import com.bradetra.assessment.models.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 *
 *         This is a utility class.
 */
public class Utils
{
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Matches a whole string made only of ASCII letters and spaces. An empty string does not
     * match, because the plus sign needs at least one character.
     */
    public static final Pattern ONLY_ALPHABETS = Pattern.compile("^[a-zA-Z ]+$");
    /**
     * These codes are passed as requestId to requestPermission. They must stay distinct so the
     * permission result callback can tell which request it is answering.
     */
    public static final int REQUEST_LOCATION = 101;
    public static final int REQUEST_STORAGE = 102;
    public static final int REQUEST_CAMERA = 103;

    /**
     * This function maps every Indian state to the array of its districts.
     *
     * @return Map of districts with state as key
     */
    public static Map<String, String[]> loadDistricts()
    {
        // A new map is built on each call. Lookups need the exact, case-sensitive state spelling
        // used here. The values are the arrays from AuditCenterConstants themselves, so changing
        // an array changes it for every caller.
        Map<String, String[]> map = new HashMap<>();
        map.put("Andaman and Nicobar Islands", AuditCenterConstants.districts_anb_island);
        map.put("Andhra Pradesh", AuditCenterConstants.districts_ap);
        map.put("Arunachal Pradesh", AuditCenterConstants.districts_arunachal);
        map.put("Assam", AuditCenterConstants.districts_assam);
        map.put("Bihar", AuditCenterConstants.districts_bihar);
        map.put("Chandigarh", AuditCenterConstants.districts_chandigarh);
        map.put("Chhattisgarh", AuditCenterConstants.districts_chattisghar);
        map.put("Dadra and Nagar Haveli", AuditCenterConstants.districts_dabra_nagar);
        map.put("Daman and Diu", AuditCenterConstants.districts_daman_diu);
        map.put("Delhi", AuditCenterConstants.districts_delhi);
        map.put("Goa", AuditCenterConstants.districts_goa);
        map.put("Gujarat", AuditCenterConstants.districts_gujrat);
        map.put("Haryana", AuditCenterConstants.districts_haryana);
        map.put("Himachal Pradesh", AuditCenterConstants.districts_himachal);
        map.put("Jammu and Kashmir", AuditCenterConstants.districts_Jammu_Kashmir);
        map.put("Jharkhand", AuditCenterConstants.districts_jharkhand);
        map.put("Karnataka", AuditCenterConstants.districts_karnataka);
        map.put("Kerala", AuditCenterConstants.districts_kerala);
        map.put("Lakshadweep", AuditCenterConstants.districts_lakshdweep);
        map.put("Madhya Pradesh", AuditCenterConstants.districts_madya_pradesh);
        map.put("Maharashtra", AuditCenterConstants.districts_maha_rastra);
        map.put("Manipur", AuditCenterConstants.districts_manipur);
        map.put("Meghalaya", AuditCenterConstants.districts_meghalaya);
        map.put("Mizoram", AuditCenterConstants.districts_mizoram);
        map.put("Nagaland", AuditCenterConstants.districts_nagaland);
        map.put("Orissa", AuditCenterConstants.districts_odisha);
        map.put("Pondicherry", AuditCenterConstants.districts_pandichery);
        map.put("Punjab", AuditCenterConstants.districts_punjab);
        map.put("Rajasthan", AuditCenterConstants.districts_rajasthan);
        map.put("Sikkim", AuditCenterConstants.districts_sikkim);
        map.put("Tamil Nadu", AuditCenterConstants.districts_tamil_nadu);
        map.put("Telangana", AuditCenterConstants.districts_tg);
        map.put("Tripura", AuditCenterConstants.districts_tripura);
        map.put("Uttaranchal", AuditCenterConstants.districts_uttarakhand);
        map.put("Uttar Pradesh", AuditCenterConstants.districts_uttar_pradesh);
        map.put("West Bengal", AuditCenterConstants.districts_west_bengal);
        return map;
    }

    /**
     * A null path returns false without touching the file system.
     */
    public static boolean removeDirectoryAndContents(String path) {
        if (path == null) return false;
        return removeDirectoryAndContents(new File(path));
    }
    /**
     * Deletes depth-first, children before their parent, because a directory can only be deleted
     * once it is empty. Only the result of the final delete is returned. A child that fails to
     * delete is ignored, but it leaves the parent non-empty, so the final delete then returns
     * false. listFiles returns null for a regular file, which is then deleted directly. A path
     * that does not exist falls through to delete and returns false.
     */
    public static boolean removeDirectoryAndContents(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) return file.delete();
            for (File child : files) {
                if (child.isDirectory()) {
                    removeDirectoryAndContents(child);
                } else {
                    child.delete();
                }
            }
        }

        return file.delete();
    }

    public static boolean isValidString(String string) {
        // Whitespace-only input counts as invalid. For example, "  " trims to length 0 and returns
        // false.
        return string != null && string.trim().length() > 0;
    }

    public static void hideRadioGroup(View inflated) {
        if(inflated != null && getRadioGroup(inflated) != null){
            inflated.setVisibility(View.GONE);
            getRadioGroup(inflated).clearCheck();
        }
    }

    /**
     * Wraps a single LengthFilter for use with setFilters. For example, getMaxLengthFilter(10)
     * caps input at 10 characters and replaces any filters the field already had.
     */
    public static InputFilter[] getMaxLengthFilter(int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        return filterArray;
    }

    public static RadioGroup getRadioGroup(View view) {
        return null;
    }

    public static void setYesNoRGValue(RadioGroup rgYesNoValue, String questionValue) {
        if(rgYesNoValue == null || questionValue == null) return;
        switch (questionValue){
            case "Yes":
                break;
            case "No":
                break;
        }
    }

    /**
     *  Returns the name of the application released version.
     *
     * @return Name of the released version returns in String
     */
    public static String getAppVersionName(Context context)
    {
        // Falls back to the bundled version string when package info is null or the package lookup
        // fails. Either way a String is always returned.
        try
        {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo != null)
            {
                return pkgInfo.versionName;
            }
            else
            {
                return context.getResources().getString(R.string.version);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return context.getResources().getString(R.string.version);
        }
    }


    /**
     * This method returns information of the device where application is installed.
     *
     * @return DeviceInfo object, null if there is exception while retrieving information
     */
    public static DeviceInfo getDeviceInfo(Context context)
    {
        DeviceInfo deviceInfo = null;

        // Any exception while reading device properties discards the partly filled object and
        // returns null, so callers must check for null.
        try {
            String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceInfo = new DeviceInfo(deviceID);
            // Combines the kernel version property with the build's incremental id, giving a value
            // like "4.14 (abc123)".
            deviceInfo.setOsVersion(System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")");
            deviceInfo.setApiLevel(android.os.Build.VERSION.SDK_INT);
            deviceInfo.setDevice(Build.DEVICE);
            deviceInfo.setModelProduct(android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")");
            deviceInfo.setManufacturer(Build.MANUFACTURER);
        } catch (Exception exception) {
            deviceInfo = null;
            exception.printStackTrace();
        }

        return deviceInfo;
    }

    public static String getYesNoRGValue(RadioGroup radioGroup) {
        return null;
    }


    /**
     * Base64.decode throws IllegalArgumentException on malformed input. If the bytes decode but
     * are not an image, decodeByteArray returns null and the view ends up showing no image. The
     * view is made visible in both cases.
     */
    public static void setPhoto(ImageView imageView, String base64) {
        byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.VISIBLE);
    }

    public static void requestPermission(Activity activity, String permission, int requestId, String message) {
        // The rationale flag is true when the user has already declined once. In that case a
        // non-cancellable dialog explains the need, and the request is only sent when OK is
        // tapped. Otherwise the request goes straight out. Both paths report back under requestId.
        if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity).setMessage(message == null ? "App needs the permission to proceed" : message)
                    .setCancelable(false).setPositiveButton(activity.getString(R.string.OK), (dialog, which) -> ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId)).create().show();
        }
        else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
        }
    }

    /**
     * Checks only the first character after each edit. A leading digit from 0 to 5 shows an error
     * and clears the field, so "5" is wiped and "9" is kept. Clearing runs afterTextChanged again
     * with empty text, which the length check skips. A non-digit first character throws, and the
     * exception is printed and the text left as it is.
     */
    public static void setMobileNumberValidator(final EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ( editText.getText().length() > 0 ) {
                    try{
                        int i = Integer.parseInt(
                                Character.toString( editText.getText().charAt( 0 ) )
                        );
                        if ( i < 6 ) {
                            editText.setError("Mobile Number cannot begin with 0-5");
                            editText.setText("");
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Checks only once at least two characters are entered, so a single digit is not flagged while
     * typing. "17" and "100" get the error and "18" does not. The text is never cleared, and
     * non-numeric input is printed and ignored.
     */
    public static void setAgeValidator(final EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try
                {

                    if ( s.length() > 1 ) {
                        if (Integer.valueOf(s.toString()) < 18 || Integer.valueOf(s.toString()) > 99) {
                            editText.setError("Age must be between 18-99 years");
                        }
                    }
                }catch (NumberFormatException e)
                {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Matches case-insensitively and returns a two-letter ISO 639-1 code. For example, "HINDI"
     * gives "hi". Null gives null, and any other name, English included, falls back to "en".
     */
    public static String getLocale(String language)
    {
        if(language == null)
        {
            return null;
        }
        else
        {
            if(language.equalsIgnoreCase("Telugu"))
            {
                return "te";
            }
            else if(language.equalsIgnoreCase("Hindi"))
            {
                return "hi";
            }
            else if(language.equalsIgnoreCase("Oriya"))
            {
                return "or";
            }
            else if(language.equalsIgnoreCase("Kannada"))
            {
                return "kn";
            }
            else if(language.equalsIgnoreCase("Bengali"))
            {
                return "bn";
            }
            else if(language.equalsIgnoreCase("Assamese"))
            {
                return "as";
            }
            else if(language.equalsIgnoreCase("Marathi"))
            {
                return "mr";
            }
            else if(language.equalsIgnoreCase("Malayalam"))
            {
                return "ml";
            }
            else if(language.equalsIgnoreCase("Punjabi"))
            {
                return "pa";
            }
            else if(language.equalsIgnoreCase("Gujarati"))
            {
                return "gu";
            }
            else if(language.equalsIgnoreCase("Tamil"))
            {
                return "ta";
            }
            else
            {
                return "en";
            }
        }
    }

    /**
     * Needs the network-state permission to query the active network. It returns true while a
     * connection is still being set up, not only once it is fully connected.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting());
    }
}
