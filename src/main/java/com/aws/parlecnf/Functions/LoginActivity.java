/*
 * Starts the sign-in flow: a saved session goes straight to the distributor or admin dashboard,
 * and otherwise the entered username is sent to the server to request a login OTP. LoginAPI runs
 * the request off the main thread and, on success, opens OTPActivity; failures show a Snackbar.
 * Session values are read from PreferenceManager under check_login and login_type, and the
 * username is saved there under username.
 */
package com.aws.parlecnf.Functions;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    Button btn_login;
    TextView tv_adminPanel;
    EditText et_username;
    ServiceAPI serviceAPI;
    UtilsManager utilsManager;
    PreferenceManager preferenceManager;
    ProgressManager progressManager;
    LinearLayout ll_activitysignin;

    /**
     * Static reference to the latest instance, set in onCreate, which other classes can read.
     */
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        initClass();
        initUI();
    }

    private void initClass() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        utilsManager = new UtilsManager(this);
        preferenceManager = new PreferenceManager(this);
        progressManager = new ProgressManager(this);
        serviceAPI = new ServiceAPI(this);
    }

    private void initUI() {
       // A saved login routes by login_type and finishes this screen so Back does not return to
       // it; any other type stays on the login form.
       if(preferenceManager.getSaveBoolean("check_login"))
       {
           if(preferenceManager.getSaveString("login_type").equals("distributor")) {
               startActivity(new Intent(this,DistributorDashboardActivity.class));
               finish();
           }
           else if(preferenceManager.getSaveString("login_type").equals("admin")){
               startActivity(new Intent(this,AdminDashboardActivity.class));
               finish();
           }
       }
        // These views are still bound after a dashboard is started, since finish does not end this
        // method.
        et_username = findViewById(R.id.et_username);
        ll_activitysignin = findViewById(R.id.ll_activitysignin);
        btn_login = findViewById(R.id.btn_login);
        tv_adminPanel = findViewById(R.id.tv_adminpanel);
        btn_login.setOnClickListener(this);
        tv_adminPanel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                initAPI();
                break;
            case R.id.tv_adminpanel:
                // Only an admin's saved session opens the admin dashboard. An admin signs in with
                // the username and OTP like a distributor.
                if (preferenceManager.getSaveBoolean("check_login") && preferenceManager.getSaveString("login_type").equals("admin")) {
                    startActivity(new Intent(LoginActivity.this, AdminDashboardActivity.class));
                    finish();
                } else
                    Snackbar.make(ll_activitysignin, "Please login with your admin username", Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    private void initAPI() {
        String username = et_username.getText().toString();
        if(username.isEmpty())
            Snackbar.make(ll_activitysignin,"Please enter your username",Snackbar.LENGTH_SHORT).show();
        else {
            utilsManager.hideKeyboard();
            // The username is saved before the request is sent, so it is stored even if the
            // request fails.
            preferenceManager.saveString("username", username);
            if (utilsManager.isNetworkConnected()) {
                progressManager.showProgress();
                new LoginAPI().execute(username);
            } else
                utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }
    }

    /**
     * Requests a login OTP for the given username in the background and handles the reply on the
     * main thread.
     */
    private class LoginAPI extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            try {
                // Any exception is printed and turns into a null result, which is reported as a
                // generic error.
                jsonObject = serviceAPI.generateLoginOtp(strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressManager.dismissProgress();
            if (jsonObject != null) {
                try {
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (success == true) {
                        // The login screen stays in the back stack, and the field is cleared for a
                        // later attempt.
                        startActivity(new Intent(LoginActivity.this,OTPActivity.class));
                        et_username.setText("");
                    } else {
                        Snackbar.make(ll_activitysignin, message, Snackbar.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
               Snackbar.make(ll_activitysignin,"OOps! Something Went Wrong",Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
