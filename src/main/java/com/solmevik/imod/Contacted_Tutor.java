/*
 * Shows a paged list of contacts loaded as JSON arrays from a server for the user id and type kept
 * in the "mydata" preferences. onCreate reads the id and type, then getPost resets paging state,
 * shows a progress dialog, binds a new adapter to the shared list and requests page one through
 * GetData. Scrolling to the last row, with at least 8 rows and no load running, starts
 * ThreadGetMoreData, which posts to MyHandler to add a footer, calls GetData1 for the next page
 * and then, after three seconds, removes the footer and clears isLoading. Swipe-to-refresh checks
 * connectivity again, empties the list and repeats the page-one load. The flags isLoading, dataend
 * and isSwipeResfresh and the string pagecount are shared by all these paths.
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
import com.solmevik.imod.adpter.Contacted_tutor_adapter;
import com.solmevik.imod.app.AppController;
import com.solmevik.imod.list.Contacted_tutor_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contacted_Tutor extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private ListView listView;
    private Contacted_tutor_adapter contacted_tutor_adapter;
    private List<Contacted_tutor_list> contacted_tutor_list;
    String id,pagecount,type;
    public boolean isLoading=false;
    /**
     * Assigned only in getPost when the network is connected; ThreadGetMoreData sends to it, so a
     * scroll load relies on an earlier connected getPost.
     */
    public Handler mHandler;
    public View ftView;
    SwipeRefreshLayout swipeRefreshLayout;
    NetworkInfo networkInfo;
    /**
     * dataend stays true while more pages may exist; GetData1 sets it false on an empty page and
     * getPost sets it back to true.
     */
    boolean isSwipeResfresh =false,dataend =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacted__tutor);

        // The network state is read once here; getPost checks this stored value, and only
        // onRefresh reads it again.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = manager.getActiveNetworkInfo();

        swipeRefreshLayout = findViewById(R.id.swiperefresh);
         listView = findViewById(R.id.lv_vlist);
        contacted_tutor_list = new ArrayList<>();

        ftView = listView.inflate(getApplicationContext(),R.layout.footer_view,null);
        SharedPreferences sharedPreferences = getSharedPreferences("mydata",MODE_PRIVATE);
        id = sharedPreferences.getString("keyid","");
        type = sharedPreferences.getString("type","");
        getPost(isSwipeResfresh);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 10 rows the last visible position must be 9; isLoading is set even when
                // dataend is false, so once the last page is reached scrolling starts no more
                // threads until getPost resets the flag.
                if ((view.getLastVisiblePosition()==totalItemCount-1) && (listView.getCount()>=8) && (!isLoading)){

                    isLoading = true;
                    if (dataend) {
                        new ThreadGetMoreData().start();

                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                networkInfo = manager.getActiveNetworkInfo();
                if(networkInfo!=null && networkInfo.isConnected()){
                    // The list is emptied before the reload because GetData appends to it rather
                    // than replacing it.
                    contacted_tutor_list.clear();
                    isSwipeResfresh =true;
                    getPost(isSwipeResfresh);

                }
                else {
                    NotificationAlert();
                    isSwipeResfresh =false;
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    private void getPost(boolean isRefresh)
    {
        if (networkInfo!=null && networkInfo.isConnected())
        {
            pDialog = new ProgressDialog(this);
            // Paging restarts at "1" so that the next GetData1 call increments it to "2".
            pagecount="1";
            dataend=true;
            isLoading=false;
            pDialog.setMessage("Loading...");
            pDialog.show();
            GetData();
            // The adapter is rebuilt over the same list object; the cast holds because onCreate
            // creates that list as an ArrayList.
            contacted_tutor_adapter = new Contacted_tutor_adapter(this, (ArrayList<Contacted_tutor_list>) contacted_tutor_list);
            listView.setAdapter(contacted_tutor_adapter);
            // Handler() binds to the Looper of the calling thread; getPost runs on the main
            // thread, so handleMessage can touch the views.
            mHandler = new MyHandler();

        }
        else {
            NotificationAlert();
        }
    }

    private void GetData() {
        // The page is fixed at 1, and uid and type are appended without URL encoding.
        String url = "http://tutorapp.example/mob_api/contacted_tutor.php?page=1&&uid="+id+"&&type="+type;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());

                // A JSONException skips only that element, so the other rows are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject object = response.getJSONObject(i);

                        Contacted_tutor_list item = new Contacted_tutor_list();

                        item.setClassID(object.getString("cid"));
                        item.setS_Name(object.getString("sname"));
                        item.setS_Contact(object.getString("snum"));
                        item.setS_subject(object.getString("ssub"));
                        item.setT_id(id);
                        contacted_tutor_list.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Only a swipe-started load stops the refresh spinner here; the first load from
                // onCreate has no spinner running.
                if (isSwipeResfresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                contacted_tutor_adapter.notifyDataSetChanged();
                hidePDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Contacted_Tutor.this, error.toString(), Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
                hidePDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }
    private List<Contacted_tutor_list> GetData1() {
        List<Contacted_tutor_list> items = new ArrayList<>();
        // The page is incremented before the request is sent, for example "2" becomes "3"; the
        // error listener below takes it back to "2" so the next scroll asks for the same page
        // again.
        pagecount = String.valueOf(Integer.parseInt(pagecount)+1);
        String url = "http://tutorapp.example/mob_api/contacted_tutor.php?page="+pagecount+"&&uid="+id+"&&type="+type;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                hidePDialog();
                // An empty page marks the end of the data, which stops later scrolls from starting
                // another ThreadGetMoreData.
                if (response.length()==0){
                    dataend =false;
                }

                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject object = response.getJSONObject(i);

                        Contacted_tutor_list item = new Contacted_tutor_list();
                        item.setClassID(object.getString("cid"));
                        item.setS_Name(object.getString("sname"));
                        item.setS_Contact(object.getString("snum"));
                        item.setS_subject(object.getString("ssub"));
                        item.setT_id(id);
                        contacted_tutor_list.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                contacted_tutor_adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Contacted_Tutor.this, R.string.failed_load, Toast.LENGTH_LONG).show();
                pagecount = String.valueOf(Integer.parseInt(pagecount) - 1);
                hidePDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        // The list returned here is created empty; the fetched rows reach the view through
        // contacted_tutor_list and notifyDataSetChanged in onResponse.
        return items;
    }

    private void NotificationAlert() {
        Toast.makeText(Contacted_Tutor.this,"No Internet Connection.",Toast.LENGTH_LONG).show();
    }
    /**
     * Clearing the field after dismissing lets success and error paths both call this without
     * dismissing the same dialog twice.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    public class ThreadGetMoreData extends Thread{
        @Override
        public void run() {
            // Message 0 makes the handler add the footer on the main thread, since this worker
            // thread must not change views.
            mHandler.sendEmptyMessage(0);

            final List<Contacted_tutor_list> listItem =GetData1();
            try {
                // The footer stays visible for at least three seconds before message 1 is sent.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message message =mHandler.obtainMessage(1,listItem);
            mHandler.sendMessage(message);

        }
    }

    public class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    listView.addFooterView(ftView);

                    break;
                case 1:
                    // msg.obj is cast back to an ArrayList, which is the type GetData1 creates.
                    contacted_tutor_adapter.addListItemToAdapter((ArrayList<Contacted_tutor_list>) msg.obj);

                    listView.removeFooterView(ftView);

                    // Clearing the flag here lets the next scroll to the bottom start another
                    // load.
                    isLoading = false;
                    break;
            }

        }
    }
}
