/*
 * Shows the splash layout, then after SPLASH_TIME_OUT milliseconds opens the next screen and
 * finishes itself, so Back does not return to the splash. On first run it goes to Select_student;
 * otherwise it picks a main screen from the saved user type.
 */
package com.solmevik.imod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {

    /**
     * Delay in milliseconds before the next screen opens.
     */
    private static int SPLASH_TIME_OUT = 3000;

    SharedPreferences preferences;
    boolean firstrun;

    String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        preferences= PreferenceManager.getDefaultSharedPreferences(Splash.this);
        // Defaults to true, so a missing "first" flag is treated as a first run; nothing in this
        // class writes the flag.
        firstrun = preferences.getBoolean("first", true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (firstrun){
                    Intent i = new Intent(Splash.this,Select_student.class);
                    startActivity(i);
                    finish();


                }else {


                    SharedPreferences memberData=getSharedPreferences("mydata", MODE_PRIVATE);
                    // A missing type falls back to "type1", which opens MainActivity; a stored
                    // type other than these three starts no activity.
                    type=memberData.getString("type","type1");
                    if(type.equals("type1")){
                        Intent i = new Intent(Splash.this,MainActivity.class);
                        startActivity(i);
                        finish();
                    }else if(type.equals("type2")){
                        Intent i = new Intent(Splash.this,MainMaster.class);
                        startActivity(i);
                        finish();
                    }else if (type.equals("type3")){
                        Intent i = new Intent(Splash.this,Main_institute.class);
                        startActivity(i);
                        finish();
                    }




                }

            }
        },SPLASH_TIME_OUT);



    }
}
