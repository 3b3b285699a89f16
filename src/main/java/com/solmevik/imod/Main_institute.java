/*
 * Shows the institute home and wires ten buttons with MainActivity.open, after the layout is set.
 * Its request, contacted, ongoing, completed, courses and membership buttons open the same screens
 * as the tutor home, so both account types share them; its terms button opens a screen of its own.
 */
package com.solmevik.imod;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import static com.solmevik.imod.MainActivity.open;

// The institute's home
public class Main_institute extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_institute);
        open(this, R.id.open_requests, Requests_tutor.class);
        open(this, R.id.open_contacted, Contacted_Tutor.class);
        open(this, R.id.open_ongoing, Ongoing_tutor.class);
        open(this, R.id.open_completed, Completed_tutor.class);
        open(this, R.id.open_courses, Cources.class);
        open(this, R.id.open_membership, Membership.class);
        open(this, R.id.open_change_password, Change_pasward.class);
        open(this, R.id.open_aboutus, aboutus.class);
        open(this, R.id.open_terms, Term_institute.class);
        open(this, R.id.open_privacy, Privacy.class);
    }
}
