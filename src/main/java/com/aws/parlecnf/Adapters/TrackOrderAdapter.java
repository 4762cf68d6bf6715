/*
 * Shows orders awaiting tracking, each row with its order id and the part of its placed time
 * before the first tab. Only the track button of a row is wired to the click listener, which
 * receives the button and the row position. The listener comes from setOnMyClickListener and must
 * be set before a button is tapped.
 */
package com.aws.parlecnf.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aws.parlecnf.Models.UpcomingOrderHistoryObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;

import java.util.List;

public class TrackOrderAdapter extends RecyclerView.Adapter<TrackOrderAdapter.MyViewHolder>{

    Context context;
    List<UpcomingOrderHistoryObjects> orderHistoryObjectsList;
    MyClickListener myClickListener;

    public TrackOrderAdapter(Context context, List<UpcomingOrderHistoryObjects> orderHistoryObjectsList){
        this.context = context;
        this.orderHistoryObjectsList = orderHistoryObjectsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_track_order,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UpcomingOrderHistoryObjects upcomingOrderHistoryObjects = orderHistoryObjectsList.get(position);

        String order_id = "Order ID : #"+upcomingOrderHistoryObjects.getOrderId();
        // Keeps the text before the first tab; a time with no tab is shown whole.
        String placedon[] = upcomingOrderHistoryObjects.getTime().split("\t");
        String placed_on = "Placed On : "+placedon[0];


        holder.tv_orderid.setText(order_id);
        holder.tv_placedon.setText(placed_on);

    }

    @Override
    public int getItemCount() {
        return orderHistoryObjectsList.size();
    }

    public void setOnMyClickListener(MyClickListener onMyClickListener){
        this.myClickListener = onMyClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_orderid,tv_placedon;
        Button btn_track;
        LinearLayout ll_trackitemorder;


        public MyViewHolder(View itemView) {
            super(itemView);

            tv_orderid = (TextView)itemView.findViewById(R.id.tv_orderid);
            tv_placedon = (TextView)itemView.findViewById(R.id.tv_placedon);
            btn_track = (Button) itemView.findViewById(R.id.btn_track);
            ll_trackitemorder = (LinearLayout)itemView.findViewById(R.id.ll_trackitemorder);

            // Only the button gets this holder as listener; tapping elsewhere in the row does
            // nothing through this adapter.
            btn_track.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position in the adapter, or
            // RecyclerView.NO_POSITION if it is no longer bound.
            myClickListener.onClickListener(view,getAdapterPosition());
        }
    }
}
