/*
 * Shows three membership plans fetched from the server, takes payment for the one the user taps,
 * then records the subscription. onCreate reads the user id and account type from the mydata
 * preferences and wires the three buttons. If a network is active, it calls getData, which fills
 * the prices, the reward score and the subscribed flag. A button click turns its plan price into a
 * Razorpay amount and opens checkout through startPayment, and Razorpay then calls
 * onPaymentSuccess or onPaymentError. On success Subscribe posts the plan type to the server, and
 * the fields mid, type, plan_type, Score and subscribed carry state between these steps.
 */
package com.solmevik.imod;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.solmevik.imod.app.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Membership extends AppCompatActivity implements PaymentResultListener {
    Button btn1,btn2,btn3;
    TextView Price1,Price2,Price3,Score_filed;
    ProgressDialog pDialog;
    NetworkInfo networkInfo;
    /**
     * subscribed becomes yes or no only from the server reply, plan_type is set by the tapped
     * button and read later by Subscribe, and Pay_amount holds the checkout amount as a digit
     * string.
     */
    String plan_type,mid,type,Pay_amount,Score,subscribed;
    LinearLayout lt;
    RelativeLayout RL2,RL3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);

        btn1 = (Button) findViewById(R.id.login_submit_button1);
        btn2 = (Button) findViewById(R.id.login_submit_button2);
        btn3 = (Button) findViewById(R.id.login_submit_button3);
        Price1 = (TextView) findViewById(R.id.price1);
        Price2 = (TextView) findViewById(R.id.price2);
        Price3 = (TextView) findViewById(R.id.price3);
        Score_filed = (TextView) findViewById(R.id.score);

        lt = findViewById(R.id.lt_field);
        RL2 = findViewById(R.id.rl2);
        RL3 = findViewById(R.id.rl3);
        // The text null is a sentinel: until getData succeeds, every button shows the reload
        // message instead of paying.
        subscribed = "null";
        plan_type = "";
        SharedPreferences shp = getSharedPreferences("mydata", MODE_PRIVATE);
        // mid and type fall back to empty strings when absent; an empty type matches neither
        // branch below, so a button would set a plan but start no payment.
        mid = shp.getString("keyid","");
        type = shp.getString("type","");

        // type2 keeps every view, while type3 hides the score row and the second and third plan
        // layouts.
        if (type.equals("type2")) {

        }else if (type.equals("type3")){
            lt.setVisibility(View.GONE);
            RL2.setVisibility(View.GONE);
            RL3.setVisibility(View.GONE);
        }

        Checkout.preload(getApplicationContext());
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three listeners follow the same steps and differ only in the plan name and
                // the price view they read.
                if (subscribed.equals("no")){
                    plan_type = "plan1";
                    if(type.equals("type2")) {
                        // Score is set earlier in the same response element that sets subscribed,
                        // so it is present whenever subscribed is no. The reward is subtracted in
                        // whole rupees and two zeros are appended to give paise, e.g. price 999
                        // and score 100 give 899, then 89900.
                        int score = Integer.valueOf(Score);
                        int a = Integer.valueOf(Price1.getText().toString()) - score;
                        String amount = String.valueOf(a) + "00";
                        Pay_amount = amount;
                        startPayment();
                    }else if(type.equals("type3")){
                        // type3 pays the listed price with no reward deduction, e.g. 499 becomes
                        // 49900.
                        Pay_amount = Price1.getText().toString() + "00";
                        startPayment();
                    }
                }else if (subscribed.equals("yes")){
                    Toast.makeText(Membership.this, "You are already Subscribed.", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(Membership.this, "Please Reload the page and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subscribed.equals("no")){
                    plan_type = "plan2";
                    if(type.equals("type2")) {
                        int score = Integer.valueOf(Score);
                        int a = Integer.valueOf(Price2.getText().toString()) - score;
                        String amount = String.valueOf(a) + "00";
                        Pay_amount = amount;
                        startPayment();
                    }else if(type.equals("type3")){
                        Pay_amount = Price2.getText().toString() + "00";
                        startPayment();
                    }
                }else if (subscribed.equals("yes")){
                    Toast.makeText(Membership.this, "You are already Subscribed.", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(Membership.this, "Please Reload the page and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subscribed.equals("no")){
                    plan_type = "plan3";
                    if(type.equals("type2")) {
                        int score = Integer.valueOf(Score);
                        int a = Integer.valueOf(Price3.getText().toString()) - score;
                        String amount = String.valueOf(a) + "00";
                        Pay_amount = amount;
                        startPayment();
                    }else if(type.equals("type3")){
                        Pay_amount = Price3.getText().toString() + "00";
                        startPayment();
                    }
                }else if (subscribed.equals("yes")){
                    Toast.makeText(Membership.this, "You are already Subscribed.", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(Membership.this, "Please Reload the page and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dialog stays up until getData's callback or the offline branch below dismisses it
        // through hidePDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        ConnectivityManager cm =
                (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = cm.getActiveNetworkInfo() ;
        // With no active or connected network the plan data is never requested, so subscribed
        // stays null and every button only asks for a reload.
        if (networkInfo == null || !networkInfo.isConnected()) {
            hidePDialog();
            Toast.makeText(Membership.this,"No Internet connection,Try again",Toast.LENGTH_LONG).show();
        }
        else
            getData();
    }
    /**
     * Builds the checkout options from mid and Pay_amount and opens Razorpay's screen over this
     * activity; the result arrives later in onPaymentSuccess or onPaymentError, not as a return
     * value. An exception from building the options or opening checkout is shown as a toast.
     */
    public void startPayment() {
        Checkout co = new Checkout();
        String secretKey = "YOUR_RAZORPAY_KEY_ID";
        co.setKeyID(secretKey);
        co.setImage(R.drawable.lo);
        try {
             JSONObject options = new JSONObject();
            options.put("name", "Example Academy");
            options.put("description", "Reference No. #" + mid);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // Pay_amount must already have been set by a plan button before this runs.
            options.put("amount", Pay_amount);
            co.open(this, options);
        }catch(Exception e){
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Requests the plan data for this user id and type and applies it to the views. Each array
     * element overwrites the same views and fields, so the last element wins, and an empty array
     * leaves subscribed as null. A JSONException on one element stops at the failing key, but the
     * values set before it stay.
     */
    private void getData() {
        StringBuilder url = new StringBuilder("http://academy.example/mob_api/get_plan.php");
        url.append("?id="+ mid );
        url.append("&&type="+ type );
        JsonArrayRequest jreq = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject update = response.getJSONObject(i);
                                Price1.setText(update.getString("3months"));
                                Price2.setText(update.getString("6months"));
                                Price3.setText(update.getString("12months"));
                                Score = update.getString("reward");
                                subscribed = update.getString("subscribed");
                                Score_filed.setText("My score : " + Score);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        hidePDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        Toast toast = Toast.makeText(Membership.this, R.string.failed_load, Toast.LENGTH_LONG);
                        toast.show();
                        hidePDialog();
                    }
                });
        // Caching is off so each visit reads the current subscribed state from the server.
        jreq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jreq);
    }
    /**
     * Posts the user id, type and chosen plan_type after a successful payment, with a new progress
     * dialog that either callback dismisses. Only an exact match of the reply to the success word
     * shows the thank-you message; any other reply text is shown to the user as it is.
     */
    private void Subscribe() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        StringBuilder url = new StringBuilder("http://academy.example/mob_api/subscribe.php");
        url.append("?id="+ mid );
        url.append("&&type="+ type );
        url.append("&&ptype="+ plan_type );
        StringRequest sr = new StringRequest(Request.Method.POST,url.toString(), new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                if(response.equals("sucess"))
                {
                    Toast.makeText(Membership.this,"Thank you for subscribing with Example Academy.", Toast.LENGTH_SHORT).show();
                    hidePDialog();
                }
                else
                {
                    Toast.makeText(Membership.this,response, Toast.LENGTH_SHORT).show();
                    hidePDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                hidePDialog();
                Toast.makeText(Membership.this,"Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Clearing the field after dismissing makes a second call a no-op, since the network callbacks
     * and the offline branch may each call it.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        // subscribed becomes yes as soon as the request is queued, before the server replies, so
        // further taps show the already-subscribed message.
        Subscribe();
        subscribed = "yes";
    }

    @Override
    public void onPaymentError(int i, String s) {
        // The error code and description are not shown, and subscribed keeps its value, so a user
        // with no subscription can tap a plan and pay again.
        Toast.makeText(this,"Failed",Toast.LENGTH_SHORT).show();
    }
}
