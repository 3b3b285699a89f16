/*
 * Screen that only displays the static privacy layout, with no logic of its own.
 */
package com.solmevik.imod;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Privacy extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
