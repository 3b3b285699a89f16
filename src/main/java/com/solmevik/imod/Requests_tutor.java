/*
 * Shows a paged, pull-to-refresh list of tutor requests that the server returns as a JSON array.
 * The user id and type are read from the "mydata" preferences and sent with each page request.
 * getPost resets paging state and loads page 1 through GetData. Scrolling to the bottom starts
 * ThreadGetMoreData, which asks GetData1 for the next page and talks to MyHandler to add and
 * remove a footer view. Both loaders parse each array element into a request_list and append it to
 * Request_tutor_list, the list the adapter draws from, and then call notifyDataSetChanged.
 */
package com.solmevik.imod;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.solmevik.imod.adpter.Request_tutor;
import com.solmevik.imod.app.AppController;
import com.solmevik.imod.list.request_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requests_tutor extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private ListView listView;

    /**
     * Footer row shown while a further page loads: handler message 0 adds it and message 1 removes
     * it.
     */
    public View ftView;
    public Handler mHandler;
    /**
     * Blocks a second next-page load while one is running; MyHandler clears it, and getPost resets
     * it.
     */
    public boolean isLoading = false;
    private Request_tutor Request_tutor_adpter;
    private List<request_list> Request_tutor_list;
    /**
     * Number of the last page requested, kept as a string: getPost sets "1", GetData1 raises it to
     * "2" before asking for page 2, and a failed request lowers it back to "1".
     */
    String pagecount;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Once a swipe refresh has happened this stays true, so later page-1 responses also stop the
     * refresh spinner.
     */
    boolean isSwipeResfresh = false;
    NetworkInfo networkInfo;

    /**
     * True while more pages may exist; a page that comes back empty sets it false, and only
     * getPost sets it true again.
     */
    boolean dataend = true;


    /**
     * Saved user id and type, sent as the uid and type query parameters; id is also stored in each
     * item's T_id.
     */
    String id, type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests_tutor);

        ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // Connectivity is read once here; getPost uses this snapshot, and only a swipe refresh
        // reads it again.
        networkInfo=connectivityManager.getActiveNetworkInfo();

        swipeRefreshLayout=findViewById(R.id.swiperefresh);
        listView = findViewById(R.id.lv_vlist);
        Request_tutor_list = new ArrayList<>();
        ftView = ListView.inflate(getApplicationContext(), R.layout.footer_view, null);

        SharedPreferences memberData=getSharedPreferences("mydata", MODE_PRIVATE);
        // Both values fall back to an empty string when nothing has been saved.
        id=memberData.getString("keyid","");
        type=memberData.getString("type","");


        getPost(isSwipeResfresh);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the final row is visible and at least 8 rows exist: with 8 rows,
                // position 7 equals 8 - 1 and loading starts, while a list of 5 rows never pages.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && (listView.getCount() >= 8)) {
                    if (!isLoading) {
                        // isLoading is set before dataend is checked, so once dataend is false no
                        // thread starts and isLoading stays true until getPost resets it.
                        isLoading = true;
                        if(dataend){
                            new ThreadGetMoreData().start();
                        }

                    }
                }
            }
        });


        //Swipe refresh Implements
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                // The network state is refreshed on each pull so that a connection which returned
                // since onCreate is seen.
                networkInfo=connectivityManager.getActiveNetworkInfo();

                if (networkInfo!=null&&networkInfo.isConnected()){

                    // The old rows are cleared first so that page 1 replaces the list rather than
                    // adding to it.
                    Request_tutor_list.clear();
                    isSwipeResfresh=true;
                    getPost(isSwipeResfresh);

                }else {
                    NotificationAlert();
                    isSwipeResfresh=false;
                    // Without this call the spinner would keep turning after the offline toast.
                    swipeRefreshLayout.setRefreshing(false);

                }


            }
        });







    }



    private void getPost(boolean refresh) {

        // Uses the stored networkInfo; when offline only a toast is shown and no adapter or
        // handler is made.
        if (networkInfo!=null&&networkInfo.isConnected()){


            pDialog = new ProgressDialog(this);
            // Paging restarts at page 1 and both flags reset, so scrolling can load more pages
            // again after a refresh.
            pagecount="1";
            dataend=true;
            isLoading=false;
            pDialog.setMessage("Loading...");
            pDialog.show();


            GetData();

            // The adapter is built after the request has been queued; the response listener calls
            // notifyDataSetChanged on it, so it must be set by the time that response arrives.
            Request_tutor_adpter = new Request_tutor(this, (ArrayList<request_list>) Request_tutor_list);

            listView.setAdapter(Request_tutor_adpter);
            // Created here on the UI thread, so messages sent from ThreadGetMoreData are handled
            // on that thread.
            mHandler = new MyHandler();
        }else {

            NotificationAlert();
        }

    }




    /**
     * Fetches page 1 and appends its items; the page number in the URL is fixed at "1" no matter
     * what pagecount holds.
     */
    private void GetData() {
        // Creating volley request obj
        String url="http://tutorapp.example/mob_api/request_tutor.php?page="+ "1"+"&&uid="+id+"&&type="+type;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                // An element that is missing any of these keys throws
                                // JSONException; it is logged and skipped, and the rest of the
                                // array is still read.
                                JSONObject obj = response.getJSONObject(i);

                                request_list reqt = new request_list();

                                reqt.setClassID(obj.getString("cid"));
                                reqt.setS_Name(obj.getString("sname"));
                                reqt.setS_Class(obj.getString("sclass"));
                                reqt.setS_Contact(obj.getString("snum"));
                                reqt.setS_subject(obj.getString("ssub"));
                                reqt.setS_Board(obj.getString("sboard"));
                                reqt.setS_Tlocation(obj.getString("tlocation"));
                                reqt.setT_state(obj.getString("state"));
                                reqt.setS_Address(obj.getString("saddress"));
                                reqt.setT_id(id);


                                // adding the request to the list
                                Request_tutor_list.add(reqt);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // The spinner is stopped only for a pull-driven load; the first load shows
                        // the progress dialog instead.
                        if (isSwipeResfresh){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        Request_tutor_adpter.notifyDataSetChanged();
                        hidePDialog();


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the list is left as it was; the spinner and the dialog are both
                // closed.
                Toast.makeText(Requests_tutor.this, R.string.failed_load,Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
                hidePDialog();

            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }




    // Loads the next page; items go straight into Request_tutor_list, the returned list stays empty
    private List<request_list> GetData1() {



        String url;
        // Creating volley request obj

        ArrayList<request_list> temp = new ArrayList<>();
        // pagecount is advanced before the URL is built, so each call asks for the page after the
        // last one requested.
        pagecount=String.valueOf(Integer.parseInt(pagecount) + 1);
        url="http://tutorapp.example/mob_api/request_tutor.php?page="+pagecount+"&&uid=" + id + "&&type=" + type;





        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // Parsing json
                        hidePDialog();
                        // An empty page means there is no more data, and later scrolls no longer
                        // start a load.
                        if (response.length()==0){

                            dataend = false;
                        }
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject obj = response.getJSONObject(i);

                                request_list reqt = new request_list();

                                reqt.setClassID(obj.getString("cid"));
                                reqt.setS_Name(obj.getString("sname"));
                                reqt.setS_Class(obj.getString("sclass"));
                                reqt.setS_Contact(obj.getString("snum"));
                                reqt.setS_subject(obj.getString("ssub"));
                                reqt.setS_Board(obj.getString("sboard"));
                                reqt.setS_Tlocation(obj.getString("tlocation"));
                                reqt.setT_state(obj.getString("state"));
                                reqt.setS_Address(obj.getString("saddress"));
                                reqt.setT_id(id);


                                // adding the request to the list
                                Request_tutor_list.add(reqt);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data

                        Request_tutor_adpter.notifyDataSetChanged();


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(Requests_tutor.this, R.string.failed_load,Toast.LENGTH_LONG).show();
                // The counter is moved back on failure, so the next scroll asks for the same page
                // again.
                pagecount=String.valueOf(Integer.parseInt(pagecount) - 1);
                hidePDialog();
            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);


        // Always an empty list, which MyHandler passes to addListItemToAdapter.
        return temp;

    }

    private void NotificationAlert() {

        Toast.makeText(this, "No Internet Connection.", Toast.LENGTH_LONG).show();
    }


    private void hidePDialog() {
        // The field is nulled after dismissal, so calling this more than once does no harm.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }




    /**
     * Message 0 shows the loading footer; message 1 adds msg.obj to the adapter, removes the
     * footer and allows the next load.
     */
    public class MyHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    listView.addFooterView(ftView);
                    break;
                case 1:
                    Request_tutor_adpter.addListItemToAdapter((ArrayList<request_list>) msg.obj);
                    listView.removeFooterView(ftView);
                    isLoading = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on a background thread: it shows the footer, queues the next-page request, waits 3
     * seconds and then sends message 1; the fetched rows arrive through the Volley listener, not
     * through temp.
     */
    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
            List<request_list> temp = GetData1();
            try {
                // The delay keeps the footer on screen while the request is still in flight.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message msg = mHandler.obtainMessage(1, temp);
            mHandler.sendMessage(msg);
        }

    }


}
