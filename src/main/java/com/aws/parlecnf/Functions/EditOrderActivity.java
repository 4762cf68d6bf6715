/*
 * Shows the items of an existing order and lets the user change each item's quantity before
 * submitting the order again. The order JSON comes from the launching intent and is parsed on the
 * first onStart into the list that backs the adapter; that parse also sets the order id and the
 * running total. Tapping a quantity opens an edit dialog, and the requested amount is checked
 * against stock by CheckAvailableItemQuantity before changeValueinList changes the row and adjusts
 * the total. Checkout asks for confirmation, then sends the order id and a JSON array of item ids
 * and quantities through ItemUpdateCheckout, and closes the screen on success. The fields
 * position_addtocart and new_quantity carry the pending edit from the dialog to the stock check's
 * result callback.
 */
package com.aws.parlecnf.Functions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aws.parlecnf.Adapters.EditOrderAdapter;
import com.aws.parlecnf.Models.EditOrderObjects;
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

/**
 * Handles clicks on both the toolbar back icon and the checkout button through a single onClick,
 * switched on view id.
 */
public class EditOrderActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = EditOrderActivity.class.getSimpleName();

    Toolbar toolbar;
    TextView tv_toolbartitle;
    ImageView iv_backIcon;

    RelativeLayout rl_editorderactivity;

    RecyclerView rv_editorder;
    /**
     * This same list instance is given to the adapter in initClass, so it is always changed in
     * place and then the adapter is notified. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    List<EditOrderObjects> editOrderObjectsList;
    EditOrderAdapter editOrderAdapter;

    LinearLayout ll_footer;
    Button btn_checkOut;
    TextView tv_amount;

    ServiceAPI serviceAPI;
    PreferenceManager preferenceManager;
    UtilsManager utilsManager;
    ProgressManager progressManager;

    /**
     * Running order total shown in the footer. It starts from total_amount and then changes by
     * price times quantity delta on each accepted edit.
     */
    int totalAmount = 0;
    /**
     * Index of the row whose quantity is being checked. It is set before the stock request starts
     * and read when the result arrives.
     */
    int position_addtocart = 0;

    String orderDetails = "";
    /**
     * Quantity the user asked for, kept for the stock check's result callback.
     */
    String new_quantity = "";
    /**
     * Order id sent with the checkout request. It holds the id of the last entry in orderArray.
     */
    String order_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_order);

        // initClass has to run before initRecycler, which attaches the adapter created there to
        // the RecyclerView that initUI looks up.
        initClass();
        initToolbar();
        initUI();
        initRecycler();
    }

    private void initRecycler() {
        rv_editorder.setLayoutManager(new LinearLayoutManager(this));
        rv_editorder.addItemDecoration(new VerticalSpacingDecoration(10));
        rv_editorder.setAdapter(editOrderAdapter);
    }

    private void initUI() {
        rl_editorderactivity = (RelativeLayout) findViewById(R.id.rl_editorderactivity);

        rv_editorder = (RecyclerView) findViewById(R.id.rv_editorder);

        ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
        tv_amount = (TextView) findViewById(R.id.tv_totalAmount);
        btn_checkOut = (Button) findViewById(R.id.btn_checkOut);
        btn_checkOut.setOnClickListener(this);
    }

    private void initClass() {
        serviceAPI = new ServiceAPI(this);
        preferenceManager = new PreferenceManager(this);
        utilsManager = new UtilsManager(this);
        progressManager = new ProgressManager(this);

        editOrderObjectsList = new ArrayList<>();
        editOrderAdapter = new EditOrderAdapter(this, editOrderObjectsList);

        orderDetails = getIntent().getStringExtra("jsonObject");

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Clears the default action bar title so only the custom toolbar_title text shows.
            getSupportActionBar().setTitle(null);

            tv_toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText("Edit Order Details");

            iv_backIcon = (ImageView) toolbar.findViewById(R.id.ivtoolbar_backicon);
            iv_backIcon.setOnClickListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loaded once, so quantity edits survive leaving and returning to the screen.
        if (editOrderObjectsList.isEmpty())
            initLoadAdapter();
    }

    /**
     * Builds the list from the original intent JSON, on the first onStart.
     */
    private void initLoadAdapter() {
        try {
            // The outer catch handles a string that is not JSON, and the inner catch handles
            // missing keys. Either way the error is only logged, and the list stays as it was.
            JSONObject jsonObject = new JSONObject(orderDetails);
            try {
                boolean success = jsonObject.getBoolean("success");
                String message = jsonObject.getString("message");

                if (success) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray orderArray = dataObject.getJSONArray("orderArray");
                    // Each entry overwrites order_id and totalAmount, so with several entries the
                    // last one wins. total_amount has to be a whole-number string for parseInt.
                    for (int i = 0; i < orderArray.length(); i++) {
                        JSONObject orderObject = orderArray.getJSONObject(i);

                        String user_token = orderObject.getString("user_token");
                        String order_id = orderObject.getString("order_id");
                        this.order_id = order_id;
                        String total_amount = orderObject.getString("total_amount");
                        String status = orderObject.getString("status");
                        String order_status = orderObject.getString("order_status");
                        String time_created = orderObject.getString("time_created");
                        String time = orderObject.getString("time");

                        totalAmount = Integer.parseInt(total_amount);
                        tv_amount.setText(total_amount);
                    }

                    JSONArray itemArray = dataObject.getJSONArray("itemArray");
                    // Drop items from an earlier load
                    editOrderObjectsList.clear();
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject itemObject = itemArray.getJSONObject(i);

                        String id = itemObject.getString("id");
                        String user_token = itemObject.getString("user_token");
                        String order_id = itemObject.getString("order_id");
                        String item_id = itemObject.getString("item_id");
                        String item_price = itemObject.getString("item_price");
                        String item_quantity = itemObject.getString("quantity");
                        String item_name = itemObject.getString("item_name");
                        String time_created = itemObject.getString("time_created");
                        String ip_address = itemObject.getString("ip_address");
                        String status = itemObject.getString("status");
                        String total_item_price = itemObject.getString("total_item_price");
                        String image = itemObject.getString("image");
                        String image_thumb = itemObject.getString("image_thumb");
                        String item_sku = itemObject.getString("item_sku");

                        EditOrderObjects editOrderObjects = new EditOrderObjects(id, user_token, order_id, item_id, item_price, item_quantity, item_name, time_created, ip_address, status, total_item_price, image, image_thumb, item_sku);
                        editOrderObjectsList.add(editOrderObjects);
                    }
                    // A single full refresh after every row has been added.
                    editOrderAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivtoolbar_backicon:
                finish();
                break;
            case R.id.btn_checkOut:
                confirmationforCheckOut();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The click listener is set again on every resume. Row clicks arrive here with the adapter
        // position of the tapped row.
        editOrderAdapter.setOnMyClickListener(new MyClickListener() {
            @Override
            public void onClickListener(View v, int position) {
                clickonEvent(v, position);
            }
        });
    }

    private void clickonEvent(View v, int position) {
        switch (v.getId()) {
            // Only taps on the quantity view are acted on; any other view id passed by the adapter
            // is ignored.
            case R.id.tv_quantity:
                showEditItemQtyPopUp(position);
                break;
        }
    }

    private void showEditItemQtyPopUp(int position) {
        EditOrderObjects editOrderObjects = editOrderObjectsList.get(position);
        // The item's current quantity prefills the edit field.
        String itemqty = editOrderObjects.getQuantity();
        editItemQuantity(itemqty, position);
    }


    private void editItemQuantity(String itemqty, final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_editquantity_cartview, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // The dialog cannot be dismissed by back or an outside touch, so it closes only through
        // Cancel or Save.
        alertDialog.setCancelable(false);

        final EditText et_qty = (EditText) view.findViewById(R.id.et_qty);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_save = (Button) view.findViewById(R.id.btn_save);

        et_qty.setText(itemqty);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so invalid input is reported by a Snackbar
                // on the activity layout rather than inside the dialog.
                alertDialog.dismiss();
                utilsManager.hideKeyboard();

                String qty = et_qty.getText().toString();
                // Empty text and the exact text "0" are both rejected with the same message.
                // Anything else goes on to the stock check.
                if (qty.isEmpty()) {
                    Snackbar.make(rl_editorderactivity, "Please enter required Quantity", Snackbar.LENGTH_SHORT).show();
                } else if (qty.equals("0")) {
                    Snackbar.make(rl_editorderactivity, "Please enter required Quantity", Snackbar.LENGTH_SHORT).show();
                } else {
                    changeAvailability(qty, position);
                }
            }
        });

        alertDialog.show();
    }

    private void changeAvailability(String qty, int position) {
        // The position and quantity are saved in fields because the AsyncTask's result callback
        // receives only the server response.
        position_addtocart = position;
        new_quantity = qty;
        String item_id = editOrderObjectsList.get(position).getItem_id();
        if (utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            // The argument order (item_id, then qty) matches params[0] and params[1] in
            // doInBackground.
            new CheckAvailableItemQuantity().execute(item_id, qty);
        } else {
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }
    }

    private class CheckAvailableItemQuantity extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jsonObject = null;
            // Any exception from the request is logged and turns into a null result, which
            // onPostExecute reports as a generic error.
            try {
                jsonObject = serviceAPI.checkAvailableItemQuantity(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The progress indicator is dismissed before the response is examined, so it closes
            // for every outcome, including a null result.
            progressManager.dismissProgress();

            if (jsonObject != null) {
                try {
                    boolean success = jsonObject.getBoolean("success");
                    // A true success means the requested quantity can be applied as is. Otherwise
                    // the response must carry data.quantity_available, which is offered to the
                    // user instead.
                    if (success) {
                        changeValueinList(new_quantity, position_addtocart);
                    } else {
                        String message = jsonObject.getString("message");
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String quantity_available = dataObject.getString("quantity_available");
                        String itemname = editOrderObjectsList.get(position_addtocart).getItem_name();
                        // The saved quantity text is shown unchanged as the requested amount.
                        String itemqty = String.valueOf(new_quantity);
                        showAvailableItemQty(itemname, itemqty, quantity_available, position_addtocart);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Snackbar.make(rl_editorderactivity, "Oops! Something went wrong", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    public void showAvailableItemQty(String itemname, String quantity_requested, final String quantity_available, final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_availablequantity_itemview, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Only an outside touch is blocked here, so back still closes this dialog. Cancel, back
        // and Add to cart all close it, but only Add to cart changes the list.
        alertDialog.setCanceledOnTouchOutside(false);

        TextView tvitemname = (TextView) view.findViewById(R.id.tv_itemname);
        TextView tvitemrequested = (TextView) view.findViewById(R.id.tv_requestedqty);
        TextView tvitemavailable = (TextView) view.findViewById(R.id.tv_availableqty);

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_addtocart = (Button) view.findViewById(R.id.btn_addtocart);

        tvitemname.setText(itemname);
        tvitemrequested.setText("Requested Qty: " + quantity_requested);
        tvitemavailable.setText("Available Qty: " + quantity_available);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btn_addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Accepting applies the server's available quantity in place of the request. If
                // that is "0", changeValueinList shows a message and leaves the row unchanged.
                changeValueinList(quantity_available, position);
            }
        });

        alertDialog.show();
    }

    private void changeValueinList(String new_quantity, int position) {
        // The text "0" is rejected here so that an item is never set to zero through the stock
        // path.
        if (new_quantity.equals("0")) {
            Snackbar.make(rl_editorderactivity, "No available quantity", Snackbar.LENGTH_SHORT).show();
        } else {
            EditOrderObjects editOrderObjects = editOrderObjectsList.get(position);
            int item_price = Integer.parseInt(editOrderObjects.getItem_price());
            // The old quantity is read before setQuantity overwrites it, because the total is
            // adjusted by the difference.
            int old_qty = Integer.parseInt(editOrderObjects.getQuantity());
            editOrderObjects.setQuantity(new_quantity);

            int new_qty = Integer.parseInt(new_quantity);
            int total;
            // Example: with price 50 and old quantity 2, a new quantity of 5 adds 3×50=150 to
            // totalAmount and sets the line total to 250. A new quantity of 1 subtracts 1×50=50
            // and sets the line total to 50. Equal quantities take the else branch and subtract 0.
            if (new_qty > old_qty) {
                totalAmount += ((new_qty - old_qty) * item_price);
                total = item_price * new_qty;
                tv_amount.setText("" + totalAmount);
            } else {
                totalAmount -= ((old_qty - new_qty) * item_price);
                total = item_price * new_qty;
                tv_amount.setText("" + totalAmount);
            }
            // The line total is stored on the model as text so the adapter can display it.
            editOrderObjects.setTotal_item_price(String.valueOf(total));
            // Redraws only the changed row. The footer total was already updated above.
            editOrderAdapter.notifyItemChanged(position);
        }
    }

    private void confirmationforCheckOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Reuses the logout dialog layout and replaces its description with the purchase question.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_logoutview, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
        // The description replaces the layout's own text; the No and Yes views come from the same
        // layout.
        tv_description.setText("Are you sure you want to buy these products ?");

        TextView tvNo = (TextView) view.findViewById(R.id.tv_No);
        TextView tvYes = (TextView) view.findViewById(R.id.tv_Yes);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Checkout starts only after the dialog closes through Yes.
                checkOut();
            }
        });
        alertDialog.show();
    }

    private void checkOut() {
        // The payload is built from the list as it is now, including every accepted quantity
        // change.
        String jsonArray = createLocalArray();
        if (utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            // Passed as params[0] and params[1] to serviceAPI.itemUpdateCheckout, with the order
            // id first and the item array second.
            new ItemUpdateCheckout().execute(order_id, jsonArray);
        } else {
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }
    }

    private class ItemUpdateCheckout extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jsonObject = null;
            try {
                // As in the stock check, any exception is logged and becomes a null result.
                jsonObject = serviceAPI.itemUpdateCheckout(params[0], params[1]);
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
                    // message is read before success is checked, so a response without it goes to
                    // the catch and shows nothing to the user.
                    String message = jsonObject.getString("message");
                    if (success) {
                        // On success the screen closes and the server message appears as a Toast.
                        // On failure the Snackbar keeps the user here with the edited quantities,
                        // so the checkout can be tried again.
                        finish();
                        Toast.makeText(EditOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(rl_editorderactivity, message, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Snackbar.make(rl_editorderactivity, "Oops! Something went wrong", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private String createLocalArray() {
        String jsonStr = "";
        try {
            JSONArray jsonArray = new JSONArray();
            // Every row is sent, changed or not, with its quantity as a string, for example
            // [{"item_id":"7","item_quantity":"3"}].
            for (int i = 0; i < editOrderObjectsList.size(); i++) {
                EditOrderObjects editOrderObjects = editOrderObjectsList.get(i);
                String item_id = editOrderObjects.getItem_id();
                String quantity = editOrderObjects.getQuantity();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("item_id", item_id);
                jsonObject.put("item_quantity", quantity);
                jsonArray.put(jsonObject);
            }
            // Logs the full payload at info level before it is returned.
            Log.i(TAG, "" + jsonArray.toString());
            jsonStr = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
