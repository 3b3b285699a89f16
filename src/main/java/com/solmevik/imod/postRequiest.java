/*
 * Lets a student post a tutoring request. onCreate reads the student id from the "mydata"
 * preferences and fills the class, course, board and gender spinners. It also fetches the profile
 * name, number and pin code and clears the stored "sub" selection. Choosing a class or course
 * clears that selection and the subject list, then reloads subjects for the chosen name into the
 * RecyclerView. Submit checks the pin, location boxes and stored subject before SendData posts the
 * request. Each network path ends in hidePDialog.
 */
package com.solmevik.imod;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.solmevik.imod.adpter.Subject_adapter;
import com.solmevik.imod.list.Subject_list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class postRequiest extends AppCompatActivity {
    /**
     * Keys under which getParams puts each submitted value in the POST body.
     */
    private String USER_NUM= "suid";
    private String USER_L1= "l1";
    private String USER_L2= "l2";
    private String USER_L3= "l3";
    private String USER_L4= "l4";
    private String USER_L5= "l5";
    private String USER_CLASS= "sclass";
    private String USER_BOARD= "sboard";
    private String USER_GENDER= "fgender";
    private String USER_PIN= "spincode";

    private String USER_SUB= "sub";


    /**
     * Board and teacher-gender choices are fixed here, while the class and course arrays are
     * static but reloaded from string resources in every onCreate.
     */
    private static final String[] board_data = {"State","CBSE","ICSE","IGCSE"};
    private static  String[] clas_data ;
    private static final String[] tgender_data = {"Both Male & Female","Male","Female"};
    private static  String[] pcource_data ;
    NetworkInfo networkInfo;
    String mid;
    private TextView Name,Number;
    private EditText Pin;
    private CheckBox l1,l2,l4,l5;
    private Spinner  clas,board,tgender,pcource;
    private Button submit;
    ProgressDialog pDialog;
    /**
     * Location flags are sent as "yes" or "no" strings, and sub holds the chosen subject value.
     * onCreate starts them at "no" and empty; submit sets lt1, lt2, lt4 and lt5 from the
     * checkboxes and reads sub just before SendData.
     */
    String lt1,lt2,lt3,lt4,lt5,sub;

    private RecyclerView recyclerView;
    private Subject_adapter subject_adapter;
    /**
     * The same list instance is handed to Subject_adapter. The subject loaders clear and append to
     * it, then call notifyDataSetChanged.
     */
    private List<Subject_list> subject_list;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_requiest);
        Name=findViewById(R.id.name);
        Number=findViewById(R.id.number);
        Pin=findViewById(R.id.pin);
        clas=findViewById(R.id.clas);
        pcource=findViewById(R.id.pcource);
        board=findViewById(R.id.board);
        tgender=findViewById(R.id.tgender);
        l1=findViewById(R.id.l1);
        l2=findViewById(R.id.l2);
        l4=findViewById(R.id.l4);
        l5=findViewById(R.id.l5);
        submit=findViewById(R.id.submit_button);

        Resources res = getResources();
        // Must run before the class and course adapters below are built, or they would receive
        // null arrays.
        clas_data = res.getStringArray(R.array.clas_name);
        pcource_data = res.getStringArray(R.array.pcource_name);

        sub="";
        lt1="no";lt2="no";lt3="no";lt4="no";lt5="no";


        subject_list = new ArrayList<>();
        subject_list.clear();
        recyclerView = findViewById(R.id.recycler_book_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        subject_adapter = new Subject_adapter(subject_list,this);
        recyclerView.setAdapter(subject_adapter);



        SharedPreferences saveprefreces = getSharedPreferences("mydata", MODE_PRIVATE);
        // The student id saved under "keyid" is used both for the profile fetch URL and as the
        // suid POST value.
        mid = saveprefreces.getString("keyid","");



        // Clearing "sub" at start means a subject picked on an earlier visit cannot satisfy the
        // submit check for this request.
        SharedPreferences prefs1 = getSharedPreferences("mydata", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = prefs1.edit();
        editor1.putString("sub", "");
        editor1.commit();

        ArrayAdapter clas_adp=new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,clas_data);
        clas.setAdapter(clas_adp);

        ArrayAdapter board_adp=new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,board_data);
        board.setAdapter(board_adp);

        ArrayAdapter tgender_adp=new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,tgender_data);
        tgender.setAdapter(tgender_adp);

        ArrayAdapter pcource_adp=new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,pcource_data);
        pcource.setAdapter(pcource_adp);

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connMgr.getActiveNetworkInfo();

        // The dialog is created only in the connected branch, so in the else branch pDialog is
        // still null and hidePDialog does nothing.
        if (networkInfo != null && networkInfo.isConnected())
        {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading...");
            pDialog.show();
            getData();
        }
        else
        {
            hidePDialog();
            Toast.makeText(this, "No Internet Connection,Try again", Toast.LENGTH_LONG).show();
        }






        clas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Android reports the spinner's initial selection once it is laid out, so this
                // runs without user action; the placeholder check skips the fetch when that item
                // is "Select Class".
                String name= clas.getSelectedItem().toString();
                if (name.equals("Select Class")){

                }
                else {
                    // Each new class resets the stored subject and the list, so a subject from the
                    // previous class cannot be submitted.
                    SharedPreferences prefs = getSharedPreferences("mydata", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("sub", "");
                    editor.commit();
                    subject_list.clear();
                    pDialog = new ProgressDialog(postRequiest.this);
                    pDialog.setMessage("Loading...");
                    pDialog.show();
                    getSubject(name);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });




        pcource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Same flow as the class spinner, with "Select Courses" as the placeholder that
                // skips loading.
                String name= pcource.getSelectedItem().toString();
                if (name.equals("Select Courses")){

                }
                else {
                    SharedPreferences prefs = getSharedPreferences("mydata", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("sub", "");
                    editor.commit();
                    subject_list.clear();
                    pDialog = new ProgressDialog(postRequiest.this);
                    pDialog.setMessage("Loading...");
                    pDialog.show();
                    getCource(name);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });





        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pin must be exactly six characters: "56001" is rejected with the profile
                // message, while "560001" passes on to the location check.
                if (!Name.getText().toString().equals("") &&
                        !Pin.getText().toString().equals("") && Pin.getText().length()==6
                ) {
                    // At least one of the four location boxes must be ticked; the flags below are
                    // refreshed only after this passes.
                    if (l1.isChecked() || l2.isChecked() || l4.isChecked() || l5.isChecked()) {

                        if (l1.isChecked()) {

                            lt1="yes";
                        }
                        else
                            lt1="no";


                        if (l2.isChecked()) {

                            lt2="yes";
                        }
                        else
                            lt2="no";


                        if (l4.isChecked()) {

                            lt4="yes";
                        }
                        else
                            lt4="no";


                        if (l5.isChecked()) {

                            lt5="yes";
                        }
                        else
                            lt5="no";

                        // The subject selection is read from the "mydata" preferences rather than
                        // from a view. This activity only ever writes an empty string there, and
                        // empty means no subject has been chosen.
                        SharedPreferences prefs = getSharedPreferences("mydata", MODE_PRIVATE);
                      sub = prefs.getString("sub", "");


                        if (sub.equals("")) {
                            Toast.makeText(postRequiest.this, "Please Select any one of the Subject", Toast.LENGTH_SHORT).show();
                        }
                        else
                            SendData();

                    } else {
                        Toast.makeText(postRequiest.this, "Please select any one of the location", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(postRequiest.this, "Please Update Your Profile Completely.", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    /**
     * Loads subjects for a course name. Uri.encode makes the name safe for the query, for example
     * "Class 10" becomes "Class%2010". The reply is an array of objects with sid and sname.
     */
    private void getCource(String name) {

        String url = "http://tutorhub.example/mob_api/get_sub.php?id="+Uri.encode(name);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i=0;i<response.length(); i++) {
                    // A JSONException leaves the item with only the fields set before the failure,
                    // and the item is still added to the list.
                    Subject_list item = new Subject_list();
                    try {
                        JSONObject subject = response.getJSONObject(i);
                        item.setSubject_id(subject.getString("sid"));
                        item.setSubject_name(subject.getString("sname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    subject_list.add(item);

                }
                // The list was cleared before this request started, so after notifyDataSetChanged
                // the view shows only this reply's subjects.
                subject_adapter.notifyDataSetChanged();
                hidePDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(postRequiest.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                hidePDialog();
            }
        });
        Singleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Same request and parsing as getCource against the same endpoint, used when a class rather
     * than a course is chosen.
     */
    private void getSubject(String name) {
        String url = "http://tutorhub.example/mob_api/get_sub.php?id="+Uri.encode(name);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Each array element becomes one Subject_list row in reply order; an empty array
                // leaves the list empty.
                for (int i=0;i<response.length(); i++) {
                    Subject_list item = new Subject_list();
                    try {
                        JSONObject subject = response.getJSONObject(i);
                        item.setSubject_id(subject.getString("sid"));
                        item.setSubject_name(subject.getString("sname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    subject_list.add(item);

                }
                subject_adapter.notifyDataSetChanged();
                hidePDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(postRequiest.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                hidePDialog();
            }
        });
        Singleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * The spinner and pin values are captured as final locals when submit is pressed. mid, the lt
     * flags and sub are fields and are read later, when Volley builds the POST body through
     * getParams.
     */
    private void SendData() {
        final String clas_Val = clas.getSelectedItem().toString();
        final String board_Val = board.getSelectedItem().toString();
        final String tgender_Val = tgender.getSelectedItem().toString();

        final String pincode = Pin.getText().toString();
        // A fresh dialog replaces the field so the success and error paths below can dismiss it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://tutorhub.example/mob_api/insert_request.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Only this exact reply text counts as success; any other body, such as a server
                // message, is shown to the user as a toast.
                if (response.equals("sucess")) {
                    Toast.makeText(postRequiest.this, "Request Submitted.", Toast.LENGTH_SHORT).show();
                    // finish closes the screen, and hidePDialog then dismisses the dialog so it is
                    // not left attached to the finishing activity.
                    finish();
                    hidePDialog();

                }
                else {
                    hidePDialog();
                    Toast.makeText(postRequiest.this, response, Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures land here; the user is told to retry, and the form
                // stays filled.
                hidePDialog();
                Toast.makeText(postRequiest.this, "Check Your Internet Connection and Try again.", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(USER_NUM, mid);
                params.put(USER_L1, lt1);
                params.put(USER_L2, lt2);
                params.put(USER_L3, lt3);
                params.put(USER_L4, lt4);
                params.put(USER_L5, lt5);
                params.put(USER_CLASS, clas_Val);
                params.put(USER_BOARD, board_Val);
                params.put(USER_GENDER, tgender_Val);
                params.put(USER_PIN, pincode);
                params.put(USER_SUB, sub);
                return params;
            }
        };

        Singleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    private void getData() {
        // Fetches the student's own profile by mid to prefill the name, number and pin fields that
        // the submit check validates.
        String url = "http://tutorhub.example/mob_api/profile_data.php?id="+mid;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Each object overwrites the three fields, so the last object in the array wins. A
                // missing key skips the rest of that object's fields.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject profile = response.getJSONObject(i);
                        Name.setText(profile.getString("name"));
                        Number.setText(profile.getString("number"));
                        Pin.setText(profile.getString("s_pincode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs after the loop even when the array is empty, so the dialog always closes on
                // a successful reply.
                hidePDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(postRequiest.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                hidePDialog();
            }
        });
        Singleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }
    /**
     * Dismisses and nulls pDialog. The class and course listeners create a new dialog for each
     * reload, and this call closes whichever dialog the field holds at that moment.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }


}
