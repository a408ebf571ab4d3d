/*
 * Checks the app's start-up flow: the splash countdown, the choice between login, main and a
 * cached ad, the ad's timer and browser, the return to login when a session expires, and the
 * message shown on a network failure. Timing is driven with `idle(ms)`, and each check either
 * confirms the next started intent or confirms that no intent was started. `cacheAd` writes the
 * same shared-preferences entries and image file that the splash and ad screens read, so it must
 * run before those screens start. The network test swaps `ApiClient`'s cached instance and base
 * URL property, then restores both for the tests that follow.
 */
package com.renlalio.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bbf.common.api.ApiClient;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.features.account.password.ModifyPasswordActivity;
import com.renlalio.coach.features.ad.AdH5BrowserActivity;
import com.renlalio.coach.features.ad.CoachAdActivity;
import com.renlalio.coach.features.main.main.MainActivity;
import com.renlalio.coach.features.splash.SplashActivity;
import com.renlalio.coach.session.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    /** The splash counts 4 s down, then opens login when nobody is logged in; one left early opens nothing. */
    @Test
    public void splashCountsDownThenOpensLogin() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        // Trace of the countdown: it reads 03 at start and 02 after 1000 ms. At 3800 ms nothing
        // has been started, and at 4000 ms the splash finishes and opens login.
        assertEquals("03", text(splash.findViewById(R.id.cv_countdownView)));
        idle(1000);
        assertEquals("02", text(splash.findViewById(R.id.cv_countdownView)));
        idle(2800);
        assertNull(nextIntent());
        idle(200);
        assertTrue(splash.isFinishing());
        assertOpened(LoginActivity.class, nextIntent());
        // A splash that is set up and destroyed at once must not open anything after its 4 s pass,
        // so destroying the screen cancels the pending navigation.
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        idle(4000);
        assertNull(nextIntent());
    }

    /** The splash opens main when logged in, and the ad instead whenever one is cached. */
    @Test
    public void splashOpensMainWhenLoggedInAndTheAdWhenOneIsCached() throws Exception {
        login();
        start(SplashActivity.class);
        idle(4000);
        assertOpened(MainActivity.class, nextIntent());
        // With an ad cached the splash opens the ad screen even though a session exists, so the ad
        // takes precedence over main.
        cacheAd();
        start(SplashActivity.class);
        idle(4000);
        assertOpened(CoachAdActivity.class, nextIntent());
    }

    /** A tap on the cached ad opens its link in the in-app browser, whose back leads to login. */
    @Test
    public void adTapOpensItsLinkInTheBrowser() throws Exception {
        cacheAd();
        start(SplashActivity.class);
        idle(4000);
        Activity ad = openNext();
        // The ad image is set later than the screen's creation, so the test waits for a drawable
        // before tapping.
        waitUntil(() -> ((ImageView) ad.findViewById(R.id.iv_ad)).getDrawable() != null);
        click(ad, R.id.iv_ad);
        Activity browser = openNext();
        assertTrue(browser instanceof AdH5BrowserActivity);
        // The browser loads the cached `link_url`, which `cacheAd` set to the server URL plus
        // "ad".
        assertEquals(server.url() + "ad", shadowOf((WebView) browser.findViewById(R.id.weiView)).getLastLoadedUrl());
        idle(3000);
        assertTrue(ad.isFinishing());
        // After the ad's 3 s the ad screen has finished but opened neither main nor login, so
        // opening the browser stops the ad's own navigation.
        assertNull(nextIntent());
        click(browser, R.id.titleBar_btn_back);
        // Back from the browser leads to login because this test never logged in.
        assertOpened(LoginActivity.class, nextIntent());
    }

    /** The ad leaves after 3 s, for main when logged in, else for login. */
    @Test
    public void adLeavesAfterThreeSecondsForMainOrLogin() throws Exception {
        cacheAd();
        login();
        Activity ad = start(CoachAdActivity.class);
        // At 2800 ms nothing has been started yet, and at 3000 ms the ad finishes and opens main,
        // which fixes the delay at 3 s.
        idle(2800);
        assertNull(nextIntent());
        idle(200);
        assertTrue(ad.isFinishing());
        assertOpened(MainActivity.class, nextIntent());
        SessionManager.clearSession();
        ad = start(CoachAdActivity.class);
        idle(3000);
        assertTrue(ad.isFinishing());
        assertOpened(LoginActivity.class, nextIntent());
    }

    /** A 401 opens login and clears the session, through AuthObserver (main) and AuthSubscriber. */
    @Test
    public void expiredSessionOpensLoginAndClearsTheSession() throws Exception {
        login();
        // Resetting the server makes the next authorised request fail with 401 while the app still
        // holds its session.
        server.reset();
        start(MainActivity.class);
        waitUntil(() -> !SessionManager.isLoggedIn());
        assertOpened(LoginActivity.class, nextIntent());
        assertNull(SessionManager.loadAccount());
        // The API client's static token is cleared as well, not just the stored account.
        assertEquals("", ApiClient.accessToken);

        login();
        server.reset();
        // The second round takes the password-change path, so the 401 arrives through that
        // screen's request instead of the main screen's.
        Activity modify = start(ModifyPasswordActivity.class);
        type(modify, R.id.edt_old_password, PASSWORD);
        type(modify, R.id.edt_new_password, "abcdef");
        type(modify, R.id.edt_confirm_new_password, "abcdef");
        click(modify, R.id.btn_ok);
        waitUntil(() -> !SessionManager.isLoggedIn());
        assertOpened(LoginActivity.class, nextIntent());
        assertNull(SessionManager.loadAccount());
    }

    /** A network failure reaches the screen as a readable message and the progress dialog goes. */
    @Test
    public void networkFailureShowsAReadableMessage() throws Exception {
        int port;
        // A free port is taken and released at once, so nothing listens there and the login
        // request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Clears `ApiClient`'s cached `instance` through reflection so that the next client is
        // built again and reads the changed `coach.api.base_url` property.
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty("coach.api.base_url", "http://127.0.0.1:" + port + "/");
        try {
            Activity login = start(LoginActivity.class);
            type(login, R.id.edt_user_name, PHONE);
            type(login, R.id.edt_password, PASSWORD);
            click(login, R.id.btn_login);
            // The progress dialog is open while the request is in flight; the failure must close
            // it and leave the login screen open.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            waitForToast("网络连接失败，请检查网络");
            assertFalse(progress.isShowing());
            assertFalse(login.isFinishing());
        } finally {
            // Resets the instance again and points the property back at the test server, so later
            // tests get a client bound to it even if this test fails.
            instance.set(null, null);
            System.setProperty("coach.api.base_url", server.url());
        }
    }

    /**
     * Compares only the component's class name, so extras and flags in the intent are ignored.
     */
    private static void assertOpened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Caches an ad as the ad service would: its address, a downloaded image and a link. */
    private void cacheAd() throws Exception {
        File image = new File(app().getFilesDir(), "ad.png");
        try (OutputStream out = new FileOutputStream(image)) {
            // Writes a real 40x60 PNG so the cached file decodes as an image when the ad screen
            // loads it.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // `commit` writes synchronously, so a splash started right after sees the cached ad;
        // `apply` could still be writing at that point.
        app().getSharedPreferences("ad_cache", 0).edit()
                .putString("ad_url", server.url() + "images/ad.png")
                .putString("image_path", image.getPath())
                .putString("link_url", server.url() + "ad").commit();
    }
}
