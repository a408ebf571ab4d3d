/*
 * Drives the coach app's booking, capacity, settings, logout and WeChat callback screens through
 * Robolectric and checks what the shared `server` object records afterwards. Each test logs in
 * through the base class helpers and starts a screen. It then types or clicks and waits on the
 * asynchronous results, either a toast, a view's text or server state. Tests that move between
 * screens capture the started intent or result and deliver it by hand, because Robolectric does
 * not run the next activity or return its result on its own. The `share` helper waits for a fresh
 * dialog before clicking into it.
 */
package com.renlalio.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ToggleButton;

import com.renlalio.coach.app.AppApplication;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.features.booking.BookingSettingActivity;
import com.renlalio.coach.features.booking.StudentsCapacityActivity;
import com.renlalio.coach.features.setting.SettingActivity;
import com.renlalio.coach.features.wxapi.WXEntryActivity;
import com.renlalio.coach.session.SessionManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    /**
     * Returns only after the capacity row shows 30, the limit the server starts with (the capacity
     * test checks the same `student_limit`), so callers never act on a screen that is still
     * loading.
     */
    private BookingSettingActivity openBooking() throws Exception {
        login();
        BookingSettingActivity booking = start(BookingSettingActivity.class);
        waitUntil(() -> "30".equals(text(booking.findViewById(R.id.tv_student_capacity))));
        return booking;
    }

    /** Booking settings show the server's values; the capacity screen saves a new limit; the toggle is saved. */
    @Test
    public void bookingSettingsSaveCapacityAndToggle() throws Exception {
        BookingSettingActivity booking = openBooking();
        ToggleButton toggle = booking.findViewById(R.id.tgbtn_student_choose_coach);
        // The server's `coach_choose` starts true, so the toggle is on and the capacity row is
        // enabled; the last step shows the row is disabled once the toggle is off.
        assertTrue(toggle.isChecked());
        assertTrue(booking.findViewById(R.id.ll_students_capacity).isEnabled());

        click(booking, R.id.ll_students_capacity);
        // Peeked rather than taken, so the started activity stays queued for `openNext`; the
        // request intent is kept because `receiveResult` below needs it to match the result to the
        // call.
        Intent request = shadowOf(booking).peekNextStartedActivityForResult().intent;
        StudentsCapacityActivity capacity = (StudentsCapacityActivity) openNext();
        assertEquals("30", text(capacity.findViewById(R.id.edt_student_capacity)));
        type(capacity, R.id.edt_student_capacity, "25");
        click(capacity, R.id.titleBar_btn_ok);
        // Saving is asynchronous, and the screen finishes only after the server accepts the new
        // limit, so both checks below run after this wait.
        waitUntil(capacity::isFinishing);
        assertEquals("学员容量修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("25", server.coach(PHONE).student_limit);
        // Hands the capacity screen's result code and data back to the booking screen by hand,
        // standing in for the return from the finished activity.
        shadowOf(booking).receiveResult(request, shadowOf(capacity).getResultCode(),
                shadowOf(capacity).getResultIntent());
        assertEquals("25", text(booking.findViewById(R.id.tv_student_capacity)));
        click(booking, R.id.ll_students_capacity);
        // A second tap must pass the updated limit (25, not the starting 30) in the `student_num`
        // extra, which shows the booking screen kept the returned value.
        assertEquals(25, nextIntent().getIntExtra("student_num", 0));

        // Turning the toggle off is saved to the server; after success the capacity row is
        // disabled, tying the row's enabled state to the toggle.
        toggle.performClick();
        waitForToast("设置成功");
        assertFalse(server.coach(PHONE).coach_choose);
        assertFalse(booking.findViewById(R.id.ll_students_capacity).isEnabled());
    }

    /** A toggle change that fails (no network) flips back, keeps the row's state and can be retried. */
    @Test
    public void bookingToggleRevertsWhenTheSaveFails() throws Exception {
        BookingSettingActivity booking = openBooking();
        ToggleButton toggle = booking.findViewById(R.id.tgbtn_student_choose_coach);
        server.offline = true;
        toggle.performClick();
        // The toggle flips at once on click, before the server answers; the wait below passes only
        // when the failed save has flipped it back on.
        assertFalse(toggle.isChecked());
        waitUntil(toggle::isChecked);
        assertTrue(booking.findViewById(R.id.ll_students_capacity).isEnabled());
        // The server still holds true, so nothing was saved while offline and the retry starts
        // from the same state.
        assertTrue(server.coach(PHONE).coach_choose);

        server.offline = false;
        toggle.performClick();
        waitForToast("设置成功");
        assertFalse(toggle.isChecked());
        assertFalse(server.coach(PHONE).coach_choose);
    }

    /** The capacity screen refuses an empty value and "0" without asking the server. */
    @Test
    public void capacityRefusesEmptyAndZero() throws Exception {
        login();
        // Opened straight through `createIntent` with a starting limit of 30, without the booking
        // screen, because only the input checks are under test.
        StudentsCapacityActivity capacity = start(StudentsCapacityActivity.class,
                StudentsCapacityActivity.createIntent(app(), 30));
        // A single space gets the same message as no input, so the value is trimmed before the
        // empty check.
        type(capacity, R.id.edt_student_capacity, " ");
        click(capacity, R.id.titleBar_btn_ok);
        assertEquals("请输入学员数量", ShadowToast.getTextOfLatestToast());
        type(capacity, R.id.edt_student_capacity, "0");
        click(capacity, R.id.titleBar_btn_ok);
        assertEquals("学员数量至少为1", ShadowToast.getTextOfLatestToast());
        // Both refusals keep the screen open and the server limit at 30, so neither input reached
        // the server.
        assertFalse(capacity.isFinishing());
        assertEquals("30", server.coach(PHONE).student_limit);
    }

    /** Settings clear the cache and share the app to a WeChat chat, WeChat moments and QQ. */
    @Test
    public void settingsClearCacheAndShare() throws Exception {
        login();
        SettingActivity settings = start(SettingActivity.class);
        // A file placed in the app's cache directory must be gone after the clean-cache row is
        // tapped.
        File cached = new File(settings.getCacheDir(), "img.tmp");
        assertTrue(cached.createNewFile());
        click(settings, R.id.clean_cache);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        // The cast works only while `AppApplication.wxApi` is a `WXApiStandIn`; its `sent` list
        // grows by one for each request, and the reference is kept so the waits below can count.
        List<?> sent = ((WXApiStandIn) AppApplication.wxApi).sent;
        share(settings, R.id.ll_wechat);
        // Each WeChat request is sent some time after the tap, so the test waits for the count to
        // grow before the next share.
        waitUntil(() -> sent.size() == 1);
        share(settings, R.id.ll_wechat_fiend);
        waitUntil(() -> sent.size() == 2);
        // Requests are stored in send order: index 0 is the chat share and index 1 is the moments
        // share, and the scenes below check that each row picked its own target.
        SendMessageToWX.Req chat = (SendMessageToWX.Req) sent.get(0);
        SendMessageToWX.Req moments = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("教练端——学员管理好帮手", chat.message.title);
        assertTrue(chat.message.thumbData.length > 0);

        // The QQ share is read at once from `tencent.lastShare` with no wait, so it is recorded
        // during the click.
        share(settings, R.id.ll_qq);
        assertEquals("https://example.com/coach/download", AppApplication.tencent.lastShare.getString("targetUrl"));
        assertEquals("教练端——学员管理好帮手", AppApplication.tencent.lastShare.getString("title"));
    }

    /**
     * Remembers the latest dialog before tapping share. Without this, the dialog from an earlier
     * share would satisfy the wait at once, and the click would go into a stale dialog.
     */
    private void share(SettingActivity settings, int target) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        click(settings, R.id.app_share);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }

    /** Logout clears the session and opens the login screen even when the server cannot be reached. */
    @Test
    public void logoutClearsTheSessionOffline() throws Exception {
        login();
        SettingActivity settings = start(SettingActivity.class);
        // Offline before logout, so the session must be cleared locally whether or not the server
        // call succeeds.
        server.offline = true;
        click(settings, R.id.btn_logout);
        assertFalse(SessionManager.isLoggedIn());
        assertNull(SessionManager.loadAccount());
        Intent next = nextIntent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // `FLAG_ACTIVITY_CLEAR_TASK` must be set, so the login screen replaces the task and back
        // cannot return to the logged-in screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The WeChat callback screen handles a share response and finishes. */
    @Test
    public void wechatCallbackHandlesTheResponseAndFinishes() {
        // Passes a command type and an error code under `WXApiStandIn`'s extra keys, as a share
        // response would arrive; the screen must be finishing right after `start` returns.
        Intent intent = new Intent(app(), WXEntryActivity.class)
                .putExtra(WXApiStandIn.EXTRA_COMMAND_TYPE, 2)
                .putExtra(WXApiStandIn.EXTRA_ERR_CODE, -2);
        assertTrue(start(WXEntryActivity.class, intent).isFinishing());
    }
}
