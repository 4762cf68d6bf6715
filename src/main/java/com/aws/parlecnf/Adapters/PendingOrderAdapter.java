/*
 * Binds finished orders into rows of the shared order-history layout, showing each order's id,
 * total, a coloured status and a dated line taken from its update time. The adapter reads the
 * caller's list in place, so the caller changes that list and notifies the adapter itself. Row
 * taps go through MyViewHolder to the MyClickListener given to setOnMyClickListener, which has to
 * be set before the first tap.
 */
package com.aws.parlecnf.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aws.parlecnf.Models.PendingOrderObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;

import java.util.List;

public class PendingOrderAdapter extends RecyclerView.Adapter<PendingOrderAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read the caller's list
     * directly.
     */
    List<PendingOrderObjects> pendingOrderObjectsList;
    MyClickListener myClickListener;

    public PendingOrderAdapter(Context context, List<PendingOrderObjects> pendingOrderObjects){
        this.context = context;
        this.pendingOrderObjectsList = pendingOrderObjects;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_orderhistory, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PendingOrderObjects pendingOrderObjects = pendingOrderObjectsList.get(position);

        String order_id = "Order ID : #"+pendingOrderObjects.getOrderId();
        // Only the part before the first tab is shown; for example an update time of "A\tB" gives
        // placed_time[0] "A", and a value with no tab is used whole.
        String placed_time [] = pendingOrderObjects.getUpdated_time().split("\t");
        String placed_on = "";
        String orderStatus = pendingOrderObjects.getOrderStatus();

        holder.tv_orderid.setText(order_id);
        // The total amount is passed to setText as the model's text; no currency or formatting is
        // added here.
        holder.tv_amount.setText(pendingOrderObjects.getTotalAmount());

//        1=>pending,2=>Approved,3=>Dispatch,4=>Delivered,5=>cancel

        switch (orderStatus){
            case "4":
                holder.tv_status.setTextColor(ContextCompat.getColor(context,R.color.delivered));
                holder.tv_status.setText("Delivered");
                placed_on = "Delivered on :"+placed_time[0];
                break;
            case "5":
                holder.tv_status.setTextColor(ContextCompat.getColor(context,R.color.basecolor));
                holder.tv_status.setText("Cancelled");
                placed_on = "Cancelled on :"+placed_time[0];
                break;
        }
        holder.tv_placedon.setText(placed_on);

    }

    @Override
    public int getItemCount() {
        return pendingOrderObjectsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_orderid,tv_total,tv_placedon,tv_amount,tv_paymenttype,tv_status;
        Button btn_order;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_orderid = (TextView)itemView.findViewById(R.id.tv_orderid);
            tv_total = (TextView)itemView.findViewById(R.id.tv_totalAmount);
            tv_placedon = (TextView)itemView.findViewById(R.id.tv_placedon);
            tv_amount = (TextView)itemView.findViewById(R.id.tv_Amount);
            tv_paymenttype = (TextView)itemView.findViewById(R.id.tv_paymenttype);
            tv_status = (TextView)itemView.findViewById(R.id.tv_status);
            btn_order =(Button)itemView.findViewById(R.id.btn_order);



            // The order button is hidden once per holder, so this list's rows offer only the
            // whole-row tap.
            btn_order.setVisibility(View.GONE);
            itemView.findViewById(R.id.ll_singleitemorder).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The listener receives the tapped view and the row's adapter position, which can be
            // RecyclerView.NO_POSITION while a layout change is pending.
            myClickListener.onClickListener(view,getAdapterPosition());
        }
    }

    public void setOnMyClickListener(MyClickListener onMyClickListener){
        this.myClickListener = onMyClickListener;
    }
}
