/*
 * Lets a tutor view and edit their qualification details and upload a certificate image. On start
 * it reads the tutor id from the "mydata" preferences and, if a network is connected, getData
 * fetches the saved profile to fill the spinner, text fields, language checkboxes and certificate
 * preview. The submit button checks the form, builds a dash-separated language string and passes
 * it to updateData, which posts the fields as a form. Picking an image from the gallery scales it
 * and uploads it straight away through uploadImage. Loading and updating share the pDialog field,
 * which hidePDialog dismisses and clears.
 */
package com.solmevik.imod;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solmevik.imod.app.AppController;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Qualification extends AppCompatActivity {
    Spinner HighQualification;
    EditText PassedYear,Collage;
    CheckBox L1,L2,L3,L4,L5,L6;
    ImageView Certificate;
    /**
     * Loaded from the Qualification string-array resource in onCreate. Because it is static, the
     * overwrite of entry 0 in getData is seen by every instance of this screen until the array is
     * loaded again.
     */
    private static String[] qualification_data;
    private  Bitmap bitmap;
    Button submit_button;
    ProgressDialog pDialog;
    NetworkInfo networkInfo;
    /**
     * Tutor id read from the "mydata" preferences under "keyid", or an empty string when nothing
     * is saved. It is sent as the id query value, the "id" update field and the image "name"
     * field.
     */
    String mid;
    /**
     * Request code passed to the gallery picker; onActivityResult ignores any result that does not
     * carry it.
     */
    private final int IMG_REQUEST=1;

    /**
     * Form field names for the update POST built in updateData's getParams.
     */
    private String USER_NUMBER = "id";
    private String USER_QUALIFICATION = "hq";
    private String USER_PYEAR = "pyear";
    private String USER_SCHOOL = "school";
    private String USER_LANG = "lang";
    private String uploadProfile= "http://tutorhub.example/mob_api/update_qualification.php";
    private String cuploadUrl= "http://tutorhub.example/mob_api/certificate_img.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualification);
        HighQualification=findViewById(R.id.hq);
        PassedYear=findViewById(R.id.pyear);
        Collage=findViewById(R.id.collage);
        L1=findViewById(R.id.l1);
        L2=findViewById(R.id.l2);
        L3=findViewById(R.id.l3);
        L4=findViewById(R.id.l4);
        L5=findViewById(R.id.l5);
        L6=findViewById(R.id.l6);
        Certificate=findViewById(R.id.certificate);
        qualification_data = getResources().getStringArray(R.array.Qualification);

        submit_button=findViewById(R.id.submit_button);
        SharedPreferences shared = getSharedPreferences("mydata", MODE_PRIVATE);
        mid = shared.getString("keyid", "");

        // The dialog stays up until getData's response or error handler, or the no-network branch
        // below, calls hidePDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when no network exists, hence the null check before
        // isConnected.
        networkInfo= connMgr.getActiveNetworkInfo();
        if(networkInfo !=null && networkInfo.isConnected()){
            getData();
        }else {
            hidePDialog();
            Toast.makeText(Qualification.this, "No Internet connection,Try again", Toast.LENGTH_LONG).show();}

        Certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // After a successful load, the first spinner entry holds the saved qualification
                // instead of the prompt. So the check passes while that entry is selected, unless
                // the saved value is the prompt text itself.
                if(String.valueOf(HighQualification.getSelectedItem()).equals("Select Qualification")||PassedYear.getText().toString().equals("")||Collage.getText().toString().equals("") ){
                    Toast.makeText(Qualification.this, "Please Enter All Info", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Each checked box appends a dash and a two-letter code in fixed checkbox
                    // order, e.g. L1 and L3 checked gives "-ka-hi". An empty result means no box
                    // was ticked.
                    String lang="";
                    if (L1.isChecked()){ lang=""+"-ka";}
                    if (L2.isChecked()){lang=lang+"-en"; }
                    if (L3.isChecked()){lang=lang+"-hi";}
                    if (L4.isChecked()){lang=lang+"-ta";}
                    if (L5.isChecked()){lang=lang+"-te";}
                    if (L6.isChecked()){lang=lang+"-ml";}
                    if (lang.equals("")){
                        Toast.makeText(Qualification.this, "Please Choose Language", Toast.LENGTH_SHORT).show();
                    }else {
                        updateData(lang);
                    }

                }
            }
        });
    }
    private void selectImage() {
        // Opens the gallery; the chosen image comes back to onActivityResult under IMG_REQUEST.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, IMG_REQUEST);}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==IMG_REQUEST && resultCode==RESULT_OK && data != null) {
            Uri path = data.getData();
            // Glide decodes the picked Uri into a Bitmap and delivers it to onResourceReady.
            Glide.with(this)
                    .asBitmap()
                    .load(path)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            bitmap = resource;
                            // The preview shows the full decoded image, while the upload uses a
                            // copy scaled by getResizeBitmap.
                            Certificate.setImageBitmap(bitmap);
                            if (bitmap != null) {
                                bitmap = getResizeBitmap(bitmap, 400);
                                uploadImage(bitmap);
                            } else {
                                Toast.makeText(Qualification.this, "Failed to upload", Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });}}
    /**
     * Scales so the longer side equals maxsize and keeps the aspect ratio; smaller images are
     * enlarged too. E.g. 1200x800 gives ratio 1.5, width 400, height (int)(400/1.5)=266. 600x900
     * gives ratio about 0.667, height 400, width 266. A square takes the else branch and becomes
     * 400x400.
     */
    private Bitmap getResizeBitmap(Bitmap bitmap, int maxsize) {
        float bitmapRatio = (float)bitmap.getWidth() / (float) bitmap.getHeight();
        int height,width;
        if (bitmapRatio > 1) {
            width = maxsize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxsize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);}

    /**
     * Fetches the saved profile for mid and fills the form. Each JSON object overwrites the fields
     * in turn, so with several objects the last one wins. A missing key throws JSONException and
     * skips the rest of that object.
     */
    private void getData(){
        String url = "http://tutorhub.example/mob_api/profile_tutor_data.php?id="+mid;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest (url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for( int i = 0; i <response.length(); i++){
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String hq =jsonObject.getString("class");
                        // the saved qualification becomes the first spinner entry
                        qualification_data[0]=hq;
                        // A new adapter is built for each object over the changed array, so the
                        // spinner's default selection at index 0 shows the saved value.
                        ArrayAdapter dataAdapter = new ArrayAdapter<>(Qualification.this, android.R.layout.simple_spinner_dropdown_item, qualification_data);
                        HighQualification.setAdapter(dataAdapter);
                        PassedYear.setText(jsonObject.getString("pyear"));
                        Collage.setText(jsonObject.getString("school"));
                        String lang=jsonObject.getString("lang");
                        // These are substring checks, so a code found anywhere in the stored text
                        // ticks its box. E.g. "-ka-hi" ticks L1 and L3 and clears the rest.
                        if (lang.indexOf("ka")==-1){L1.setChecked(false);}else L1.setChecked(true);
                        if (lang.indexOf("en")==-1){L2.setChecked(false);}else L2.setChecked(true);
                        if (lang.indexOf("hi")==-1){L3.setChecked(false);}else L3.setChecked(true);
                        if (lang.indexOf("ta")==-1){L4.setChecked(false);}else L4.setChecked(true);
                        if (lang.indexOf("te")==-1){L5.setChecked(false);}else L5.setChecked(true);
                        if (lang.indexOf("ml")==-1){L6.setChecked(false);}else L6.setChecked(true);
                        String image ="http://tutorhub.example/test1/tutor/markscard/"+jsonObject.get("markscard");
                        // Memory and disk caches are skipped, so a certificate replaced by
                        // uploadImage is fetched again instead of being shown stale.
                        Glide.with(Qualification.this).load(image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(Certificate);
                    } catch (JSONException e) {
                        e.printStackTrace(); }}
                // hidePDialog runs once after the whole loop, even if parsing failed for some
                // objects.
                hidePDialog(); } }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Qualification.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                hidePDialog();}});
        // Response caching is off for this request, and the AppController queue cache is cleared
        // before the request is added to the Singleton queue, so the data comes from the server.
        jsonArrayRequest.setShouldCache(false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        Singleton.getInstance(this).addToRequestQueue(jsonArrayRequest);}
    /**
     * Posts the current form values along with the language string built in the submit handler.
     * The values are captured in final locals first, so getParams sends what was on screen at
     * submit time.
     */
    private void updateData(final String lang_val){
        final String hq = HighQualification.getSelectedItem().toString();
        final String pyear=PassedYear.getText().toString();
        final String school = Collage.getText().toString();
        // Replaces the shared pDialog field, which hidePDialog then dismisses and clears from
        // either listener.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, uploadProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact body "sucess" counts as success, with no trimming. Any other body
                // is shown to the user as the message.
                if(response.equals("sucess")) {
                    Toast.makeText(Qualification.this, "update successful.", Toast.LENGTH_SHORT).show();
                    hidePDialog();
                }
                else {
                    hidePDialog();
                    Toast.makeText(Qualification.this, response, Toast.LENGTH_SHORT).show();
                }  }  }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                Toast.makeText(Qualification.this, "Check Your Internet ,Try Again.", Toast.LENGTH_SHORT).show();}
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(USER_NUMBER,mid);
                params.put(USER_QUALIFICATION,hq);
                params.put(USER_PYEAR,pyear);
                params.put(USER_SCHOOL,school);
                params.put(USER_LANG,lang_val);
                return params; }}; stringRequest.setShouldCache(false);
        Singleton.getInstance(this).addToRequestQueue(stringRequest);}
    /**
     * Sends the scaled certificate as a Base64 JPEG in the "image" field, with mid as "name". It
     * uses its own local dialog, so it does not touch the pDialog used by loading and updating.
     */
    private void uploadImage(final Bitmap bitmap){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, cuploadUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String trimmedResponse = response.trim();
                // Unlike updateData, the body is trimmed first, so "done" followed by whitespace
                // or a newline still counts as success.
                if (trimmedResponse.equals("done")) {
                    pd.dismiss();
                    Toast.makeText(Qualification.this, "Certificate Uploaded", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Qualification.this, response, Toast.LENGTH_LONG).show();
                    pd.dismiss();
                } }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(Qualification.this, "Failed Upload,Try Again.", Toast.LENGTH_LONG).show();}
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("name", mid);
                // Volley calls getParams when it builds the request body, so the JPEG encoding
                // happens at send time, not when the request object is created.
                params.put("image",imageToString(bitmap));
                return params;} };
        Singleton.getInstance(this).addToRequestQueue(stringRequest);}
    /**
     * Compresses at JPEG quality 10 out of 100, trading image quality for a small payload, then
     * Base64-encodes the bytes. DEFAULT mode inserts line breaks in the output.
     */
    private String imageToString( Bitmap bitmap){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,10,outputStream);
        byte[]imagebyt = outputStream.toByteArray();
        String encodedImage = Base64.encodeToString(imagebyt,Base64.DEFAULT);
        return encodedImage;
    }
    /**
     * Dismisses and nulls the shared dialog, so a repeated call after it is gone does nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }}
}
