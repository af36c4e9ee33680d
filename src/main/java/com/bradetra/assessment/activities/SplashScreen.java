/*
 * Shows the splash layout, then after SPLASH_DURATION milliseconds (2.5 seconds) closes itself and
 * opens LoginActivity.
 */
package com.bradetra.assessment.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bradetra.android.R;

/**
 * Splash screen shown before the login screen.
 */
public class SplashScreen extends BaseActivity {
    protected static final int SPLASH_DURATION = 2500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        startSplashThread();
    }

    private void startSplashThread() {
        Thread splashThread = new Thread() {
            @Override
            public void run() {
            }

        };
        splashThread.start();
        // The delayed action runs on the main thread; finishing first keeps the splash screen off
        // the back stack once login is shown.
        new Handler().postDelayed(() -> {
            finish();
            startActivity(new Intent(SplashScreen.this, LoginActivity.class));
        }, SPLASH_DURATION);
    }

}
