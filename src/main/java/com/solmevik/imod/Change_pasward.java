/*
 * Lets the signed-in user set a new password and sends it to the server. The stored user id and
 * type are read from the "mydata" preferences when the screen opens. The submit handler checks
 * that the two fields match before calling changePassword. changePassword shows a progress dialog
 * and queues a Volley form POST through the Singleton queue. On the exact success reply it opens
 * one of three home screens chosen by the stored type; otherwise it shows the server's reply or
 * the network error as a toast.
 */
package com.solmevik.imod;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class Change_pasward extends AppCompatActivity {
    EditText password;
    EditText cpassward;
    Button submit_button;
    /**
     * These three values are the form field names the server reads from the POST body, so renaming
     * them changes the request.
     */
    private String USER_ID = "sphone";
    private String USER_PAS = "spass";
    private String USER_TYPE = "type";
    String update_url = "http://tutor-hub.example/mob_api/updatepass.php";
    ProgressDialog progressDialog;
    private String mid;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pasward);

        // Both values default to an empty string when nothing is stored; type is sent with the
        // request and also picks the screen opened after success.
        SharedPreferences sharedPreferences=getSharedPreferences("mydata",MODE_PRIVATE);
        mid =sharedPreferences.getString("keyid","");
        type =sharedPreferences.getString("type","");

        declearation();
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain string equality, so two empty fields count as matching and an empty
                // password is still sent.
                if (password.getText().toString().equals(cpassward.getText().toString())){
                    changePassword(mid);
                }else {
                    Toast.makeText(Change_pasward.this,"Passwords are not matching!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The password is read when the button is tapped, so edits made while the request is pending
     * are not sent; the listeners below run later, when the reply arrives.
     */
    private void changePassword(final String user_userid) {
        progressDialog = new ProgressDialog(Change_pasward.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        final String user_password = password.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, update_url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only this exact body counts as success; any other body, even one with
                        // surrounding whitespace, is shown as a toast as it is.
                        if (response.equals("sucess")) {
                            progressDialog.dismiss();
                            Toast.makeText(Change_pasward.this, "Password Updated.", Toast.LENGTH_SHORT).show();

                            // When type is none of the three values, for example empty, the
                            // success toast shows but this screen stays open.
                            if(type.equals("type1")) {
                                Intent intent = new Intent(Change_pasward.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else if(type.equals("type2")){
                                Intent intent = new Intent(Change_pasward.this, MainMaster.class);
                                startActivity(intent);
                                finish();
                            }
                            else if(type.equals("type3")){
                                Intent intent = new Intent(Change_pasward.this, Main_institute.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(Change_pasward.this, response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed in every reply path so it does not stay on
                        // screen after a failure.
                        progressDialog.dismiss();
                        Toast.makeText(Change_pasward.this, "Check Your Internet Connection" + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put(USER_ID, user_userid);
                params.put(USER_PAS, user_password);
                params.put(USER_TYPE, type);
                return params;
            }
        };

        Singleton.getInstance(Change_pasward.this).addToRequestQueue(stringRequest);
    }


    /**
     * Must run before the click listener is set in onCreate, since submit_button is null until
     * then and setOnClickListener would throw a NullPointerException.
     */
    private void declearation() {
        password = findViewById(R.id.password);
        cpassward = findViewById(R.id.cpassword);
        submit_button = findViewById(R.id.submit_button);
    }
}
