/*
 * Checks behaviour that spans the app rather than one screen: the notification the push service
 * posts and the screen its tap opens, that every activity the manifest declares can be built, and
 * up navigation on the about pages. Each test runs under Robolectric with the stub API server that
 * AppTest starts and stops around it, and signs a user in through the shared preferences before
 * any screen or service is built.
 */
package com.solmevik.imod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushAndPagesTest extends AppTest {

    @Test
    public void pushMessageNotifiesAndOpensTheHomeOfTheUsersType() {
        // types and homes are parallel arrays: index i pairs a stored user type with the activity
        // the notification must open, so type2 expects MainMaster.
        String[] types = {"type1", "type2", "type3"};
        Class<?>[] homes = {MainActivity.class, MainMaster.class, Main_institute.class};
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 3; i++) {
            signedIn("9876543210", types[i]);
            MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
            Map<String, String> data = new HashMap<>();
            // Only the first pass puts a message in the data map; the other two leave it empty and
            // give the text as the constructor's second argument, so both sources of the text are
            // checked.
            if (i == 0) {
                data.put("message", "A tutor contacted you");
            }
            service.onMessageReceived(new RemoteMessage(data, i == 0 ? null : "Your class starts today"));
            // Each pass reads the notification with id 0, and the assertions need it to carry the
            // message just sent.
            Notification shown = shadowOf(notifications).getNotification(0);
            assertEquals("IMOD Learning", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(i == 0 ? "A tutor contacted you" : "Your class starts today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("android.resource://com.solmevik.imod/" + R.raw.ascending_metallic_chime_mobile_new, String.valueOf(shown.sound));
            assertEquals(R.drawable.lo, shown.getSmallIcon().getResId());
            assertEquals(homes[i].getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Clearing mydata removes the stored type, so the next message must lead to Splash instead
        // of any home screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("mydata", Context.MODE_PRIVATE).edit().clear().commit();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(new HashMap<>(), "Log in to see it"));
        assertEquals(Splash.class.getName(), shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // onNewToken is checked only through the log: the token must be the first entry under the
        // NEW_TOKEN tag.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        assertEquals("token-1", ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        // Signed in first so that each screen's setup runs with a stored id and type.
        signedIn("9123456780", "type2");
        android.content.Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The count pins the manifest, so adding or removing an activity fails here until the
        // number is changed, and every declared screen gets built at least once.
        assertEquals(33, activities.length);
        for (ActivityInfo info : activities) {
            Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().get();
            assertNotNull(info.name, screen.getWindow().getDecorView());
        }
    }

    @Test
    public void aboutPagesShowTheUpArrowAndTakeUp() {
        for (Class<? extends AppCompatActivity> page : java.util.Arrays.asList(aboutus.class, about_student.class, about_tutor.class)) {
            AppCompatActivity shown = start(page);
            ActionBar bar = shown.getSupportActionBar();
            // Masking with DISPLAY_HOME_AS_UP tests just that flag, whatever other display options
            // the page sets.
            assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            // True means the page handled up navigation itself.
            assertTrue(page.getName(), shown.onSupportNavigateUp());
        }
    }
}
