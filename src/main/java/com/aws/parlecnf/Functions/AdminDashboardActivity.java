/*
 * Admin home screen: each tile opens another admin screen or starts logout. onCreate creates the
 * helpers, then the toolbar with its back icon hidden, then the five tiles, all routed to this
 * activity's onClick, which dispatches on view id. Logout goes through a confirmation dialog that
 * can't be cancelled. Confirming clears the local database tables, sets the "check_login"
 * preference to false, opens LoginActivity and finishes this screen.
 */
package com.aws.parlecnf.Functions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;

public class AdminDashboardActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = AdminDashboardActivity.class.getSimpleName();

    //Widget
    Toolbar toolbar;
    TextView tv_toolbartitle;
    ImageView iv_backIcon;
    LinearLayout ll_distributors, ll_orders;
    LinearLayout ll_logout, ll_settings, ll_notifications;

    //Utility Classes
    PreferenceManager preferenceManager;
    ServiceAPI serviceAPI;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    /**
     * Used here only at logout, to clear locally stored data.
     */
    DatabaseHelperClass databaseHelperClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_dashboard);
        initClass();
        initToolbar();
        initUI();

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
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            tv_toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText("Dashboard");
            iv_backIcon = (ImageView) toolbar.findViewById(R.id.ivtoolbar_backicon);
            // Hidden with no listener attached, so this screen offers no toolbar back action.
            iv_backIcon.setVisibility(View.GONE);

        }
    }

    private void initUI() {
        ll_distributors = findViewById(R.id.ll_distributor);
        ll_orders = findViewById(R.id.ll_orders);
        ll_logout = findViewById(R.id.ll_logout);
        ll_settings = findViewById(R.id.ll_settings);
        ll_notifications = findViewById(R.id.ll_notifications);

        // All tiles share one listener; adding a tile needs both a registration here and a case in
        // onClick.
        ll_distributors.setOnClickListener(this);
        ll_orders.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        ll_settings.setOnClickListener(this);
        ll_notifications.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Set in each navigation case; the logout case shows a dialog instead and leaves it
        // unused.
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_distributor:
                intent = new Intent(this, AdminDistributorlistActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_orders:
                intent = new Intent(this, AdminOrderDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_logout:
                logout();
                break;
            case R.id.ll_settings:
                intent = new Intent(this, AdminSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_notifications:
                intent = new Intent(this,AdminNotificationActivity.class);
                startActivity(intent);
                break;

        }
    }

    private void logout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.dialog_layout_logoutview, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so the back key or a touch outside won't close it; the user must tap No
        // or Yes.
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
                // The dialog is closed before initLogout so it is not left showing while this
                // activity finishes.
                alertDialog.dismiss();
                initLogout();
            }
        });
        alertDialog.show();

    }

    private void initLogout() {

        // Local tables are cleared through the helper before the login flag is reset and the login
        // screen opens.
        databaseHelperClass.deleteAllTableEntries();
        Toast.makeText(AdminDashboardActivity.this, "Logout Successfully", Toast.LENGTH_SHORT).show();
        preferenceManager.saveBoolean("check_login", false);
        Intent intent = new Intent(AdminDashboardActivity.this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity in the task
        // when one is there; finish() then removes this dashboard itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }


}
