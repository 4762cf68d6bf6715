/*
 * Shows distributors as rows with the company name and wholesaler code. A tap anywhere on a row is
 * passed with its adapter position to the MyClickListener, if one has been set. The adapter reads
 * the caller's list directly, without copying it.
 */
package com.aws.parlecnf.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aws.parlecnf.Models.DistributorObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;

import java.util.List;

public class DistributorAdapter extends RecyclerView.Adapter<DistributorAdapter.MyViewHolder> {
    MyClickListener myClickListener;
    Context context;
    List<DistributorObjects> distributorObjectsList;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_companyname;
        TextView tv_wholesellercode;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_wholesellercode = (TextView) itemView.findViewById(R.id.tv_code);
            this.tv_companyname = (TextView) itemView.findViewById(R.id.tv_companyname);
            // The listener is on the whole row view, not a child, so any part of the row counts as
            // a tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap reports nothing until a caller has set a listener.
            if (myClickListener != null)
                myClickListener.onClickListener(v, getAdapterPosition());
        }
    }

    public DistributorAdapter(Context context, List<DistributorObjects> distributorObjectsList) {
        this.context = context;
        this.distributorObjectsList = distributorObjectsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_layout_distributor, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DistributorObjects distributorObjects = this.distributorObjectsList.get(position);
        holder.tv_companyname.setText(distributorObjects.getCompany_name());
        // Both texts come straight from the model's getters, with no formatting.
        holder.tv_wholesellercode.setText(distributorObjects.getWhole_sellercode());
    }

    @Override
    public int getItemCount() {
        return this.distributorObjectsList.size();
    }

    public void setOnMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
}
