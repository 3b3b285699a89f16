/*
 * Lists the user's ongoing classes from the server in pages, with swipe-to-refresh and further
 * pages loaded when the list is scrolled to its end. getPost resets paging, asks GetData for page
 * 1 and binds ongoing_list to a new adapter. The scroll listener starts ThreadGetMoreData, which
 * shows a footer through MyHandler, has GetData1 request the next page, waits, then tells
 * MyHandler to drop the footer and clear isLoading. Both requests append rows to the shared
 * ongoing_list and notify the adapter, while pagecount, dataend and isLoading decide which page is
 * fetched and whether another load may start.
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
import com.solmevik.imod.adpter.Ongoing_adapter;
import com.solmevik.imod.app.AppController;
import com.solmevik.imod.list.Ongoing_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ongoing extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private ListView listView;
    private Ongoing_adapter ongoing_adapter;
    private List<Ongoing_list> ongoing_list;
    private ProgressDialog pDialog;
    /**
     * pagecount holds the last page requested as a decimal string; dataend is true while more
     * pages may exist and turns false once a page comes back empty.
     */
    String id,pagecount;
    public View ftView;
    public Handler mHandler;
    /**
     * isLoading is true from the moment a load is triggered until MyHandler handles the finished
     * message, so scroll events in between start nothing.
     */
    public boolean isLoading = false;
    boolean isSwipeResfresh = false;
    SwipeRefreshLayout swipeRefreshLayout;
    boolean dataend = true;
    NetworkInfo networkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacted__tutor);

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // This snapshot of the network is what getPost checks; onRefresh replaces it before
        // reloading.
        networkInfo = cm.getActiveNetworkInfo() ;

        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        listView = findViewById(R.id.lv_vlist);
        ongoing_list = new ArrayList<Ongoing_list>();
        // The footer view is inflated once, then added and removed by MyHandler around each extra
        // page load.
        ftView = ListView.inflate(getApplicationContext(), R.layout.footer_view, null);
        SharedPreferences shp = getSharedPreferences("mydata", MODE_PRIVATE);
        id = shp.getString("keyid","");

        getPost(isSwipeResfresh);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // A further page loads only when the last row is visible, the list has at least 8
                // rows and no load is running. Once dataend is false, isLoading is still set true
                // here and stays true, so no more loads start until getPost resets it.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && listView.getCount() >= 8 && !isLoading) {
                    isLoading = true;
                    if (dataend)
                        new ThreadGetMoreData().start();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override

                    public void onRefresh() {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        networkInfo = cm.getActiveNetworkInfo();
                        if (networkInfo == null || !networkInfo.isConnected()) {
                            NotificationAlert();
                            isSwipeResfresh = false;
                            swipeRefreshLayout.setRefreshing(isSwipeResfresh);
                        } else {
                            // The list is emptied first so page 1 is not appended to the old rows;
                            // isSwipeResfresh is set before the call because GetData's callback
                            // reads the field to stop the refresh spinner.
                            ongoing_list.clear();
                            isSwipeResfresh = true;
                            getPost(isSwipeResfresh);
                        }
                    }
                }
        );
    }

    /**
     * Resets paging to page 1 and clears the end and loading flags, then binds a new adapter to
     * the shared list before any reply can arrive. MyHandler is created here on the main thread,
     * so ThreadGetMoreData relies on getPost having run with a connected network.
     */
    private void getPost(boolean isSwipeResfresh) {
        if (networkInfo != null && networkInfo.isConnected()) {
            pDialog = new ProgressDialog(this);
            pagecount = "1";
            dataend = true;
            isLoading = false;
            pDialog.setMessage("Loading...");
            pDialog.show();
            GetData();
            ongoing_adapter = new Ongoing_adapter(Ongoing.this, (ArrayList<Ongoing_list>) ongoing_list);
            listView.setAdapter(ongoing_adapter);
            mHandler = new MyHandler();
        }
        else{
            NotificationAlert();
        }
    }

    /**
     * Requests page 1 and appends each row to ongoing_list; an element missing a field is skipped
     * after its stack trace is printed. Both callbacks stop the refresh spinner and dismiss the
     * progress dialog.
     */
    private void GetData() {
        StringBuilder url = new StringBuilder("http://academy.example/mob_api/ongoing.php");
        url.append("?page=1" );
        url.append("&&uid=" + id);
        JsonArrayRequest jreq = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject update = response.getJSONObject(i);
                                Ongoing_list plist = new Ongoing_list();
                                plist.setClassID(update.getString("cid"));
                                plist.setT_Name(update.getString("tname"));
                                plist.setT_Contact(update.getString("tnum"));
                                plist.setSubject(update.getString("sub"));
                                plist.setC_Start(update.getString("cstart"));
                                plist.setS_id(id);
                                ongoing_list.add(plist);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if(isSwipeResfresh)
                            swipeRefreshLayout.setRefreshing(false); // Hide swipe refresh after updating data
                        ongoing_adapter.notifyDataSetChanged();
                        hidePDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        Toast.makeText(Ongoing.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                        swipeRefreshLayout.setRefreshing(false);
                        hidePDialog();
                    }
                });
        AppController.getInstance().addToRequestQueue(jreq);
    }

    /**
     * Advances pagecount before building the URL, e.g. from 1 to 2, and queues the request. Rows
     * arrive through the listener, which appends them to ongoing_list; the list returned here
     * holds none of them. It runs on ThreadGetMoreData's thread, while Volley runs its callbacks
     * on the main thread.
     */
    private List<Ongoing_list> GetData1() {
        ArrayList<Ongoing_list> list = new ArrayList<Ongoing_list>();
        pagecount = String.valueOf(Integer.parseInt(pagecount) + 1);
        StringBuilder url = new StringBuilder("http://academy.example/mob_api/ongoing.php");
        url.append("?page=" + pagecount);
        url.append("&&uid=" + id);
        JsonArrayRequest jreq = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        hidePDialog();
                        // An empty page marks the end of data, so the scroll listener starts no
                        // more loads.
                        if (response.length() == 0) {
                            dataend = false;
                        }
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject update = response.getJSONObject(i);
                                Ongoing_list plist = new Ongoing_list();
                                plist.setClassID(update.getString("cid"));
                                plist.setT_Name(update.getString("tname"));
                                plist.setT_Contact(update.getString("tnum"));
                                plist.setSubject(update.getString("sub"));
                                plist.setC_Start(update.getString("cstart"));
                                plist.setS_id(id);
                                ongoing_list.add(plist);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ongoing_adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        Toast.makeText(Ongoing.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                        // On failure the page counter steps back so the next load asks for the
                        // same page again, e.g. 3 returns to 2 and the retry requests 3.
                        pagecount = String.valueOf(Integer.parseInt(pagecount) - 1);
                        hidePDialog();
                    }
                });
        AppController.getInstance().addToRequestQueue(jreq);
        return list;
    }
    /**
     * Runs one extra page load off the main thread, posting to mHandler before and after so view
     * changes happen on the thread MyHandler was created on. The second message is sent after the
     * sleep whether or not the request has finished.
     */
    public class ThreadGetMoreData extends Thread {
        @Override
        public void run() {
            // Step 1: Tro thanh phan tu "DANG LOADING" cho ListView
            mHandler.sendEmptyMessage(0);
            List<Ongoing_list> listItem = GetData1();
            try {
                // Cho 3s
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Step 2:// Dua du lieu vao ListView
            Message msg = mHandler.obtainMessage(1, listItem);
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Message 0 shows the loading footer; message 1 passes its list to the adapter, removes the
     * footer and allows the next load by clearing isLoading.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    listView.addFooterView(ftView);
                    break;
                case 1:
                    ongoing_adapter.addListItemToAdapter((ArrayList<Ongoing_list>) message.obj);
                    listView.removeFooterView(ftView);
                    isLoading = false;
                    break;
                default:
                    break;
            }
        }
    }
    private void NotificationAlert() {
        Toast.makeText(Ongoing.this,"No Internet Connection.",Toast.LENGTH_LONG).show();
    }
    /**
     * Setting the field to null after dismissing makes a repeat call a no-op.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
