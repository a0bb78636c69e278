/*
 * Finds the launcher activity from the package's launch intent instead of naming it, and runs it
 * through setup and visible under Robolectric with native graphics. It then drains the main looper
 * so posted work finishes, draws the window's decor view into an ARGB bitmap of the same size,
 * writes that as a PNG and prints where it went.
 */
package com.telvetro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the launcher activity as Android does on a fresh install, with no
 * permission granted, and writes a PNG of its screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so the decor view has a real size for the bitmap.
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().visible().get();
        // Runs queued main-thread work so the screen is captured in its settled state.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The folder must already exist, or opening
        // the stream fails.
        File out = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Launcher screen (" + cls.getSimpleName() + ") written to " + out);
    }
}
