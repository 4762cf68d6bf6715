/*
 * Shows the shopping cart stored in the local database and lets the user change quantities, delete
 * items and check out. onCreate reads each saved row's JSON into the list behind the RecyclerView
 * and sums a running total. Later edits and deletes adjust that total by differences instead of
 * adding it up again. A quantity change is first checked with the server by
 * CheckAvailableItemQuantity, which reads the target row and quantity from two fields set just
 * before it starts. CheckOut sends every item id and quantity, then either clears the cart and
 * returns to the dashboard or marks the items the server can't supply.
 */
package com.aws.parlecnf.Functions;

import android.content.Intent;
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

import com.aws.parlecnf.Adapters.CartItemAdapter;
import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Models.CartItemObjects;
import com.aws.parlecnf.Models.LocalDatabaseCartObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;
import com.aws.parlecnf.Utils.VerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click listener for the toolbar back icon and the checkout button; list row clicks come
 * separately through the adapter's MyClickListener.
 */
public class CartActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = CartActivity.class.getSimpleName();

    PreferenceManager preferenceManager;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    ServiceAPI serviceAPI;
    DatabaseHelperClass databaseHelperClass;
    CartItemAdapter cartItemAdapter;

    Toolbar toolbar;
    TextView tv_toolbartitle;
    ImageView iv_backIcon;
    RelativeLayout rl_cartactivity;
    RecyclerView rv_cart;
    List<CartItemObjects> cartItemObjectsList;

    LinearLayout ll_footer;
    /**
     * Running cart total in whole currency units, kept in step with cartItemObjectsList by load,
     * delete and quantity-change arithmetic.
     */
    int totalAmount = 0;
    TextView tv_amount;
    Button btn_checkOut;
    /**
     * Row index whose quantity is being checked with the server;
     * CheckAvailableItemQuantity.onPostExecute reads it because the AsyncTask only receives the id
     * and quantity strings.
     */
    int position_addtocart = 0;
    /**
     * Quantity the user asked for in the edit dialog; it is applied only if the server reports
     * success.
     */
    int new_quantity = 0;
    /**
     * Item id to available quantity, filled from a failed checkout; entries are only ever added,
     * so ids from an earlier failed attempt stay marked.
     */
    HashMap<String, String> cartItems;
    ImageView iv_emptycart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init order matters: initClass creates the adapter and database helper, and initUI
        // finds the views that initRecycler and initLoadCart then use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        initClass();
        initToolbar();
        initUI();
        initRecycler();
        initLoadCart();
    }

    /**
     * Must run after initClass and initUI, since it attaches the adapter to rv_cart and both must
     * already exist.
     */
    private void initRecycler() {
        rv_cart.setLayoutManager(new LinearLayoutManager(this));
        rv_cart.addItemDecoration(new VerticalSpacingDecoration(10));
        rv_cart.setAdapter(cartItemAdapter);
    }

    /**
     * An empty cart table shows the empty-cart image and hides the footer, so the total and
     * checkout button are never shown with nothing to buy.
     */
    private void initLoadCart() {
        int count = databaseHelperClass.getCartItemTableCount();
        if (count == 0) {
            iv_emptycart.setVisibility(View.VISIBLE);
            ll_footer.setVisibility(View.GONE);
        } else {
            iv_emptycart.setVisibility(View.GONE);
            loadListFromDatabase();
        }
    }

    /**
     * Builds one CartItemObjects per database row, adding each row's line total onto totalAmount;
     * it is called once from onCreate, while totalAmount is still 0.
     */
    private void loadListFromDatabase() {
        cartItemObjectsList.clear();

        List<LocalDatabaseCartObjects> itemsinCart = databaseHelperClass.getItemsinCart();
        for (int i = 0; i < itemsinCart.size(); i++) {
            String jsonobject = itemsinCart.get(i).getJson_data();
            Log.i(TAG, jsonobject);
            // The quantity comes from the row's item_qty column, not from choosen_quantity inside
            // the stored JSON, so later database updates are what count.
            int quantityadded = itemsinCart.get(i).getItem_qty();
            try {
                // Every listed key is required; a row missing any of them throws JSONException, is
                // skipped by the catch below, and the remaining rows still load.
                JSONObject object = new JSONObject(jsonobject);
                String categoryId = object.getString("categoryId");
                String categoryTitle = object.getString("categoryTitle");
                int choosen_quantity = object.getInt("choosen_quantity");
                String description = object.getString("description");
                String id = object.getString("id");
                String image = object.getString("image");
                String imageThumb = object.getString("imageThumb");
                String itemAlis = object.getString("itemAlis");
                String itemName = object.getString("itemName");
                String itemPrice = object.getString("itemPrice");
                String itemSku = object.getString("itemSku");
                String quantity = object.getString("quantity");
                String status = object.getString("status");
                String time = object.getString("time");
                String timeCreated = object.getString("timeCreated");

                // itemPrice must be a whole number string; for example price "25" with 3 in the
                // cart gives a line total of 75, added to totalAmount.
                int total = (Integer.parseInt(itemPrice)) * quantityadded;
                totalAmount = totalAmount + total;

                CartItemObjects cartItemObjects = new CartItemObjects(id, itemName, itemSku, quantity, itemAlis,
                        categoryId, description, image, imageThumb, itemPrice, timeCreated, status, categoryTitle, time,
                        quantityadded, total, "0", false);
                cartItemObjectsList.add(cartItemObjects);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // One full refresh after the loop, since the list was cleared and rebuilt in place.
        cartItemAdapter.notifyDataSetChanged();
        tv_amount.setText(""+totalAmount);

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Title and back icon are wired only when the layout has a toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            tv_toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText("My Cart");

            iv_backIcon = (ImageView) toolbar.findViewById(R.id.ivtoolbar_backicon);
            iv_backIcon.setOnClickListener(this);

        }
    }

    private void initUI() {
        rl_cartactivity = (RelativeLayout) findViewById(R.id.rl_activitycart);
        rv_cart = (RecyclerView) findViewById(R.id.rv_cart);
        ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
        iv_emptycart = (ImageView) findViewById(R.id.iv_emptycart);
        tv_amount = (TextView) findViewById(R.id.tv_totalAmount);
        btn_checkOut = (Button) findViewById(R.id.btn_checkOut);
        btn_checkOut.setOnClickListener(this);
    }


    /**
     * Creates the list and adapter together so the adapter holds this exact list; later code
     * changes the list in place and only notifies the adapter.
     */
    private void initClass() {
        serviceAPI = new ServiceAPI(this);
        preferenceManager = new PreferenceManager(this);
        utilsManager = new UtilsManager(this);
        progressManager = new ProgressManager(this);
        databaseHelperClass = new DatabaseHelperClass(this);
        cartItemObjectsList = new ArrayList<>();
        cartItemAdapter = new CartItemAdapter(this, cartItemObjectsList);
        cartItems = new HashMap<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivtoolbar_backicon:
                finish();
                break;
            // Checkout always asks for confirmation first; checkOut itself runs only from the
            // dialog's Yes.
            case R.id.btn_checkOut:
                confirmationforCheckOut();
                break;
        }
    }

    private void checkOut() {
        // The payload is built before the connectivity check, so with no network it is simply
        // discarded.
        String jsonArray = createLocalArray();
        if (utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            // The progress indicator is dismissed in CheckOut.onPostExecute, whatever the outcome.
            new CheckOut().execute(jsonArray);
        }
        else {
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }
    }

    /**
     * Produces the checkout body, for example [{"item_id":"12","item_quantity":"3"}], with the
     * quantity sent as a string; if a JSONException occurs the result is an empty string.
     */
    private String createLocalArray() {
        JSONArray jsonArray;
        String str = "";
        try {
            jsonArray = new JSONArray();
            for (int i = 0; i < cartItemObjectsList.size(); i++) {
                String id = cartItemObjectsList.get(i).getId();
                String quantity = String.valueOf(cartItemObjectsList.get(i).getChoosen_quantity());

                JSONObject object = new JSONObject();
                object.put("item_id", id);
                object.put("item_quantity", quantity);

                jsonArray.put(object);
            }

            Log.i(TAG, ""+jsonArray.toString());
            str = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set on every resume, replacing the previous one, so row clicks reach
        // clickOnEvent once the activity is in the foreground.
        cartItemAdapter.setOnMyClickListener(new MyClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                clickOnEvent(view, position);
            }
        });
    }

    /**
     * Clicks on the delete icon remove the row; clicks on the quantity text open the edit dialog.
     */
    private void clickOnEvent(View view, int position) {
        switch (view.getId()) {
            case R.id.iv_deleteicon:
                deleteIteminCart(position);
                break;
            case R.id.tv_quantity:
                showEditItemQtyPopUp(position);
                break;
        }
    }

    private void showEditItemQtyPopUp(int position) {
        CartItemObjects cartItemObjects = cartItemObjectsList.get(position);
        String itemqty = String.valueOf(cartItemObjects.getChoosen_quantity());
        editItemQuantity(itemqty, position);
    }

    /**
     * Deletes one cart line from both the database and the list, taking its value off the total.
     */
    private void deleteIteminCart(int position) {
        CartItemObjects cartItemObjects = cartItemObjectsList.get(position);
        // The stored quantity is read before the delete below removes the row; with qty 2 and
        // price 40 the total drops by 80.
        int qty = databaseHelperClass.getCartItemTableQuantityCount(cartItemObjects.getCategoryId(), cartItemObjects.getId());

        int item_price = Integer.parseInt(cartItemObjects.getItemPrice());
        databaseHelperClass.deleteItemsinCartbyCatIdandItemId(cartItemObjects.getCategoryId(), cartItemObjects.getId());

        totalAmount = totalAmount - (qty * item_price);

        cartItemObjectsList.remove(position);
        // notifyItemRemoved animates just this row; rows after it shift up one index, which later
        // click positions reflect.
        cartItemAdapter.notifyItemRemoved(position);
        tv_amount.setText(""+totalAmount);

        // Once the last row is gone, the footer hides and the empty-cart image shows, the same
        // view state initLoadCart sets for an empty table.
        if(cartItemObjectsList.isEmpty()) {
            ll_footer.setVisibility(View.GONE);
            iv_emptycart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dialog prefilled with the current quantity; it is not cancelable, so it closes only through
     * Cancel or Save.
     */
    private void editItemQuantity(String itemqty, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.dialog_layout_editquantity_cartview, null);
        builder.setView(view);
        final EditText et_qty;
        Button btn_cancel, btn_save;

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        et_qty = (EditText) view.findViewById(R.id.et_qty);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_save = (Button) view.findViewById(R.id.btn_save);

        et_qty.setText(itemqty);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                String qty = et_qty.getText().toString();
                // Empty text and the exact text "0" show a Snackbar and change nothing; any other
                // input goes on to the server check.
                if (qty.isEmpty()) {
                    Snackbar.make(rl_cartactivity, "Please enter required Quantity", Snackbar.LENGTH_SHORT).show();
                } else {
                    if(qty.equals("0")) {
                        Snackbar.make(rl_cartactivity, "Please enter required Quantity", Snackbar.LENGTH_SHORT).show();
                    } else {
                        changeAvailability(qty, position);
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Saves the row and parsed quantity in fields before starting the request, since onPostExecute
     * needs them and gets only the JSON result.
     */
    private void changeAvailability(String qty, int position) {
        position_addtocart = position;

        // The text must parse as an int here; the edit field's content is passed straight in.
        new_quantity = Integer.parseInt(qty);

        String item_id = cartItemObjectsList.get(position).getId();
        if(utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            // The item id and the quantity string become strings[0] and strings[1] in
            // doInBackground.
            new CheckAvailableItemQuantity().execute(item_id, qty);
        }
        else {
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }
    }

    /**
     * Writes the new quantity to the database and the row, then moves the total by the difference
     * rather than summing again.
     */
    private void changeValueinDatabase(int qty, int position) {
        String item_id = cartItemObjectsList.get(position).getId();
        String cat_id = cartItemObjectsList.get(position).getCategoryId();
        int item_price = Integer.parseInt(cartItemObjectsList.get(position).getItemPrice());
        int old_qty = cartItemObjectsList.get(position).getChoosen_quantity();
        int total;
        databaseHelperClass.updateItemQuantity(cat_id, item_id, qty);

        cartItemObjectsList.get(position).setChoosen_quantity(qty);

        // Worked case: price 10, old 3, new 5 adds 20 to the total; old 5, new 3 takes 20 off. An
        // equal quantity goes to the else branch and changes nothing.
        if(qty > old_qty) {
            totalAmount = totalAmount + ((qty - old_qty) * item_price);
            // Both branches set the row's line total to price times the new quantity, for example
            // 10 times 5 is 50.
            total = item_price * qty;

            tv_amount.setText(""+totalAmount);
        } else {
            totalAmount = totalAmount - ((old_qty - qty) * item_price);
            total = item_price * qty;

            tv_amount.setText(""+totalAmount);
        }

        cartItemObjectsList.get(position).setTotalAmount(total);
        cartItemAdapter.notifyItemChanged(position);
    }

    /**
     * Marks every listed row whose id the failed checkout reported, storing the server's available
     * quantity so the adapter can show it.
     */
    private void showAvailableQtyonList() {
        for(int i = 0; i < cartItemObjectsList.size(); i++) {
            CartItemObjects cartItemObjects = cartItemObjectsList.get(i);
            String itemid = cartItemObjects.getId();
            if(cartItems.get(itemid) != null) {
                cartItemObjects.setAvailable_qty(cartItems.get(itemid));
                cartItemObjects.setItem_unavailable(true);
                cartItemAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Reuses the logout dialog layout with a purchase question in its description text; Yes closes
     * the dialog and starts checkOut.
     */
    private void confirmationforCheckOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.dialog_layout_logoutview, null);
        builder.setView(view);
        TextView tvNo, tvYes, tvDescription;
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvDescription.setText("Are you sure you want to buy these products ?");
        tvNo = (TextView) view.findViewById(R.id.tv_No);
        tvYes = (TextView) view.findViewById(R.id.tv_Yes);

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                checkOut();
            }
        });
        alertDialog.show();
    }

    /**
     * Offers the lower available quantity after the server refuses a requested one; choosing Add
     * to cart applies quantity_available to the row at position.
     */
    public void showAvailableItemQty(String  itemname, String  quantity_requested, final String  quantity_available, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.dialog_layout_availablequantity_itemview, null);
        builder.setView(view);

        TextView tvitemname, tvitemrequested, tvitemavailable;
        Button btn_cancel, btn_addtocart;
        final AlertDialog alertDialog = builder.create();
        // Only outside touches are blocked here, unlike the other dialogs, which use
        // setCancelable(false).
        alertDialog.setCanceledOnTouchOutside(false);

        tvitemname = (TextView) view.findViewById(R.id.tv_itemname);
        tvitemrequested = (TextView) view.findViewById(R.id.tv_requestedqty);
        tvitemavailable = (TextView) view.findViewById(R.id.tv_availableqty);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_addtocart = (Button) view.findViewById(R.id.btn_addtocart);

        tvitemname.setText(itemname);
        tvitemrequested.setText("Requested Qty: "+quantity_requested);
        tvitemavailable.setText("Available Qty: "+quantity_available);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btn_addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The server's available quantity becomes the new cart quantity and is parsed as
                // an int.
                changeValueinDatabase(Integer.parseInt(quantity_available), position);
            }
        });

        alertDialog.show();
    }

    /**
     * Asks the server whether the requested quantity of one item can be supplied; the result is
     * handled on the main thread.
     */
    private class CheckAvailableItemQuantity extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject object = null;
            try {
                // Any exception from the call leaves the result null, which onPostExecute reports
                // as a generic error Snackbar.
                object = serviceAPI.checkAvailableItemQuantity(strings[0], strings[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismisses the progress shown by changeAvailability before handling any outcome.
            progressManager.dismissProgress();
            if(jsonObject != null) {
                try {
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    // On success the quantity saved in new_quantity is applied; otherwise the
                    // reply's data.quantity_available is offered in a dialog for the same row.
                    if(success) {
                        changeValueinDatabase(new_quantity, position_addtocart);
                    } else {
                        JSONObject dataobject = jsonObject.getJSONObject("data");
                        String quantity_available = dataobject.getString("quantity_available");
                        String itemname = cartItemObjectsList.get(position_addtocart).getItemName();
                        String itemqty = String.valueOf(new_quantity);
                        showAvailableItemQty(itemname, itemqty, quantity_available, position_addtocart);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Snackbar.make(rl_cartactivity, "Oops! Something went wrong", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Submits the whole cart as one order, taking the JSON array string made by createLocalArray
     * as its only argument.
     */
    private class CheckOut extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject object = null;
            try {
                object = serviceAPI.itemCheckout(strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressManager.dismissProgress();

            if(jsonObject != null) {
                try {
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    // On success the order id is shown in a Toast, all local cart rows are
                    // deleted, and the dashboard opens with FLAG_ACTIVITY_CLEAR_TOP, which clears
                    // any activities above an existing dashboard.
                    if(success) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String order_id = dataObject.getString("order_id");
                        Toast.makeText(CartActivity.this, message+" with\nOrder ID: "+order_id, Toast.LENGTH_SHORT).show();
                        databaseHelperClass.deleteAllItemsinCart();
                        Intent intent = new Intent(CartActivity.this, DistributorDashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {

                        // items the server could not supply, with the quantity still available
                        JSONArray data = jsonObject.getJSONArray("data");
                        for(int i = 0; i < data.length(); i++) {

                            JSONObject object = data.getJSONObject(i);
                            String item_id = object.getString("item_id");
                            String available_qty = object.getString("available_quantity");
                            // Fills the item id to available-quantity map read by
                            // showAvailableQtyonList; a repeated id keeps the latest value.
                            cartItems.put(item_id, available_qty);
                        }
                        Snackbar.make(rl_cartactivity, message, Snackbar.LENGTH_SHORT).show();

                        showAvailableQtyonList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null reply means the request threw, so the cart and total stay as they were.
                Snackbar.make(rl_cartactivity, "Oops! Something went wrong", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
