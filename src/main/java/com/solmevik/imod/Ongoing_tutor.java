/*
 * Shows the signed-in user's ongoing tutor classes in a list that loads page by page from a web
 * API through Volley. onCreate reads the user id and type from shared preferences and calls
 * getPost, which resets paging state and fetches page one. Scrolling to the bottom starts
 * ThreadGetMoreData, which asks for the next page and talks to the UI through MyHandler messages.
 * Pull-to-refresh clears the shared row list and starts again from page one. The response
 * callbacks, MyHandler and the scroll listener all share the paging flags and the row list.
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
import com.solmevik.imod.adpter.Ongoing_tutor_adapter;
import com.solmevik.imod.app.AppController;
import com.solmevik.imod.list.Ongoing_tutor_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ongoing_tutor extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    NetworkInfo networkInfo;

    /**
     * Set while a next-page load is in progress so that repeated scroll events start only one
     * loader thread; cleared by MyHandler message 1 or by getPost.
     */
    public boolean isLoading = false;
    public Handler mHandler;
    public View ftView;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read by GetData's success callback to decide whether to stop the pull-to-refresh spinner.
     */
    boolean isSwipeResfresh = false;

    /**
     * Stays true until a page comes back empty; after that, scrolling no longer starts new page
     * loads until getPost resets it.
     */
    boolean dataend = true;

    /**
     * Last requested page number, kept as text, for example "1" becomes "2" when GetData1 runs.
     */
    String pagecount;

    private ListView listView;
    private Ongoing_tutor_adapter ongoing_tutor_adapter;
    private List<Ongoing_tutor_list> ongoing_tutor_list;

    String id,type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongoing_tutor);
        // Connectivity is checked once here for the first load; the refresh listener checks it
        // again on each pull.
        networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        listView = findViewById(R.id.lv_vlist);
        ongoing_tutor_list = new ArrayList<Ongoing_tutor_list>();
        ftView = ListView.inflate(getApplicationContext(), R.layout.footer_view, null);

        // The stored id and type go into every request URL; a missing key gives an empty string.
        SharedPreferences sharedPreferences = this.getSharedPreferences("mydata", MODE_PRIVATE);
        id = sharedPreferences.getString("keyid", "");
        type = sharedPreferences.getString("type", "");

        getPost(isSwipeResfresh);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible and the list holds at least 8 rows, so short
                // lists never ask for more pages.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && listView.getCount() >= 8) {
                    if (isLoading == false) {
                        isLoading = true;
                        if (dataend) {
                            new ThreadGetMoreData().start();
                        }
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Rows are cleared before the new fetch so page one replaces the list instead
                    // of being appended to it.
                    ongoing_tutor_list.clear();
                    isSwipeResfresh = true;
                    getPost(isSwipeResfresh);
                } else {
                    NotificationAlert();
                    isSwipeResfresh = false;
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    /**
     * The parameter is not used below; GetData's callback reads the field of the same name
     * instead.
     */
    private void getPost(boolean isSwipeResfresh) {
        if (networkInfo != null && networkInfo.isConnected()) {
            pDialog = new ProgressDialog(this);
            // Every full reload starts from page one and re-enables paging.
            pagecount = "1";
            dataend = true;
            isLoading = false;
            pDialog.setMessage("Loading...");
            pDialog.show();
            GetData();

            // The adapter is built over the same list that the response callbacks fill, so the
            // callback only has to call notifyDataSetChanged.
            ongoing_tutor_adapter = new Ongoing_tutor_adapter(this, (ArrayList<Ongoing_tutor_list>) ongoing_tutor_list);
            listView.setAdapter(ongoing_tutor_adapter);
            // The handler is created on the UI thread, so messages from the loader thread are
            // handled on the UI thread.
            mHandler = new MyHandler();
        } else {
            NotificationAlert();
        }
    }

    private void GetData() {
        String url = "http://learning-api.example/mob_api/ongoing_tutor.php?page=1&&uid="+ id +"&&type=" + type;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                // A row with a missing key throws JSONException and is skipped, while the
                // remaining rows are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        Ongoing_tutor_list OngTList = new Ongoing_tutor_list();

                        OngTList.setClassID(jsonObject.getString("cid"));
                        OngTList.setS_Name(jsonObject.getString("sname"));
                        OngTList.setS_Contact(jsonObject.getString("snum"));
                        OngTList.setS_subject(jsonObject.getString("ssub"));
                        OngTList.setC_Start(jsonObject.getString("sstart"));

                        ongoing_tutor_list.add(OngTList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (isSwipeResfresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ongoing_tutor_adapter.notifyDataSetChanged();
                hidePDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Ongoing_tutor.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
                hidePDialog();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);

    }

    /**
     * Increments the page, queues the request and returns an empty list right away; the response
     * callback appends rows to ongoing_tutor_list itself.
     */
    private List<Ongoing_tutor_list> GetData1() {
        ArrayList<Ongoing_tutor_list> items = new ArrayList<>();

        pagecount = String.valueOf(Integer.parseInt(pagecount) + 1);
        String url = "http://learning-api.example/mob_api/ongoing_tutor.php?page=" + pagecount + "&&uid=" + id + "&&type=" + type;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                hidePDialog();
                // An empty page marks the end of the data, so the scroll listener stops starting
                // loads.
                if (response.length() == 0) {
                    dataend = false;
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        Ongoing_tutor_list OngTList = new Ongoing_tutor_list();
                        OngTList.setClassID(jsonObject.getString("cid"));
                        OngTList.setS_Name(jsonObject.getString("sname"));
                        OngTList.setS_Contact(jsonObject.getString("snum"));
                        OngTList.setS_subject(jsonObject.getString("ssub"));
                        OngTList.setC_Start(jsonObject.getString("sstart"));
                        ongoing_tutor_list.add(OngTList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ongoing_tutor_adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Ongoing_tutor.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                // Rolls the page number back after a failure so the next scroll asks for the same
                // page again, for example "2" back to "1".
                pagecount = String.valueOf(Integer.parseInt(pagecount) - 1);
                hidePDialog();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        return items;
    }

    /**
     * Message 0 shows the loading footer; message 1 appends the given rows, removes the footer and
     * allows the next load.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    listView.addFooterView(ftView);
                    break;
                case 1:
                    ongoing_tutor_adapter.addListItemToAdapter((ArrayList<Ongoing_tutor_list>) msg.obj);
                    listView.removeFooterView(ftView);
                    isLoading = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs off the UI thread, so it works only through mHandler messages and the queued request.
     */
    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
            List<Ongoing_tutor_list> items = GetData1();
            try {
                // The 3-second wait keeps the footer visible and delays message 1, which is what
                // clears isLoading.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message msg = mHandler.obtainMessage(1, items);
            mHandler.sendMessage(msg);
        }
    }

    private void NotificationAlert() {
        Toast.makeText(this, "No Internet Connection.", Toast.LENGTH_LONG).show();
    }

    /**
     * Setting the dialog to null makes later calls do nothing; both callbacks of both fetches call
     * this.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
