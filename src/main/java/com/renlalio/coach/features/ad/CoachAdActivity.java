/*
 * Shows the cached ad image as a splash page. If the cache holds a non-empty link, tapping the
 * image opens it in AdH5BrowserActivity. The tap also sets clicked, which stops jumpToNextPage
 * from navigating. Leaving the browser then picks the main or login screen through its own back
 * handling.
 */
package com.renlalio.coach.features.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bbf.common.activity.ad.AdActivity;
import com.bbf.common.activity.ad.AdCache;
import com.bbf.common.util.ImageLoader;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.features.main.main.MainActivity;
import com.renlalio.coach.session.SessionManager;

import java.io.File;

public class CoachAdActivity extends AdActivity {
    /**
     * Starts false and is only ever set to true, by the image click. It is never reset.
     */
    private boolean clicked;

    @Override
    protected void jumpToNextPage() {
        // Skip the normal navigation when the ad was opened in the browser
        if (!clicked) {
            if (SessionManager.isLoggedIn()) {
                MainActivity.start(this);
            } else {
                LoginActivity.startLoginActivity(this);
            }
        }
    }

    @Override
    protected void initData() {
        // The image is loaded from the file path kept in AdCache.
        ImageLoader.load(this, new File(AdCache.getImagePath()), adImage);
        // With an empty link no click listener is attached, so clicked stays false and the normal
        // jump happens.
        if (!TextUtils.isEmpty(AdCache.getLinkUrl())) {
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked = true;
                    AdH5BrowserActivity.startWithUrl(CoachAdActivity.this, "", AdCache.getLinkUrl());
                }
            });
        }
    }

    public static void start(Context context) {
        Intent i = new Intent(context, CoachAdActivity.class);
        context.startActivity(i);
    }
}
