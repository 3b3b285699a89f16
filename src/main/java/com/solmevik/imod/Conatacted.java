/*
 * Lists the classes the user has contacted, paging through JSON arrays from the contacted endpoint
 * keyed only by the user id in the "mydata" preferences. getPost resets paging and binds an
 * adapter over contacted_list, GetData fills page 1, the scroll listener starts ThreadGetMoreData
 * for later pages through GetData1, and MyHandler adds and removes the footer on the main thread.
 * Swipe-to-refresh checks connectivity again, clears contacted_list and starts over from page 1.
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
import com.solmevik.imod.adpter.Contacted_adapter;
import com.solmevik.imod.app.AppController;
import com.solmevik.imod.list.Contacted_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conatacted extends AppCompatActivity {

	private static final String TAG = MainActivity.class.getSimpleName();
	private ProgressDialog pDialog;
	private ListView listView;
	private List<Contacted_list> contacted_list;
	private Contacted_adapter contacted_adapter;
	public Handler mHandler;
	/**
	 * pagecount is the last page asked for, kept as a string and parsed for each step; id is the
	 * stored "keyid", or an empty string when none is saved.
	 */
	String id,pagecount;
	public boolean isLoading = false;
	public View ftView;
	NetworkInfo networkInfo;
	SwipeRefreshLayout swipeRefreshLayout;
	boolean isSwipeResfresh = false;
	/**
	 * dataend goes false once a later page returns no rows, which stops scroll loads until getPost
	 * restores it.
	 */
	boolean dataend = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacted__tutor);

		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getPost tests this stored snapshot rather than asking again; onRefresh replaces it
		// before each refresh.
		networkInfo = cm.getActiveNetworkInfo();

		swipeRefreshLayout = findViewById(R.id.swiperefresh);
		listView = findViewById(R.id.lv_vlist);
		contacted_list = new ArrayList<>();
		ftView = ListView.inflate(getApplicationContext(), R.layout.footer_view, null);
		SharedPreferences mySP2 = getSharedPreferences("mydata", MODE_PRIVATE);
		id = mySP2.getString("keyid", "");
		getPost(isSwipeResfresh);


		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// With at least 8 rows and the last one visible, e.g. last visible index 9 of
				// totalItemCount 10, a load starts. isLoading is raised first so the repeated
				// onScroll calls during the same fling do not start a second thread.
				if (view.getLastVisiblePosition() == totalItemCount - 1 && listView.getCount() >= 8 && isLoading == false) {
					isLoading = true;
					if (true == dataend) {
						new ThreadGetMoreData().start();
					}
				}
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ConnectivityManager cm =
						(ConnectivityManager) Conatacted.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) {
                    NotificationAlert();
					isSwipeResfresh = false;
					swipeRefreshLayout.setRefreshing(false);
				} else {
					// Clearing first means the page-1 response refills an empty list instead of
					// appending duplicates of rows already shown.
					contacted_list.clear();
					isSwipeResfresh = true;
					getPost(isSwipeResfresh);
				}
			}
		});

	}

	/**
	 * isSwipeResfresh here hides the field of the same name; the page-1 callback checks the field
	 * to decide whether to stop the refresh spinner.
	 */
	private void getPost(boolean isSwipeResfresh) {

		if (networkInfo != null && networkInfo.isConnected()) {
			pDialog = new ProgressDialog(Conatacted.this);
			pagecount = "1";
			dataend = true;
			isLoading = false;
			pDialog.setMessage("Loading...");
			pDialog.show();
			// The request is only queued; its response runs later on the main thread, after
			// contacted_adapter below has been replaced, so the notify in the callback updates the
			// adapter now on screen.
			GetData();
			contacted_adapter = new Contacted_adapter(Conatacted.this, (ArrayList<Contacted_list>) contacted_list);
			listView.setAdapter(contacted_adapter);
			// Built on the main thread so the background loader's messages are handled where
			// ListView calls are allowed.
			mHandler = new MyHandler();
		} else {
            NotificationAlert();
        }
	}

	private void GetData() {

		String detailUrl = "http://tutor-portal.example/mob_api/contacted.php?page=1&&uid=" + id;
		JsonArrayRequest req = new JsonArrayRequest(detailUrl, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.d(TAG, response.toString());

				// Each element must carry cid, tname, tnum, sub and cdate; one missing key drops
				// only that element.
				for (int i = 0; i < response.length(); i++) {
					try {

						JSONObject obj = response.getJSONObject(i);

						Contacted_list singleitem = new Contacted_list();

						singleitem.setClassID(obj.getString("cid"));
						singleitem.setT_Name(obj.getString("tname"));
						singleitem.setT_Contact(obj.getString("tnum"));
						singleitem.setT_subject(obj.getString("sub"));
						singleitem.setC_Date(obj.getString("cdate"));
			
						contacted_list.add(singleitem);


					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				if (isSwipeResfresh == true) {
					swipeRefreshLayout.setRefreshing(false);
				}
				contacted_adapter.notifyDataSetChanged();
				hidePDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(Conatacted.this, R.string.failed_load, Toast.LENGTH_LONG).show();
				// Stops the spinner on failure whether the load came from a swipe or from the
				// first open.
				swipeRefreshLayout.setRefreshing(false);
				hidePDialog();
			}
		});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(req);
	}

	public class ThreadGetMoreData extends Thread {

		/**
		 * The 3000 ms sleep only delays message 1; the footer is removed and isLoading cleared
		 * after that pause, not when the response arrives.
		 */
		public void run() {
			mHandler.sendEmptyMessage(0);
			List<Contacted_list> mList = GetData1();
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = mHandler.obtainMessage(1, mList);
			mHandler.sendMessage(msg);
		}
	}

	private List<Contacted_list> GetData1() {

		List<Contacted_list> temp = new ArrayList<Contacted_list>();
		// Step to the next page before the request, e.g. "2" becomes "3" on the second scroll
		// load.
		pagecount = String.valueOf(Integer.parseInt(pagecount) + 1);
		String detailUrl = "http://tutor-portal.example/mob_api/contacted.php?page=" + pagecount + "&&uid="+id;
		JsonArrayRequest req = new JsonArrayRequest(detailUrl, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.d(TAG, response.toString());
				// No dialog is shown for these loads, so this only closes one still left from page
				// 1.
				hidePDialog();
				if (response.length() == 0) {
					dataend = false;
				}

				for (int i = 0; i < response.length(); i++) {
					try {

						JSONObject obj = response.getJSONObject(i);

						Contacted_list singleitem = new Contacted_list();

						singleitem.setClassID(obj.getString("cid"));
						singleitem.setT_Name(obj.getString("tname"));
						singleitem.setT_Contact(obj.getString("tnum"));
						singleitem.setT_subject(obj.getString("sub"));
						singleitem.setC_Date(obj.getString("cdate"));

						contacted_list.add(singleitem);


					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				contacted_adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(Conatacted.this, R.string.failed_load, Toast.LENGTH_LONG).show();
				// Step pagecount back by one so the failed page is requested again on the next
				// scroll to the bottom.
				pagecount = String.valueOf(Integer.parseInt(pagecount) - 1);
				hidePDialog();
			}
		});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(req);
		// temp is returned empty; the rows land in contacted_list from the callback above.
		return temp;
	}

	private void NotificationAlert() {
        Toast.makeText(Conatacted.this, "No Internet Connection.", Toast.LENGTH_LONG).show();
	}


	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					listView.addFooterView(ftView);
					break;
				}
				case 1: {
					// Receives the list GetData1 returned, then drops the footer and lets
					// scrolling start the next load.
					contacted_adapter.addListItemToAdapter((ArrayList<Contacted_list>) msg.obj);
					listView.removeFooterView(ftView);
					isLoading = false;
					break;
				}
				default:
					break;
			}
		}
	}
}
