/*
 * Shows orders in a vertical list, fetched from the service with the status argument
 * "dist_delivered" and kept only in memory. Each fetch clears the list, shows a spinner and runs
 * GET_ORDERDetails, which parses the returned array into pendingOrderObjectsList and notifies the
 * adapter. A fetch starts whenever the page becomes visible, either from setUserVisibleHint or
 * from onCreate when the hint was already set. Tapping a row opens that order's details.
 */
package com.aws.parlecnf.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aws.parlecnf.Adapters.PendingOrderAdapter;
import com.aws.parlecnf.Functions.OrderSingleViewActivity;
import com.aws.parlecnf.Models.PendingOrderObjects;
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

public class PendingOrdersFragment extends Fragment {
    private static final String TAG = PendingOrdersFragment.class.getSimpleName();
    RecyclerView rv_pendingorders;
    FrameLayout fl_pendingorders;
    UtilsManager utilsManager;
    PendingOrderAdapter pendingOrderAdapter;
    List<PendingOrderObjects> pendingOrderObjectsList;
    ProgressManager progressManager;
    ServiceAPI serviceAPI;

    public PendingOrdersFragment(){}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceAPI=new ServiceAPI(getActivity());
        utilsManager=new UtilsManager(getActivity());
        progressManager=new ProgressManager(getActivity());
        // The list and adapter are created before the view, so setUserVisibleHint, initAPI and the
        // click listener all find them ready.
        pendingOrderObjectsList=new ArrayList<>();
        pendingOrderAdapter=new PendingOrderAdapter(getActivity(),pendingOrderObjectsList);
        // A row opens that order's details, as in the upcoming list.
        pendingOrderAdapter.setOnMyClickListener(new MyClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), OrderSingleViewActivity.class);
                // The position indexes pendingOrderObjectsList, which is the list the adapter was
                // given.
                intent.putExtra("order_id", pendingOrderObjectsList.get(position).getOrderId());
                startActivity(intent);
            }
        });
        // The pager can show this page before onCreate has run; it is fetched here then.
        if(getUserVisibleHint()){
            initAPI();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_pending_orders,container,false);
        initUI(view);
        initRecycler();
        return view;
    }

    private void initRecycler() {
        rv_pendingorders.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_pendingorders.addItemDecoration(new VerticalSpacingDecoration(10));
        rv_pendingorders.setAdapter(pendingOrderAdapter);
    }

    private void initUI(View view) {
        rv_pendingorders = (RecyclerView) view.findViewById(R.id.rv_pendingorders);
        fl_pendingorders=(FrameLayout) view.findViewById(R.id.fl_pendingorders);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips hints that arrive before onCreate has made the list. After that,
        // every time the page becomes visible it fetches again.
        if(getUserVisibleHint() && pendingOrderObjectsList != null){
            initAPI();
        }
    }

    private void initAPI() {
        // Cleared before each fetch so results replace the previous ones instead of being
        // appended. This happens even when offline, and the list is told at once.
        pendingOrderObjectsList.clear();
        pendingOrderAdapter.notifyDataSetChanged();
        if(utilsManager.isNetworkConnected()) {
            progressManager.showProgress();
            // The status string reaches getItemOrderDetails as strings[0].
            new GET_ORDERDetails().execute("dist_delivered");
        }else{
            utilsManager.showalertConnectionError("Internet Issue","Please Check your Internet Connection and Try Again.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class GET_ORDERDetails extends AsyncTask<String,Void,JSONObject>{
        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject object=null;
            try {
                // Any exception from the request leaves the result null, which onPostExecute
                // reports with a generic Snackbar.
                object=serviceAPI.getItemOrderDetails(strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissed before branching, so the spinner closes for every outcome handled below.
            progressManager.dismissProgress();
            if(jsonObject != null){
                try {
                    boolean success=jsonObject.getBoolean("success");
                    String message=jsonObject.getString("message");
                    if(success){
                        JSONArray data=jsonObject.getJSONArray("data");
                        // Rows are appended here because initAPI has already cleared the list.
                        for(int i=0;i<data.length();i++){
                            JSONObject object=data.getJSONObject(i);
                                String user_token=object.getString("user_token");
                                String order_id=object.getString("order_id");
                                String total_amount=object.getString("total_amount");
                                String order_place_uid=object.getString("order_place_uid");
                                String status=object.getString("status");
                                String order_status=object.getString("order_status");
                                String time_created=object.getString("time_created");
                                String time=object.getString("time");
                                String updated_time=object.getString("updated_time");
                            PendingOrderObjects pendingOrderObjects=new PendingOrderObjects(user_token,order_id
                                    ,total_amount,order_place_uid
                                    ,status,order_status,time_created
                                    ,time,updated_time);
                            pendingOrderObjectsList.add(pendingOrderObjects);
                        }
                        // The adapter is notified once, after all rows have been added.
                        pendingOrderAdapter.notifyDataSetChanged();
                    }else{
                        // When the success flag is false, the server's message is shown and the
                        // list stays empty.
                        Snackbar.make(fl_pendingorders,message,Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Snackbar.make(fl_pendingorders,"OOps! Something Went Wrong",Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
