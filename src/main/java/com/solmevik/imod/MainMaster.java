/*
 * Shows the tutor home layout and wires each of its fourteen buttons to one screen with
 * MainActivity.open. The password, invite, about-us and privacy buttons open the same classes as
 * the student home; the rest open tutor-side lists and settings.
 */
package com.solmevik.imod;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import static com.solmevik.imod.MainActivity.open;

// The tutor's home
public class MainMaster extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, since every open call finds its button in this layout.
        setContentView(R.layout.activity_main_master);
        open(this, R.id.open_requests, Requests_tutor.class);
        open(this, R.id.open_contacted, Contacted_Tutor.class);
        open(this, R.id.open_ongoing, Ongoing_tutor.class);
        open(this, R.id.open_completed, Completed_tutor.class);
        open(this, R.id.open_preferences, TeachingPreferences.class);
        open(this, R.id.open_qualification, Qualification.class);
        open(this, R.id.open_courses, Cources.class);
        open(this, R.id.open_membership, Membership.class);
        open(this, R.id.open_change_password, Change_pasward.class);
        open(this, R.id.open_invite, Invite.class);
        open(this, R.id.open_about_tutor, about_tutor.class);
        open(this, R.id.open_aboutus, aboutus.class);
        open(this, R.id.open_terms, term_tutor.class);
        open(this, R.id.open_privacy, Privacy.class);
    }
}
