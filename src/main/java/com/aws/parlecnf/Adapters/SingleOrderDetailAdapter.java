/*
 * Lists the items of a single order, one row per item with its name, a quantity-times-price line
 * and the item's total as supplied by the model. It only displays; there is no click handling, and
 * the list is read in place from the caller.
 */
package com.aws.parlecnf.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aws.parlecnf.Models.OrderSingleViewObjects;
import com.aws.parlecnf.R;

import java.util.List;

public class SingleOrderDetailAdapter extends RecyclerView.Adapter<SingleOrderDetailAdapter.MyViewHolder> {

    Context context;
    /**
     * Shared with the caller; changes there appear after the caller notifies the adapter.
     */
    List<OrderSingleViewObjects> orderSingleViewObjectsList;

    public SingleOrderDetailAdapter(Context context, List<OrderSingleViewObjects> orderSingleViewObjectsList){
        this.context = context;
        this.orderSingleViewObjectsList = orderSingleViewObjectsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_singleitem_orderdetails,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OrderSingleViewObjects orderSingleViewObjects = orderSingleViewObjectsList.get(position);

        holder.tv_name.setText(orderSingleViewObjects.getItemName());

        // Builds the text from the model's values without computing anything; for example quantity
        // 3 and price 10 give "3 X 10".
        String qty = orderSingleViewObjects.getQuantity()+" X "+orderSingleViewObjects.getItemPrice();

        holder.tv_qty.setText(qty);

        // The line total is taken as given, not derived here from quantity and price.
        holder.tv_amount.setText(orderSingleViewObjects.getTotalItemPrice());
    }

    @Override
    public int getItemCount() {
        return orderSingleViewObjectsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_name,tv_qty,tv_amount;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView)itemView.findViewById(R.id.tv_itemname);
            tv_qty = (TextView)itemView.findViewById(R.id.tv_itemqty);
            tv_amount = (TextView)itemView.findViewById(R.id.tv_Amount);
        }
    }
}
