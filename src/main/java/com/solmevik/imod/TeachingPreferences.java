/*
 * Edits a tutor's teaching preferences: experience, price, about text and three yes/no options. On
 * creation it loads the saved values for the stored user id from the server into the form, or
 * shows a toast when offline. Submit checks that the three text fields are filled and then posts
 * every field as form data. Both requests share one progress dialog, which hidePDialog closes and
 * clears.
 */
package com.solmevik.imod;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.solmevik.imod.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachingPreferences extends AppCompatActivity {

    /**
     * Each checkbox maps to one server field (l1, l2 or l3), sent and received as "yes" or "no".
     */
    CheckBox L1, L2, L3;
    EditText Texper, Price, About;
    String l1_val, l2_val, l3_val;
    /**
     * User id from the "mydata" preferences, or an empty string if none is saved; it is used both
     * to fetch the profile and as the id field in the update.
     */
    String mid;

    Button submit_button;

    NetworkInfo networkInfo;

    ProgressDialog pDialog;

    /**
     * Form keys used by getParams in the update POST.
     */
    private String USER_NUMBER = "id", USER_EXPER = "experience", USER_PRICE = "price", USER_ABOUT = "about", USER_L1 = "l1", USER_L2 = "l2", USER_L3 = "l3";

    private String uploadProfile = "http://tutorapp.example/mob_api/update_tpref.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_preferences);


        L1 = findViewById(R.id.l1);
        L2 = findViewById(R.id.l2);
        L3 = findViewById(R.id.l3);
        Texper = findViewById(R.id.te);
        Price = findViewById(R.id.price);
        About = findViewById(R.id.aboutu);


        submit_button = findViewById(R.id.submit_button);


        SharedPreferences memberData = getSharedPreferences("mydata", MODE_PRIVATE);
        mid = memberData.getString("keyid", "");


        pDialog = new ProgressDialog(this);

        pDialog.setMessage("Loading...");
        // The dialog is shown before the connectivity check, so the offline branch must hide it
        // again.
        pDialog.show();


        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            getData();

        } else {


            hidePDialog();

            Toast.makeText(TeachingPreferences.this, "No Internet Connection,Try again", Toast.LENGTH_LONG).show();
        }


        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the three text fields are required; the checkboxes always count as a valid
                // answer.
                if (Texper.getText().toString().equals("") || Price.getText().toString().equals("") || About.getText().toString().equals("")) {

                    Toast.makeText(TeachingPreferences.this, "Please Enter All Info", Toast.LENGTH_SHORT).show();


                } else {


                    updateData();


                }


            }
        });
    }


    /**
     * Loads the profile row for mid and fills the form; if the array holds more than one object,
     * each overwrites the form in turn and the last one is left showing.
     */
    private void getData() {

        String url = "http://tutorapp.example/mob_api/profile_tutor_data.php?id=" + mid;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {

                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        Texper.setText(jsonObject.getString("experience"));
                        Price.setText(jsonObject.getString("price"));
                        About.setText(jsonObject.getString("about"));


                        String l1 = jsonObject.getString("l1");
                        String l2 = jsonObject.getString("l2");
                        String l3 = jsonObject.getString("l3");

                        // Any value other than exactly "yes", including a different case, leaves
                        // the box unchecked.
                        if (l1.equals("yes")) {
                            L1.setChecked(true);
                        } else {
                            L1.setChecked(false);
                        }

                        if (l2.equals("yes")) {
                            L2.setChecked(true);
                        } else {
                            L2.setChecked(false);
                        }

                        if (l3.equals("yes")) {
                            L3.setChecked(true);

                        } else {
                            L3.setChecked(false);
                        }


                    } catch (JSONException e) {
                        // A missing key stops that element part way, so fields set before the bad
                        // key keep their new values.
                        e.printStackTrace();
                    }

                }

                // The dialog is closed once the whole array has been read, even if an element
                // failed to parse.
                hidePDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(TeachingPreferences.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                hidePDialog();
            }
        });


        // Caching is turned off and the AppController queue cache is cleared so that the form
        // shows the server's current values rather than an older stored reply.
        jsonArrayRequest.setShouldCache(false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        Singleton.getInstance(TeachingPreferences.this).addToRequestQueue(jsonArrayRequest);


    }


    /**
     * Reads the form, turns each checkbox into "yes" or "no" and posts everything to
     * uploadProfile.
     */
    private void updateData() {

        // The text values are taken now into final locals, so later edits to the form do not
        // change the request already queued.
        final String Te = Texper.getText().toString();
        final String price = Price.getText().toString();
        final String about = About.getText().toString();

        if (L1.isChecked()) {
            l1_val = "yes";
        } else {
            l1_val = "no";
        }

        if (L2.isChecked()) {
            l2_val = "yes";
        } else {
            l2_val = "no";
        }

        if (L3.isChecked()) {
            l3_val = "yes";
        } else {
            l3_val = "no";
        }

        // A fresh dialog replaces the reference; hidePDialog in either listener closes this one.
        pDialog = new ProgressDialog(TeachingPreferences.this);
        pDialog.setMessage("Loading...");
        pDialog.show();


        StringRequest updateRequest = new StringRequest(Request.Method.POST, uploadProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Only a body that matches this exact string counts as success; any other body is
                // shown to the user as a toast.
                if (response.equals("sucess")) {

                    Toast.makeText(TeachingPreferences.this, "Updated Successfully.", Toast.LENGTH_SHORT).show();
                    hidePDialog();

                } else {

                    hidePDialog();

                    Toast.makeText(TeachingPreferences.this, response, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hidePDialog();

                Toast.makeText(TeachingPreferences.this, R.string.failed_load, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String, String> params = new HashMap<String, String>();

                params.put(USER_NUMBER, mid);
                params.put(USER_EXPER, Te);
                params.put(USER_PRICE, price);
                params.put(USER_ABOUT, about);


                params.put(USER_L1, l1_val);
                params.put(USER_L2, l2_val);
                params.put(USER_L3, l3_val);

                return params;
            }

        };


        // Caching is turned off so that the update is always sent to the server.
        updateRequest.setShouldCache(false);
        Singleton.getInstance(TeachingPreferences.this).addToRequestQueue(updateRequest);


    }


    private void hidePDialog() {
        // Nulled after dismissal, so the calls from both the load and the update paths stay
        // harmless.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
