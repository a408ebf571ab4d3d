package com.renlalio.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.features.main.main.MainActivity;
import com.renlalio.coach.session.SessionManager;

import org.junit.Test;

public class AccountTest extends AppTestBase {

    @Test
    public void loginSavesTheSessionAndOpensMain() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_user_name, PHONE);
        type(login, R.id.edt_password, PASSWORD);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertTrue(SessionManager.isLoggedIn());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
