/*
 * Shows catalogue items as rows with name, price, picture, chosen quantity and an in-cart marker
 * looked up in the local database, and lets the list be narrowed by a text search. The displayed
 * list is the caller's own list object, while a private copy taken at construction keeps every
 * item, so filter always searches the full set and rewrites the displayed list from it. Taps on
 * the add-to-cart button or the quantity box go, with their view and position, to the
 * MyClickListener set through setOnMyClickListener.
 */
package com.aws.parlecnf.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Models.SingleItemObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SingleItemAdapter extends RecyclerView.Adapter<SingleItemAdapter.MyViewHolder> {

    Context context;
    /**
     * The list the adapter shows; filter clears and refills it, so the caller's list changes too.
     */
    List<SingleItemObjects> singleItemObjectsList;
    /**
     * Snapshot of every item at construction and not changed afterwards; items added to the
     * caller's list later are not searched by filter.
     */
    List<SingleItemObjects> filteredList;
    MyClickListener myClickListener;
    DatabaseHelperClass databaseHelperClass;

    public SingleItemAdapter(Context context, List<SingleItemObjects> singleItemObjectsList){
        this.context = context;
        this.singleItemObjectsList = singleItemObjectsList;
        this.filteredList = new ArrayList<>();

        filteredList.addAll(this.singleItemObjectsList);

        // One helper per adapter, used on every bind to ask whether an item is in the cart.
        databaseHelperClass = new DatabaseHelperClass(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_singleitemview,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SingleItemObjects singleItemObjects = singleItemObjectsList.get(position);
        holder.tv_price.setText(singleItemObjects.getItemPrice());
        holder.tv_productname.setText(singleItemObjects.getItemName());

        // An empty image string skips loading and shows R.drawable.parle, as a load that fails
        // does; a reused row must not keep another product's picture.
        if (!singleItemObjects.getImage().equals("")){
            Picasso.with(context).load(singleItemObjects.getImage()).error(R.drawable.parle).into(holder.iv_product);
        }
        else {
            Picasso.with(context).cancelRequest(holder.iv_product);
            holder.iv_product.setImageResource(R.drawable.parle);
        }


        int qty = singleItemObjects.getChoosen_quantity();

        // Concatenating with an empty string turns the int into text; passing the int to setText
        // would be read as a string resource id.
        holder.tv_quantity.setText(""+qty);

        //Checking item is already in the cart

        if (databaseHelperClass.checkitemIdinCart(singleItemObjects.getCategoryId(),singleItemObjects.getId())){
            holder.iv_itemincart.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_itemincart.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return singleItemObjectsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_productname,tv_price,tv_quantity;
        Button btn_addtocart;
        ImageView iv_product,iv_itemincart;
        RelativeLayout rl_addqty;
        GradientDrawable gdFrame;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_productname = (TextView)itemView.findViewById(R.id.tv_productname);
            tv_price = (TextView)itemView.findViewById(R.id.tv_price);
            tv_quantity = (TextView)itemView.findViewById(R.id.tv_quantity);
            btn_addtocart = (Button)itemView.findViewById(R.id.btn_addtocart);
            iv_product = (ImageView)itemView.findViewById(R.id.iv_product);
            rl_addqty=(RelativeLayout)itemView.findViewById(R.id.rl_addqty);
            iv_itemincart = (ImageView)itemView.findViewById(R.id.iv_itemincart);

            // Gives the quantity box's background, which the layout must supply as a
            // GradientDrawable, a 3-pixel border in the textviewborder colour.
            gdFrame = (GradientDrawable)rl_addqty.getBackground();
            gdFrame.setStroke(3,ContextCompat.getColor(context,R.color.textviewborder));

            btn_addtocart.setOnClickListener(this);
            rl_addqty.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both the add-to-cart button and the quantity box land here, so the listener tells
            // them apart by the view it receives.
            myClickListener.onClickListener(view,getAdapterPosition());
        }
    }

    public void setOnMyClickListener(MyClickListener onMyClickListener){
        this.myClickListener = onMyClickListener;
    }

    public void filter(final String text){
        // The matches are gathered off the main thread, then the list is refilled and
        // notifyDataSetChanged() called with runOnUiThread, so context must be an Activity.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SingleItemObjects> matches = new ArrayList<>();
                // An empty or null query restores the whole snapshot.
                if (TextUtils.isEmpty(text)){
                    matches.addAll(filteredList);
                }
                else {
                    for (SingleItemObjects s:filteredList){
                        // A name matches case-insensitively by substring, a price only when equal
                        // to the whole query; for example "bis" matches an item named "Biscuit
                        // Pack", and "10" matches price "10" but not "100".
                        if (s.getItemName().toLowerCase().contains(text.toLowerCase())||s.getItemPrice().equals(text)){
                            matches.add(s);
                        }
                    }
                }

                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling happen on the main thread just before
                        // notifyDataSetChanged, so the visible list and the adapter's count change
                        // together.
                        singleItemObjectsList.clear();
                        singleItemObjectsList.addAll(matches);
                        notifyDataSetChanged();
                    }
                });

            }
        });
        t.start();
    }
}
