/*
 * Displays the static student information layout and turns on the action bar's up button for
 * navigating back.
 */
package com.solmevik.imod;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class about_student extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_student);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
