/*
 * Lists categories with a name and thumbnail, and reports taps on each row's layout to the
 * MyClickListener, which must be set first. The adapter keeps two lists. categoriesObjectsList is
 * the one displayed, and it is the caller's own list object. filteredList is a copy of the full
 * set, taken at construction, and filter searches that copy. Because filter rewrites the displayed
 * list in place, the caller's list changes too. filter also requires the context to be an
 * Activity.
 */
package com.aws.parlecnf.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aws.parlecnf.Models.CategoriesObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {
    MyClickListener myClickListener;
    Context context;
    List<CategoriesObjects> categoriesObjectsList;
    /**
     * This list is filled only in the constructor. Items added to the caller's list afterwards can
     * never be found by filter, and the next filter call drops them.
     */
    List<CategoriesObjects> filteredList;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_category;
        LinearLayout ll_categoryitem;
        TextView tv_category;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_category = (TextView) itemView.findViewById(R.id.tv_category);
            this.iv_category = (ImageView) itemView.findViewById(R.id.iv_category);
            this.ll_categoryitem = (LinearLayout) itemView.findViewById(R.id.ll_categoryitem);
            this.ll_categoryitem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onClickListener(v, getAdapterPosition());
        }
    }

    public CategoriesAdapter(Context context, List<CategoriesObjects> categoriesObjectsList) {
        this.context = context;
        this.categoriesObjectsList = categoriesObjectsList;
        this.filteredList = new ArrayList<>();
        // A separate copy is needed because filter clears categoriesObjectsList; searching that
        // list directly would wipe the source of the matches.
        this.filteredList.addAll(this.categoriesObjectsList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_layout_neworders, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows bind from the displayed, possibly filtered, list, not from the full snapshot.
        CategoriesObjects categoriesObjects = this.categoriesObjectsList.get(position);
        holder.tv_category.setText(categoriesObjects.getCategoryName());
        // An empty thumbnail starts no image load and shows R.drawable.parle, so a reused row does
        // not keep another category's picture. A null one would throw here.
        if (!categoriesObjects.getImageThumb().equals("")) {
            Picasso.with(this.context).load(categoriesObjects.getImageThumb()).placeholder(R.drawable.parle).error(R.drawable.parle).into(holder.iv_category);
        } else {
            Picasso.with(this.context).cancelRequest(holder.iv_category);
            holder.iv_category.setImageResource(R.drawable.parle);
        }
    }

    @Override
    public int getItemCount() {
        return this.categoriesObjectsList.size();
    }

    public void setOnMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Matches category names by case-insensitive substring, so "bis" matches "Biscuits". Empty or
     * null text restores the full list. The matches are gathered on a new thread; the displayed
     * list is refilled with them and the change shown on the UI thread.
     */
    public void filter(final String text) {
        // Each call starts its own thread. Two quick calls can finish in either order, and
        // whichever posts its result last decides what is displayed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CategoriesObjects> matches = new ArrayList<>();
                if (TextUtils.isEmpty(text)) {
                    matches.addAll(filteredList);
                } else {
                    for (CategoriesObjects item : filteredList) {
                        // Both strings are lowercased with the default locale. A null category
                        // name throws on the worker thread.
                        if (item.getCategoryName().toLowerCase().contains(text.toLowerCase())) {
                            matches.add(item);
                        }
                    }
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared list is changed only on the UI thread, right before
                        // notifyDataSetChanged, so the RecyclerView never sees a list size that
                        // differs from what it was told.
                        categoriesObjectsList.clear();
                        categoriesObjectsList.addAll(matches);
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
