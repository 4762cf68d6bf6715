/*
 * Shows the items of one category in a searchable list and lets the user pick quantities and add
 * them to a local cart. Item lists are cached per category in the local database. initDatabase
 * runs on every resume: it reads the cached JSON when present, and otherwise fetches it with
 * GetItemByCategory, which stores it and calls initDatabase again. Adding to cart first asks the
 * server through CheckAvailableItemQuantity, with the tapped row held in add_cart_position.
 * createLocalJson then writes or removes the cart row and updates the toolbar badge, whose count
 * setCount reads from the cart table.
 */
package com.aws.parlecnf.Functions;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aws.parlecnf.Adapters.SingleItemAdapter;
import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Models.LocalDatabaseCartObjects;
import com.aws.parlecnf.Models.LocalDatabaseItemObjects;
import com.aws.parlecnf.Models.SingleItemObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;
import com.aws.parlecnf.Utils.VerticalSpacingDecoration;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemSingleViewActivity extends AppCompatActivity implements View.OnClickListener,
        SearchView.OnQueryTextListener {

    private static final String TAG = ItemSingleViewActivity.class.getSimpleName();
    PreferenceManager preferenceManager;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    SingleItemAdapter singleItemAdapter;
    ServiceAPI serviceAPI;
    /**
     * Backing list handed to the adapter; quantity edits change its entries in place, so adapter
     * positions are used directly as indexes into it.
     */
    List<SingleItemObjects> singleItemObjectsList;
    RecyclerView rv_singleview;
    LinearLayout ll_activitysingleview;
    /**
     * Category key and title read from the launching intent; cat_id keys both the cached item rows
     * and the cart rows.
     */
    String cat_name = "", cat_id = "";
    ImageView iv_backIcon;
    /**
     * tv_count stays null until onCreateOptionsMenu runs, which is why onResume checks it before
     * updating the badge.
     */
    TextView tv_toolbartitle, tv_count;
    Toolbar toolbar;
    SearchView mSearchView;
    /**
     * Row whose availability check is in flight; CheckAvailableItemQuantity reads it when the
     * response arrives, so it refers to the last tap with a nonzero quantity.
     */
    int add_cart_position = 0;
    DatabaseHelperClass databaseHelperClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_single_view);
        // Order matters: initClass reads cat_name before initToolbar shows it, and initUI finds
        // the RecyclerView before initRecycler configures it; data loading waits for onResume.
        initClass();
        initToolbar();
        initUI();
        initRecycler();
        setupSearchView();
    }

    /**
     * Picks the data source: an empty item table or no cached row for this category triggers a
     * network fetch; otherwise the cached row for cat_id is parsed.
     */
    private void initDatabase() {
        int count  = databaseHelperClass.getItemTableCount();
        if(count==0)
            initAPI();
        else {
            if(databaseHelperClass.checkCategoryId(cat_id)){
                // Only element 0 of the rows returned for this category is used.
                LocalDatabaseItemObjects localDatabaseItemObjects = databaseHelperClass.getItemsByCategory(cat_id).get(0);
                String json_data = localDatabaseItemObjects.getItem_json_data();
                loadDatafromDatabase(json_data);
            }
            else {
               initAPI();
            }
        }
    }

    private void loadDatafromDatabase(String json_data) {
        // Clearing first keeps repeated resumes from appending duplicates of the same items.
        singleItemObjectsList.clear();
        try
        {
            JSONArray data = new JSONArray(json_data);
            for(int i =0; i<data.length();i++)
            {
                // Every key is read with getString, so one item missing any key throws and stops
                // the whole load; the list is already cleared by then and no new adapter is
                // attached.
                JSONObject object = data.getJSONObject(i);
                String id = object.getString("id");
                String itemName = object.getString("item_name");
                String itemSku = object.getString("item_sku");
                String quantity = object.getString("quantity");
                String itemAlis = object.getString("item_alis");
                String categoryId = object.getString("category_id");
                String description = object.getString("description");
                String image = object.getString("image");
                String imageThumb = object.getString("image_thumb");
                String itemPrice = object.getString("item_price");
                String timeCreated = object.getString("time_created");
                String status = object.getString("status");
                String categoryTitle = object.getString("category_title");
                String time = object.getString("time");
                // The chosen quantity starts from the cart: if the cart holds 4 of this item in
                // this category, the row opens showing 4, otherwise 0.
                int quantity_choosen = 0;
                if(databaseHelperClass.getCartItemTableCount()>0){
                    if(databaseHelperClass.checkitemIdinCart(cat_id,id))
                        quantity_choosen = databaseHelperClass.getCartItemTableQuantityCount(cat_id,id);
                }
                singleItemObjectsList.add(new SingleItemObjects(id,itemName,itemSku,quantity,itemAlis,categoryId,description,image
                        ,imageThumb,itemPrice,timeCreated,status,categoryTitle,time,quantity_choosen));
            }
            addingValuestoAdapter();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void initAPI() {
        if(utilsManager.isNetworkConnected())
        {
            // GetItemByCategory dismisses this progress dialog when its result arrives.
            progressManager.showProgress();
            new GetItemByCategory().execute(cat_id);
        }
        else
            utilsManager.showalertConnectionError("Internet Issue","Please Check your Internet Connection and Try Again.");
    }

    private void setupSearchView() {
        try {
            mSearchView =  findViewById(R.id.search_view);
            // Keeps the search field expanded; each text change is passed to onQueryTextChange.
            mSearchView.setIconifiedByDefault(false);
            mSearchView.setOnQueryTextListener(this);
            mSearchView.setSubmitButtonEnabled(true);
            mSearchView.setQueryHint("Search Here");
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every resume so the rows and badge match the cart table at that moment, for
        // example after coming back from CartActivity.
        initDatabase();
        // On first start the menu may not be built yet, leaving tv_count null; onCreateOptionsMenu
        // sets the badge itself in that case.
        if(tv_count!=null)
        setCount(tv_count);
    }

    private void initRecycler() {
        rv_singleview.setLayoutManager(new LinearLayoutManager(this));
        rv_singleview.addItemDecoration(new VerticalSpacingDecoration(5));
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Clears the default title so only the custom toolbar text shows the category name.
            getSupportActionBar().setTitle(null);
            tv_toolbartitle = toolbar.findViewById(R.id.toolbar_title);
            tv_toolbartitle.setText(cat_name);
            iv_backIcon = toolbar.findViewById(R.id.ivtoolbar_backicon);
            iv_backIcon.setOnClickListener(this);
        }
    }

    private void initUI() {
        ll_activitysingleview = (LinearLayout) findViewById(R.id.ll_activitysingleview);
        rv_singleview = findViewById(R.id.rv_singleitem);
    }

    private void initClass() {
        singleItemObjectsList = new ArrayList<>();
        serviceAPI = new ServiceAPI(this);
        preferenceManager = new PreferenceManager(this);
        utilsManager = new UtilsManager(this);
        progressManager = new ProgressManager(this);
        databaseHelperClass = new DatabaseHelperClass(this);
        Intent intent = getIntent();
        cat_name = intent.getStringExtra("cat_name");
        cat_id = intent.getStringExtra("cat_id");
    }

    @Override
    public void onClick(View view) {
        // All three cart-related ids open the same cart screen; the back icon closes this one.
        switch (view.getId()) {
            case R.id.ivtoolbar_backicon:
                finish();
                break;
            case R.id.rl_badgecart:
                startActivity(new Intent(this,CartActivity.class));
                break;
            case R.id.iv_cart:
                startActivity(new Intent(this,CartActivity.class));
                break;
            case R.id.actionbar_notifcation_textview:
                startActivity(new Intent(this,CartActivity.class));
                break;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter only exists once the items have been loaded
        if (singleItemAdapter != null)
            singleItemAdapter.filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView's default behaviour.
        return false;
    }

     /**
      * Fetches the category's items on a background thread, then on the main thread caches them
      * and rebuilds the list.
      */
     private class GetItemByCategory extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            try {
                // Any exception is printed and turns into a null result, which onPostExecute
                // reports as a generic error message.
                jsonObject = serviceAPI.getItemCategoryArray(strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progressManager.dismissProgress();
            mSearchView.clearFocus();
            if (jsonObject != null) {
                try {
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (success == true) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // The cached row is stamped with the current epoch milliseconds as a
                        // string.
                        String local_time = String.valueOf(System.currentTimeMillis());
                        LocalDatabaseItemObjects localDatabaseItemObjects = new LocalDatabaseItemObjects(cat_id,data.toString(),local_time);
                        databaseHelperClass.addNewItem(localDatabaseItemObjects);
                        // Calling initDatabase again builds the list from the just-stored row, so
                        // network and cached data go through the same parsing path.
                        initDatabase();
                        } else {
                        // When success is false the server's message is shown and the list is left
                        // as it was.
                        Snackbar.make(ll_activitysingleview, message, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Snackbar.make(ll_activitysingleview, "Oops! Something went wrong", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Routes row taps from the adapter: the add button starts the availability check, and the
     * quantity area opens the edit dialog.
     */
    private void clickOnEvent(View v, int clickposition) {
        switch (v.getId())
        {
            case R.id.btn_addtocart:
                addtoCart(clickposition);
                break;
            case R.id.rl_addqty:
                editItemQuantity(clickposition);
                break;
        }
    }

    /**
     * Writes the cart outcome for a row. The marker "demoqty" means the server accepted the chosen
     * quantity, which is stored unchanged. "0" means nothing is available, so the chosen quantity
     * is reset and any cart row removed. Any other value is the available amount the user
     * accepted: "6" for a request of 10 sets both the row and the cart to 6.
     */
    private void createLocalJson(int clickposition,String available_quantity) {
        try {
            Gson gson = new Gson();
            String item_id = singleItemObjectsList.get(clickposition).getId();
            String time = String.valueOf(System.currentTimeMillis());
            // Compared as strings before any parsing because the marker is not numeric.
            if(available_quantity.equals("demoqty"))
            {
                // The whole item, including its chosen quantity, is serialized with Gson as the
                // cart row's JSON.
                String json_data = gson.toJson(singleItemObjectsList.get(clickposition));
                int quantity = singleItemObjectsList.get(clickposition).getChoosen_quantity();
                LocalDatabaseCartObjects localDatabaseCartObjects = new LocalDatabaseCartObjects(cat_id,item_id,json_data,quantity,time);
                databaseHelperClass.addNewIteminCart(localDatabaseCartObjects);
                singleItemAdapter.notifyItemChanged(clickposition);
            }
            else if(available_quantity.equals("0")) {
                int quantity = Integer.parseInt(available_quantity);
                singleItemObjectsList.get(clickposition).setChoosen_quantity(quantity);
                databaseHelperClass.deleteItemsinCartbyCatIdandItemId(cat_id, item_id);
                singleItemAdapter.notifyItemChanged(clickposition);
                Snackbar.make(ll_activitysingleview,"Item Quantity must be greater than zero",Snackbar.LENGTH_SHORT).show();
            }
            else
            {
                int quantity = Integer.parseInt(available_quantity);
                singleItemObjectsList.get(clickposition).setChoosen_quantity(quantity);
                String json_data = gson.toJson(singleItemObjectsList.get(clickposition));
                LocalDatabaseCartObjects localDatabaseCartObjects = new LocalDatabaseCartObjects(cat_id,item_id,json_data,quantity,time);
                databaseHelperClass.addNewIteminCart(localDatabaseCartObjects);
                singleItemAdapter.notifyItemChanged(clickposition);
            }
            databaseHelperClass.getCartItemTableCount();
            // Updates the badge from the cart table after the write.
            setCount(tv_count);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens a non-cancelable dialog to type a quantity; saving changes only the in-memory chosen
     * quantity, and the cart is written only after the user adds to cart.
     */
    private void editItemQuantity(int clickposition) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_editquantity_cartview, null);
        dialog.setView(view);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        EditText et_qty = view.findViewById(R.id.et_qty);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_save = view.findViewById(R.id.btn_save);
        String itemqty = String.valueOf(singleItemObjectsList.get(clickposition).getChoosen_quantity());
        // A zero quantity leaves the field empty rather than showing 0.
        if(!itemqty.equals("0"))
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
                // The dialog closes before the input is checked, so an empty entry shows its
                // Snackbar after the dialog is gone.
                alertDialog.dismiss();
                String qty = et_qty.getText().toString();
                if(qty.isEmpty())
                    Snackbar.make(ll_activitysingleview,"Please enter required Quantity",Snackbar.LENGTH_SHORT).show();
                else
                    setQuantity(clickposition,qty);
            }
        });
        alertDialog.show();
    }

    private void setQuantity(int clickposition, String qty) {
        SingleItemObjects singleItemObjects = singleItemObjectsList.get(clickposition);
        int quantity = Integer.parseInt(qty);
        singleItemObjects.setChoosen_quantity(quantity);
        singleItemAdapter.notifyItemChanged(clickposition);
    }

    /**
     * A new adapter is built on every load and the click listener attached again;
     * onQueryTextChange filters through this adapter.
     */
    private void addingValuestoAdapter() {
        singleItemAdapter = new SingleItemAdapter(this,singleItemObjectsList);
        singleItemAdapter.notifyDataSetChanged();
        rv_singleview.setAdapter(singleItemAdapter);
        singleItemAdapter.setOnMyClickListener(new MyClickListener() {
            @Override
            public void onClickListener(View v, int clickposition) {
                clickOnEvent(v,clickposition);
            }
        });
    }

    /**
     * Shown when the server rejects the requested quantity. It lists the requested and available
     * amounts, then either accepts the available amount through createLocalJson or restores the
     * cart's amount through onCancel.
     */
    public void showAvailableItemQty(String itemname, String quantity_requested, String quantity_available,int clickposition)
    {
        mSearchView.clearFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_availablequantity_itemview, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        // Taps outside the dialog do not dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        TextView tvitemname = view.findViewById(R.id.tv_itemname);
        TextView tvitemrequested = view.findViewById(R.id.tv_requestedqty);
        TextView tvitemavailable = view.findViewById(R.id.tv_availableqty);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_addtocart = view.findViewById(R.id.btn_addtocart);
        tvitemname.setText(itemname);
        tvitemrequested.setText("Requested Qty: "+ quantity_requested);
        tvitemavailable.setText("Available Qty: "+ quantity_available);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onCancel(clickposition);
            }
        });
        btn_addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                createLocalJson(clickposition,quantity_available);
            }
        });
        alertDialog.show();
    }

    /**
     * Puts back the quantity the cart table holds for this item, or 0 when it is not in the cart,
     * dropping the unconfirmed edit.
     */
    private void onCancel(int clickposition) {
        mSearchView.clearFocus();
        try
        {
            SingleItemObjects singleItemObjects = singleItemObjectsList.get(clickposition);
            String id = singleItemObjects.getId();
            int count = 0;
            if(databaseHelperClass.checkitemIdinCart(cat_id,id))
                count = databaseHelperClass.getCartItemTableQuantityCount(cat_id,id);
            singleItemObjects.setChoosen_quantity(count);
            singleItemAdapter.notifyItemChanged(clickposition);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Rejects a zero quantity locally; otherwise it remembers the row and asks the server whether
     * the chosen quantity is available.
     */
    private void addtoCart(int clickposition) {
        mSearchView.clearFocus();
        SingleItemObjects singleItemObjects = singleItemObjectsList.get(clickposition);
        int quantity = singleItemObjects.getChoosen_quantity();
        if(quantity == 0)
            Snackbar.make(ll_activitysingleview,"Item Quantity must be greater than zero",Snackbar.LENGTH_SHORT).show();
        else
        {
            add_cart_position = clickposition;
            String id = singleItemObjects.getId();
            String choosenquantity = String.valueOf(quantity);
            utilsManager.hideKeyboard();
            if(utilsManager.isNetworkConnected())
            {
                progressManager.showProgress();
                // Arguments are the item id, then the quantity, matching strings[0] and strings[1]
                // in doInBackground.
                new CheckAvailableItemQuantity().execute(id,choosenquantity);
            }
            else
                utilsManager.showalertConnectionError("Internet Issue","Please Check your Internet Connection and Try Again.");
        }
    }

    /**
     * Asks the server whether the requested quantity is in stock and applies the answer to the row
     * in add_cart_position.
     */
    private class CheckAvailableItemQuantity extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            try {
                jsonObject = serviceAPI.checkAvailableItemQuantity(strings[0],strings[1]);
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
                    jsonObject.getString("message");
                    // True stores the chosen quantity as it is; false carries
                    // data.quantity_available, which is offered to the user in a dialog.
                    if (success == true) {
                        createLocalJson(add_cart_position,"demoqty");
                    }
                    else
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String quantity_available = data.getString("quantity_available");
                        String itemname = singleItemObjectsList.get(add_cart_position).getItemName();
                        String itemqty = String.valueOf(singleItemObjectsList.get(add_cart_position).getChoosen_quantity());
                        showAvailableItemQty(itemname,itemqty,quantity_available,add_cart_position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Snackbar.make(ll_activitysingleview, "Oops! Something went wrong", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_view_menu, menu);
        MenuItem item = menu.findItem(R.id.action_cart);
        // Replaces the cart action with a badge layout; its icon clicks go to onClick and its text
        // view becomes tv_count.
        MenuItemCompat.setActionView(item, R.layout.item_layout_cart_badge);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        ImageView iv_cart = notifCount.findViewById(R.id.iv_cart);
        TextView tv = notifCount.findViewById(R.id.actionbar_notifcation_textview);
        tv_count = tv;
        iv_cart.setOnClickListener(this);
        setCount(tv);
        return true;
    }

    /**
     * Shows the number of cart rows on the badge: 0 hides it and 3 shows "3". The text is set even
     * when the badge is hidden.
     */
    private void setCount(TextView tv) {
        int count = databaseHelperClass.getCartItemTableCount();
        if (count == 0)
            tv.setVisibility(View.GONE);
        else
            tv.setVisibility(View.VISIBLE);
        tv.setText(String.valueOf(count));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the cart action reports the event as handled; refresh reloads the items and still
        // returns false.
        boolean return_value = false;
        switch (item.getItemId())
        {
            case R.id.action_cart:
                return_value = true;
                break;
            case R.id.action_refresh:
                refreshItems();
        }
        return return_value;
    }

    /**
     * Drops this category's cached items and its cart rows, then reloads, so the next load goes to
     * the server.
     */
    private void refreshItems() {
        databaseHelperClass.deleteItemsbyCatId(cat_id);
        databaseHelperClass.deleteItemsinCartbyCatId(cat_id);
        initDatabase();
        setCount(tv_count);
    }
}
