package com.renlalio.coach;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bbf.common.api.rx.ApiException;
import com.bbf.common.api.rx.subscriber.ApiSubscriber;
import com.renlalio.coach.bean.BeanAccount;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.server.CoachServer;
import com.renlalio.coach.session.SessionManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric against the server stand-in on 127.0.0.1, re-seeded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    protected CoachServer server;

    @Before
    public void startServer() {
        // Runs before every test and resets the property each time, so activities always read the
        // current server's url.
        server = CoachServer.start();
        System.setProperty("coach.api.base_url", server.url());
        // Restores the seeded data so no test sees another test's changes.
        server.reset();
    }

    /** Logs coach 1 in through the app's own call and saves the session as the login screen does. */
    protected void login() throws Exception {
        // A one-element array lets the anonymous subscriber hand its result out. On an API error
        // it stays null, and waitUntil then fails with "timed out".
        final BeanAccount[] account = new BeanAccount[1];
        CoachApi.loginWithPassword(PHONE, PASSWORD, new ApiSubscriber<BeanAccount>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(BeanAccount data) {
                account[0] = data;
            }

            @Override
            public void onApiError(ApiException e) {
            }
        });
        // onNext runs on the main looper, so the looper has to be idled for it to arrive.
        waitUntil(() -> account[0] != null);
        SessionManager.saveAccount(account[0]);
    }

    protected <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent of the next screen the app started (null when none). */
    protected Intent nextIntent() {
        // The intent is removed from the queue. A second call returns the following start, or
        // null.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the next screen the app starts (network results start screens) and takes its intent. */
    protected Intent awaitNext() throws Exception {
        // peek leaves the intent queued, so nextIntent can still take it.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return nextIntent();
    }

    /** Opens the next screen the app starts, as the system would. */
    protected Activity openNext() throws Exception {
        Intent intent = awaitNext();
        // This needs an explicit intent. Without a component, getComponent is null and this
        // throws.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper (where network results arrive) until the condition holds, 5 s at most. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Idling does not move it, and each round sleeps 10 ms,
        // so the loop gives up after about 5 s.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Advances the main looper's clock (count-down timers). */
    protected void idle(long millis) {
        // Unlike waitUntil, this advances the looper's clock, so delayed posts come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void waitForToast(String text) throws Exception {
        // Only the latest toast counts. A matching toast followed by another one never satisfies
        // this.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
