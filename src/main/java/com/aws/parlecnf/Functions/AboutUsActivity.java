/*
 * Fetches an HTML description from the server and shows it as styled text on a single screen.
 * onCreate creates the helpers, the toolbar and the views, then initAPI checks connectivity, shows
 * a progress indicator and starts GetAboutUsDetails. The background step calls serviceAPI. The
 * UI-thread step hides the progress, reads the success flag and either renders the description or
 * shows the server's message in a Snackbar. With no connection, an alert is shown and no request
 * starts.
 */
package com.aws.parlecnf.Functions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = AboutUsActivity.class.getSimpleName();
    //Widgets
    Toolbar toolbar;
    TextView tv_toolbartitle;
    ImageView iv_backIcon;
    LinearLayout ll_activityaboutus;
    TextView tv_aboutUs;

    //Utility Class
    PreferenceManager preferenceManager;
    ServiceAPI serviceAPI;
    UtilsManager utilsManager;
    ProgressManager progressManager;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // initClass must run first because initAPI uses the utilsManager, progressManager and
        // serviceAPI it creates. initUI must run before the result arrives because onPostExecute
        // writes to tv_aboutUs and ll_activityaboutus.
        initClass();
        initToolbar();
        initUI();
        initAPI();
    }


    private void initAPI() {
        if (utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            new GetAboutUsDetails().execute();
        } else {
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The default title is cleared so only the custom toolbar_title TextView shows text.
            getSupportActionBar().setTitle(null);
            tv_toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText("About Us");
            iv_backIcon = (ImageView) toolbar.findViewById(R.id.ivtoolbar_backicon);
            iv_backIcon.setOnClickListener(AboutUsActivity.this);
        }
    }

    private void initUI() {
        ll_activityaboutus = (LinearLayout) findViewById(R.id.ll_activityaboutus);
        tv_aboutUs = findViewById(R.id.tv_aboutUs);

    }

    private void initClass() {
        serviceAPI = new ServiceAPI(this);
        preferenceManager = new PreferenceManager(this);
        utilsManager = new UtilsManager(this);
        progressManager = new ProgressManager(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the back icon is registered with this listener, and it closes the screen.
            case R.id.ivtoolbar_backicon:
                finish();
                break;
        }
    }



    private class GetAboutUsDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Any exception from the request is caught and becomes null, which onPostExecute
            // reports as a generic Snackbar.
            JSONObject jsonObject = null;
            try {
                jsonObject = serviceAPI.getAboutUsDetail();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissed before any parsing so the indicator goes away on every outcome, including
            // a JSONException.
            progressManager.dismissProgress();
            if (jsonObject != null) {
                try {
                    boolean success = jsonObject.getBoolean("success");
                    // "message" is required even on success; if it is missing, getString throws
                    // and nothing is shown.
                    String message = jsonObject.getString("message");
                    if (success) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String description = data.getString("description");
                        // Html.fromHtml turns the markup tags in the description into styled text.
                        tv_aboutUs.setText(Html.fromHtml(description));
                    } else {
                        Snackbar.make(ll_activityaboutus, message, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Snackbar.make(ll_activityaboutus, "OOps! Something Went Wrong", Snackbar.LENGTH_SHORT).show();
            }

        }
    }
}
