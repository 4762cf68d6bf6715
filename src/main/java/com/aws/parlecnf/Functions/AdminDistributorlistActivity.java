/*
 * Lists distributors fetched from the server in a RecyclerView. onCreate creates the helpers and
 * one list that the adapter is built on, then the toolbar, the views and the recycler. onStart
 * runs each time the screen becomes visible: it checks connectivity and runs GetDistributorsList
 * with the action string "getDistributorList". The result handler refills that same list with
 * wholesaler code and company name pairs and notifies the adapter. The adapter and this activity
 * must keep referring to one list object for the rows to update.
 */
package com.aws.parlecnf.Functions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aws.parlecnf.Adapters.DistributorAdapter;
import com.aws.parlecnf.Models.DistributorObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;
import com.aws.parlecnf.Utils.VerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminDistributorlistActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = AdminDistributorlistActivity.class.getSimpleName();
    //Widgets
    Toolbar toolbar;
    TextView tv_toolbartitle;
    ImageView iv_backIcon;
    LinearLayout ll_activitydistributors;
    RecyclerView rv_distributors;

    //Adapter and Arraylist
    List<DistributorObjects> distributorObjectsList;
    DistributorAdapter distributorAdapter;

    //Utility Class
    PreferenceManager preferenceManager;
    ServiceAPI serviceAPI;
    UtilsManager utilsManager;
    ProgressManager progressManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributorlist);
        initClass();
        initToolbar();
        initUI();
        // initRecycler needs rv_distributors from initUI and the adapter from initClass, so it
        // must run after both.
        initRecycler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placing the request in onStart rather than onCreate reloads the list whenever the user
        // comes back to this screen; with no connection the previous rows stay.
        if (utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            // The string is the single argument handed to getDistributorListorOrderListAdmin to
            // pick the distributor list.
            new GetDistributorsList().execute("getDistributorList");
        } else {
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            tv_toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText("Distributors");
            iv_backIcon = (ImageView) toolbar.findViewById(R.id.ivtoolbar_backicon);
            iv_backIcon.setOnClickListener(AdminDistributorlistActivity.this);
        }
    }

    private void initUI() {
        ll_activitydistributors = (LinearLayout) findViewById(R.id.ll_activitydistributorlist);
        rv_distributors = findViewById(R.id.rv_distributors);
    }

    private void initClass() {
        serviceAPI = new ServiceAPI(this);
        preferenceManager = new PreferenceManager(this);
        utilsManager = new UtilsManager(this);
        progressManager = new ProgressManager(this);
        distributorObjectsList = new ArrayList<>();
        distributorAdapter = new DistributorAdapter(this, distributorObjectsList);
    }

    private void initRecycler() {
        rv_distributors.setLayoutManager(new LinearLayoutManager(this));
        // Added once, in onCreate; calling addItemDecoration again, for example from onStart,
        // would stack extra spacing.
        rv_distributors.addItemDecoration(new VerticalSpacingDecoration(10));
        rv_distributors.setAdapter(distributorAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivtoolbar_backicon:
                finish();
                break;
        }
    }

    private class GetDistributorsList extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            try {
                // strings[0] is the action given to execute; calling execute() with no arguments
                // would throw here, and the catch would turn that into null.
                jsonObject = serviceAPI.getDistributorListorOrderListAdmin(strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Hidden first so the indicator goes away on every outcome.
            progressManager.dismissProgress();
            if (jsonObject != null) {
                try {
                    boolean success = jsonObject.getBoolean("success");
                    // "message" is read before the success check, so a response without it fails
                    // even when success is true.
                    String message = jsonObject.getString("message");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The list is reloaded on every onStart, so drop the previous entries
                        distributorObjectsList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element needs "wholesaler_code" and "company_name". A missing
                            // key ends the loop in the catch below, and the entries read so far
                            // stay in the list.
                            JSONObject data = jsonArray.getJSONObject(i);
                            String whole_Sellercode = data.getString("wholesaler_code");
                            String company_name = data.getString("company_name");
                            DistributorObjects distributorObjects = new DistributorObjects(whole_Sellercode, company_name);
                            distributorObjectsList.add(distributorObjects);
                        }
                        // One notification after the whole loop redraws all rows at once instead
                        // of once per entry.
                        distributorAdapter.notifyDataSetChanged();

                    } else {
                        Snackbar.make(ll_activitydistributors, message, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Snackbar.make(ll_activitydistributors, "Oops! Something went wrong", Snackbar.LENGTH_SHORT).show();
            }

        }
    }
}
