/*
 * Shows the stored user's completed classes as a list loaded page by page from the server. getPost
 * loads page 1 when the screen opens and on pull-to-refresh, resetting the paging state and
 * building a fresh adapter and Handler. When the last row scrolls into view, a ThreadGetMoreData
 * thread tells MyHandler to add a loading footer, queues the next page request, waits three
 * seconds, then tells MyHandler to append its result and remove the footer. The shared state is
 * pagecount (the page number held as text), isLoading (blocks overlapping loads) and dataend
 * (cleared once a page comes back empty). Every reply appends into completed_list, which backs the
 * adapter.
 */
package com.solmevik.imod;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.solmevik.imod.adpter.Completed_adapter;
import com.solmevik.imod.app.AppController;
import com.solmevik.imod.list.Completed_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Completed extends AppCompatActivity {
    /**
     * The tag is taken from MainActivity, so this screen's log lines appear under that name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private Completed_adapter completed_adapter;
    private ListView listView;
    private List<Completed_list> completed_list;
    NetworkInfo networkInfo;
    public View ftView;
    String id;
    public boolean isLoading = false;
    public Handler mHandler;
    String pagecount;
    SwipeRefreshLayout swipeRefreshLayout;
    boolean isSwipeResfresh = false;
    /**
     * Stays true while more pages may exist; a later page that returns an empty array sets it
     * false, and getPost sets it back to true.
     */
    boolean dataend=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacted__tutor);
        //checking netwark status
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network state is read once here and getPost checks this snapshot; the refresh
        // listener reads it again before reloading.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        listView = findViewById(R.id.lv_vlist);
        completed_list = new ArrayList<>();
        // The footer is inflated once and reused; MyHandler adds it and removes it for each page
        // load.
        ftView = ListView.inflate(getApplicationContext(), R.layout.footer_view, null);
        SharedPreferences sharedPreferences= getSharedPreferences("mydata",MODE_PRIVATE);
        id =sharedPreferences.getString("keyid","");
        getPost(isSwipeResfresh);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemsCount) {
                // Fires when the last visible row is the last item. Requiring at least 8 rows
                // stops a short first page from starting paging. isLoading is set before dataend
                // is checked, so once dataend is false isLoading stays true and no thread starts
                // until getPost resets both.
                if (view.getLastVisiblePosition() == totalItemsCount - 1 && listView.getCount() >= 8 && isLoading == false) {
                    isLoading = true;
                   if (dataend){
                       new ThreadGetMoreData().start();
                   }

                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ConnectivityManager connMgr = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    //clear the list data
                    completed_list.clear();
                    isSwipeResfresh=true;
                    getPost(isSwipeResfresh);
                } else {
                    NotificationAlert();
                    isSwipeResfresh=false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });


    }

    //load the first page of data
    private void getPost(boolean issw) {
        // When offline, only a toast is shown; the list, the dialog and the paging state are left
        // unchanged.
        if (networkInfo != null && networkInfo.isConnected()) {
            pDialog = new ProgressDialog(this);
            pagecount="1";
            dataend=true;
            isLoading=false;
            pDialog.setMessage("Loading...");
            pDialog.show();
            GetData();
            // The cast holds because onCreate creates completed_list as an ArrayList.
            completed_adapter = new Completed_adapter(Completed.this, (ArrayList<Completed_list>) completed_list);
            listView.setAdapter(completed_adapter);
            mHandler = new MyHandler();
        } else {
            NotificationAlert();
        }
    }

    private void GetData() {
        // The page is fixed at 1 here; the id is the stored keyid, which is empty if none was
        // saved.
        String mulurl="http://tutor-hub.example/mob_api/completed.php?page=1&&uid="+id;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(mulurl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                // Parsing json array response
                // loop through each json object
                for (int i = 0; i < response.length(); i++) {
                    // Each object is parsed in its own try, so an object missing any key is
                    // skipped and the rest are still added.
                    try {

                        JSONObject feedObj = response.getJSONObject(i);

                        Completed_list item = new Completed_list();

                        item.setClassID(feedObj.getString("cid"));
                        item.setT_Name(feedObj.getString("tname"));
                        item.setT_Contact(feedObj.getString("tnum"));
                        item.setSubject(feedObj.getString("sub"));
                        item.setC_Start(feedObj.getString("cstart"));
                        item.setC_End(feedObj.getString("cend"));
                        item.setC_Ratting(feedObj.getString("ratting"));
                        item.setC_Review(feedObj.getString("review"));
                        //hidden data
                        item.setS_id(id);
                        completed_list.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The refresh spinner is stopped only on pull-to-refresh loads, while the dialog
                // is hidden in both cases.
                if (isSwipeResfresh){
                    swipeRefreshLayout.setRefreshing(false);
                }
                completed_adapter.notifyDataSetChanged();
                hidePDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Completed.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
                hidePDialog();
            }
        });

        //  Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    // Loads the next page straight into the shown list; the returned list stays empty.
    private List<Completed_list> GetData1() {
        List<Completed_list> list = new ArrayList<>();
        // For example, pagecount "1" becomes "2" before the request; the error listener turns it
        // back into "1", so the next attempt asks for the same page again.
        pagecount = String.valueOf(Integer.parseInt(pagecount) + 1);
        String mulurl="http://tutor-hub.example/mob_api/completed.php?page="+pagecount+"&&uid="+id;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(mulurl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());

                hidePDialog();


                // An empty page clears dataend, which stops onScroll from starting more loading
                // threads.
                if (response.length() == 0) {
                    dataend=false;
                }
                // Parsing json array response
                // loop through each json object
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject feedObj = response.getJSONObject(i);

                        Completed_list item = new Completed_list();

                        item.setClassID(feedObj.getString("cid"));
                        item.setT_Name(feedObj.getString("tname"));
                        item.setT_Contact(feedObj.getString("tnum"));
                        item.setSubject(feedObj.getString("sub"));
                        item.setC_Start(feedObj.getString("cstart"));
                        item.setC_End(feedObj.getString("cend"));
                        item.setC_Ratting(feedObj.getString("ratting"));
                        item.setC_Review(feedObj.getString("review"));
                        //hidden data
                        item.setS_id(id);
                        completed_list.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                completed_adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Completed.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                pagecount = String.valueOf(Integer.parseInt(pagecount) - 1);
                hidePDialog();
            }
        });

        //  Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        return list;

    }

    /**
     * Built in getPost with the default constructor, so it posts to the thread that created it.
     * Message 0 adds the footer. Message 1 appends msg.obj, removes the footer and clears
     * isLoading so that scrolling can start another load.
     */
    public class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    listView.addFooterView(ftView);
                    break;
                case 1:
                    // msg.obj is the list that ThreadGetMoreData got back from GetData1.
                    completed_adapter.addListItemToAdapter((ArrayList<Completed_list>) msg.obj);
                    listView.removeFooterView(ftView);
                    isLoading = false;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * GetData1 only queues the request and returns at once. The three-second sleep keeps the
     * footer visible and delays clearing isLoading, so while scrolling a new page request can
     * start no more than once every three seconds.
     */
    public class ThreadGetMoreData extends Thread {
        public void run() {
            mHandler.sendEmptyMessage(0);
            List<Completed_list> lstResult = GetData1();

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message msg = mHandler.obtainMessage(1, lstResult);
            mHandler.sendMessage(msg);
        }
    }



    private void NotificationAlert() {
        Toast.makeText(Completed.this, "No Internet Connection.", Toast.LENGTH_LONG).show();
    }


    /**
     * The dialog is dismissed and the field nulled, so calls from both listeners, or a call after
     * the dialog is already gone, do nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
