package com.solmevik.imod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not one of the tests): Robolectric launches the launcher activity as the host does,
 * with the API server of stubs/ running, and prints the screen that the app reaches and what it shows.
 * -Dstart.as=PHONE:TYPE starts as that user already logged in.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // The format is PHONE:TYPE. A value without a colon starts logged out.
        String as = System.getProperty("start.as", "");
        if (as.contains(":")) {
            // With more colons, only the first two parts are used.
            signedIn(as.split(":")[0], as.split(":")[1]);
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        System.out.println("Launched: " + screen.getClass().getSimpleName());
        // Advances the main looper three seconds, so what the launcher posts to run later has run.
        // Without that, no next screen is recorded and open fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen = open(shadowOf(screen).getNextStartedActivity());
        System.out.println("Reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(View view) {
        // Only text views that are shown are printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth first, in child order, so the output follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
