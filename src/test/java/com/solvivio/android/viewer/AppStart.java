/*
 * Launches the app's launcher activity under Robolectric with native graphics and lets it run for
 * a set time. It then saves a 480x800 picture of the screen and prints the screen's visible text.
 * The host, picture path and run time come from the system properties service.host, screen.png and
 * run.seconds, each with a default. The host is written to the default preferences and applied
 * before the activity is built.
 */
package com.solvivio.android.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivio.android.common.Constants;
import com.solvivio.android.common.utils.CommonAndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.solvivio.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start in its host: Robolectric plays the device. Not part of the test run; started by
 * the README's command with -Dservice.host=<the stand-in's /api URL> and -Dscreen.png=<file>.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String host = System.getProperty("service.host", "http://127.0.0.1:8089/api");
        String png = System.getProperty("screen.png", "target/screen.png");
        long seconds = Long.getLong("run.seconds", 10);

        // what a user does in Settings: the service host preference, then the app applies it
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.KEY_SERVICE_HOST, host).commit();
        CommonAndroidUtils.setPreferences(RuntimeEnvironment.getApplication());

        // Resolves the launcher activity from the package's MAIN/LAUNCHER intent, so whichever
        // activity the manifest marks for launch is the one started.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();

        // Sleeps in 100 ms steps and idles the main looper after each one, so work posted to the
        // main thread is handled during the whole run (10 s by default).
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at exactly 480x800 so that the drawing fills the bitmap
        // of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printText(root);
        System.out.println("Picture: " + png);
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, together with its
     * children. It prints each TextView's text, or its hint when the text is empty; a missing hint
     * prints as "null".
     */
    private static void printText(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString() : String.valueOf(t.getHint());
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + text);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printText(((ViewGroup) v).getChildAt(i));
    }
}
