/*
 * Launches the splash screen as the launcher would, under Robolectric, with coach.api.base_url set
 * to a started CoachServer's URL, then builds whatever screen the splash starts. That screen's
 * visible texts are printed by a depth-first walk of its window, and the drawn window is saved as
 * a PNG.
 */
package com.renlalio.coach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlalio.coach.features.splash.SplashActivity;
import com.renlalio.coach.server.CoachServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as the launcher does, in Robolectric, against the server stand-in on
 * 127.0.0.1. Prints the screen the splash lands on with its visible texts and writes its PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set before the splash is built so that everything it starts sees this URL.
        System.setProperty("coach.api.base_url", CoachServer.start().url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Runs messages posted with delays of up to 4 s; the splash must have started a screen by
        // then, else next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Fifty idle rounds with 10 ms sleeps, about 0.5 s in all, let results from other threads
        // reach the main looper and run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View decor = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nTexts:" + texts);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The folder comes from screenshot.dir, by default target, and must exist; a screen class
        // Foo gives start-Foo.png.
        File png = new File(System.getProperty("screenshot.dir", "target"), "start-" + screen.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    /**
     * A view that is not VISIBLE returns before its children, so hidden subtrees add nothing. A
     * TextView adds its text indented on a new line, or its hint in parentheses when the text is
     * empty.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                texts.append("\n  ").append(text);
            } else if (hint != null) {
                texts.append("\n  (").append(hint).append(")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
