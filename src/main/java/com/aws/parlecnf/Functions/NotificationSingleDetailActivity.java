/*
 * Shows a single notification whose header, detail and time arrive as intent extras. onCreate
 * reads the extras before it builds the toolbar, because the toolbar title is filled from header
 * at that point, and then looks up the two body views. onStart copies time and detail into those
 * views each time the activity becomes visible. Tapping the toolbar back icon closes the screen.
 */
package com.aws.parlecnf.Functions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aws.parlecnf.R;

public class NotificationSingleDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = NotificationSingleDetailActivity.class.getSimpleName();
    Toolbar toolbar;
    TextView tv_toolbartitle,tv_time,tv_details;
    ImageView iv_backIcon;
    /**
     * These empty defaults are replaced in initClass, and getStringExtra gives null for any key
     * the caller did not supply, so after onCreate they may hold null.
     */
    String time = "", detail = "",header = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_single_detail);
        // Must run before initToolbar, which writes header into the title view.
        initClass();
        initToolbar();
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate has finished, so the views looked up in initUI already exist when
        // setUI writes to them.
        setUI();
    }

    private void setUI() {
        Log.i(TAG,header+detail+time);
        tv_time.setText(time);
        tv_details.setText(detail);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            tv_toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText(header);
            iv_backIcon = (ImageView) toolbar.findViewById(R.id.ivtoolbar_backicon);
            iv_backIcon.setOnClickListener(this);
        }
    }

    private void initUI() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_details = (TextView) findViewById(R.id.tv_detail);
    }

    private void initClass() {
        Intent intent = getIntent();
        header = intent.getStringExtra("header");
        detail = intent.getStringExtra("detail");
        time = intent.getStringExtra("time");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivtoolbar_backicon:finish();
            break;
        }
    }
}
