/*
 * Starts whichever activity the manifest names as launcher, expected to be SplashActivity, against
 * a RegistrationServer run locally for each test. launch() builds the activity without running its
 * lifecycle, so serverUrl can point at the server before onCreate sends anything. One test follows
 * the first run from a single registration POST to the delayed opening of the main menu. The other
 * checks that a paused splash opens nothing.
 */
package com.talbebex.digitalanglelevelmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.volley.Request;
import com.talbebex.digitalanglelevelmeter.Compass.ACApplication;
import com.talbebex.digitalanglelevelmeter.Splash.Activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import registration.RegistrationServer;

/** Job 1: the launcher activity, started with the manifest's application class. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    RegistrationServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reports the one actually bound.
        server = new RegistrationServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    ActivityController<Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        // Loading the class by the name resolved for MAIN and LAUNCHER in this package keeps the
        // test tied to the manifest's choice.
        Class<Activity> launcherClass = (Class<Activity>) Class.forName(launcher.activityInfo.name);
        ActivityController<Activity> controller = Robolectric.buildActivity(launcherClass, main);
        ((SplashActivity) controller.get()).serverUrl = server.url();
        return controller;
    }

    @Test
    public void firstRunRegistersOnceThenOpensTheMainMenu() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ACApplication);
        SplashActivity splash = (SplashActivity) launch().setup().get();

        assertEquals(Request.Method.POST, splash.request.getMethod());
        assertEquals(server.url() + "storeGCM/sample_studio", splash.request.getUrl());
        // The first-run flag is already cleared right after setup, before the server has answered.
        assertFalse(SplashActivity.prefs.getBoolean("is_first_time", true));
        // Polls at most 250 × 20 ms, five seconds of real time, idling the main looper each round
        // so the response callback posted there can run and log.
        for (int i = 0; i < 250 && !logged("Registration answered: stored 1"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.received.size());
        assertTrue(logged("Registration answered: stored 1"));

        // Five seconds of looper time let the splash's delayed start of the menu fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectOption.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("The app started: " + splash.getClass().getSimpleName() + " opened " + next.getComponent().getShortClassName());

        // The second start sends nothing.
        SplashActivity again = (SplashActivity) launch().setup().get();
        // prefs is static and keeps the cleared flag, so a second launch builds no request.
        assertNull(again.request);
    }

    @Test
    public void pausedSplashOpensNothing() throws Exception {
        // Pausing before the delay ends means nothing opens, even five seconds later.
        SplashActivity splash = (SplashActivity) launch().setup().pause().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    static boolean logged(String message) {
        return ShadowLog.getLogsForTag("SplashActivity").stream().anyMatch(log -> log.msg.equals(message));
    }
}
