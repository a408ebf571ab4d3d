/*
 * Static helpers that keep the coach's account JSON and token in SharedPrefHelper and keep
 * ApiClient's token in step through AppApplication.setToken. Saving writes the account, then the
 * token, then updates ApiClient. Clearing empties the token and the preference store. isLoggedIn
 * only checks that a token is present.
 */
package com.renlalio.coach.session;

import android.text.TextUtils;

import com.bbf.common.util.SharedPrefHelper;
import com.google.gson.Gson;
import com.renlalio.coach.app.AppApplication;
import com.renlalio.coach.bean.BeanAccount;

/**
 * 一般管理登录token，用户数据等的session类.
 */

public class SessionManager
{


    /**
     * 保存教练数据到本地.
     */
    public static void saveAccount( BeanAccount account) {
        if (account != null) {

            String acc = new Gson().toJson(account);
            // The account JSON is stored under the key "id", and loadAccount reads it back from
            // the same key.
            SharedPrefHelper.getInstance().putString("id", acc);
            saveToken(account.getUser().getToken());
            AppApplication.setToken(account.getUser().getToken());
        }
    }

    /**
     * 读取当前教练帐号信息
     *
     * @return 获取的account对象
     */
    public static BeanAccount loadAccount() {
        String acc = SharedPrefHelper.getInstance().getString("id");
        // Gson returns null for a null string, so this returns null when no account has been
        // saved.
        return new Gson().fromJson(acc, BeanAccount.class);
    }

    /**
     * 读取当前教练token
     */
    public static String getToken() {
        // Falls back to "", which isLoggedIn reads as logged out.
        return SharedPrefHelper.getInstance().getString("token", "");
    }


    /**
     * 保存token
     *
     * @param token 登录token
     */
    private static void saveToken(String token) {
        SharedPrefHelper.getInstance().putString("token", token);
    }


    /**
     * 读取教练id
     */
    public static int getUserId() {
        // Needs a saved account with a non-null user.
        return loadAccount().getUser().getId();
    }


    /**
     * 清理用户相关的token和数据等.
     */
    public static void clearSession() {
        // ApiClient is reset before the store is cleared, so no later request sends the old token.
        AppApplication.setToken("");
        SharedPrefHelper.getInstance().clear();
    }

    /**
     * 是否已经登录了
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(SessionManager.getToken());
    }


}
