/*
 * Binds cart lines into rows that show the product image, name, unit price, line total and chosen
 * quantity. An "Available Qty" line appears only for items flagged unavailable. Taps on the delete
 * icon and on the quantity box both go to the MyClickListener with the adapter position. The
 * listener must be set before any tap, and it tells the two sources apart by the view it receives.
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

import com.aws.parlecnf.Models.CartItemObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.MyViewHolder> {
    MyClickListener myClickListener;
    Context context;
    List<CartItemObjects> cartItemObjectsList;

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
            // The border colour is set once per holder, using the outer adapter's context, so
            // binding never changes it.
            this.gdFrame.setStroke(3, ContextCompat.getColor(context, R.color.textviewborder));
            this.iv_delete.setOnClickListener(this);
            // Both views share this holder's onClick, so the view passed on is the only clue to
            // which one was tapped.
            this.tv_quantity.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onClickListener(v, getAdapterPosition());
        }
    }

    public CartItemAdapter(Context context, List<CartItemObjects> cartItemObjectsList) {
        this.context = context;
        this.cartItemObjectsList = cartItemObjectsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_layout_cartsingleitemview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CartItemObjects cartItemObjects = this.cartItemObjectsList.get(position);
        // If the image fails to load, R.drawable.parle is shown instead.
        Picasso.with(this.context).load(cartItemObjects.getImageThumb()).error(R.drawable.parle).into(holder.iv_product);
        holder.tv_price.setText(cartItemObjects.getItemPrice());
        holder.tv_productname.setText(cartItemObjects.getItemName());
        // The total is turned into a String first, because TextView.setText(int) would treat a
        // number as a resource id.
        String total = String.valueOf(cartItemObjects.getTotalAmount());
        holder.tv_total.setText(total);
        // The empty-string prefix converts the quantity to text for the same reason.
        holder.tv_quantity.setText("" + cartItemObjects.getChoosen_quantity());
        // The text is filled for every row, but the line is visible only when isItem_unavailable()
        // is true.
        String available_qty = "Available Qty: " + cartItemObjects.getAvailable_qty();
        holder.tv_availableqty.setText(available_qty);
        if (cartItemObjects.isItem_unavailable()) {
            holder.tv_availableqty.setVisibility(View.VISIBLE);
        } else {
            holder.tv_availableqty.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.cartItemObjectsList.size();
    }

    public void setOnMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
}
