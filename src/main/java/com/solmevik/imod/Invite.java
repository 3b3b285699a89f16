/*
 * Shows the number stored under "keyid" in the "mydata" preferences and lets the user share it as
 * a referral code. The button calls share(), which builds a plain-text message with that code and
 * a store link made from the package name, then opens the system chooser.
 */
package com.solmevik.imod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Invite extends AppCompatActivity {

    private TextView Number;
    private Button invite_button;
    private String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        Number=findViewById(R.id.number);
        invite_button=findViewById(R.id.submit_button);

        SharedPreferences sh = getSharedPreferences("mydata", MODE_PRIVATE);
        // Falls back to an empty string when "keyid" has not been saved.
        mid =  sh.getString("keyid","");
        Number.setText(mid);

        invite_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                share();
            }
        });


    }

    private void share()
    {

        SharedPreferences sh = getSharedPreferences("mydata", MODE_PRIVATE);
        // Read again at share time, so the message uses the stored value rather than the one shown
        // in onCreate.
        mid =  sh.getString("keyid","");
        String shareBody = "Download IMOD LEARNING App Share with your Friends and get Rewards.Start Learning today..Referral code:"+mid+" http://play.google.com/store/apps/details?id=" +getPackageName() ;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "IMOD Learning (Open it in Google Chrome)");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick the target app on each share.
        startActivity(Intent.createChooser(sharingIntent, "IMOD Learning Share via"));
    }

}
