/*
 * Drives the account screens under Robolectric against the server object from the base class: it
 * types into fields, clicks buttons, waits for toasts, finishing screens or the next intent, then
 * checks the coach the server stored and the saved session. Checks made on the device are tested
 * with submit, which reads the toast right after the click, while refusals from the server are
 * awaited with waitForToast. verify and reset chain the forgot-password flow: send a code, enter
 * it, then set and confirm a new password, and reset returns the intent of the screen opened next.
 */
package com.renlalio.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.bbf.common.util.Md5Utils;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.features.account.password.ForgetPasswordActivity;
import com.renlalio.coach.features.account.password.ModifyPasswordActivity;
import com.renlalio.coach.features.account.password.RestPasswordActivity;
import com.renlalio.coach.features.account.register.RegisterActivity;
import com.renlalio.coach.features.main.main.MainActivity;
import com.renlalio.coach.features.setting.SettingActivity;
import com.renlalio.coach.session.SessionManager;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
    /**
     * A phone with no coach yet, used for registration; PHONE already has a coach with PASSWORD,
     * as the login and already-registered cases show.
     */
    private static final String NEW_PHONE = "13900000009";

    @Test
    public void loginSavesTheSessionAndOpensMain() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_user_name, PHONE);
        type(login, R.id.edt_password, PASSWORD);
        click(login, R.id.btn_login);
        // Waits for the login screen to finish before checking the session and the next intent.
        waitUntil(login::isFinishing);
        assertTrue(SessionManager.isLoggedIn());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** Login refuses an empty phone, a phone not of 11 digits and an empty password; a wrong one shows the server's message. */
    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Typed fields stay filled between submits, so each call changes only what it needs; the
        // next line's phone has 10 digits, one short of 11.
        submit(login, R.id.btn_login, "请输入手机号", R.id.edt_user_name, "", R.id.edt_password, PASSWORD);
        submit(login, R.id.btn_login, "手机号格式不正确", R.id.edt_user_name, "1380000000");
        submit(login, R.id.btn_login, "请输入密码", R.id.edt_user_name, PHONE, R.id.edt_password, "");
        // With valid fields and a wrong password the request goes out, so the toast is awaited
        // instead of being read at once.
        type(login, R.id.edt_password, "654321");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.isLoggedIn());
    }

    /** Register from login with an SMS code; the coach exists, the session is saved, main opens. */
    @Test
    public void registerWithSmsCodeSavesTheSessionAndOpensMain() throws Exception {
        click(start(LoginActivity.class), R.id.tv_register);
        Activity register = openNext();
        type(register, R.id.edt_phone_num, NEW_PHONE);
        click(register, R.id.btn_get_sms);
        // The code is read back from the server instead of typed as a constant; the second
        // argument is 1 on this registration flow and 2 in verify's reset flow.
        waitUntil(() -> server.smsCode(NEW_PHONE, 1) != null);
        type(register, R.id.edt_sms_code, server.smsCode(NEW_PHONE, 1));
        type(register, R.id.edt_password, "abcdef");
        type(register, R.id.edt_confirm_password, "abcdef");
        type(register, R.id.edt_school_name, "阳光驾校");
        click(register, R.id.btn_register);
        waitUntil(register::isFinishing);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The server holds the MD5 of the password, so it is compared with Md5Utils.md5 of the
        // typed text.
        assertEquals(Md5Utils.md5("abcdef"), server.coach(NEW_PHONE).password);
        assertEquals("阳光驾校", server.coach(NEW_PHONE).school_name);
        assertEquals(NEW_PHONE, SessionManager.loadAccount().getUser().getTelephone());
        assertTrue(SessionManager.isLoggedIn());
    }

    /** Register catches each bad field in turn, and a wrong SMS code with the server's message. */
    @Test
    public void registerChecksItsFields() throws Exception {
        Activity r = start(RegisterActivity.class);
        int phone = R.id.edt_phone_num;
        int sms = R.id.edt_sms_code;
        int pw = R.id.edt_password;
        int confirm = R.id.edt_confirm_password;
        submit(r, R.id.btn_get_sms, "请输入手机号");
        submit(r, R.id.btn_get_sms, "手机号格式不正确", phone, "1390000000");
        // Each line corrects the field the line before left bad and spoils the next one, so the
        // toasts must come in the order the screen checks its fields.
        submit(r, R.id.btn_register, "请输入手机号", phone, "", sms, "123456", pw, "abcdef", confirm, "abcdef");
        submit(r, R.id.btn_register, "手机号格式不正确", phone, "1390000000");
        submit(r, R.id.btn_register, "请输入验证码", phone, NEW_PHONE, sms, "");
        submit(r, R.id.btn_register, "请输入密码", sms, "123456", pw, "");
        submit(r, R.id.btn_register, "密码长度不能少于6位", pw, "abcde");
        submit(r, R.id.btn_register, "请再次输入密码", pw, "abcdef", confirm, "");
        submit(r, R.id.btn_register, "两次输入的密码不一致", confirm, "abcdeg");
        type(r, confirm, "abcdef");
        click(r, R.id.btn_register);
        waitForToast("验证码错误");
        // A wrong code leaves no coach for NEW_PHONE and no saved session.
        assertNull(server.coach(NEW_PHONE));
        assertFalse(SessionManager.isLoggedIn());
    }

    /** The SMS button counts 60 s down disabled and comes back with its label; a refused send starts no countdown. */
    @Test
    public void smsButtonCountsDownOnlyAfterASuccessfulSend() throws Exception {
        Activity register = start(RegisterActivity.class);
        Button sms = register.findViewById(R.id.btn_get_sms);
        type(register, R.id.edt_phone_num, PHONE);
        click(register, R.id.btn_get_sms);
        // PHONE already has a coach, so the send is refused; a second later the button is still
        // enabled with its first label.
        waitForToast("该手机号已注册");
        idle(1000);
        assertTrue(sms.isEnabled());
        assertEquals("获取验证码", text(sms));
        type(register, R.id.edt_phone_num, NEW_PHONE);
        click(register, R.id.btn_get_sms);
        // The button disabling is the sign the send was accepted.
        waitUntil(() -> !sms.isEnabled());
        assertEquals("60秒后重新获取", text(sms));
        // Each idle second takes one off the label, 60 then 59; after 58 more seconds, 59 in all,
        // it is still disabled, and the 60th second restores it.
        idle(1000);
        assertEquals("59秒后重新获取", text(sms));
        idle(58000);
        assertFalse(sms.isEnabled());
        idle(1000);
        assertTrue(sms.isEnabled());
        assertEquals("获取验证码", text(sms));
    }

    /** From login's "forgot password", an SMS code and a new password lead back to login. */
    @Test
    public void forgottenPasswordIsResetAndLoginOpens() throws Exception {
        click(start(LoginActivity.class), R.id.tv_forget_password);
        // Opens the forgot-password screen from login, runs the whole reset on it and expects
        // login next; the server then holds the MD5 of abcdef.
        assertEquals(LoginActivity.class.getName(), reset((ForgetPasswordActivity) openNext())
                .getComponent().getClassName());
        assertEquals(Md5Utils.md5("abcdef"), server.coach(PHONE).password);
    }

    /** The reset lands on settings for target 2 and on main for target 3 (change password's "forgot"). */
    @Test
    public void resetLandsOnSettingsOrMainByTarget() throws Exception {
        login();
        Intent intent = new Intent(app(), ForgetPasswordActivity.class);
        // The first reset is started directly with the target extra set by hand, while the second
        // reaches ForgetPasswordActivity through the change-password screen's forgot link.
        assertEquals(SettingActivity.class.getName(), reset(start(ForgetPasswordActivity.class,
                intent.putExtra("target", 2))).getComponent().getClassName());
        click(start(ModifyPasswordActivity.class), R.id.tv_forget_password);
        assertEquals(MainActivity.class.getName(), reset((ForgetPasswordActivity) openNext())
                .getComponent().getClassName());
    }

    /** The reset's checks: phone on both steps, the server's refusal of a wrong code, then length and match. */
    @Test
    public void resetChecksItsFields() throws Exception {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        submit(forget, R.id.btn_get_sms, "请输入手机号");
        submit(forget, R.id.btn_get_sms, "手机号格式不正确", R.id.edt_phone_num, "1380000000");
        // Checked right after the refused sends; the next submits, with a code typed in, still
        // expect their phone toasts from this button.
        assertFalse(forget.findViewById(R.id.btn_next_step).isEnabled());
        submit(forget, R.id.btn_next_step, "请输入手机号", R.id.edt_phone_num, "", R.id.edt_sms_code, "000000");
        submit(forget, R.id.btn_next_step, "手机号格式不正确", R.id.edt_phone_num, "1380000000");
        type(forget, R.id.edt_phone_num, PHONE);
        click(forget, R.id.btn_next_step);
        waitForToast("验证码错误");
        // After the refused code, verify sends a real code and opens the new-password screen,
        // where only the length and match checks remain.
        Activity reset = verify(forget);
        submit(reset, R.id.btn_ok, "密码长度不能少于6位", R.id.edt_new_password, "abcdef",
                R.id.edt_confirm_new_password, "abcde");
        submit(reset, R.id.btn_ok, "两次输入的密码不一致", R.id.edt_confirm_new_password, "abcdeg");
        // No change reached the server, so it still holds the hash of PASSWORD.
        assertEquals(Md5Utils.md5(PASSWORD), server.coach(PHONE).password);
    }

    /** The menu's account safety opens the password change, which the server then holds. */
    @Test
    public void passwordIsChangedFromAccountSafety() throws Exception {
        login();
        // The account-safety entry is clicked on the main screen without opening the drawer first,
        // and the next screen opened is taken as the password change.
        click(start(MainActivity.class), R.id.exam_account_safe_container);
        Activity modify = openNext();
        type(modify, R.id.edt_old_password, PASSWORD);
        type(modify, R.id.edt_new_password, "abcdef");
        type(modify, R.id.edt_confirm_new_password, "abcdef");
        click(modify, R.id.btn_ok);
        waitForToast("密码修改成功");
        assertEquals(Md5Utils.md5("abcdef"), server.coach(PHONE).password);
    }

    /** Password change refuses each bad field and shows the server's refusal of a wrong old password. */
    @Test
    public void passwordChangeChecksItsFields() throws Exception {
        login();
        Activity m = start(ModifyPasswordActivity.class);
        int old = R.id.edt_old_password;
        int pw = R.id.edt_new_password;
        int confirm = R.id.edt_confirm_new_password;
        // Same pattern as registration: each call fixes one field and spoils the next; a new
        // password of 5 characters gives the minimum-length toast.
        submit(m, R.id.btn_ok, "请输入原密码", pw, "abcdef", confirm, "abcdef");
        submit(m, R.id.btn_ok, "请输入不少于6位的新密码", old, PASSWORD, pw, "abcde");
        submit(m, R.id.btn_ok, "请确认新密码", pw, "abcdef", confirm, "abcde");
        submit(m, R.id.btn_ok, "新密码与确认密码不一致", confirm, "abcdeg");
        // Every field is now valid except the old password, so the request is sent and the
        // server's refusal is awaited.
        type(m, old, "654321");
        type(m, confirm, "abcdef");
        click(m, R.id.btn_ok);
        waitForToast("原密码错误");
        assertEquals(Md5Utils.md5(PASSWORD), server.coach(PHONE).password);
    }

    /** Types the given (id, text) pairs, clicks the button and expects the toast at once (no request). */
    private void submit(Activity screen, int button, String toast, Object... fields) {
        // fields alternates a view id and its text, so its length must be even; an odd count
        // throws ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            type(screen, (Integer) fields[i], (String) fields[i + 1]);
        }
        // Clearing earlier toasts makes the one read back come from this click, and it is read
        // straight after, so this only fits checks that need no request.
        ShadowToast.reset();
        click(screen, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Sends the reset code to coach 1, checks the countdown started, enters it and opens the new-password step. */
    private Activity verify(ForgetPasswordActivity forget) throws Exception {
        type(forget, R.id.edt_phone_num, PHONE);
        click(forget, R.id.btn_get_sms);
        // The button going disabled shows the send was accepted, so the server now has a code to
        // read back.
        waitUntil(() -> !forget.findViewById(R.id.btn_get_sms).isEnabled());
        type(forget, R.id.edt_sms_code, server.smsCode(PHONE, 2));
        click(forget, R.id.btn_next_step);
        Activity reset = openNext();
        // The screen after the code step must be RestPasswordActivity, because callers go on to
        // type the new password into it.
        assertTrue(reset instanceof RestPasswordActivity);
        return reset;
    }

    /** Resets coach 1's password to abcdef and returns the screen the reset leads to. */
    private Intent reset(ForgetPasswordActivity forget) throws Exception {
        Activity reset = verify(forget);
        type(reset, R.id.edt_new_password, "abcdef");
        type(reset, R.id.edt_confirm_new_password, "abcdef");
        click(reset, R.id.btn_ok);
        // Hands back the intent of the next screen so callers can check where the reset lands.
        return awaitNext();
    }
}
