/*
 * Shows admin notifications held in a local database cache and opens a detail screen for a tapped
 * entry. On create, initDatabase checks the cached row count. An empty cache sends
 * GetNotifications with last id "0"; otherwise the cached JSON rows are parsed into the adapter's
 * list, and the first row's id becomes last_id. The refresh menu item requests again with the
 * current last_id. Each returned entry is stored as raw JSON with its id and creation time, and
 * the screen then reloads through initDatabase if any entry arrived. Taps reach clickOnEvent
 * through the adapter listener set in onResume, and it picks the target screen by the
 * notification's type.
 */
package com.aws.parlecnf.Functions;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aws.parlecnf.Adapters.NotificationAdapter;
import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Models.LocalNotificationObjects;
import com.aws.parlecnf.Models.NotificationObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;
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

public class AdminNotificationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = AdminNotificationActivity.class.getSimpleName();
    //Widgets
    Toolbar toolbar;
    TextView tv_toolbartitle;
    ImageView iv_backIcon;
    LinearLayout ll_activitynotifications;
    RecyclerView rv_notifications;

    //Adapter and Arraylist
    List<NotificationObjects> notificationObjectsList;
    /**
     * Rows as read from the database. Each row holds a notification's full JSON text, parsed again
     * into notificationObjectsList on every load.
     */
    List<LocalNotificationObjects> localNotificationObjectsList;
    NotificationAdapter notificationAdapter;

    /**
     * Sent to the server on refresh. It starts at "0" and after each database load takes the id of
     * the first cached row.
     */
    String last_id = "0";


    //Utility Class
    PreferenceManager preferenceManager;
    ServiceAPI serviceAPI;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    DatabaseHelperClass databaseHelperClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_notification);
        initClass();
        initToolbar();
        initUI();
        initRecycler();
        // Runs last because it may start a request or fill the list, which needs the helpers,
        // adapter and recycler to exist.
        initDatabase();
    }


    private void initRecycler() {
        rv_notifications.setLayoutManager(new LinearLayoutManager(this));
        rv_notifications.addItemDecoration(new VerticalSpacingDecoration(10));
        rv_notifications.setAdapter(notificationAdapter);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            tv_toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText("           Notifications   ");
            iv_backIcon = (ImageView) toolbar.findViewById(R.id.ivtoolbar_backicon);
            iv_backIcon.setOnClickListener(AdminNotificationActivity.this);
        }
    }

    private void initUI() {
        ll_activitynotifications = (LinearLayout) findViewById(R.id.ll_activitynotifications);
        rv_notifications = findViewById(R.id.rv_notifications);
    }

    private void initClass() {
        serviceAPI = new ServiceAPI(this);
        preferenceManager = new PreferenceManager(this);
        utilsManager = new UtilsManager(this);
        progressManager = new ProgressManager(this);
        databaseHelperClass = new DatabaseHelperClass(this);
        notificationObjectsList = new ArrayList<>();
        notificationAdapter = new NotificationAdapter(this, notificationObjectsList);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivtoolbar_backicon:
                finish();
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem cart = menu.findItem(R.id.action_cart);
        // The shared menu resource includes a cart item; it is hidden on this screen, and refresh
        // stays visible.
        cart.setVisible(false);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_view_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than refresh return false, which lets normal menu processing continue for
        // them.
        boolean return_result = false;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Uses the field rather than a fresh "0"; before any database load it still holds
                // "0".
                initAPI(this.last_id);
                return_result = true;
                break;
        }
        return return_result;
    }


    private void initDatabase() {

        int count = databaseHelperClass.getNotificationTableCount();
        // With no cached rows, a local "0" is sent, and the last_id field keeps its current value.
        if (count == 0) {
            String last_id = "0";
            initAPI(last_id);
        } else {
            loadNotificationFromDatabase();
        }
    }

    private void loadNotificationFromDatabase() {
        // The order of this list sets both the display order and which row supplies last_id; that
        // order comes from getAllNotification.
        localNotificationObjectsList = databaseHelperClass.getAllNotification();
        notificationObjectsList.clear();

        for (int i = 0; i < localNotificationObjectsList.size(); i++) {

            // The stored text is the whole server object, so every key read below must be present.
            // A row missing one throws JSONException, is logged and skipped, and later rows move
            // up a position.
            String json_object = localNotificationObjectsList.get(i).getJson_data();
            try {
                JSONObject jsonObject = new JSONObject(json_object);
                String id = jsonObject.getString("id");
                String user_token = jsonObject.getString("user_token");
                String title = jsonObject.getString("title");
                String description = jsonObject.getString("description");
                String type = jsonObject.getString("type");
                String status = jsonObject.getString("status");
                String sent_status = jsonObject.getString("sent_status");
                String time_created = jsonObject.getString("time_created");

                String order_id = jsonObject.getString("order_id");
                String image = jsonObject.getString("image");
                String time = jsonObject.getString("time");

                NotificationObjects notificationObjects = new NotificationObjects(id, user_token, title,
                        description, type, status, sent_status, order_id, time_created, image, time);
                notificationObjectsList.add(notificationObjects);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        notificationAdapter.notifyDataSetChanged();
        // Read from the database list, not the parsed list, so a row that failed to parse can
        // still supply the id.
        this.last_id = localNotificationObjectsList.get(0).getId();

    }

    private void initAPI(String last_id) {
        if (utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            // last_id is the only argument passed on to getNotificationDetail.
            new GetNotifications().execute(last_id);
        } else {
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The positions the adapter reports index notificationObjectsList, which clickOnEvent
        // reads directly.
        notificationAdapter.setOnMyClickListener(new MyClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                clickOnEvent(view, position);
            }
        });
    }

    private void clickOnEvent(View view, int position) {
        // Because rows that failed to parse are skipped, position counts parsed rows only.
        NotificationObjects notificationObjects = notificationObjectsList.get(position);
        String type = notificationObjects.getType();
        String order_id = notificationObjects.getOrder_id();
        String header = notificationObjects.getTitle();
        String detail = notificationObjects.getDescription();
        String time = notificationObjects.getTime();
        Intent intent = null;
        // Type "1" opens the order view with order_id. Type "2" opens the generic detail view with
        // title, description and time. Any other value leaves intent null, so the tap does
        // nothing.
        if (type.equals("1")) {
            intent = new Intent(this, OrderSingleViewActivity.class);
            intent.putExtra("order_id", order_id);
        } else if (type.equals("2")) {
            intent = new Intent(this, NotificationSingleDetailActivity.class);
            intent.putExtra("header", header);
            intent.putExtra("detail", detail);
            intent.putExtra("time", time);
        }
        if (intent != null) {
            startActivity(intent);
        }

    }

    private class GetNotifications extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            try {
                // Any exception, including a failed request, becomes null and is reported as a
                // generic Snackbar.
                jsonObject = serviceAPI.getNotificationDetail(strings[0]);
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
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each entry is stored with its id, full JSON text and time_created. If a
                        // later entry lacks "id" or "time_created", the entries already inserted
                        // stay in the database and no reload happens.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            String id = data.getString("id");
                            String time_created = data.getString("time_created");
                            LocalNotificationObjects localNotificationObjects = new LocalNotificationObjects(id, data.toString(), time_created);
                            databaseHelperClass.addNewNotification(localNotificationObjects);
                        }

                        // Reloads through the cache when the server sent entries. With none, an
                        // empty cache would only issue another request with "0".
                        if (jsonArray.length() > 0)
                            initDatabase();
                    } else {
                        Snackbar.make(ll_activitynotifications, message, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Snackbar.make(ll_activitynotifications, "OOps! Something Went Wrong", Snackbar.LENGTH_SHORT).show();
            }

        }
    }

}
