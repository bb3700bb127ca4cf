/*
 * A runnable harness rather than a check: main runs the single Robolectric test through JUnitCore
 * and exits with 0 on success and 1 on failure. The test handles one activity at a time, waits
 * about five seconds for it to start another or finish, and then moves to the started one. At the
 * end it prints any started intent that names no activity, and the contents of the unpacked world
 * folder.
 */
package com.obbetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (README): Robolectric plays the phone. It starts the launcher activity, or the
 * one that the property "activity" names, taps Allow on each permission request, and starts each
 * activity that the app starts, printing every screen and what the app logs.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        // runClasses reports nothing to the console by itself, so each failure's stack trace is
        // printed here.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Sends Log output to stdout as it is written, interleaved with the screen dumps.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Runs main-thread work queued while the application started, before the first activity is
        // built.
        shadowOf(Looper.getMainLooper()).idle();
        String name = System.getProperty("activity", "");
        // An empty property means the launcher intent; otherwise the property is a fully qualified
        // activity class name, started with this app as the package.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Stops when nothing was started within the wait, or when the started intent has no
        // explicit component, such as a VIEW intent for a URL, which is printed after the loop.
        while (intent != null && intent.getComponent() != null) {
            System.out.println("== starts " + intent.getComponent().getClassName());
            // setup() drives the activity through create, start, postCreate, resume and visible;
            // Class.forName throws if the named class is not on the test classpath.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null) {
                System.out.println("== taps Allow for " + Arrays.toString(request.requestedPermissions));
                // Removes the first recorded start, the permission request's own intent, so that
                // the wait below sees only starts made by the app.
                shadow.getNextStartedActivity();
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // A zero-filled array reports every permission as PERMISSION_GRANTED, which is 0.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            intent = null;
            // Up to 50 rounds of 100 ms, about five seconds of both real time and looper time, so
            // background threads and delayed main-thread posts can both progress.
            for (int i = 0; i < 50 && intent == null && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadow.getNextStartedActivity();
            }
            // Dumped after the wait so the tree shows the screen's final state, even when the
            // activity has finished.
            print(activity.getWindow().getDecorView(), "");
            if (activity.isFinishing())
                System.out.println("== " + activity.getLocalClassName() + " closed");
        }
        if (intent != null)
            System.out.println("== opens " + intent);
        // File.list gives null when the folder does not exist, and Arrays.toString prints that as
        // null.
        File world = new File(Environment.getExternalStorageDirectory(), "Worlds/MicroCraft");
        System.out.println("== " + world + ": " + Arrays.toString(world.list()));
    }

    private static void print(View view, String indent) {
        // Only ids whose top byte is 0x7f, the app's own resource package, are looked up by name;
        // others, including NO_ID (-1, whose top byte is 0xff), print without one.
        String id = view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Subclasses such as Button and EditText also match, so their text is printed too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // Depth-first, two more spaces of indent for each level.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
