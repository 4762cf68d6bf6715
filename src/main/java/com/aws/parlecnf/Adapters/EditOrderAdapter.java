/*
 * Lists the items of an existing order for editing, reusing the cart row layout. In every holder,
 * the delete icon and the availability line are hidden. Only the quantity box reports taps,
 * passing its adapter position to the MyClickListener, which must be set before any tap. Price,
 * name, line total and quantity are shown exactly as the model's getters return them.
 */
package com.aws.parlecnf.Adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aws.parlecnf.Models.EditOrderObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EditOrderAdapter extends RecyclerView.Adapter<EditOrderAdapter.MyViewHolder> {
    MyClickListener myClickListener;
    Context context;
    List<EditOrderObjects> editOrderObjectses;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        GradientDrawable gdFrame;
        ImageView iv_delete;
        ImageView iv_product;
        TextView tv_availableqty;
        TextView tv_price;
        TextView tv_productname;
        TextView tv_quantity;
        TextView tv_total;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_productname = (TextView) itemView.findViewById(R.id.tv_productname);
            this.tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            this.tv_quantity = (TextView) itemView.findViewById(R.id.tv_quantity);
            this.iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
            this.tv_total = (TextView) itemView.findViewById(R.id.tv_totalAmount);
            this.iv_delete = (ImageView) itemView.findViewById(R.id.iv_deleteicon);
            this.tv_availableqty = (TextView) itemView.findViewById(R.id.tv_availableqty);
            this.gdFrame = (GradientDrawable) this.tv_quantity.getBackground();
            // The quantity border colour is set once per holder, the same way as in the cart rows.
            this.gdFrame.setStroke(3, ContextCompat.getColor(context, R.color.textviewborder));
            // Only the quantity view gets a listener, so onClick fires for that view alone.
            this.tv_quantity.setOnClickListener(this);
            // Both views are hidden once, when the holder is created, and binding never shows them
            // again, so reused rows keep them hidden.
            this.iv_delete.setVisibility(View.GONE);
            this.tv_availableqty.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onClickListener(v, getAdapterPosition());
        }
    }

    public EditOrderAdapter(Context context, List<EditOrderObjects> editOrderObjectses) {
        this.context = context;
        this.editOrderObjectses = editOrderObjectses;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_layout_cartsingleitemview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EditOrderObjects editOrderObjects = this.editOrderObjectses.get(position);
        // If the image fails to load, R.drawable.parle is shown instead.
        Picasso.with(this.context).load(editOrderObjects.getImage_thumb()).error(R.drawable.parle).into(holder.iv_product);
        holder.tv_price.setText(editOrderObjects.getItem_price());
        holder.tv_productname.setText(editOrderObjects.getItem_name());
        holder.tv_total.setText(editOrderObjects.getTotal_item_price());
        holder.tv_quantity.setText(editOrderObjects.getQuantity());
    }

    @Override
    public int getItemCount() {
        return this.editOrderObjectses.size();
    }

    public void setOnMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
}
