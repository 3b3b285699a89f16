/*
 * Collects a star rating and a written review for one class and posts them to the server. The
 * class id arrives as the "cid" extra of the launching intent. Submit sends only when the review
 * text is non-empty, and SendData shows a progress dialog that each response or error path
 * dismisses.
 */
package com.solmevik.imod;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class Rating_review extends AppCompatActivity {

    RatingBar ratting;
    EditText review;
    Button submit_button;
    ProgressDialog progressDialog;

    String update_url= "http://tutorhub.example/mob_api/update_ratting.php";
    /**
     * Form field names used in getParams for the rating POST.
     */
    private String USER_RATTING = "ratting";
    private String USER_REVIEW = "review";
    private String CLASS_ID = "cid";
    /**
     * Stays null when the intent carries no extras or no "cid" entry, and is sent as it is.
     */
    String cid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_review);
        ratting=findViewById(R.id.rating);
        review=findViewById(R.id.review);
        submit_button=findViewById(R.id.submit_button);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
             cid = extras.getString("cid");
        }
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the review text is checked, so the rating bar can still be at its initial
                // value when the request goes out.
                if(review.getText().toString().equals("")){
                    Toast.makeText(Rating_review.this, "Please give the Review", Toast.LENGTH_SHORT).show();
                }
                else {
                    SendData();
                }
            }
        });
    }
    private void SendData() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The float rating is turned into text, e.g. four stars send "4.0" and three and a half
        // send "3.5".
        final String user_rating =String.valueOf(ratting.getRating());
        final String user_review = review.getText().toString();
        PreferenceManager.getDefaultSharedPreferences(Rating_review.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, update_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body must be exactly "sucess" to count as success; any other text from the
                // server is shown as the message.
                if(response.equals("sucess")){
                    Toast.makeText(Rating_review.this, "Updated", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

                else { progressDialog.dismiss();
                    Toast.makeText(Rating_review.this, response, Toast.LENGTH_SHORT).show(); }
            } }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The Volley error's text is appended directly after the message, with no
                // separator.
                Toast.makeText(Rating_review.this, "Check Your Internet Connection"+error.toString(), Toast.LENGTH_SHORT).show();} })

        {  @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(USER_RATTING, user_rating);
                params.put(USER_REVIEW, user_review);
                params.put(CLASS_ID,cid);

                return params;  }
        };
        Singleton.getInstance(this).addToRequestQueue(stringRequest);}
}
