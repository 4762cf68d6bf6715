/*
 * Loads a list of orders from the service in the background, shows them in a RecyclerView, and
 * opens a status dialog for the row whose track button is tapped. onStart starts the load only
 * while the user-visible hint is true, and onPause clears that hint. GET_ORDERDetails fetches the
 * JSON off the main thread. Back on the main thread, it turns each entry of "data" into an
 * UpcomingOrderHistoryObjects and appends it to the list the adapter was built on, so a list index
 * and an adapter position name the same row. The dialog reads its row from that list and maps the
 * order status to a progress level, icons and a details line.
 */
package com.aws.parlecnf.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aws.parlecnf.Adapters.TrackOrderAdapter;
import com.aws.parlecnf.Models.UpcomingOrderHistoryObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;
import com.aws.parlecnf.Utils.PreferenceManager;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;
import com.aws.parlecnf.Utils.VerticalSpacingDecoration;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrderFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = TrackOrderFragment.class.getSimpleName();
    /**
     * Holds the most recently built status dialog so onClick can dismiss it when the cross icon is
     * tapped; it is null until the first dialog opens.
     */
    AlertDialog alertDialogtrackOrder;
    FrameLayout fl_trackorder;
    RecyclerView rv_trackorder;
    ServiceAPI serviceAPI;
    UtilsManager utilsManager;
    ProgressManager progressManager;

    TrackOrderAdapter trackOrderAdapter;
    /**
     * Shared by reference with trackOrderAdapter; rows are added here and the adapter is then
     * notified, so both must stay the same list.
     */
    List<UpcomingOrderHistoryObjects> upcomingOrderHistoryObjectsList;
    PreferenceManager preferenceManager;

    /**
     * Helpers, list and adapter are created once per fragment instance, before any view exists, so
     * they outlive a view rebuilt in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("TrackOrder");
        setHasOptionsMenu(true);

        serviceAPI = new ServiceAPI(getActivity());
        utilsManager = new UtilsManager(getActivity());
        progressManager = new ProgressManager(getActivity());

        upcomingOrderHistoryObjectsList = new ArrayList<>();
        trackOrderAdapter = new TrackOrderAdapter(getActivity(), upcomingOrderHistoryObjectsList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_order, container, false);
        initUI(view);
        initRecycler();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loading is gated on the visible hint; since onPause sets it false, a later onStart skips
        // the load until the hint is true again.
        if (getUserVisibleHint()) {
            initAPI();
        }
    }


    private void initRecycler() {
        rv_trackorder.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_trackorder.addItemDecoration(new VerticalSpacingDecoration(10));
        rv_trackorder.setAdapter(trackOrderAdapter);
    }

    private void initUI(View view) {
        rv_trackorder = (RecyclerView) view.findViewById(R.id.rv_trackorder);
        fl_trackorder = (FrameLayout) view.findViewById(R.id.fl_trackorder);

    }



    @Override
    public void onResume() {
        super.onResume();

        // Set again on every resume; taps are routed to clickOnEvent with the id of the view that
        // was clicked.
        trackOrderAdapter.setOnMyClickListener(new MyClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                clickOnEvent(view, position);
            }
        });

    }

    private void clickOnEvent(View view, int position) {

        // Only the track button is handled; taps on any other view id are ignored.
        switch (view.getId()) {
            case R.id.btn_track:
                OpenOrderStatusDialog(position);
                break;
        }
    }

    /**
     * position indexes the shared list, so it must come from the adapter built on it. Example: at
     * 14:05 the header reads "Tracking Status On: 14:05,Today", and order id 42 becomes "Order ID:
     * #42".
     */
    private void OpenOrderStatusDialog(int position) {

        String strDate;
        String order_id;
        String amount;
        String order_status;

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");
        strDate = "Tracking Status On: " + mdformat.format(calendar.getTime()) + ",Today";

        order_id = "Order ID: #" + upcomingOrderHistoryObjectsList.get(position).getOrderId();
        amount = upcomingOrderHistoryObjectsList.get(position).getTotalAmount();
        order_status = upcomingOrderHistoryObjectsList.get(position).getOrderStatus();

        orderStatus(order_id, amount, strDate, order_status);

    }

    /**
     * Shows the progress indicator before starting the task, and onPostExecute dismisses it
     * whatever the result; without a connection no request is sent.
     */
    private void initAPI() {
        if (utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            new GET_ORDERDetails().execute("dist_pending");
        } else {
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
        }
    }

    /**
     * Hides the refresh, notification, cart and clear-all items whenever this fragment's options
     * menu is prepared.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_notification).setVisible(false);
        menu.findItem(R.id.action_cart).setVisible(false);
        menu.findItem(R.id.action_clearAll).setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Receives clicks from the dialog's cross icon, wired in orderStatus; the dialog is built
     * non-cancelable, so back and outside taps do not close it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cross:
                alertDialogtrackOrder.dismiss();
                break;

        }

    }

    @Override
    public void onPause() {
        super.onPause();

        setUserVisibleHint(false);
    }

    /**
     * Builds and shows a new dialog on each call and stores it in alertDialogtrackOrder, replacing
     * the reference to any earlier one.
     */
    private void orderStatus(String order_id, String amount, String strDate, String orderStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout_track_order_status, null);

        builder.setView(view);
        alertDialogtrackOrder = builder.create();
        alertDialogtrackOrder.setCancelable(false);

        ImageView iv_cartGif = (ImageView) view.findViewById(R.id.iv_cartgif);
        ImageView iv_cross = (ImageView) view.findViewById(R.id.iv_cross);
        ImageView iv_orderdispacthed = (ImageView) view.findViewById(R.id.iv_orderdispacthed);
        ImageView iv_orderconfirmed = (ImageView) view.findViewById(R.id.iv_orderdconfirmed);

        TextView tv_orderid = (TextView) view.findViewById(R.id.tv_orderid);
        TextView tv_amount = (TextView) view.findViewById(R.id.tv_Amount);
        TextView tv_trackStatus = (TextView) view.findViewById(R.id.tv_trackStatus);
        TextView tv_details = (TextView) view.findViewById(R.id.tv_trackDetails);

        ProgressBar pbStatus = (ProgressBar) view.findViewById(R.id.pb_status);

        tv_orderid.setText(order_id);
        tv_amount.setText(amount);
        tv_trackStatus.setText(strDate);


        // Loads the drawable as an animated GIF into the cart image.
        Glide.with(getActivity())
                .asGif()
                .load(R.drawable.track_order)
                .into(iv_cartGif);

        iv_cross.setOnClickListener(this);

        String details="";
        // Status "1" sets progress 20; "2" sets 50 and marks confirmed; "3" sets 100 and marks
        // confirmed and dispatched. Any other value leaves the bar and icons as the layout defines
        // them and the details text empty.
        switch (orderStatus){
            case "1":{
                pbStatus.setProgress(20);
                details="Your order has been placed and is pending for confirmation";
                break;
            }
            case "2":{
                pbStatus.setProgress(50);
                iv_orderconfirmed.setImageResource(R.drawable.progressfullfilled);
                details="Your order has been confirmed and is pending for dispatch";
                break;
            }
            case "3":{
                pbStatus.setProgress(100);
                iv_orderconfirmed.setImageResource(R.drawable.progressfullfilled);
                iv_orderdispacthed.setImageResource(R.drawable.progressfullfilled);
                details="Your order has been dispatched";
                break;
            }
        }
        tv_details.setText(details);



        alertDialogtrackOrder.show();

    }

    /**
     * Fetches the orders off the main thread; any exception from the service is printed and
     * becomes a null result, which onPostExecute reports with a generic Snackbar.
     */
    private class GET_ORDERDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            try {
                jsonObject = serviceAPI.getItemOrderDetails(strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Runs on the main thread, so the list and adapter can be changed here; the progress
            // is dismissed first so it closes on every outcome.
            progressManager.dismissProgress();

            if (jsonObject != null) {
                try {
                    boolean status = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (status) {


                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Rows are appended to whatever the list already holds. Each listed key
                        // must exist in every entry; a missing one throws JSONException, which is
                        // printed and ends parsing.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String user_token = jsonObject1.getString("user_token");
                            String order_id = jsonObject1.getString("order_id");
                            String total_amount = jsonObject1.getString("total_amount");
                            String CurrentStatus = jsonObject1.getString("status");
                            String orderstatus = jsonObject1.getString("order_status");
                            String time_created = jsonObject1.getString("time_created");
                            String time = jsonObject1.getString("time");

                            UpcomingOrderHistoryObjects upcomingOrderHistoryObjects = new UpcomingOrderHistoryObjects(user_token, order_id, total_amount, CurrentStatus, orderstatus, time_created, time);
                            upcomingOrderHistoryObjectsList.add(upcomingOrderHistoryObjects);

                        }
                        // One full refresh after the loop rather than one per row.
                        trackOrderAdapter.notifyDataSetChanged();

                    } else {
                        // A false "success" shows the server's own message.
                        Snackbar.make(fl_trackorder, message, Snackbar.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Snackbar.make(fl_trackorder, "OOps! Something Went Wrong", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
