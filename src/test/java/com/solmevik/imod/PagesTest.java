package com.solmevik.imod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PagesTest extends AppTest {

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        signedIn("9123456780", "type2");
        android.content.Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertEquals(33, activities.length);
        for (ActivityInfo info : activities) {
            Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().get();
            assertNotNull(info.name, screen.getWindow().getDecorView());
        }
    }

    @Test
    public void aboutPagesShowTheUpArrow() {
        for (Class<? extends AppCompatActivity> page : java.util.Arrays.asList(aboutus.class, about_student.class, about_tutor.class)) {
            ActionBar bar = start(page).getSupportActionBar();
            assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        }
    }
}
