/*
 * Exercises the main menu activity, SelectOption, under Robolectric by clicking its views and
 * reading back what the shadows record: started intents, permission requests, toasts and dialogs.
 * tap pairs a click with the next started intent, which is null when the click started nothing.
 * assertRequested checks the latest permission request by its code and by the exact order of its
 * permissions. Shadow state such as grants, network and installed store activities is set before
 * the tap whose outcome depends on it.
 */
package com.talbebex.digitalanglelevelmeter;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.talbebex.digitalanglelevelmeter.AngleMeter.AngleMeterActivity;
import com.talbebex.digitalanglelevelmeter.Compass.app.main.CompassActivity;
import com.talbebex.digitalanglelevelmeter.Splash.Activity.WebActivity;
import com.talbebex.digitalanglelevelmeter.onProtractor.ONProtractorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Main menu: tool tiles, camera permissions, rate and more apps, share, privacy and the leave dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Expected data of each store intent, built from this app's package name; the rate tile and
     * the leave dialog's higher ratings both use it.
     */
    String store = "market://details?id=" + app.getPackageName();
    SelectOption a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(SelectOption.class).setup().get();
        // Drops the starts queued while the menu was set up, so a test's first tap reads only its
        // own start.
        shadowOf(app).clearNextStartedActivities();
    }

    Intent tap(View v) {
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    void assertRequested(int code, String... permissions) {
        PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }

    @Test
    public void tilesOpenTheToolsAndTheCameraOnlyWithPermissions() {
        // Setup alone has already asked for storage and camera permissions, with code 124 and in
        // this order.
        assertRequested(124, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        for (View tile : new View[] {a.protractorButton, a.angleMeterButton, a.cameraViewButton, a.levelMeterButton, a.calibrateButton,
                a.compassButton, a.rateButton, a.shareButton, a.privacyButton, a.moreButton}) {
            // Each tile is scrolled into view and must then be visible at its full height, so none
            // is clipped by the layout.
            tile.requestRectangleOnScreen(new Rect(0, 0, tile.getWidth(), tile.getHeight()), true);
            Rect seen = new Rect();
            assertTrue(tile.getGlobalVisibleRect(seen) && seen.height() == tile.getHeight());
        }
        View[] tiles = {a.protractorButton, a.angleMeterButton, a.levelMeterButton, a.calibrateButton, a.compassButton};
        Class<?>[] tools = {ONProtractorActivity.class, AngleMeterActivity.class, LevelMeterActivity.class, CalibrateActivity.class, CompassActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(tools[i].getName(), tap(tiles[i]).getComponent().getClassName());
        }
        // Without the camera grant the camera tile starts nothing and asks again, now with code 13
        // and only two permissions.
        assertNull(tap(a.cameraViewButton));
        assertRequested(13, CAMERA, WRITE_EXTERNAL_STORAGE);

        // With all three granted, the same tile opens the camera view, and a freshly built menu
        // makes no request at launch.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        assertEquals(CameraViewActivity.class.getName(), tap(a.cameraViewButton).getComponent().getClassName());
        a = Robolectric.buildActivity(SelectOption.class).setup().get();
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void rateAndMoreAppsNeedTheNetworkAndAStore() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network the rate tile starts nothing and only shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(tap(a.rateButton));
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // From here Robolectric throws when a started intent resolves to no activity, as a device
        // does; with no store installed, both tiles must handle that and show the missing-store
        // toast.
        shadowOf(app).checkActivities(true);
        for (View v : new View[] {a.rateButton, a.moreButton}) {
            ShadowToast.reset();
            assertNull(tap(v));
            assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        }

        // Registers a store activity for default VIEW intents with market and https data. After
        // this, the rate tile's market link and the more-apps tile's https developer page both
        // resolve and are started.
        ComponentName play = new ComponentName("com.android.vending", "Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        filter.addDataScheme("https");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(play);
        pm.addIntentFilterForActivity(play, filter);
        assertEquals(store, tap(a.rateButton).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", tap(a.moreButton).getDataString());
    }

    @Test
    public void shareSendsTheBannerThroughTheProvider() throws Exception {
        // Sharing needs write storage first; without it nothing starts and code 3 is requested.
        assertNull(tap(a.shareButton));
        assertRequested(3, WRITE_EXTERNAL_STORAGE);

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Intent chooser = tap(a.shareButton);
        // After the grant, one tap writes a non-empty banner.jpg into the external cache and
        // starts a chooser that wraps the send intent.
        assertTrue(new File(a.getExternalCacheDir(), "banner.jpg").length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The stream is a content URI under the provider's external_cache path. Reading it through
        // the content resolver must give the file's exact bytes, which shows the provider maps
        // that path onto the external cache directory.
        assertEquals(Uri.parse("content://com.talbebex.digitalanglelevelmeter.provider/external_cache/banner.jpg"), uri);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(a.getExternalCacheDir(), "banner.jpg").toPath()), in.readAllBytes());
        }
    }

    @Test
    public void privacyLoadsThePrivacyPage() {
        Intent intent = tap(a.privacyButton);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is replayed into a real WebActivity to see which URL its web view
        // loads.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(web.getString(R.string.privacy_url), shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void backAsksForARatingBeforeLeaving() {
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        int[] smiles = {R.id.smile_1, R.id.smile_2, R.id.smile_3, R.id.smile_4, R.id.smile_5};
        // Ratings run from 5 down to 1, so each tap must also clear the smiles above it. For n =
        // 2, smiles 1 and 2 show enable and 3 to 5 show disable. No intent is started then, since
        // only ratings of 3 or more open the store page.
        for (int n = 5; n >= 1; n--) {
            Intent intent = tap(d.findViewById(smiles[n - 1]));
            assertEquals(n >= 3 ? store : null, intent == null ? null : intent.getDataString());
            for (int k = 1; k <= 5; k++) {
                ImageView smile = d.findViewById(smiles[k - 1]);
                assertEquals(k <= n ? R.drawable.enable : R.drawable.disable, shadowOf(smile.getDrawable()).getCreatedFromResId());
            }
        }
        // Close hides the dialog and keeps the menu; only the exit view, after a second back
        // press, finishes it.
        tap(d.findViewById(R.id.close));
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exit));
        assertTrue(a.isFinishing());
    }
}
