/*
 * Runs an admin settings screen with a push-notification switch, a clear-local-data action, an
 * About link and the installed version name. The switch is set from the saved preference before
 * its listener is attached. Each later toggle first saves the new preference and then sends "1"
 * (on) or "2" (off) to the server through an UpdateNotificationStatus task. Clearing local data
 * checks the notification table count, asks for confirmation in a dialog, and only on Yes calls
 * deleteAllTableEntries through DatabaseHelperClass.
 */
package com.aws.parlecnf.Functions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.Constants;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminSettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = AdminSettingsActivity.class.getSimpleName();
    Toolbar toolbar;
    TextView tv_toolbartitle;
    ImageView iv_backIcon;
    PreferenceManager preferenceManager;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    ServiceAPI serviceAPI;
    SwitchCompat switch_notification;
    LinearLayout ll_settingsfragment;
    TextView tv_clearlocaldata, tv_aboutus, tv_appversion;
    DatabaseHelperClass databaseHelperClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_settings);
        // initClass comes first because initUI reads the saved notification flag through
        // preferenceManager and the buttons it wires use databaseHelperClass.
        initClass();
        initToolbar();
        initUI();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            tv_toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText("Settings");
            iv_backIcon = (ImageView) toolbar.findViewById(R.id.ivtoolbar_backicon);
            iv_backIcon.setOnClickListener(this);

        }
    }

    private void initClass() {
        serviceAPI = new ServiceAPI(this);
        preferenceManager = new PreferenceManager(this);
        utilsManager = new UtilsManager(this);
        progressManager = new ProgressManager(this);
        databaseHelperClass = new DatabaseHelperClass(this);
    }

    private void initUI() {
        ll_settingsfragment = (LinearLayout) findViewById(R.id.ll_settings);
        switch_notification = (SwitchCompat) findViewById(R.id.switch_pushnotiification);
        tv_clearlocaldata = (TextView) findViewById(R.id.tv_clearlocaldata);
        tv_aboutus = (TextView) findViewById(R.id.tv_aboutus);
        tv_appversion = (TextView) findViewById(R.id.tv_appversion);

        tv_clearlocaldata.setOnClickListener(this);
        tv_aboutus.setOnClickListener(this);

        // check the status of the notification_status
        boolean notification_status = preferenceManager.getSaveBoolean(Constants.KEY_PUSH_NOTIFICATION_ENABLED);
        // The switch state is kept under its own preference key, the one that the sign-in and
        // enablePushNotification and disablePushNotification write.
        if(notification_status == true)
        {
            switch_notification.setChecked(true);
        }
        else
        {
            switch_notification.setChecked(false);
        }

        // Attached only after setChecked, so showing the saved state does not fire
        // onCheckedChanged and send an update to the server.
        switch_notification.setOnCheckedChangeListener(this);

        // Fetch the current App version and show that
        try {
            // Flags of 0 request only the basic package data; a NameNotFoundException is only
            // printed and leaves the version text unchanged.
            String versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;

            tv_appversion.setText("Version "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id check ties this handler to the notification switch; isChecked picks the status
        // code, "1" for on and "2" for off.
        switch (buttonView.getId())
        {
            case R.id.switch_pushnotiification:
                if(isChecked)
                {
                    // notification enabled
                    enablePushNotification("1");
                }
                else {
                    // notification disabled
                    disablePushNotification("2");

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivtoolbar_backicon:
                finish();
                break;
            case R.id.tv_clearlocaldata:
                intConfirmation();
                break;
            case R.id.tv_aboutus:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    /**
     * The preference is written before the server call and whatever its outcome, so the switch
     * opens in the new state on the next visit even if the update fails or no connection exists.
     */
    private void enablePushNotification(String status) {

        preferenceManager.saveBoolean(Constants.KEY_PUSH_NOTIFICATION_ENABLED, true);
        updateNotificationStatus(status);

    }

    private void disablePushNotification(String status) {
        preferenceManager.saveBoolean(Constants.KEY_PUSH_NOTIFICATION_ENABLED, false);
        updateNotificationStatus(status);

    }

    /**
     * With no connection no task runs and only an alert appears; the preference already saved by
     * the caller stays changed.
     */
    private void updateNotificationStatus(String status) {
        if(utilsManager.isNetworkConnected())
        {
            progressManager.showProgress();
            UpdateNotificationStatus updateNotificationStatus = new UpdateNotificationStatus();
            updateNotificationStatus.execute(status);
        }
        else
        {
            utilsManager.showalertConnectionError("Internet Issue","Please Check your Internet Connection and Try Again.");
        }

    }

    /**
     * Sends the status code as params[0]; an exception during the call gives null, which
     * onPostExecute reports with a general Snackbar.
     */
    private class UpdateNotificationStatus extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject response = null;

            try
            {
                response = serviceAPI.updateNotificationControlStatus(params[0]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            progressManager.dismissProgress();

            if(response != null)
            {
                try
                {
                    // A reply missing "success" or "message" throws JSONException and is only
                    // printed, so the user sees nothing after the progress is dismissed.
                    boolean success = response.getBoolean("success");
                    String message = response.getString("message");

                    if(success)
                    {
                        Toast.makeText(AdminSettingsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Snackbar.make(ll_settingsfragment, message, Snackbar.LENGTH_SHORT).show();
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Snackbar.make(ll_settingsfragment, "OOps! Something Went Wrong", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void intConfirmation() {



        // Check whether the notification table has any data or not

        int check_count = databaseHelperClass.getNotificationTableCount();
        // With a count of zero there is nothing to clear, so a Snackbar reports it and no dialog
        // is built.
        if(check_count == 0)
        {
            Snackbar.make(ll_settingsfragment, "No Local Data Found", Snackbar.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            // Uses the layout named dialog_layout_logoutview, whose tv_description, tv_No and
            // tv_Yes views are looked up below, and replaces its description text.
            View view = inflater.inflate(R.layout.dialog_layout_logoutview, null);

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            // Not cancelable, so back presses and outside taps cannot close it; only the No and
            // Yes views dismiss it.
            alertDialog.setCancelable(false);

            // initialize the views
            TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
            tv_description.setText("Are you sure you want to clear all the locally saved Notifications?");
            TextView tv_no = (TextView) view.findViewById(R.id.tv_No);
            TextView tv_yes = (TextView) view.findViewById(R.id.tv_Yes);
            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });
            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Yes dismisses the dialog and then clears the data, while No only dismisses
                    // it.
                    alertDialog.dismiss();
                    clearLocalData();
                }
            });

            alertDialog.show();
        }

    }

    /**
     * Shows the success toast right after deleteAllTableEntries without reading any result from
     * that call.
     */
    private void clearLocalData() {
        databaseHelperClass.deleteAllTableEntries();

        Toast.makeText(this, "Data Cleared Successfully", Toast.LENGTH_SHORT).show();
    }
}
