/*
 * Shows product categories in a two-column grid that can be searched, and caches them locally as
 * one JSON string. On each start, initDatabase checks the category table. If it is empty,
 * GetCategories fetches from the service, stores the returned array as a row and calls
 * initDatabase again. Otherwise the first stored row is parsed into categoriesObjectsList and a
 * new adapter is built. Tapping a category opens its items, typing filters the adapter, and the
 * action bar shows a cart badge counted from the cart table. Refresh empties the cached categories
 * and items so the next load has to fetch.
 */
package com.aws.parlecnf.Fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aws.parlecnf.Adapters.CategoriesAdapter;
import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Functions.CartActivity;
import com.aws.parlecnf.Functions.ItemSingleViewActivity;
import com.aws.parlecnf.Models.CategoriesObjects;
import com.aws.parlecnf.Models.LocalDatabaseCategoryObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.GridSpacingItemDecoration;
import com.aws.parlecnf.Utils.MyClickListener;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnClickListener {
    private static final String TAG = NewOrderFragment.class.getSimpleName();
    RecyclerView rv_neworders;
    /**
     * Backing list for the adapter. It is cleared and refilled on every load, and tapped tiles are
     * looked up in it by position.
     */
    List<CategoriesObjects> categoriesObjectsList;
    CategoriesAdapter categoriesAdapter;
    SearchView mSearchView;
    LinearLayout ll_neworders;
    ServiceAPI serviceAPI;
    PreferenceManager preferenceManager;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    DatabaseHelperClass databaseHelperClass;
    /**
     * Rows read from the category table; only the first row's JSON is ever displayed.
     */
    List<LocalDatabaseCategoryObjects> localDatabaseCategoryObjectses;

    public NewOrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Categories");
        // The helpers are created here, before any view exists, because onStart, the menu
        // callbacks and the async task all use them.
        initClass();
    }

    private void initClass() {
        categoriesObjectsList = new ArrayList<>();
        localDatabaseCategoryObjectses = new ArrayList<>();
        serviceAPI = new ServiceAPI(getActivity());
        preferenceManager = new PreferenceManager(getActivity());
        utilsManager = new UtilsManager(getActivity());
        progressManager = new ProgressManager(getActivity());
        databaseHelperClass = new DatabaseHelperClass(getActivity());
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_order, container, false);
        initUI(view);
        // initUI must run first, because initRecycler uses rv_neworders, which initUI assigns.
        initRecycler();
        setupSearchView(view);
        return view;
    }

    private void setupSearchView(View view) {
        // Any failure while setting up the search view is only printed, and the fragment still
        // returns its view.
        try {
            mSearchView = (SearchView) view.findViewById(R.id.search_view);
            // Keeps the search field expanded instead of collapsing it to an icon.
            mSearchView.setIconifiedByDefault(false);
            mSearchView.setOnQueryTextListener(this);
            mSearchView.setSubmitButtonEnabled(true);
            mSearchView.setQueryHint("Search Here");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this fragment re-reads the cache and rebuilds the
        // adapter.
        initDatabase();
    }

    private void initDatabase() {
        // A count of zero means nothing is cached yet, so the network path is taken; any other
        // count uses the cache and sends no request.
        int count = databaseHelperClass.getCategoriesTableCount();
        if (count == 0) {
            initAPI();
        } else {
            localDatabaseCategoryObjectses = databaseHelperClass.getAllCategories();
            // Only the first row is read, because it holds the whole category array as one JSON
            // string.
            String  json_data = localDatabaseCategoryObjectses.get(0).getCat_json_data();
            loadDatafromDatabase(json_data);
        }
    }

    private void loadDatafromDatabase(String json_data) {
        // Cleared first so that repeated loads replace the grid content rather than append to it.
        categoriesObjectsList.clear();
        try {
            JSONArray data = new JSONArray(json_data);
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                // getString throws when a key is absent. That ends the loop, and the catch skips
                // the adapter setup below.
                String id = object.getString("id");
                String category_name = object.getString("category_name");
                String description = object.getString("description");
                String image = object.getString("image");
                String image_thumb = object.getString("image_thumb");
                String time_created = object.getString("time_created");
                String status = object.getString("status");
                String time = object.getString("time");
                categoriesObjectsList.add(new CategoriesObjects(id, category_name, description, image, image_thumb, time_created, status, time));
            }
            // A new adapter is made on every load, so the click listener has to be attached again
            // each time; setOnclickEvent does that.
            categoriesAdapter = new CategoriesAdapter(getActivity(), categoriesObjectsList);
            categoriesAdapter.notifyDataSetChanged();
            rv_neworders.setAdapter(categoriesAdapter);
            setOnclickEvent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setOnclickEvent() {
        categoriesAdapter.setOnMyClickListener(new MyClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                // The keyboard is hidden before navigating, since the search field may still have
                // it open.
                utilsManager.hideKeyboard();
                clickOnEventListener(view, position);
            }
        });
    }

    private void initAPI() {
        if (utilsManager.isNetworkConnected()) {
            // GetCategories.onPostExecute dismisses the spinner whatever the result.
            progressManager.showProgress();
            new GetCategories().execute();
        } else {
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }
    }

    private void initRecycler() {
        rv_neworders.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Two columns, with 9 dp of spacing converted to pixels for this screen's density.
        rv_neworders.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(9), true));
    }

    private void initUI(View view) {
        rv_neworders = (RecyclerView) view.findViewById(R.id.rv_categories);
        ll_neworders = (LinearLayout) view.findViewById(R.id.ll_neworders);
    }

    /**
     * Converts dp to pixels by density. For example, 9 dp at a density of 2.0 gives 18.0, which
     * rounds to 18.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing focus keeps the keyboard from opening when the fragment comes back.
        mSearchView.clearFocus();
        mSearchView.setQueryHint("Search Here");
        // tv_count is set only after the options menu has been built; once it exists, the badge is
        // recounted from the cart table on every resume.
        if (tv_count != null) {
            setCount(tv_count);
        }
    }

    private void clickOnEventListener(View view, int position) {
        // Only taps on the tile layout open ItemSingleViewActivity, passing the category name and
        // id; taps on any other view id are ignored.
        CategoriesObjects categoriesObjects = categoriesObjectsList.get(position);
        switch (view.getId()) {
            case R.id.ll_categoryitem:
                Intent intent = new Intent(getActivity(), ItemSingleViewActivity.class);
                intent.putExtra("cat_name", categoriesObjects.getCategoryName());
                intent.putExtra("cat_id", categoriesObjects.getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter only exists once the categories have been loaded
        if (categoriesAdapter != null) {
            categoriesAdapter.filter(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens in onQueryTextChange as the text changes.
        return false;
    }

    /**
     * Badge text view inside the cart action view; it stays null until onCreateOptionsMenu runs.
     */
    TextView tv_count;

    @Override
    public void onClick(View view) {
        // The only view registered with this listener is the cart icon, in onCreateOptionsMenu.
        switch (view.getId()) {
            case R.id.iv_cart:
                startActivity(new Intent(getActivity(), CartActivity.class));
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // While this fragment is shown, the notification action is hidden and the cart and refresh
        // actions are shown.
        menu.findItem(R.id.action_notification).setVisible(false);
        menu.findItem(R.id.action_cart).setVisible(true);
        menu.findItem(R.id.action_refresh).setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.action_cart);
        // Replaces the cart item with a custom layout, so taps go to iv_cart's click listener
        // rather than onOptionsItemSelected.
        MenuItemCompat.setActionView(item, R.layout.item_layout_cart_badge);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        ImageView iv_cart = (ImageView) notifCount.findViewById(R.id.iv_cart);
        TextView tv = (TextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        this.tv_count = tv;
        iv_cart.setOnClickListener(this);
        setCount(tv);
    }

    private void setCount(TextView tv) {
        int count = databaseHelperClass.getCartItemTableCount();
        // The badge is hidden when the cart is empty; for example, 3 cart rows show the badge with
        // the text 3.
        if (count == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        tv.setText(String.valueOf(count));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh and cart return true, marking the event as handled here; any other item returns
        // false so it is passed on.
        boolean status=false;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                status=true;
                refreshList();
                break;
            case R.id.action_cart:
                status=true;
                break;
        }
        return status;
    }

    private void refreshList() {
        // Both tables are emptied, so the category count becomes zero and initDatabase fetches
        // again.
        databaseHelperClass.deleteAllCategories();
        databaseHelperClass.deleteAllItems();
        initDatabase();
    }

    private class GetCategories extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject object = null;
            try {
                object = serviceAPI.getItemCategory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissed first, so the spinner closes on success, on server failure and on a null
            // result alike.
            progressManager.dismissProgress();
            if (jsonObject != null) {
                try {
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (success) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // The current time in milliseconds is stored alongside the cached JSON.
                        String local_time=String.valueOf(System.currentTimeMillis());
                        LocalDatabaseCategoryObjects localDatabaseCategoryObjects=new LocalDatabaseCategoryObjects(data.toString(),local_time);
                        databaseHelperClass.addNewCategory(localDatabaseCategoryObjects);
                        // Reloads through the cache path, so the grid is built from the row just
                        // stored.
                        initDatabase();
                    } else {
                        // When the success flag is false, the server's message is shown instead.
                        Snackbar.make(ll_neworders, message, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Snackbar.make(ll_neworders, "Oops! Something went wrong", Snackbar.LENGTH_SHORT).show();
            }

        }
    }
}
