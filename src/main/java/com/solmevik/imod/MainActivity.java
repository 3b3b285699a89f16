/*
 * Shows the student home layout and wires each of its ten buttons to start one screen through the
 * static open helper, which the tutor and institute homes import too. The open calls must follow
 * setContentView, because open looks each button up by id in the inflated layout.
 */
package com.solmevik.imod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

// The student's home
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(this, R.id.open_post_request, postRequiest.class);
        open(this, R.id.open_contacted, Conatacted.class);
        open(this, R.id.open_ongoing, Ongoing.class);
        open(this, R.id.open_completed, Completed.class);
        open(this, R.id.open_change_password, Change_pasward.class);
        open(this, R.id.open_invite, Invite.class);
        open(this, R.id.open_about_student, about_student.class);
        open(this, R.id.open_aboutus, aboutus.class);
        open(this, R.id.open_terms, term_student.class);
        open(this, R.id.open_privacy, Privacy.class);
    }

    // the homes' buttons: each opens one screen
    static void open(final Activity home, int button, final Class<?> screen) {
        // findViewById returns null when the current layout has no view with this id, and the
        // listener call then throws, so every id passed in must exist in that layout.
        home.findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new instance of the captured screen class on top of the
                // home, which is not finished and stays underneath.
                home.startActivity(new Intent(home, screen));
            }
        });
    }
}
