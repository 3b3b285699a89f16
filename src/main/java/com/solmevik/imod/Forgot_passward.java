/*
 * Checks a phone number with a four-digit one-time code, then opens Change_pasward. onCreate makes
 * the code once and keeps the step in otp_state. On the first valid press, the number field is
 * swapped for the code field and otp() posts the number, code and type to otp_url. On later
 * presses the typed code is compared with user_cotp. A match saves the number and type to the
 * "mydata" preferences, clears "first" in the default preferences and opens Change_pasward;
 * login() takes the same steps after a "sucess" reply from login_url.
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

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Forgot_passward extends AppCompatActivity {

    /**
     * Phone field and code field; the code field stays hidden until otp() has been started.
     */
    EditText login_userid,login_user_otp;
    Button login_submit_button;
    /**
     * login_url is posted to by login(), otp_url by otp().
     */
    String login_url = "http://edu-portal.example/mob_api/register_check.php";
    String otp_url = "http://edu-portal.example/mob_api/sendotp_forgot.php";
    /**
     * Reassigned by each of login() and otp(), so it refers to the dialog of the latest request.
     */
    ProgressDialog progressDialog;
    /**
     * type comes from the launching intent; otp_state is "no" until the first valid press, "yes"
     * after it, and goes back to "no" on a send error; user_cotp holds the code made in onCreate.
     */
    private String type,otp_state,user_cotp;
    /**
     * Keys for the POST form fields built in the getParams overrides below.
     */
    private String USER_ID = "sphone";
    private String USER_PASS = "spass";
    private String USER_TYPE = "type";
    private String USER_SNAME = "sname";
    private String USER_OTP = "otp";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_passward);

        declearation();
        // Start on the number step, with only the number field showing.
        login_user_otp.setVisibility(View.GONE);
        otp_state="no";
        // Made once per activity instance: a resend after a network error reuses this code, while
        // a "Fail" reply restarts the activity and so makes a new one.
        user_cotp=generatePIN();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");


        }


        // First press sends the OTP, the next press checks the entered code
        login_submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Runs on both presses; on the second press the number field is hidden but keeps
                // its text, so a 10-character entry still passes here, while a 5-character entry
                // shows the toast.
                if (login_userid.getText().toString().isEmpty()||login_userid.getText().toString().length()!=10)
                {
                    Toast.makeText(Forgot_passward.this,"Please Enter Valid Phone Number",Toast.LENGTH_SHORT).show();
                }
                else {
                    if (otp_state.equals("yes"))
                    {
                        String user_otp=login_user_otp.getText().toString();

                        // Plain string equality, so an entry with spaces or fewer digits fails,
                        // and an empty field never matches because generatePIN always returns four
                        // digits.
                        if (user_cotp.equals(user_otp))
                        {

                            String user_userid = login_userid.getText().toString();
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Forgot_passward.this);

                            Toast.makeText(Forgot_passward.this, "User verified successful.", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = getSharedPreferences("mydata", MODE_PRIVATE).edit();
                            editor.putString("keyid", user_userid);
                            editor.putString("type", type);
                            // commit() writes synchronously before returning, so the values are
                            // stored before the next screen starts.
                            editor.commit();

                            SharedPreferences.Editor editor3 = preferences.edit();
                            editor3.putBoolean("first", false);
                            editor3.commit();

                            // This is the dialog created by otp(), which its reply has normally
                            // closed already.
                            progressDialog.dismiss();

                            // All three types open Change_pasward and finish this screen so Back
                            // does not return to it; any other type leaves the user here after the
                            // toast.
                            if (type.equals("type1")) {

                                Intent intent = new Intent(Forgot_passward.this, Change_pasward.class);
                                startActivity(intent);
                                finish();

                            }

                            else if (type.equals("type2")) {

                                Intent intent = new Intent(Forgot_passward.this, Change_pasward.class);
                                startActivity(intent);
                                finish();
                            }

                            else if (type.equals("type3")) {

                                Intent intent = new Intent(Forgot_passward.this, Change_pasward.class);
                                startActivity(intent);
                                finish();

                            }
                        }
                        else
                        {
                            // otp_state stays "yes", so the user can type the same code again.
                            Toast.makeText(Forgot_passward.this,"Otp Didnt Matched",Toast.LENGTH_SHORT).show();
                        }



                    }
                    else {

                        // Set before the request goes out, so a tap while it is pending goes to
                        // the code check; otp()'s error listener sets it back to "no".
                        otp_state="yes";
                        login_userid.setVisibility(View.GONE);
                        login_user_otp.setVisibility(View.VISIBLE);
                        otp();
                    }


                }

            }
        });

    }

    /**
     * Shows a dialog and posts the number with an empty password and name to login_url. A reply of
     * exactly "sucess" takes the same save-and-open steps as a code match; any other reply is
     * shown as a toast, and a network failure shows the error text appended to the message.
     */
    private void login(final String user_userid)
    {

        progressDialog = new ProgressDialog(Forgot_passward.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);



        StringRequest stringRequest = new StringRequest(Request.Method.POST, login_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        if(response.equals("sucess")) {

                            Toast.makeText(Forgot_passward.this, "User verified successful.", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = getSharedPreferences("mydata", MODE_PRIVATE).edit();
                            editor.putString("keyid", user_userid);
                            editor.putString("type", type);
                            editor.commit();

                            SharedPreferences.Editor editor3 = preferences.edit();
                            editor3.putBoolean("first", false);
                            editor3.commit();

                            progressDialog.dismiss();

                            if (type.equals("type1")) {

                                Intent intent = new Intent(Forgot_passward.this, Change_pasward.class);
                                startActivity(intent);
                                finish();

                            }

                            else if (type.equals("type2")) {

                                Intent intent = new Intent(Forgot_passward.this, Change_pasward.class);
                                startActivity(intent);
                                finish();
                            }

                            else if (type.equals("type3")) {

                                Intent intent = new Intent(Forgot_passward.this, Change_pasward.class);
                                startActivity(intent);
                                finish();

                            }
                        }
                        else
                        {
                            progressDialog.dismiss();
                            Toast.makeText(Forgot_passward.this, response, Toast.LENGTH_SHORT).show();
                        }




                    }

                },

                new Response.ErrorListener()

                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        Toast.makeText(Forgot_passward.this,"Check Your Internet Connection"+error.toString(), Toast.LENGTH_SHORT).show();

                    }
                })
        {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params=new HashMap<String, String>();

                params.put(USER_ID,user_userid);
                // Password and name go out empty; only the number and type carry data.
                params.put(USER_PASS,"");
                params.put(USER_TYPE,type);
                params.put(USER_SNAME,"");


                return params;

            }


        };


        // Hands the request to Singleton's queue; the listeners above run when the reply arrives.
        Singleton.getInstance(Forgot_passward.this).addToRequestQueue(stringRequest);
    }

    /**
     * Binds the number field, code field and button; it has to run after setContentView so these
     * ids exist in the layout.
     */
    private void  declearation()
    {
        login_userid=findViewById(R.id.login_number);
        login_user_otp=findViewById(R.id.otp);
        login_submit_button=findViewById(R.id.login_submit_button);

    }

    // Four-digit code in the range 1000..9999
    public String generatePIN()
    {
        String checkOTP;
        double display_otp;
        // nextDouble() gives a value in [0,1), so 0.5 becomes 4500 and then 5500, and the cast
        // truncates to "5500"; 0.99999 gives 8999.91, then 9999.91, then 9999.
        display_otp = new SecureRandom().nextDouble()* 9000;
        display_otp = display_otp + 1000;
        int num=(int)(display_otp);
        checkOTP = String.valueOf(num);
        return checkOTP;
    }

    /**
     * Sends the number, the stored code and the type to otp_url. A "Fail" reply restarts this
     * screen with the same type, giving a fresh code and the number step again. Any other reply
     * just closes the dialog and leaves the code field up. A network error returns to the number
     * step with otp_state "no".
     */
    private void otp()
    {

        progressDialog = new ProgressDialog(Forgot_passward.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Captured as finals because the anonymous request reads them later in getParams.
        final String user_userid=login_userid.getText().toString();
        final String user_otp=user_cotp;
        final String user_type=type;



        StringRequest stringRequest = new StringRequest(Request.Method.POST, otp_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if(response.equals("Fail")) {

                            Toast.makeText(Forgot_passward.this, "Number is not exit.", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            // Restarting rather than resetting in place means the new instance
                            // regenerates the code and shows the number field again.
                            Intent intent = new Intent(Forgot_passward.this, Forgot_passward.class);
                            intent.putExtra("type", type);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            progressDialog.dismiss();

                        }




                    }

                },

                new Response.ErrorListener()

                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        otp_state="no";
                        login_userid.setVisibility(View.VISIBLE);
                        login_user_otp.setVisibility(View.GONE);
                        Toast.makeText(Forgot_passward.this,"Check Your Internet Connection"+error.toString(), Toast.LENGTH_SHORT).show();

                    }
                })
        {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params=new HashMap<String, String>();

                params.put(USER_ID,user_userid);
                params.put(USER_OTP,user_otp);
                params.put(USER_TYPE,user_type);

                return params;

            }


        };


        Singleton.getInstance(Forgot_passward.this).addToRequestQueue(stringRequest);
    }


}
