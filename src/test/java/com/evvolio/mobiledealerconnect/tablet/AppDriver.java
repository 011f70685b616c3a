/*
 * Walks the app screen by screen against a local DealerServer, printing what each screen shows.
 * The test starts the server, points AppConfig.serverUrl at it and resolves the manifest's
 * launcher activity. It then loops: build the activity, let the main looper run, print the
 * activity's simple name and its visible texts, and move on to the next activity that the screen
 * started. The loop ends when a screen starts no further activity. The server is stopped in the
 * finally block, even when a step throws.
 */
package com.evvolio.mobiledealerconnect.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.DealerServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the host's part. It starts the server stand-in, launches the manifest's
 * LAUNCHER activity, follows each activity it starts and prints the activity and the texts it shows.
 * Left out of the default test run; run it with {@code mvn test -Dtest=AppDriver}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDriver {

    @Test
    public void run() throws Exception {
        DealerServer server = DealerServer.start();
        // The URL must be set before any activity is built, so that every request the app makes
        // reaches this server.
        AppConfig.serverUrl = server.getUrl();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0).get(0);
            // Setting an explicit class makes getComponent() non-null on the first pass of the
            // loop, as it is for the intents recorded later.
            Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            while (intent != null) {
                // The activity class is loaded by the name in the intent; asSubclass throws
                // ClassCastException if that class is not an Activity.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                // Runs the work posted to the main thread during setup, so texts filled in by
                // callbacks are in the view tree before it is printed.
                ShadowLooper.idleMainLooper();
                System.out.println("== " + activity.getClass().getSimpleName());
                print(activity.getWindow().getDecorView());
                // Each call takes the next start that this activity recorded; null means it
                // started none, which ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Prints depth first, one indented line per non-empty text, in child order.
     */
    private static void print(View view) {
        // A view that is not VISIBLE returns before its children are visited, so its whole subtree
        // is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText with empty text falls back to its hint. Any other TextView keeps its own
            // text, even when empty: empty text with hint H prints "[H]" for an EditText and
            // nothing for a plain label.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                // EditText content is printed in square brackets, to tell input fields from
                // labels.
                System.out.println("  " + (view instanceof EditText ? "[" + shown + "]" : shown));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
