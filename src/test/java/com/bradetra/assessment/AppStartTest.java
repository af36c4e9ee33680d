/*
 * Robolectric test of a cold start. It checks that the application object is a GlobalDataManager,
 * the cast that BaseActivity.getApp relies on. It then checks that SplashScreen starts
 * LoginActivity only after a delay and finishes itself. Last, it checks that the login screen
 * built from that intent shows the id, password and login controls.
 */
package com.bradetra.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bradetra.android.R;
import com.bradetra.assessment.activities.LoginActivity;
import com.bradetra.assessment.activities.SplashScreen;
import com.bradetra.assessment.global.GlobalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensTheLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalDataManager);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // After 2400 ms of main-looper time nothing has started, and after 200 ms more
        // LoginActivity has, so the splash delay is over 2400 ms and at most 2600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The started intent is reused, so the login screen is built exactly as the splash asked
        // for it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.user_id).isShown());
        assertTrue(login.findViewById(R.id.password).isShown());
        assertTrue(login.findViewById(R.id.login_button).isShown());
    }
}
