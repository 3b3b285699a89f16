/*
 * Offers three buttons, each of which sends the login screen an account type as the extra type:
 * type1 from the student button, type2 from the tutor button and type3 from the institute button.
 */
package com.solmevik.imod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

// First run: the user says who they are, then logs in as that type
public class Select_student extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student);
        choose(R.id.student, "type1");
        choose(R.id.tutor, "type2");
        choose(R.id.institute, "type3");
    }

    private void choose(int button, final String type) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Select_student.this, Login.class);
                intent.putExtra("type", type);
                startActivity(intent);
                // Finishing drops the chooser, so Back from login does not come back here.
                finish();
            }
        });
    }
}
