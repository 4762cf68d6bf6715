/*
 * Checks a one-time password typed by the user and, on success, signs the user in. The submit
 * button triggers a length check, hides the keyboard and checks connectivity before showing a
 * progress indicator and starting GetOtp. GetOtp asks ServiceAPI to verify the code off the main
 * thread, then parses the reply on the main thread. A successful reply is stored through
 * PreferenceManager, the login screen is closed, a dashboard is chosen from login_type and this
 * screen finishes. Every failure ends in a Snackbar on the root layout. initClass must run before
 * initUI, since the click path uses the helpers it creates.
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

import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = OTPActivity.class.getSimpleName();
    LinearLayout ll_activityotp;
    EditText et_otp;
    Button btn_submit;
    ServiceAPI serviceAPI;
    UtilsManager utilsManager;
    PreferenceManager preferenceManager;
    ProgressManager progressManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        initClass();
        initUI();
    }

    private void initClass() {
        // Keeps the soft keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        utilsManager = new UtilsManager(this);
        preferenceManager = new PreferenceManager(this);
        progressManager = new ProgressManager(this);
        serviceAPI = new ServiceAPI(this);
    }

    private void initUI() {
        et_otp = (EditText) findViewById(R.id.et_otp);
        ll_activityotp = (LinearLayout) findViewById(R.id.ll_activityotp);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit :initAPI();
        }
    }

    private void initAPI() {
        String OTP = et_otp.getText().toString();
        // Any input shorter than four characters is rejected, so "123" shows the message while
        // "1234" goes on to the network check; the characters themselves are not checked.
        if(OTP.isEmpty() || OTP.length()<4){
            Snackbar.make(ll_activityotp, "Please Enter a Valid OTP", Snackbar.LENGTH_SHORT).show();
        }else {
            utilsManager.hideKeyboard();
            if (utilsManager.isNetworkConnected()) {
                // The progress indicator is shown only when a request really starts, so the
                // offline branch never leaves one on screen.
                progressManager.showProgress();
                GetOtp getOtp = new GetOtp();
                // The code travels as the single varargs value and is read back as Otp[0] in
                // doInBackground.
                getOtp.execute(OTP);
            } else {
                utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
            }
        }

    }

    /**
     * Network work runs in doInBackground and all view and preference updates happen in
     * onPostExecute on the main thread.
     */
    private class GetOtp extends AsyncTask<String,Void,JSONObject> {
        @Override
        protected JSONObject doInBackground(String... Otp) {
            // Stays null if verifyLoginOtp throws; the exception is only printed, and
            // onPostExecute turns null into the generic error message.
            JSONObject jsonObject = null;
            try{
                jsonObject = serviceAPI.verifyLoginOtp(Otp[0]);
            }catch (Exception e){
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissed before any parsing, so the indicator closes on every outcome, including a
            // JSONException.
            progressManager.dismissProgress();
                if(jsonObject!=null){
                    try {
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        if(success){
                            // Each key read from data is required; if one is absent getString
                            // throws JSONException and nothing is saved.
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            String company_name = jsonData.getString("company_name");
                            String login_type = jsonData.getString("login_type");
                            String user_token = jsonData.getString("user_token");
                            String user_name = jsonData.getString("user_name");
                            String image_thumb = jsonData.getString("image_thumb");
                            String time = jsonData.getString("time");
                            // Only "1" switches notifications on; "2" and any other value leave
                            // this false.
                            boolean notification = false;
                            String notification_status = jsonData.getString("notification_status");
                            if(notification_status.equals("1")){
                                notification = true;
                            }else if (notification_status.equals("2")){
                                notification = false;
                            }
                            preferenceManager.saveUserDetails(company_name,image_thumb,login_type,user_token,user_name,notification);
                            // Stored separately from the user details as a boolean under
                            // check_login.
                            preferenceManager.saveBoolean("check_login",true);
                            // Closes the login screen held in LoginActivity's static field, so it
                            // is not left beneath the dashboard opened next.
                            LoginActivity.activity.finish();
                            // A login_type other than distributor or admin starts no dashboard,
                            // yet this screen is still finished just below.
                            if(login_type.equals("distributor")){
                                startActivity(new Intent(OTPActivity.this, DistributorDashboardActivity.class));
                            }else if(login_type.equals("admin")){
                                startActivity(new Intent(OTPActivity.this,AdminDashboardActivity.class));
                            }
                            finish();

                        }else{
                            // When success is false the server's own message is shown.
                            Snackbar.make(ll_activityotp, message, Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A missing or mistyped key only prints the stack trace, so the user sees
                        // no message on this path.
                        e.printStackTrace();
                    }
                }else{
                    Snackbar.make(ll_activityotp, "OOps! Something Went Wrong", Snackbar.LENGTH_SHORT).show();
                }

        }
    }
}
