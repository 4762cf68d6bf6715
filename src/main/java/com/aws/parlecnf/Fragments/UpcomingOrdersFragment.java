/*
 * Lists upcoming orders, opens an order's detail screen on a row tap, and cancels an order after
 * confirmation. onStart clears the shared list and starts GET_ORDERDetails while the user-visible
 * hint is true, and onPause clears that hint. A cancel tap records the row in position_delete and
 * goes ahead only if the order status is "1". It then asks for confirmation and runs CancelOrder,
 * whose success path removes that same row from the list and the adapter. Both tasks fetch off the
 * main thread and report a null result, or a failure message, with a Snackbar on
 * fl_upcomingorders.
 */
package com.aws.parlecnf.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aws.parlecnf.Adapters.UpcomingOrderAdapter;
import com.aws.parlecnf.Functions.OrderSingleViewActivity;
import com.aws.parlecnf.Models.UpcomingOrderHistoryObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;
import com.aws.parlecnf.Utils.ProgressManager;
import com.aws.parlecnf.Utils.ServiceAPI;
import com.aws.parlecnf.Utils.UtilsManager;
import com.aws.parlecnf.Utils.VerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingOrdersFragment extends Fragment {
    private static final String TAG = UpcomingOrdersFragment.class.getSimpleName();
    RecyclerView rv_upcomingorders;
    ServiceAPI serviceAPI;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    List<UpcomingOrderHistoryObjects> upcomingOrderHistoryObjectsList;
    UpcomingOrderAdapter upcomingOrderAdapter;
    FrameLayout fl_upcomingorders;
    /**
     * Row chosen for cancellation, written by cancelOrder and read when CancelOrder finishes; a
     * later cancel tap overwrites it.
     */
    int position_delete;

    /**
     * List and adapter are created once per instance and share the list by reference, so a list
     * index equals the adapter position.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceAPI = new ServiceAPI(getActivity());
        utilsManager = new UtilsManager(getActivity());
        progressManager = new ProgressManager(getActivity());
        upcomingOrderHistoryObjectsList = new ArrayList<>();
        upcomingOrderAdapter = new UpcomingOrderAdapter(getActivity(), upcomingOrderHistoryObjectsList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_orders, container, false);
        initUI(view);
        initRecycler();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "VISIBILITY" + getUserVisibleHint());
        if (getUserVisibleHint()) {
            // Clearing before the request makes each visible start replace the rows instead of
            // adding to them; the adapter is only notified when the response arrives.
            upcomingOrderHistoryObjectsList.clear();
            initAPI();

        }
    }

    /**
     * Progress is shown before the task starts and dismissed in onPostExecute on every outcome;
     * without a connection no request is made.
     */
    private void initAPI() {
        if (utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            new GET_ORDERDetails().execute("dist_pending");
        } else
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
    }

    private void initRecycler() {
        rv_upcomingorders.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_upcomingorders.addItemDecoration(new VerticalSpacingDecoration(10));
        rv_upcomingorders.setAdapter(upcomingOrderAdapter);
    }

    private void initUI(View view) {
        rv_upcomingorders = (RecyclerView) view.findViewById(R.id.rv_upcomingorders);
        fl_upcomingorders = (FrameLayout) view.findViewById(R.id.fl_upcomingorders);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on each resume; taps reach clickonEvent with the id of the clicked view.
        upcomingOrderAdapter.setOnMyClickListener(new MyClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                clickonEvent(view, position);
            }
        });
    }

    private void clickonEvent(View view, int position) {
        // A tap on the row body opens details, and a tap on btn_order starts cancellation; other
        // ids are ignored.
        switch (view.getId()) {
            case R.id.ll_singleitemorder:
                startNewActivity(position);
                break;
            case R.id.btn_order:
                cancelOrder(position);
                break;
        }

    }

    /**
     * Example: tapping cancel on row 2 stores 2. If that order's status is "1" the confirmation
     * dialog opens; otherwise a Snackbar says it is already confirmed or dispatched and nothing is
     * sent. The position is stored even when no cancel follows.
     */
    private void cancelOrder(int position) {
        position_delete = position;
        UpcomingOrderHistoryObjects upcomingOrderHistoryObjects = upcomingOrderHistoryObjectsList.get(position);
        String OrderId = upcomingOrderHistoryObjects.getOrderId();
        if (upcomingOrderHistoryObjects.getOrderStatus().equals("1"))
            initConfirmationCancel(OrderId);
        else
            Snackbar.make(fl_upcomingorders, "Your order has already been Confirmed/Dispatched", Snackbar.LENGTH_SHORT).show();

    }


    /**
     * Same network gate and progress handling as initAPI, sending only the order id.
     */
    private void cancelAPI(String orderId) {
        if (utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            new CancelOrder().execute(orderId);
        } else
            utilsManager.showalertConnectionError("Internet Issue", "Please Check your Internet Connection and Try Again.");
    }

    /**
     * Reuses the logout dialog layout with a cancel question; it is non-cancelable, so only No or
     * Yes closes it.
     */
    private void initConfirmationCancel(String orderId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout_logoutview, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        final TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
        tv_description.setText("Are you sure you want to cancel this order ?");

        final TextView tv_No = (TextView) view.findViewById(R.id.tv_No);
        TextView tv_Yes = (TextView) view.findViewById(R.id.tv_Yes);

        tv_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        tv_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the network check, so with no connection it still
                // closes and the connection alert appears.
                alertDialog.dismiss();
                cancelAPI(orderId);
            }
        });

        alertDialog.show();
    }

    /**
     * OrderSingleViewActivity receives the id under the "order_id" extra key.
     */
    private void startNewActivity(int position) {
        String orderId = upcomingOrderHistoryObjectsList.get(position).getOrderId();

        Intent intent = new Intent(getActivity(), OrderSingleViewActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the hint makes a later onStart skip the clear and reload until the hint is true
        // again.
        setUserVisibleHint(false);
    }

    /**
     * Sends the cancellation off the main thread; exceptions are printed and become a null result.
     */
    private class CancelOrder extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            try {
                jsonObject = serviceAPI.cancelDistributorOrder(strings[0]);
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
                    boolean sucess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    if (sucess) {
                        // The view keeps its context after the fragment leaves its activity.
                        Toast.makeText(fl_upcomingorders.getContext(), message, Toast.LENGTH_SHORT).show();
                        // Removes the row recorded at tap time, and notifyItemRemoved updates only
                        // that row. Example: position_delete 2 removes the third order and later
                        // rows shift up by one.
                        upcomingOrderHistoryObjectsList.remove(position_delete);
                        upcomingOrderAdapter.notifyItemRemoved(position_delete);
                    } else {
                        // A false "success" shows the server's reason and leaves the row in place.
                        Snackbar.make(fl_upcomingorders, message, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Snackbar.make(fl_upcomingorders, "OOps! Something Went Wrong", Snackbar.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Same parse as on the track screen: each entry of "data" becomes an
     * UpcomingOrderHistoryObjects appended to the list onStart cleared.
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
            // Dismissed first so the progress closes on success, failure and parse error alike.
            progressManager.dismissProgress();

            if (jsonObject != null) {
                try {
                    boolean status = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (status) {


                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Each listed key must exist in every entry; a missing one throws
                        // JSONException, which is printed and ends parsing.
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
                        // Single full refresh after all rows are added.
                        upcomingOrderAdapter.notifyDataSetChanged();

                    } else {
                        Snackbar.make(fl_upcomingorders, message, Snackbar.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // A null result means the request threw in doInBackground.
                Snackbar.make(fl_upcomingorders, "OOps! Something Went Wrong", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
