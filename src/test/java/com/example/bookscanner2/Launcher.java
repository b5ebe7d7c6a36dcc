/*
 * Starts MainActivity through JUnit from a plain main method, waits for its start-up to settle,
 * prints the screen's texts, the latest toast and the number of books loaded, and saves a picture
 * of the screen.
 */
package com.example.bookscanner2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way its host does, under Robolectric: creates MainActivity, lets its
 * start-up tasks finish and prints what the main screen shows. Run by the README's start command,
 * not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // Exit status 0 means the start test passed and 1 that it failed, so the start command can
        // report the outcome.
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Polls up to 50 times at 100 ms, about 5 seconds, idling the main looper each time so
        // posted start-up work runs; the first toast ends the wait.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("=== Main screen ===");
        print(activity.getWindow().getDecorView());
        System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Books loaded: " + MainActivity.bookList.size());
        try {
            View root = activity.getWindow().getDecorView();
            // Width and height are at least 1 because createBitmap rejects a zero size, which a
            // view that was never laid out would report.
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                    Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
        } catch (Throwable t) {
            // Any failure, even an Error from native graphics, only prints a note, so the text
            // output above still stands.
            System.out.println("No screen picture: " + t);
        }
    }

    private static void print(View view) {
        // Button is checked before TextView because it extends TextView; buttons print in
        // brackets, and the walk visits every child depth first.
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
