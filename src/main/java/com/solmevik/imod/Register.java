/*
 * Collects a name, a ten-character phone number and a password, then posts them with the account
 * type to the registration endpoint through the shared Volley queue. On the exact reply sucess it
 * stores the number and type in the mydata preferences and opens the home that matches the type.
 * Any other reply text is shown as a toast, and a network error shows a connection hint. The type
 * comes in as the intent extra type, and the same value is sent, stored and used to pick the home.
 */
package com.solmevik.imod;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class Register extends AppCompatActivity {

    EditText user_name, user_number, user_password;
    Button submit_button;
    String register_url = "http://edu-portal.example/mob_api/register_check.php";
    ProgressDialog progressDialog;
    private String type;
    /**
     * Form keys the server reads; the tests' login call uses the same sphone, spass and type keys.
     */
    private String USER_ID = "sphone";
    private String USER_PASS = "spass";
    private String USER_TYPE = "type";
    private String USER_SNAME = "sname";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        user_name = findViewById(R.id.name);
        user_number = findViewById(R.id.number);
        user_password = findViewById(R.id.password);
        submit_button = findViewById(R.id.submit_button);

        // The type is read once here; register, getParams and the success handler all read this
        // field later.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
        }

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before any network call. Name and password must be non-empty and the number
                // exactly 10 characters long: 9811111111 passes, 98765 is refused. Only the length
                // is checked.
                if (user_name.getText().toString().isEmpty() || user_password.getText().toString().isEmpty() || user_number.getText().toString().length() != 10) {
                    Toast.makeText(Register.this, "Please Enter Name, Valid Phone Number & Password", Toast.LENGTH_SHORT).show();
                } else {
                    // The phone number is the user id; name and password are read from their
                    // fields again inside register.
                    register(user_number.getText().toString());
                }
            }
        });
    }

    private void register(final String user_userid) {
        // Each submit makes a new dialog and stores it in the field, and both listeners dismiss it
        // when the reply or error comes back.
        progressDialog = new ProgressDialog(Register.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        final String name = user_name.getText().toString();
        final String password = user_password.getText().toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, register_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // Only this exact text counts as success; any other reply, including one
                        // with extra whitespace, goes to the else branch and is shown as it came.
                        if (response.equals("sucess")) {
                            Toast.makeText(Register.this, "Registration successful.", Toast.LENGTH_SHORT).show();
                            // commit writes synchronously, so keyid (the phone number) and type
                            // are stored before the home starts.
                            SharedPreferences.Editor editor = getSharedPreferences("mydata", MODE_PRIVATE).edit();
                            editor.putString("keyid", user_userid);
                            editor.putString("type", type);
                            editor.commit();
                            // Also sets first to false in the default preferences, a store
                            // separate from mydata.
                            PreferenceManager.getDefaultSharedPreferences(Register.this).edit().putBoolean("first", false).commit();

                            // type2 maps to the tutor home, type3 to the institute home, and any
                            // other value, type1 included, to the student home; e.g. registering
                            // with type2 opens MainMaster, as the register test expects.
                            Class<?> home = type.equals("type2") ? MainMaster.class : type.equals("type3") ? Main_institute.class : MainActivity.class;
                            startActivity(new Intent(Register.this, home));
                            // Finishing removes the form, so Back from the home does not return to
                            // it.
                            finish();
                        } else {
                            Toast.makeText(Register.this, response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(Register.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Volley calls this when it builds the POST body, after register has returned, and
            // sends the four keys form-encoded; the captured final locals and the type field are
            // read at that point.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(USER_ID, user_userid);
                params.put(USER_PASS, password);
                params.put(USER_TYPE, type);
                params.put(USER_SNAME, name);
                return params;
            }
        };

        // The request goes onto the one application-wide queue; Volley delivers both listeners on
        // the main thread, so they can touch views and the dialog.
        Singleton.getInstance(Register.this).addToRequestQueue(stringRequest);
    }
}
