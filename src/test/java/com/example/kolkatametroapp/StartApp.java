/*
 * Builds and resumes MainDashboard at a 411x891dp xxhdpi screen, draws its whole window into a
 * bitmap and writes that as a PNG. Native graphics mode is what makes the draw calls paint real
 * pixels.
 */
package com.example.kolkatametroapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a device would (MainDashboard with the app's manifest, resources and data) and
 * saves a picture of its screen to target/start.png. Run by the README's start command, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainDashboard dashboard = Robolectric.buildActivity(MainDashboard.class).setup().get();
        View screen = dashboard.getWindow().getDecorView();
        // The decor view has its size only after setup has laid it out; at xxhdpi's three pixels
        // per dp that is 1233x2673.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist; FileOutputStream does not create it.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }
}
