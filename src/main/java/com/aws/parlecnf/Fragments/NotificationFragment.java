/*
 * Lists notifications from a local cache that is filled from the service. When the notification
 * table is empty, it requests with the id "0". Otherwise each stored JSON row is parsed into
 * notificationObjectsList, and the first row's id is kept in last_id. Refresh sends last_id,
 * GetNotifications stores each returned object as its own row, and the list is reloaded from the
 * cache when any rows arrived. Tapping a row opens either an order or a detail screen, depending
 * on its type.
 */
package com.aws.parlecnf.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aws.parlecnf.Adapters.NotificationAdapter;
import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Functions.NotificationSingleDetailActivity;
import com.aws.parlecnf.Functions.OrderSingleViewActivity;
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

public class NotificationFragment extends Fragment {
    private static final String TAG = NotificationFragment.class.getSimpleName();
    RecyclerView rv_notifications;
    FrameLayout fl_notifications;
    ServiceAPI serviceAPI;
    UtilsManager utilsManager;
    ProgressManager progressManager;
    PreferenceManager preferenceManager;
    List<NotificationObjects> notificationObjectsList;
    NotificationAdapter notificationAdapter;
    List<LocalNotificationObjects> localNotificationObjectsList;
    DatabaseHelperClass databaseHelperClass;
    /**
     * Id sent with a refresh request. It stays "0" until the cache has been read, then holds the
     * id of the first row that getAllNotification returns.
     */
    String last_id="0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Notification");
        setHasOptionsMenu(true);
        serviceAPI = new ServiceAPI(getActivity());
        utilsManager = new UtilsManager(getActivity());
        progressManager = new ProgressManager(getActivity());
        preferenceManager=new PreferenceManager(getActivity());
        databaseHelperClass=new DatabaseHelperClass(getActivity());
        notificationObjectsList = new ArrayList<>();
        // The adapter wraps this same list instance, so later clear and add calls only need
        // notifyDataSetChanged.
        notificationAdapter = new NotificationAdapter(getActivity(), notificationObjectsList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        initUI(view);
        // initRecycler attaches the adapter before initDatabase fills the list, so the rows appear
        // once the adapter is notified.
        initRecycler();
        initDatabase();
        return view;
    }

    private void initDatabase() {
        // An empty table triggers a network fetch; otherwise the cache is shown and no request is
        // made.
        int count=databaseHelperClass.getNotificationTableCount();
        if(count==0){
            initAPI("0");
        }else{
            loadNotificationFromDatabase();
        }
    }

    private void loadNotificationFromDatabase() {
        localNotificationObjectsList=databaseHelperClass.getAllNotification();
        // Cleared before refilling, so a reload after a fetch shows each cached row once.
        notificationObjectsList.clear();
        for(int i=0;i<localNotificationObjectsList.size();i++){
            String json_object=localNotificationObjectsList.get(i).getJson_data();
            try {
                // Each row holds one notification as JSON. A row missing any key is printed and
                // skipped, and the remaining rows still load.
                JSONObject object=new JSONObject(json_object);
                String id=object.getString("id");
                String user_token=object.getString("user_token");
                String title=object.getString("title");
                String description=object.getString("description");
                String type=object.getString("type");
                String status=object.getString("status");
                String sent_status=object.getString("sent_status");
                String time_created=object.getString("time_created");
                String order_id=object.getString("order_id");
                String image=object.getString("image");
                String time=object.getString("time");
                NotificationObjects notificationObjects=new NotificationObjects(id,user_token,title
                        ,description,type,status,sent_status,order_id
                        ,time_created,image,time);
                notificationObjectsList.add(notificationObjects);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notificationAdapter.notifyDataSetChanged();
        // last_id is taken from the first cached row even if that row failed to parse above.
        last_id=localNotificationObjectsList.get(0).getId();
    }

    private void initAPI(String last_id) {
        if(utilsManager.isNetworkConnected()){
            progressManager.showProgress();
            // The id given here reaches doInBackground as strings[0].
            new GetNotifications().execute(last_id);
        }else {
            utilsManager.showalertConnectionError("Internet Issue"
                    ,"Please Check your Internet Connection and Try Again.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached on every resume and looks up notificationObjectsList by the
        // tapped position.
        notificationAdapter.setOnMyClickListener(new MyClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                clickOnEvent(view,position);
            }
        });
    }

    private void clickOnEvent(View view, int position) {
        NotificationObjects notificationObjects=notificationObjectsList.get(position);
        String type=notificationObjects.getType();
        String order_id=notificationObjects.getOrder_id();
        String header=notificationObjects.getTitle();
        String detail=notificationObjects.getDescription();
        String time=notificationObjects.getTime();

        Intent intent=null;
        // Type "1" opens the order by its order_id, and type "2" shows the title, description and
        // time in a detail screen; any other type leaves intent null, so nothing opens.
        if(type.equals("1")){
            intent=new Intent(getActivity(),OrderSingleViewActivity.class);
            intent.putExtra("order_id",order_id);
        }else if(type.equals("2")){
            intent=new Intent(getActivity(),NotificationSingleDetailActivity.class);
            intent.putExtra("header",header);
            intent.putExtra("detail",detail);
            intent.putExtra("time",time);
        }
        if(intent != null){
            startActivity(intent);
        }
    }

    private void initRecycler() {
        rv_notifications.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A vertical spacing of 10 is passed to the decoration between rows.
        rv_notifications.addItemDecoration(new VerticalSpacingDecoration(10));
        rv_notifications.setAdapter(notificationAdapter);
    }

    private void initUI(View view) {
        rv_notifications = (RecyclerView) view.findViewById(R.id.rv_notifications);
        fl_notifications = (FrameLayout) view.findViewById(R.id.fl_notication);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only refresh is visible here; the notification, cart and clear-all actions are hidden.
        menu.findItem(R.id.action_refresh).setVisible(true);
        menu.findItem(R.id.action_notification).setVisible(false);
        menu.findItem(R.id.action_cart).setVisible(false);
        menu.findItem(R.id.action_clearAll).setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Refresh sends the stored last_id rather than "0".
                initAPI(last_id);
                break;
        }
        // Returns false even for refresh, so the event is not marked as handled here.
        return false;
    }

    private class GetNotifications extends AsyncTask<String,Void,JSONObject>{

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject object=null;
            try {
                // Any exception gives a null result, which onPostExecute reports with a generic
                // Snackbar.
                object=serviceAPI.getNotificationDetail(strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissed before any branch, so the spinner closes whatever the response was.
            progressManager.dismissProgress();
            if(jsonObject != null){
                try {
                    boolean success=jsonObject.getBoolean("success");
                    String message=jsonObject.getString("message");
                    if(success){
                        JSONArray data=jsonObject.getJSONArray("data");
                        for(int i=0;i<data.length();i++){
                            JSONObject object=data.getJSONObject(i);
                            String id=object.getString("id");
                            String time_created=object.getString("time_created");
                            // The whole object is stored as JSON together with its id and
                            // time_created, so loadNotificationFromDatabase can rebuild every
                            // field from it.
                            LocalNotificationObjects localNotificationObjects=new LocalNotificationObjects(id,object.toString(),time_created);
                            databaseHelperClass.addNewNotification(localNotificationObjects);
                        }
                        // Reloads the list from the cache so that the old and the new rows are
                        // shown together. With no new rows there is nothing to reload, and an
                        // empty cache would only fetch again.
                        if(data.length()>0)
                            initDatabase();


                    }else{
                        Snackbar.make(fl_notifications,message,Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Snackbar.make(fl_notifications,"OOps! Something Went Wrong",Snackbar.LENGTH_SHORT).show();
            }
        }
    }

}
