/*
 * Binds a list of admin-side orders into rows that show the order number, company, placed-on time,
 * amount and a status badge. The badge text and colour, and whether the action button appears,
 * follow the order's status code. Only the action button reports taps: it passes the view and the
 * adapter position to the MyClickListener given to setOnMyClickListener. That listener must be set
 * before the first tap, since onClick does not check for null. The adapter holds the caller's list
 * by reference, so changes to it show after the caller notifies the adapter.
 */
package com.aws.parlecnf.Adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aws.parlecnf.Models.AdminOrderObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;

import java.util.List;

public class AdminOrderAdapter extends RecyclerView.Adapter<AdminOrderAdapter.MyViewHolder> {
    /**
     * Stays null until setOnMyClickListener is called; every button tap dereferences it.
     */
    MyClickListener myClickListener;
    Context context;
    List<AdminOrderObjects> adminOrderObjectsList;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button btn_confirm;
        GradientDrawable gdFrame;
        TextView tv_amount;
        TextView tv_companyname;
        TextView tv_orderid;
        TextView tv_placedon;
        TextView tv_status;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_orderid = (TextView) itemView.findViewById(R.id.tv_orderid);
            this.tv_companyname = (TextView) itemView.findViewById(R.id.tv_companyname);
            this.tv_placedon = (TextView) itemView.findViewById(R.id.tv_placedon);
            this.tv_amount = (TextView) itemView.findViewById(R.id.tv_Amount);
            this.tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            this.btn_confirm = (Button) itemView.findViewById(R.id.btn_confirm);
            // The status view's background must be a GradientDrawable or this cast throws. Binding
            // recolours the border through this reference instead of replacing the background.
            this.gdFrame = (GradientDrawable) this.tv_status.getBackground();
            this.btn_confirm.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
            // removed, and the listener receives that value unchanged.
            myClickListener.onClickListener(v, getAdapterPosition());
        }
    }

    public AdminOrderAdapter(Context context, List<AdminOrderObjects> adminOrderObjectsList) {
        this.context = context;
        this.adminOrderObjectsList = adminOrderObjectsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_layout_orderhistory_admin, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AdminOrderObjects adminOrderObjects = this.adminOrderObjectsList.get(position);
        String order_id = "Order ID : #" + adminOrderObjects.getOrderId();
        String order_status = adminOrderObjects.getOrderStatus();
        // The time must contain a tab, or reading split_time[1] throws. For example "D\tT" becomes
        // "Placed On : D,T", and any parts after the second are dropped.
        String[] split_time = adminOrderObjects.getTime().split("\t");
        String placed_on = "Placed On : " + split_time[0] + "," + split_time[1];
        holder.tv_orderid.setText(order_id);
        holder.tv_placedon.setText(placed_on);
        holder.tv_companyname.setText(adminOrderObjects.getCompanyName());
        holder.tv_amount.setText(adminOrderObjects.getTotalAmount());
        // A null status throws here. A code other than "1" to "5" sets nothing, so a recycled row
        // keeps the status text, colours and button state from the row it last showed.
        switch (order_status) {
            case "1":
                holder.btn_confirm.setVisibility(View.VISIBLE);
                // Codes 1 to 3 show the button labelled with the next step, and codes 4 and 5 hide
                // it. Each case sets visibility itself because holders are reused between rows.
                holder.btn_confirm.setText("Confirm Order");
                holder.tv_status.setText("Pending");
                holder.tv_status.setTextColor(ContextCompat.getColor(this.context, R.color.pending));
                // The border is 3 pixels wide and takes the same colour as the status text.
                holder.gdFrame.setStroke(3, ContextCompat.getColor(this.context, R.color.pending));
                break;
            case "2":
                holder.btn_confirm.setVisibility(View.VISIBLE);
                holder.btn_confirm.setText("Dispatch Order");
                holder.tv_status.setText("Confirmed");
                holder.tv_status.setTextColor(ContextCompat.getColor(this.context, R.color.confirmed));
                holder.gdFrame.setStroke(3, ContextCompat.getColor(this.context, R.color.confirmed));
                break;
            case "3":
                holder.btn_confirm.setVisibility(View.VISIBLE);
                holder.btn_confirm.setText("Deliver Order");
                holder.tv_status.setText("Dispatched");
                holder.tv_status.setTextColor(ContextCompat.getColor(this.context, R.color.processing));
                holder.gdFrame.setStroke(3, ContextCompat.getColor(this.context, R.color.processing));
                break;
            case "4":
                holder.btn_confirm.setVisibility(View.GONE);
                holder.tv_status.setText("Delivered");
                holder.tv_status.setTextColor(ContextCompat.getColor(this.context, R.color.delivered));
                holder.gdFrame.setStroke(3, ContextCompat.getColor(this.context, R.color.delivered));
                break;
            case "5":
                holder.btn_confirm.setVisibility(View.GONE);
                holder.tv_status.setText("Cancelled");
                holder.tv_status.setTextColor(ContextCompat.getColor(this.context, R.color.basecolor));
                holder.gdFrame.setStroke(3, ContextCompat.getColor(this.context, R.color.basecolor));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.adminOrderObjectsList.size();
    }

    public void setOnMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
}
