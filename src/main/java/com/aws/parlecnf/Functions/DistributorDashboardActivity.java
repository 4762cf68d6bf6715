/*
 * Runs the distributor's screens in one activity with two content areas, a frame for single
 * fragments and a tab-and-pager panel for the order lists, and only one of them visible at a time.
 * onCreate builds the helper objects, then the toolbar, then the views, and opens the new-order
 * fragment. Bottom-bar taps go through onClick either to showFragment, which hides the order panel
 * and swaps the frame's fragment, or to showMyOrders, which hides the frame and shows the panel.
 * Sign-out asks in a dialog first, then runs AppLogout in the background, and on success clears
 * the local tables and the login flag and returns to LoginActivity.
 */
package com.aws.parlecnf.Functions;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aws.parlecnf.Adapters.OrdersTabAdapter;
import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Fragments.NewOrderFragment;
import com.aws.parlecnf.Fragments.NotificationFragment;
import com.aws.parlecnf.Fragments.TrackOrderFragment;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Distributor home screen. The bottom bar opens New order, My orders (Upcoming and Previous tabs),
 * Track order and Notifications, and signs out. The fragments set the toolbar title and the
 * visibility of the menu items.
 */
public class DistributorDashboardActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = DistributorDashboardActivity.class.getSimpleName();

    //Widget
    Toolbar toolbar;
    /**
     * ll_dashboard anchors the Snackbars shown after logout; ll_myorders holds the tabs and pager
     * and is shown in place of fl_container.
     */
    LinearLayout ll_dashboard, ll_myorders;
    FrameLayout fl_container;
    TabLayout tl_orders;
    ViewPager vp_orders;

    //Utility Classes
    PreferenceManager preferenceManager;
    /**
     * These helpers are created in initClass and used by logout and AppLogout, so none of them may
     * be read before onCreate has run initClass.
     */
    ServiceAPI serviceAPI;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    DatabaseHelperClass databaseHelperClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_dashboard);
        // initClass has to run before initUI and before any click can arrive, because the click
        // handlers read the helper fields it fills.
        initClass();
        initToolbar();
        initUI();
        // The screen opens on a new order; the call also sets the frame visible and the order
        // panel hidden.
        showFragment(new NewOrderFragment());
    }

    private void initClass() {
        utilsManager = new UtilsManager(this);
        preferenceManager = new PreferenceManager(this);
        serviceAPI = new ServiceAPI(this);
        progressManager = new ProgressManager(this);
        databaseHelperClass = new DatabaseHelperClass(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void initUI() {
        ll_dashboard = findViewById(R.id.ll_dashboard);
        fl_container = findViewById(R.id.fl_container);
        ll_myorders = findViewById(R.id.ll_myorders);
        tl_orders = findViewById(R.id.tl_orders);
        vp_orders = findViewById(R.id.vp_orders);
        // The two listeners keep tabs and pager in step both ways: swiping the pager selects the
        // matching tab, and tapping a tab scrolls the pager.
        vp_orders.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl_orders));
        tl_orders.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_orders));

        // Every bottom-bar entry routes to this activity's onClick, which chooses the action by
        // view id.
        findViewById(R.id.tv_neworder).setOnClickListener(this);
        findViewById(R.id.tv_myorders).setOnClickListener(this);
        findViewById(R.id.tv_trackorder).setOnClickListener(this);
        findViewById(R.id.tv_notifications).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids without a case below fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.tv_neworder:
                showFragment(new NewOrderFragment());
                break;
            case R.id.tv_myorders:
                showMyOrders();
                break;
            case R.id.tv_trackorder:
                showFragment(new TrackOrderFragment());
                break;
            case R.id.tv_notifications:
                showFragment(new NotificationFragment());
                break;
            case R.id.tv_logout:
                logout();
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // The order panel is hidden first so that the frame and the panel are never visible
        // together.
        ll_myorders.setVisibility(View.GONE);
        fl_container.setVisibility(View.VISIBLE);
        // replace drops the fragment the frame held, and each caller passes a new instance, so
        // every tap starts the screen afresh rather than reusing the old fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    /**
     * The shown fragment is removed so that its menu items go with it. The tabs' fragments live in
     * the pager, whose adapter is set once.
     */
    private void showMyOrders() {
        // The panel has no fragment in the frame to set the title, so it is set here.
        setTitle("My Orders");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This is null when the frame is already empty, for example on a second tap of My Orders
        // in a row.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_container);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
        fl_container.setVisibility(View.GONE);
        ll_myorders.setVisibility(View.VISIBLE);
        // The adapter is set only on the first visit, so later visits keep the tab fragments the
        // pager already holds; the page count is the number of tabs tl_orders has at that moment.
        if (vp_orders.getAdapter() == null) {
            vp_orders.setAdapter(new OrdersTabAdapter(fragmentManager, tl_orders.getTabCount()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    /**
     * Refresh and the cart are left to the fragment that shows them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's notification action opens the same fragment as the bottom bar's
        // Notifications entry.
        if (item.getItemId() == R.id.action_notification) {
            showFragment(new NotificationFragment());
            return true;
        }
        // Other items go to the superclass, which passes them on to the fragments' own handlers.
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // No parent is given because the dialog supplies its own container for the view.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_logoutview, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Back and taps outside the dialog do nothing, so it closes only through No or Yes.
        alertDialog.setCancelable(false);
        TextView tv_No = (TextView) view.findViewById(R.id.tv_No);
        TextView tv_Yes = (TextView) view.findViewById(R.id.tv_Yes);

        tv_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Without a connection no progress dialog is shown and no request is sent; only
                // the alert appears.
                if (utilsManager.isNetworkConnected()) {
                    // The progress dialog opens before the task starts, and onPostExecute closes
                    // it whatever the outcome.
                    progressManager.showProgress();
                    new AppLogout().execute();
                } else {
                    utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Ends the session on the backend first; local data and the login flag are cleared only when
     * it agrees, as the admin's logout clears them.
     */
    private class AppLogout extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            // jsonObject stays null when appLogout throws, and onPostExecute shows the generic
            // error for a null result.
            JSONObject jsonObject = null;
            try {
                jsonObject = serviceAPI.appLogout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // It is dismissed before any branch, so the JSON error path below also closes it.
            progressManager.dismissProgress();
            if (jsonObject != null) {
                try {
                    // Both keys are required; if either is missing, getBoolean or getString throws
                    // and control jumps to the catch block.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (success) {
                        // Local tables are cleared before the flag is reset and before navigation,
                        // so the sign-in screen starts with no cached data.
                        databaseHelperClass.deleteAllTableEntries();
                        Toast.makeText(DistributorDashboardActivity.this, message, Toast.LENGTH_SHORT).show();
                        preferenceManager.saveBoolean("check_login", false);
                        Intent intent = new Intent(DistributorDashboardActivity.this, LoginActivity.class);
                        // CLEAR_TOP removes any activities above an existing LoginActivity in the
                        // task, and finish closes this dashboard, so Back does not return to it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // When the backend refuses, the session and the local data stay as they
                        // were and only its message is shown.
                        Snackbar.make(ll_dashboard, message, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Snackbar.make(ll_dashboard, "OOps! Something Went Wrong", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
