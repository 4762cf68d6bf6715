/*
 * Shows notifications as rows with a title, a formatted time and an image. A tap anywhere on a row
 * goes to the MyClickListener with the adapter position. The listener must be set before the first
 * tap, since onClick does not check for null.
 */
package com.aws.parlecnf.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aws.parlecnf.Models.NotificationObjects;
import com.aws.parlecnf.R;
import com.aws.parlecnf.Utils.MyClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    MyClickListener myClickListener;
    Context context;
    List<NotificationObjects> notificationObjectsList;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_notification;
        TextView tv_date;
        TextView tv_notification;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            this.tv_notification = (TextView) itemView.findViewById(R.id.tv_notification);
            this.iv_notification = (ImageView) itemView.findViewById(R.id.iv_notification);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onClickListener(v, getAdapterPosition());
        }
    }

    public NotificationAdapter(Context context, List<NotificationObjects> notificationObjectsList) {
        this.context = context;
        this.notificationObjectsList = notificationObjectsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_layout_notifications, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NotificationObjects notificationObjects = this.notificationObjectsList.get(position);
        // The time must contain a tab, or reading selected_time[1] throws. Only the first two
        // parts are shown, joined by a comma.
        String[] selected_time = notificationObjects.getTime().split("\t");
        holder.tv_notification.setText(notificationObjects.getTitle());
        holder.tv_date.setText(selected_time[0] + "," + selected_time[1]);
        // If the image fails to load, R.drawable.parle is shown instead.
        Picasso.with(this.context).load(notificationObjects.getImage()).error(R.drawable.parle).into(holder.iv_notification);
    }

    @Override
    public int getItemCount() {
        return this.notificationObjectsList.size();
    }

    public void setOnMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }
}
