/*
 * Shared base for screens: toasts, alerts, a tracked loading dialog, keyboard and status-bar
 * chores, a GPS check, and a photo path. displayImageWithUri reads a picture from a content Uri
 * and decodes it at a power-of-two sample size. It then scales the longest side to at most
 * MAX_PHOTO_SIDE, optionally stamps coordinates on it, and sets it on an ImageView.
 * getBitmapString re-encodes whatever that ImageView shows as Base64 JPEG, so it must run after a
 * successful display. loadingDialog is the only state, and showLoadingScreen and hideLoadingScreen
 * share it.
 */
package com.bradetra.assessment.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bradetra.android.R;
import com.bradetra.assessment.global.Constants;
import com.bradetra.assessment.global.GlobalDataManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of every screen: toasts, alerts, the loading screen and the photo helpers.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Longest side of a stored photo, so its Base64 stays well under the 2 MB cursor window.
     */
    private static final int MAX_PHOTO_SIDE = 1024;

    private ProgressDialog loadingDialog;

    /**
     * Works only while the application object is a GlobalDataManager, which AppStartTest asserts;
     * otherwise the cast throws ClassCastException.
     */
    public GlobalDataManager getApp() {
        return (GlobalDataManager) getApplication();
    }

    /**
     * Forgets that a user was blocked.
     */
    public void clearBlockedUserDetails() {
        getApp().clearPreference(Constants.IS_ENUMERATOR_BLOCKED);
        getApp().clearPreference(Constants.BLOCKED_ENUMERATOR_ID);
    }

    public void shortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void longToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void updateToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected void showAlert(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton(R.string.OK, (dialog, id) -> dialog.dismiss());
        if (title != null) {
            alert.setTitle(title);
        }
        alert.setMessage(message);
        alert.create().show();
    }

    public void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused != null && manager != null) {
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public void setUpStatusBar() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
    }

    /**
     * Any dialog still showing is dismissed first, so repeated calls leave only one on screen, and
     * the field then points at the new indeterminate dialog.
     */
    public void showLoadingScreen() {
        hideLoadingScreen();
        loadingDialog = ProgressDialog.show(this, "", "Please wait...", true);
    }

    public void hideLoadingScreen() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only the GPS provider is checked; unlike LocationFetcher, an enabled network provider does
     * not count here.
     */
    public boolean isGpsAvailable() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Shows the picture at the Uri, scaled down, with the location written on it when
     * stampLocation is set. Returns false when the picture can't be read.
     */
    public boolean displayImageWithUri(Context context, ImageView imageView, Uri uri, boolean stampLocation, String latitude, String longitude) {
        if (uri == null) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            // The whole file is buffered because it is decoded twice, once for its size and once
            // for its pixels, and a content stream cannot be rewound.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more would still leave the longest side
            // at least MAX_PHOTO_SIDE. For 4000x3000, 4000/2=2000 gives 2, then 4000/4=1000 stops
            // the loop, so decoding yields about 2000x1500. A 1600x1200 picture stays at 1 because
            // 1600/2=800.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_PHOTO_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (decoded == null) {
                return false;
            }
            // Scale is capped at 1, so pictures are only ever shrunk: 2000x1500 gives
            // 1024/2000=0.512 and becomes 1024x768, while 800x600 is kept as is. Math.max(1, ...)
            // keeps a very thin side from rounding to zero pixels.
            float scale = Math.min(1f, (float) MAX_PHOTO_SIDE / Math.max(decoded.getWidth(), decoded.getHeight()));
            // copy(ARGB_8888, true) returns a mutable bitmap, which the Canvas below needs in
            // order to draw the stamp.
            Bitmap bitmap = Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
                    Math.max(1, Math.round(decoded.getHeight() * scale)), true).copy(Bitmap.Config.ARGB_8888, true);
            if (stampLocation) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.YELLOW);
                // Text height is a twenty-fourth of the picture height, at least 12: a
                // 768-pixel-high picture gets 32. The text is drawn 8 pixels in from the left and
                // 8 above the bottom, with a black shadow behind the yellow.
                paint.setTextSize(Math.max(12, bitmap.getHeight() / 24f));
                paint.setShadowLayer(2, 1, 1, Color.BLACK);
                new Canvas(bitmap).drawText("Lat: " + latitude + ", Long: " + longitude, 8, bitmap.getHeight() - 8, paint);
            }
            imageView.setImageBitmap(bitmap);
            return true;
        } catch (Exception e) {
            Log.e("BaseActivity", "Failed to read the photo", e);
            return false;
        }
    }

    /**
     * The picture shown in the ImageView as a Base64 JPEG.
     */
    public String getBitmapString(ImageView imageView) {
        // The ImageView must already hold a bitmap drawable, such as the one displayImageWithUri
        // sets; any other drawable fails the cast, and an empty view throws a NullPointerException
        // at getBitmap.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    public String getCurrentTimeStamp() {
        // Formats in the device's default time zone; Locale.ENGLISH keeps the digits Western
        // whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public void deletePhoto(Uri uri) {
        if (uri != null) {
            getContentResolver().delete(uri, null, null);
        }
    }
}
