/*
 * Robolectric end-to-end test that drives the real launch path and captures the rendered home
 * screen.
 */
package com.braranor.u.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braranor.u.game.ui.activitys.MainActivity;
import com.web.h5.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command: starts the launcher activity as Android does, waits for the home
 * list, prints the texts on screen and writes target/home-screen.png. With
 * -Dcatalogue.address=http://HOST:PORT/ the app asks that catalogue server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStartTest {

    @Test
    public void startsToTheHomeCatalogue() throws Exception {
        // Singletons left over from earlier tests would carry their state into this start, so they
        // are reset first.
        TestSupport.resetSingletons();
        String address = System.getProperty("catalogue.address");
        // Without the property, the presenter uses whatever address the preferences or the string
        // resource give.
        if (address != null) {
            TestSupport.setServerAddress(address);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the assertion checks that the manifest
        // names MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs create, start, resume and visible, so the activity is laid out before the
        // checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Catalogue answers come back from background threads by posting to the main looper, and
        // waitFor keeps that looper running until the list has at least three items and a
        // categories_game_list view.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 3
                && list.findViewById(R.id.categories_game_list) != null);

        View screen = main.getWindow().getDecorView();
        List<String> texts = TestSupport.texts(screen);
        System.out.println("Home screen texts: " + texts);
        // Both strings must be among the texts of the visible TextViews, which are collected in
        // layout order.
        assertTrue(texts.contains("H5 Games") && texts.contains("Home"));

        // NATIVE graphics mode makes draw produce real pixels. The bitmap takes the decor view's
        // laid-out size, which comes from the 360 by 720 dp qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home-screen.png");
    }
}
