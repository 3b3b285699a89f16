/*
 * Signs a user in by phone number and password, then opens the home screen for their type. type
 * comes from the launching intent, and the two links pass it on to Register or Forgot_passward and
 * finish this screen. onCreate fetches the Firebase instance token into newToken, and login()
 * sends it; a press before the token arrives sends an empty token. A "sucess" reply saves the
 * number and type to "mydata", clears "first" in the default preferences and opens MainActivity,
 * MainMaster or Main_institute.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Map;

public class Login extends AppCompatActivity {

    EditText login_userid,login_user_password;
    Button login_submit_button;
    TextView link_Register,link_forgot_password;
    String login_url = "http://edu-portal.example/mob_api/login_check.php";
    ProgressDialog progressDialog;
    private String type;
    /**
     * Stays empty until the asynchronous token callback runs.
     */
    String newToken = "";
    private String USER_ID = "sphone";
    private String USER_PAS = "spass";
    private String USER_TYPE = "type";
    private String USER_TOKEN = "token";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        declearation();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");


        }

        // The listener is tied to this activity, so the Tasks API drops it if the activity stops
        // before the result arrives.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener( this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        newToken = instanceIdResult.getToken();
                    }
                });


        link_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                Intent intent = new Intent(Login.this,Register.class);

                intent.putExtras(bundle);
                startActivity(intent);
                // finish() removes the login screen, so Back from Register does not return here.
                finish();

            }
        });

        link_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                Intent intent = new Intent(Login.this,Forgot_passward.class);

                intent.putExtras(bundle);
                startActivity(intent);
                finish();

            }
        });


        login_submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The number must be exactly 10 characters and the password non-empty; for
                // example, a 9-character number shows the toast.
                if (login_userid.getText().toString().isEmpty()||login_user_password.getText().toString().isEmpty()||login_userid.getText().toString().length()!=10)
                {
                    Toast.makeText(Login.this,"Please Enter Valid Phone Number & Password",Toast.LENGTH_SHORT).show();
                }
                else {

                    // Only the number is passed in; login() reads the password from its field
                    // itself.
                    login(login_userid.getText().toString());
                }

            }
        });

    }

    /**
     * Shows a dialog and posts the number, password, type and token to login_url. Any reply other
     * than exactly "sucess" is shown to the user as it is. A network failure shows a fixed message
     * without the error detail.
     */
    private void login(final String user_userid)
    {

        progressDialog = new ProgressDialog(Login.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        final String user_password=login_user_password.getText().toString();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);



        StringRequest stringRequest = new StringRequest(Request.Method.POST, login_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        if(response.equals("sucess")) {

                            Toast.makeText(Login.this, "Login successful.", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = getSharedPreferences("mydata", MODE_PRIVATE).edit();
                            editor.putString("keyid", user_userid);
                            editor.putString("type", type);
                            editor.commit();

                            SharedPreferences.Editor editor3 = preferences.edit();
                            // The "first" flag lives in the default preferences, a separate file
                            // from "mydata".
                            editor3.putBoolean("first", false);
                            editor3.commit();

                            progressDialog.dismiss();

                            // type picks the home screen: type1 opens MainActivity, type2
                            // MainMaster and type3 Main_institute; any other value closes the
                            // dialog and stays here.
                            if (type.equals("type1")) {

                                Intent intent = new Intent(Login.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                            }

                            else if (type.equals("type2")) {

                                Intent intent = new Intent(Login.this, MainMaster.class);
                                startActivity(intent);
                                finish();
                            }

                            else if (type.equals("type3")) {

                                Intent intent = new Intent(Login.this, Main_institute.class);
                                startActivity(intent);
                                finish();

                            }
                        }
                        else
                        {
                            progressDialog.dismiss();
                            // The server's reply text itself becomes the message, so its error
                            // string reaches the user unchanged.
                            Toast.makeText(Login.this, response, Toast.LENGTH_SHORT).show();
                        }




                    }

                },

                new Response.ErrorListener()

                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        Toast.makeText(Login.this,"Check Your Internet Connection", Toast.LENGTH_SHORT).show();

                    }
                })
        {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params=new HashMap<String, String>();

                params.put(USER_ID,user_userid);
                params.put(USER_PAS,user_password);
                params.put(USER_TYPE,type);
                // Holds whatever newToken is when the request body is built, which is empty if the
                // token callback has not run yet.
                params.put(USER_TOKEN,newToken);

                return params;

            }


        };


        // Hands the request to Singleton's queue; the listeners above run when the reply comes
        // back.
        Singleton.getInstance(Login.this).addToRequestQueue(stringRequest);
    }

    /**
     * Binds the five views from activity_login; onCreate calls it right after setContentView.
     */
    private void  declearation()
    {
        link_Register=findViewById(R.id.link_register);
        login_userid=findViewById(R.id.login_number);
        link_forgot_password=findViewById(R.id.link_forgotPassword);
        login_user_password=findViewById(R.id.login_password);
        login_submit_button=findViewById(R.id.login_submit_button);

    }
}
