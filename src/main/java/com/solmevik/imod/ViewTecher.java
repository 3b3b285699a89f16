/*
 * Shows one tutor's profile fetched from the server and lets the user phone that tutor. onCreate
 * binds the views and reads the tutor id and the "ins" value from the launching intent. It then
 * shows a progress dialog and calls getData only when a network is connected. getData fills the
 * views and the shared pnumber field from the JSON reply. The call button depends on pnumber, so
 * it cannot dial until a reply has been parsed, and hidePDialog closes the dialog on every
 * outcome.
 */
package com.solmevik.imod;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solmevik.imod.app.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewTecher extends AppCompatActivity {
    TextView Name,DOB,Gender,Number,Email,Address,Pin,About,cource;
    Button call;
    /**
     * Both come from the intent extras and go into the request URL unchanged; they stay null when
     * the intent carries no extras.
     */
    String tid,ins;
    /**
     * Set only from a parsed t_num value; the call button treats null as "not loaded yet".
     */
    String pnumber;
    ProgressDialog pDialog;
    NetworkInfo networkInfo;
    ImageView thumbNail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_techer);
        call=findViewById(R.id.callbutton) ;
        Name=findViewById(R.id.name);
        DOB=findViewById(R.id.dob);
        Gender=findViewById(R.id.gender);
        Number=findViewById(R.id.number);
        Email=findViewById(R.id.email);
        Address=findViewById(R.id.address);
        Pin=findViewById(R.id.pin);
        About=findViewById(R.id.about);
        cource=findViewById(R.id.cource);
        thumbNail=findViewById(R.id.profile_image);


        // getExtras returns null when the launching intent has no extras, so the guard keeps tid
        // and ins null instead of throwing.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            tid = bundle.getString("tutid");
            ins = bundle.getString("ins");
        }

        // The dialog is shown before the connectivity check, so the no-network branch below must
        // dismiss it again.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why the check
        // below tests for null before isConnected.
        networkInfo = connMgr.getActiveNetworkInfo();
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until getData's reply sets pnumber there is nothing to dial, so the tap only
                // shows the load-failure message.
                if (pnumber == null) {
                    Toast.makeText(ViewTecher.this, R.string.failed_load, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent sendintent=new Intent(Intent.ACTION_CALL );
                sendintent.setData(Uri.parse("tel:"+pnumber));
                // ACTION_CALL dials directly and needs the CALL_PHONE runtime permission; without
                // it the permission is requested with code 10 and this click ends without dialing.
                if (ActivityCompat.checkSelfPermission(ViewTecher.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ViewTecher.this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                    return;
                }
                // ActivityNotFoundException is thrown when no installed app handles the tel: call
                // intent.
                try {
                    startActivity(sendintent);
                }
                catch (ActivityNotFoundException ae){
                    Toast.makeText(ViewTecher.this, "Permision not given",Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (networkInfo != null && networkInfo.isConnected())
        {
            getData();
        }
        else
        {
            hidePDialog();
            Toast.makeText(this, "No Internet connection,Try again", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the profile URL from tid and ins, empties the Volley cache of AppController's queue
     * and marks this request as uncached, so the profile always comes from the server. The request
     * is queued through Singleton, and Volley delivers the reply on the main thread, where the
     * views are updated.
     */
    private void getData() {
        String url = "http://tutorhub.example/mob_api/pro.php?id="+tid+"&&ins="+ins;
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Each object overwrites the same views, so with two objects the second one's data
                // is shown; an empty array leaves the views unchanged.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject tutor = response.getJSONObject(i);
                        // getString throws JSONException for a missing key, so fields after the
                        // missing one keep their old text while earlier ones are already set.
                        Name.setText(tutor.getString("u_name"));
                        DOB.setText(tutor.getString("u_dob"));
                        Gender.setText(tutor.getString("u_gender"));
                        Number.setText(tutor.getString("t_num"));
                        pnumber=tutor.getString("t_num");
                        Email.setText(tutor.getString("t_email"));
                        Address.setText(tutor.getString("t_address"));
                        Pin.setText(tutor.getString("t_pincode"));
                        About.setText(tutor.getString("about"));
                        cource.setText(tutor.getString("ncource"));

                        // get returns an Object that is appended through its string form to the
                        // profile folder URL.
                        String imageURL ="http://tutorhub.example/test1/tutor/profile/" + tutor.get("t_profile");
                        // Disk and memory caching are both off, so the picture is downloaded again
                        // on every visit and a replaced photo shows at once.
                        Glide.with(ViewTecher.this).load(imageURL)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(thumbNail);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs after the loop whether or not any object parsed, so the dialog also closes
                // on an empty reply.
                hidePDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ViewTecher.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                hidePDialog();
            }
        });
        // Keeps this reply out of the cache that was just cleared.
        jsonArrayRequest.setShouldCache(false);
        Singleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
        }
    /**
     * pDialog is nulled after dismissing, so repeated calls do nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

}
