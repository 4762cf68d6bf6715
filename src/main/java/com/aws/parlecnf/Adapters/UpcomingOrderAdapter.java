/*
 * Shows orders still in progress in the order-history row layout, with id, placed-on text, total
 * and a coloured status word chosen from the status code. The order button is made visible only
 * for pending orders. Taps on either the whole row or that button go through the holder to the
 * MyClickListener set by setOnMyClickListener, together with the tapped view and the row position,
 * so the listener tells the two apart by the view.
 */
package com.aws.parlecnf.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class UpcomingOrderAdapter extends RecyclerView.Adapter<UpcomingOrderAdapter.MyViewHolder>{

    Context context;
    List<UpcomingOrderHistoryObjects> orderHistoryObjectsList;
    /**
     * Set through setOnMyClickListener; onClick calls it directly, so it must be set before the
     * first tap.
     */
    MyClickListener myClickListener;

    public UpcomingOrderAdapter(Context context, List<UpcomingOrderHistoryObjects> orderHistoryObjectsList){
        this.context = context;
        this.orderHistoryObjectsList = orderHistoryObjectsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_orderhistory,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UpcomingOrderHistoryObjects upcomingOrderHistoryObjects = orderHistoryObjectsList.get(position);

        String order_id = "Order ID : #"+upcomingOrderHistoryObjects.getOrderId();
        // The placed-on text keeps only what comes before the first tab of the time string.
        String placedon[] = upcomingOrderHistoryObjects.getTime().split("\t");
        String placed_on = "Placed On : "+placedon[0];

        String orderStatus = upcomingOrderHistoryObjects.getOrderStatus();


        holder.tv_orderid.setText(order_id);
        holder.tv_placedon.setText(placed_on);
        holder.tv_amount.setText(upcomingOrderHistoryObjects.getTotalAmount());
//        1=>pending,2=>Approved,3=>Dispatch,4=>Delivered,5=>cancel

        switch (orderStatus){
            case "1":
                holder.tv_status.setTextColor(ContextCompat.getColor(context,R.color.pending));
                holder.tv_status.setText("Pending");
                // Only pending orders show the order button, and its taps reach the listener like
                // a row tap.
                holder.btn_order.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.tv_status.setTextColor(ContextCompat.getColor(context,R.color.confirmed));
                holder.tv_status.setText("Confirmed");
                holder.btn_order.setVisibility(View.GONE);
                break;
            case "3":
                holder.tv_status.setTextColor(ContextCompat.getColor(context,R.color.processing));
                holder.tv_status.setText("Dispatched");
                holder.btn_order.setVisibility(View.GONE);
                break;
        }



    }

    @Override
    public int getItemCount() {
        return orderHistoryObjectsList.size();
    }

    public void setOnMyClickListener(MyClickListener onMyClickListener){
        this.myClickListener = onMyClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_orderid,tv_total,tv_placedon,tv_amount,tv_paymenttype,tv_status;
        Button btn_order;
        LinearLayout ll_singleitemorder;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_orderid = (TextView)itemView.findViewById(R.id.tv_orderid);
            tv_total = (TextView)itemView.findViewById(R.id.tv_totalAmount);
            tv_placedon = (TextView)itemView.findViewById(R.id.tv_placedon);
            tv_amount = (TextView)itemView.findViewById(R.id.tv_Amount);
            tv_paymenttype = (TextView)itemView.findViewById(R.id.tv_paymenttype);
            tv_status = (TextView)itemView.findViewById(R.id.tv_status);
            btn_order = (Button) itemView.findViewById(R.id.btn_order);
            ll_singleitemorder = (LinearLayout)itemView.findViewById(R.id.ll_singleitemorder);

            // Both the row container and the button share this holder as listener, so onClick gets
            // whichever view was tapped.
            ll_singleitemorder.setOnClickListener(this);

            btn_order.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time rather than stored at bind time, so it follows
            // moves made after binding.
            myClickListener.onClickListener(view,getAdapterPosition());
        }
    }
}
