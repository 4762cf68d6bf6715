/*
 * Shows every order to an admin in a list and moves a chosen order one step along its status
 * chain. Each onStart fetches the full list in a GetOrdersList task, which refills
 * adminOrderObjectsList and notifies the adapter. The adapter's confirm button reaches
 * clickOnEvent through the listener set in onResume. updateOrderStatusAPI turns the row's numeric
 * status into an action word, stores the row index in order_position and runs UpdateOrderStatus.
 * Only when the server reports success does updateOrderStatus advance the local status and redraw
 * that one row, and each task dismisses the progress shown before it started as the first step of
 * onPostExecute.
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
import android.widget.Toast;

import com.aws.parlecnf.Adapters.AdminOrderAdapter;
import com.aws.parlecnf.Models.AdminOrderObjects;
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

public class AdminOrderDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = AdminOrderDetailActivity.class.getSimpleName();
    Toolbar toolbar;
    TextView tv_toolbartitle;
    ImageView iv_backIcon;
    LinearLayout ll_activityadminorders;
    ServiceAPI serviceAPI;
    PreferenceManager preferenceManager;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    RecyclerView rv_adminorders;

    /**
     * Created once in initClass and handed to the adapter; later code only clears it and adds to
     * it, never reassigns it, so the adapter is notified of changes rather than rebuilt.
     */
    List<AdminOrderObjects> adminOrderObjectsList;
    AdminOrderAdapter adminOrderAdapter;

    /**
     * Index of the row whose status change is in flight; updateOrderStatusAPI sets it and
     * UpdateOrderStatus.onPostExecute reads it to pick the row to advance.
     */
    int order_position = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_order_detail);
        // initClass must run before initRecycler because it creates the adapter that initRecycler
        // attaches, and initUI must find rv_adminorders before initRecycler configures it.
        initClass();
        initToolbar();
        initUI();
        initRecycler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the list is fetched
        // again each time; with no connection only an alert is shown and the current list stays as
        // it is.
        if(utilsManager.isNetworkConnected())
        {
            progressManager.showProgress();
            GetOrdersList getOrdersList = new GetOrdersList();
            // The string reaches getDistributorListorOrderListAdmin as params[0] and names the
            // list being requested.
            getOrdersList.execute("getAllOrderList");
        }
        else
        {
            utilsManager.showalertConnectionError("Internet Issue","Please Check your Internet Connection and Try Again.");
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The null check lets a layout without this toolbar skip the title and back icon; when
        // present, back icon clicks are routed to onClick.
        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            tv_toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText("Orders");
            iv_backIcon = (ImageView) toolbar.findViewById(R.id.ivtoolbar_backicon);
            iv_backIcon.setOnClickListener(this);
        }
    }
    private void initUI() {
        ll_activityadminorders = (LinearLayout) findViewById(R.id.ll_activityadminorders);
        rv_adminorders = (RecyclerView) findViewById(R.id.rv_adminorders);
    }
    private void initClass() {
        serviceAPI = new ServiceAPI(this);
        preferenceManager = new PreferenceManager(this);
        utilsManager = new UtilsManager(this);
        progressManager = new ProgressManager(this);

        adminOrderObjectsList = new ArrayList<>();
        adminOrderAdapter = new AdminOrderAdapter(this, adminOrderObjectsList);
    }
    private void initRecycler() {
        rv_adminorders.setLayoutManager(new LinearLayoutManager(this));
        rv_adminorders.addItemDecoration(new VerticalSpacingDecoration(10));
        rv_adminorders.setAdapter(adminOrderAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivtoolbar_backicon:
                finish();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume; the adapter reports the clicked view and its row position, and
        // clickOnEvent decides what to do by the view's id.
        adminOrderAdapter.setOnMyClickListener(new MyClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                clickOnEvent(view, position);
            }
        });
    }
    private void clickOnEvent(View view, int position) {
        switch (view.getId())
        {
            // Only the confirm button acts; clicks on any other view in the row match no case and
            // do nothing.
            case R.id.btn_confirm:
                updateOrderStatusAPI(position);
                break;

        }
    }
    private void updateOrderStatusAPI(int position) {
        AdminOrderObjects adminOrderObjects = adminOrderObjectsList.get(position);
        String order_id = adminOrderObjects.getOrderId();
        String order_status = adminOrderObjects.getOrderStatus();
        // The server receives an action word, not the number: a row at "1" sends "confirm", "2"
        // sends "dispatch", "3" sends "delivered" and "4" sends "cancel".
        String status = checkOrderStatus(order_status);
        // Saved before the task starts so that onPostExecute, which runs later on the main thread,
        // knows which row to advance.
        this.order_position = position;
        // send API to update the status
        if(utilsManager.isNetworkConnected())
        {
            progressManager.showProgress();
            UpdateOrderStatus updateOrderStatus = new UpdateOrderStatus();
            updateOrderStatus.execute(order_id, status);
        }
        else
        {
            utilsManager.showalertConnectionError("Internet Issue","Please Check your Internet Connection and Try Again.");
        }
    }

    /**
     * Called only after a successful server reply; it moves the status one step (1 to 2, 2 to 3, 3
     * to 4), leaves "4" or any unmatched value unchanged, and redraws just that row.
     */
    private void updateOrderStatus(int position) {
        AdminOrderObjects adminOrderObjects = adminOrderObjectsList.get(position);
        String order_status = adminOrderObjects.getOrderStatus();
        switch (order_status)
        {
            case "1":
                adminOrderObjects.setOrderStatus("2");
                break;
            case "2":
                adminOrderObjects.setOrderStatus("3");
                break;
            case "3":
                adminOrderObjects.setOrderStatus("4");
                break;
            case "4":

                break;
        }

        adminOrderAdapter.notifyItemChanged(position);

    }

    /**
     * Maps the current numeric status to the action word sent to the server; a status matching
     * none of the cases returns the initial value unchanged.
     */
    private String checkOrderStatus(String order_status) {
        String status = "";
        switch (order_status)
        {
            case "1":
                status = "confirm";
                break;
            case "2":
                status = "dispatch";
                break;
            case "3":
                status = "delivered";
                break;
            case "4":
                status = "cancel";
                break;

        }
        return status;
    }


    /**
     * doInBackground returns null when the service call throws, and onPostExecute treats null as a
     * general failure with a Snackbar.
     */
    private class GetOrdersList extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject response = null;

            try
            {
                response = serviceAPI.getDistributorListorOrderListAdmin(params[0]);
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
                    // Both keys are read before branching, so a reply missing either one goes to
                    // the JSONException catch, which only prints the trace.
                    boolean success = response.getBoolean("success");
                    String message = response.getString("message");

                    if(success)
                    {
                        JSONArray jsonArray = response.getJSONArray("data");

                        // the full list is fetched on every start, so drop the previous entries
                        adminOrderObjectsList.clear();
                        // Each element must carry all eleven keys; a missing key throws, ending
                        // the loop and skipping notifyDataSetChanged even though the list was
                        // already cleared and partly refilled.
                        for(int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String user_token = jsonObject.getString("user_token");
                            String order_id = jsonObject.getString("order_id");
                            String total_amount = jsonObject.getString("total_amount");
                            String order_place_uid = jsonObject.getString("order_place_uid");
                            String status = jsonObject.getString("status");
                            String order_status = jsonObject.getString("order_status");
                            String time_created = jsonObject.getString("time_created");
                            String company_name = jsonObject.getString("company_name");
                            String wholesaler_code = jsonObject.getString("wholesaler_code");
                            String order_place_name = jsonObject.getString("order_place_name");
                            String time = jsonObject.getString("time");

                            AdminOrderObjects adminOrderObjects = new AdminOrderObjects(user_token, order_id, total_amount, order_place_uid, status, order_status, time_created, company_name, wholesaler_code, order_place_name, time);
                            adminOrderObjectsList.add(adminOrderObjects);

                        }

                        adminOrderAdapter.notifyDataSetChanged();

                    }
                    else
                    {
                        Snackbar.make(ll_activityadminorders, message, Snackbar.LENGTH_SHORT).show();
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Snackbar.make(ll_activityadminorders, "Oops! Something went wrong", Snackbar.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Sends the order id and action word as params[0] and params[1]; the row is advanced locally
     * only on success, so a failed or unreachable call leaves the shown status unchanged.
     */
    private class UpdateOrderStatus extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject response = null;

            try
            {
                response = serviceAPI.updateOrderStatus(params[0], params[1]);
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
                    boolean success = response.getBoolean("success");
                    String message = response.getString("message");

                    if(success)
                    {
                        Toast.makeText(AdminOrderDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                        updateOrderStatus(order_position);
                    }
                    else
                    {
                        Snackbar.make(ll_activityadminorders, message, Snackbar.LENGTH_SHORT).show();
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Snackbar.make(ll_activityadminorders, "Oops! Something went wrong", Snackbar.LENGTH_SHORT).show();
            }
        }

    }
}
