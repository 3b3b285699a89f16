/*
 * Lets the user pick a class or course from two spinners, loads the matching subjects from the
 * server into a RecyclerView, and posts a stored subject string back. Either spinner clears
 * subject_list, shows a progress dialog and calls getSubject, which fills the list and notifies
 * Subject_adapter. At startup, if the device is connected and the "sub" preference is empty,
 * getData fetches the user's current courses and stores the raw response under "sub". The submit
 * button sends whatever "sub" holds at that moment through SendData. All requests share the one
 * pDialog field, and hidePDialog dismisses whichever dialog it currently points to.
 */
package com.solmevik.imod;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.solmevik.imod.adpter.Subject_adapter;
import com.solmevik.imod.app.AppController;
import com.solmevik.imod.list.Subject_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cources extends AppCompatActivity {
    private Spinner clas,pcource;
    private Button submit;
    /**
     * These arrays back the two spinner adapters and are filled from string-array resources in
     * onCreate.
     */
    private static String[] clas_data;
    private static String[] pcource_data;
    private Subject_adapter subject_adapter;
    private RecyclerView recyclerView;
    private List<Subject_list> subject_list;
    private RecyclerView.LayoutManager layoutManager;
    private String USER_NUM="suid",USER_SUB="sub",USER_TYPE="type";
    String mid,sub,type;
    ProgressDialog pDialog;
    NetworkInfo networkInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cources);
        clas = findViewById(R.id.clas);
        pcource = findViewById(R.id.pcource);
        submit = findViewById(R.id.submit_button);
        clas_data =  getResources().getStringArray(R.array.clas_name);
        pcource_data =  getResources().getStringArray(R.array.pcource_name);
        sub="";
        subject_list = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_book_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the same subject_list that getSubject clears and fills, so
        // notifyDataSetChanged is enough to redraw it.
        subject_adapter = new Subject_adapter(subject_list, this);
        recyclerView.setAdapter(subject_adapter);
        SharedPreferences sharedPreferences = getSharedPreferences("mydata",MODE_PRIVATE);
        mid = sharedPreferences.getString("keyid","");
        type = sharedPreferences.getString("type","");
        String ssub = sharedPreferences.getString("sub","");
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, clas_data);
        clas.setAdapter(adapter);

        ArrayAdapter<String> pcource_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, pcource_data);
        pcource.setAdapter(pcource_adapter);
        clas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String item = clas.getSelectedItem().toString();
            // The placeholder entry is skipped, so the selection callback that fires when the
            // adapter is first set does not start a request.
            if (!item.equals("Select Class")){
                subject_list.clear();
                // Each selection replaces pDialog; hidePDialog in getSubject's callbacks dismisses
                // the dialog referenced at that moment.
                pDialog = new ProgressDialog(Cources.this);
                pDialog.setMessage("Loading...");
                pDialog.show();
                getSubject(item);}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        pcource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = pcource.getSelectedItem().toString();
                // The same rule as the class spinner applies, using the "Select Courses"
                // placeholder text.
                if (!item.equals("Select Courses")){
                    subject_list.clear();
                    pDialog = new ProgressDialog(Cources.this);
                    pDialog.setMessage("Loading...");
                    pDialog.show();
                    getSubject(item);}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("mydata",MODE_PRIVATE);
                // The value is read again at click time rather than taken from ssub, so it
                // reflects anything getData stored after startup.
                String item = sharedPreferences.getString("sub","");
                SendData(item);
            }
        });
        // The dialog is shown before the connectivity check; every branch below hides it, with the
        // getData path hiding it in its own callbacks.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = manager.getActiveNetworkInfo();
        if(networkInfo!=null && networkInfo.isConnected())
        {
            // Courses are fetched only when no "sub" value is stored yet; otherwise the dialog is
            // dismissed right away.
            if (ssub.equals("")){
                getData();
            }

            else
                hidePDialog();
        }
        else
        {
            hidePDialog();
            Toast.makeText(Cources.this,"No Internet connection,Try again",Toast.LENGTH_LONG).show();
        }
    }

    private void getData() {
        String url = "http://tutorapp.example/mob_api/get_mycources.php?id="+mid+"&&type="+type;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Only the exact reply "failed" counts as an error; any other body is stored word
                // for word as the "sub" preference.
                if(response.equals("failed")){
                    Toast.makeText(Cources.this,R.string.failed_load,Toast.LENGTH_SHORT).show();
                    hidePDialog();
                }else {

                    SharedPreferences sharedPreferences = getSharedPreferences("mydata",MODE_PRIVATE);
                    SharedPreferences.Editor editor  = sharedPreferences.edit();
                    editor.putString("sub",response);
                    // commit writes synchronously, so the value is stored before the dialog is
                    // hidden.
                    editor.commit();
                    hidePDialog();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                Toast.makeText(Cources.this,R.string.failed_load,Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
    private void SendData(final String item) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
            // Only sub is passed through Uri.encode; id and type are appended as stored.
            String url = "http://tutorapp.example/mob_api/mycources.php?id="+mid+"&&type="+type+"&&sub="+Uri.encode(item);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Success requires the exact reply string "sucess"; any other body shows the
                // failed-load message.
                if(response.equals("sucess")){
                    Toast.makeText(Cources.this,"Updated.",Toast.LENGTH_SHORT).show();
                    hidePDialog();
                }else{

                    Toast.makeText(Cources.this,R.string.failed_load,Toast.LENGTH_SHORT).show();
                    hidePDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                Toast.makeText(Cources.this,R.string.failed_load,Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);

    }

    private void getSubject(String subjects) {
        // subjects is the selected spinner text, encoded so that spaces or symbols in it form a
        // valid query.
        String url = "http://tutorapp.example/mob_api/get_sub.php?id="+Uri.encode(subjects);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {

                        Subject_list item = new Subject_list();

                        // The item is added even if parsing throws, so a malformed element still
                        // becomes a row with its fields unset.
                        try {
                            JSONObject object = response.getJSONObject(i);
                         item.setSubject_id(object.getString("sid"));
                            item.setSubject_name(object.getString("sname"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    subject_list.add(item);
                }
                subject_adapter.notifyDataSetChanged();

                hidePDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Cources.this, error.toString(), Toast.LENGTH_LONG).show();
                hidePDialog();
            }
        });
        // This request goes through the Singleton queue, while getData and SendData use the
        // AppController queue.
        Singleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * The null check keeps repeated calls harmless, because several callbacks may run after the
     * dialog has already been cleared.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
