package com.raltebex.merchant;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts stubs/server, then the app in Robolectric from its manifest, prints the texts
 * of the screen it shows and saves a PNG of it (target/screen.png, or -Dscreen=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @BeforeClass
    public static void server() {
        System.out.println("stubs/server: " + AppRunner.server());
    }

    @Test
    public void start() throws Exception {
        Activity screen = new AppRunner().launch();
        String file = System.getProperty("screen", "target/screen.png");
        AppRunner.savePng(screen, file);
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : AppRunner.texts(screen)) System.out.println("  " + text);
        System.out.println("PNG: " + file);
    }
}
