/*
 * Starts the backend replacement through AppTestBase, then launches Register as a real activity.
 * It walks the opened window's view tree and prints every visible text, so the first screen can be
 * read from the console.
 */
package com.brivatix.aj.quhasa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatix.aj.quhasa.Controller.Register;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (see README): launches the launcher screen, Register, with the backend replacement
 * running, and prints what the opened screen shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        // The server's port differs from run to run, so it is printed to show where requests go.
        System.out.println("Backend on http://127.0.0.1:" + server.port() + "/");
        // setup runs create, start and resume, so the screen is fully built before it is printed.
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        System.out.println("Opened " + activity.getClass().getSimpleName() + ", titled \"" + activity.getTitle() + "\":");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first in child order; buttons and text fields are TextViews too, so they print as
     * well, but hidden views do not.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
