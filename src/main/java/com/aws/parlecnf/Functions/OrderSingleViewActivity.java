/*
 * Shows one order, fetched by the order_id intent extra, with its header fields and a list of its
 * items. onCreate creates the helpers, a list shared with SingleOrderDetailAdapter, the toolbar
 * and the RecyclerView. onResume calls initAPI, so the order is loaded again each time the screen
 * returns to the foreground. initAPI empties the list and resets the quantity total before
 * GetSingleOrderDetails fetches the order with the saved login_type. Its onPostExecute fills the
 * header through setTextonView, appends the item rows, and sums their quantities. The last
 * order_status and the raw reply are kept for the edit menu item, which opens EditOrderActivity
 * only for status "1".
 */
package com.aws.parlecnf.Functions;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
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

import com.aws.parlecnf.Adapters.SingleOrderDetailAdapter;
import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Models.OrderSingleViewObjects;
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

public class OrderSingleViewActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = OrderSingleViewActivity.class.getSimpleName();
    Toolbar toolbar;
    LinearLayout ll_singlevieworder;
    RecyclerView rv_singlevieworder;
    TextView tv_toolbartitle, tv_totalAmount, tv_orderid, tv_placedon, tv_itemqty, tv_status;
    ImageView iv_backIcon;
    ServiceAPI serviceAPI;
    PreferenceManager preferenceManager;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    DatabaseHelperClass databaseHelperClass;
    /**
     * Read from the intent in initClass and sent as the first request argument on every refresh.
     */
    String order_id = "";
    /**
     * The same list object is held by the adapter, so each change must be followed by
     * notifyDataSetChanged.
     */
    List<OrderSingleViewObjects> orderSingleViewObjectsList;
    SingleOrderDetailAdapter singleOrderDetailAdapter;
    /**
     * Reset before each fetch and again when a reply arrives, so quantities from an earlier load
     * are never added twice.
     */
    int total_quantity = 0;
    /**
     * The whole JSON reply as a string, handed to EditOrderActivity as its jsonObject extra.
     */
    String order_details = "";
    /**
     * Empty until a reply sets it; while empty the edit action is refused with the
     * already-processed message.
     */
    String order_status="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_single_view);
        initClass();
        initToolbar();
        initUI();
        initRecycler();
    }

    private void initAPI() {
        total_quantity=0;
        // Clearing before the fetch keeps rows from piling up when onResume runs again, for
        // example after returning from the edit screen.
        orderSingleViewObjectsList.clear();
        singleOrderDetailAdapter.notifyDataSetChanged();
        if(utilsManager.isNetworkConnected()){
            progressManager.showProgress();
            GetSingleOrderDetails getSingleOrder = new GetSingleOrderDetails();
            // The second argument is the login_type stored in preferences, passed to
            // getSingleOrderDetail with the order id.
            getSingleOrder.execute(order_id,preferenceManager.getSaveString("login_type"));
        }else {
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }
    }

    private void initClass() {
        serviceAPI = new ServiceAPI(this);
        preferenceManager = new PreferenceManager(this);
        utilsManager = new UtilsManager(this);
        progressManager = new ProgressManager(this);
        databaseHelperClass = new DatabaseHelperClass(this);
        orderSingleViewObjectsList = new ArrayList<>();
        // Built over the empty list here so initRecycler can attach it before any data arrives.
        singleOrderDetailAdapter = new SingleOrderDetailAdapter(this,orderSingleViewObjectsList);
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            tv_toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText("           Order Details");
            iv_backIcon = (ImageView) toolbar.findViewById(R.id.ivtoolbar_backicon);
            iv_backIcon.setOnClickListener(this);
        }
    }

    private void initUI() {
        ll_singlevieworder = (LinearLayout) findViewById(R.id.ll_singlevieworder);
        rv_singlevieworder = (RecyclerView) findViewById(R.id.rv_singleorder);
        tv_totalAmount = (TextView) findViewById(R.id.tv_totalAmount);
        tv_orderid  = (TextView) findViewById(R.id.tv_orderid);
        tv_placedon = (TextView) findViewById(R.id.tv_placedon);
        tv_itemqty = (TextView) findViewById(R.id.tv_itemqty);
        tv_status = (TextView) findViewById(R.id.tv_status);
    }

    private void initRecycler(){
        rv_singlevieworder.setLayoutManager(new LinearLayoutManager(this));
        // Adds a gap of 5 between rows, as VerticalSpacingDecoration is given that value.
        rv_singlevieworder.addItemDecoration(new VerticalSpacingDecoration(5));
        rv_singlevieworder.setAdapter(singleOrderDetailAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivtoolbar_backicon:
                finish();
                break;
        }
    }

    private void setTextonView(String user_token, String order_id, String total_amount, String status,String order_status , String time_created, String time){
        String order_id_Str = "Order ID : #"+order_id;
        // time is split on tab characters and its first two parts are joined with a comma; for
        // example "a\tb" becomes "Placed On : a,b".
        String[] split = time.split("\t");
        String placed_on = "Placed On : "+split[0]+","+ split[1];
        tv_orderid.setText(order_id_Str);
        tv_placedon.setText(placed_on);
        tv_totalAmount.setText(total_amount);
        // Status codes map to labels first and labels then pick text and colour; for example "3"
        // gives "Dispatched" in the processing colour.
        String order_status_label = "";
        switch (order_status) {
            case "1":
                order_status_label = "Pending";
                break;
            case "2":
                order_status_label = "Confirmed";
                break;
            case "3":
                order_status_label = "Dispatched";
                break;
            case "4":
                order_status_label = "Delivered";
                break;
            case "5":
                order_status_label = "Cancelled";
                break;
        }
        switch (order_status_label){
            case "Confirmed":tv_status.setTextColor(ContextCompat.getColor(this,R.color.confirmed));
                tv_status.setText("Confirmed");

                break;
            case "Pending":tv_status.setTextColor(ContextCompat.getColor(this,R.color.pending));
                tv_status.setText("Pending");

                break;
            case "Dispatched" : tv_status.setTextColor(ContextCompat.getColor(this,R.color.processing));
                tv_status.setText("Dispatched");

                break;
            case "Delivered": tv_status.setTextColor(ContextCompat.getColor(this,R.color.delivered));
                tv_status.setText("Delivered");

                break;
            case "Cancelled": tv_status.setTextColor(ContextCompat.getColor(this,R.color.basecolor));
                tv_status.setText("Cancelled");

                break;

        }
    }

    private class GetSingleOrderDetails extends AsyncTask<String,Void,JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            try {
                jsonObject = serviceAPI.getSingleOrderDetail(strings[0], strings[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressManager.dismissProgress();
            if(jsonObject != null){
                // Reset here too, so the sum below covers only this reply's items.
                total_quantity = 0;
                try {
                    // Kept before success is checked, so the stored text is always the latest
                    // reply, successful or not.
                    order_details = jsonObject.toString();
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if(success){
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray orderArray = data.getJSONArray("orderArray");
                        // Each entry writes the same header views and overwrites order_status, so
                        // with several entries the last one is what remains.
                        for(int i=0 ; i<orderArray.length() ; i++){
                            JSONObject orders = orderArray.getJSONObject(i);
                            String user_token = orders.getString("user_token");
                            String order_id = orders.getString("order_id");
                            String total_amount = orders.getString("total_amount");
                            String status = orders.getString("status");
                            // Assigned to the field rather than a local, because
                            // movetoEditActivity reads it later.
                            order_status = orders.getString("order_status");
                            String time_created = orders.getString("time_created");
                            String time = orders.getString("time");
                            setTextonView(user_token,order_id,total_amount,status,order_status,time_created,time);
                        }
                        JSONArray itemArray = data.getJSONArray("itemArray");
                        for (int i=0 ; i<itemArray.length() ; i++){
                            JSONObject items = itemArray.getJSONObject(i);
                            String id = items.getString("id");
                            String user_token = items.getString("user_token");
                            String order_id = items.getString("order_id");
                            String item_id = items.getString("item_id");
                            String item_price = items.getString("item_price");
                            String quantity = items.getString("quantity");
                            String item_name = items.getString("item_name");
                            String time_created = items.getString("time_created");
                            String ip_address = items.getString("ip_address");
                            String status = items.getString("status");
                            String total_item_price = items.getString("total_item_price");
                            // Quantities are added as integers; for example items with "2" and "3"
                            // leave total_quantity at 5.
                            total_quantity = total_quantity + Integer.parseInt(quantity);
                            OrderSingleViewObjects orderSingleViewObjects = new OrderSingleViewObjects(id,user_token,order_id,item_id,item_price,quantity,item_name,time_created,ip_address,status,total_item_price);
                            orderSingleViewObjectsList.add(orderSingleViewObjects);
                        }
                        // The total and the list refresh happen once, after every item has been
                        // appended.
                        tv_itemqty.setText(String.valueOf(total_quantity));
                        singleOrderDetailAdapter.notifyDataSetChanged();
                    }else{
                        // When success is false the server's own message is shown and the list
                        // stays empty.
                        Snackbar.make(ll_singlevieworder, message, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing key stops parsing at that point; rows appended before it stay in
                    // the list, but the adapter is not notified here.
                    e.printStackTrace();
                }
            }else{
                // Null means the request threw in doInBackground.
                Snackbar.make(ll_singlevieworder,"OOps! Something Went Wrong" , Snackbar.LENGTH_SHORT).show();
            }

        }
    }


    // load menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_order_menu, menu);
        // Returning true makes the inflated single_order_menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_edit:
                movetoEditActivity();
                // Returning true marks the edit item as consumed; any other item returns false and
                // is left to default handling.
                handled = true;
                break;
        }
        return handled;
    }

    private void movetoEditActivity() {
        // Only status "1", shown as Pending, can be edited; every other code, and the empty value
        // before a load, shows the snackbar instead.
        if (order_status.equals("1")){
            Intent intent = new Intent(OrderSingleViewActivity.this, EditOrderActivity.class);
            intent.putExtra("jsonObject", order_details);
            startActivity(intent);
        }else {
            Snackbar.make(ll_singlevieworder, "Your Order has already been processed", Snackbar.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again on every return to this screen, so the order is reloaded
        // after editing.
        initAPI();
    }
}
