/*
 * Lists notifications in a RecyclerView, one notification_layout row per NotificationModel, and
 * reports taps on unread rows to the hosting context through Oneclick. Each row shows an initial
 * taken from the saved "name" preference, the topic/task text parsed as HTML, the title, the
 * description, and a flag image chosen by the read state. The adapter never sets the read flag
 * itself, so the Oneclick implementer must update the model and refresh the list for the flag to
 * change.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.helper.Preferences;
import com.melsaro.model.NotificationModel;

import java.util.ArrayList;

public class NotificationAdepter extends RecyclerView.Adapter<NotificationAdepter.MyViewHolder> {


    ArrayList<NotificationModel> dataSet;
    Oneclick oneclick;
    Preferences preferences;


    /**
     * The context must implement Oneclick; otherwise the cast throws ClassCastException here, at
     * construction.
     */
    public NotificationAdepter(ArrayList<NotificationModel> data, Context context) {
        this.dataSet = data;
        this.oneclick = (Oneclick) context;

        preferences = new Preferences(context);
    }

    @Override
    public NotificationAdepter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_layout, parent, false);


        return new NotificationAdepter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        NotificationModel model = dataSet.get(listPosition);


        // Upper-cases the first character of the stored name, so a name starting with "m" shows
        // "M" in every row, whatever the notification.
        holder.stname.setText((preferences.getStringData("name")).substring(0, 1).toUpperCase());

        holder.tasktopicTxt.setText(Html.fromHtml(model.getTopicTaskTxt()));
        holder.messageTxt.setText(model.getTitle());
        holder.dateTxt.setText(model.getDescription());

        // Read notifications show liststatus1 and unread ones show liststatus; both branches set
        // an image, so a recycled holder is always reset.
        if (model.isIs_read()) {
            holder.imgFlag.setImageResource(R.drawable.liststatus1);
        } else {
            holder.imgFlag.setImageResource(R.drawable.liststatus);
        }

        // Taps on read rows do nothing. For an unread row, the position captured at bind time is
        // passed to the host.
        holder.itemView.setOnClickListener(view -> {
            if (!model.isIs_read()) {
                oneclick.oneclick(listPosition);
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Implemented by the context given to the constructor; receives the adapter position of a
     * tapped unread notification.
     */
    public interface Oneclick {
        public void oneclick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView stname, tasktopicTxt, messageTxt, dateTxt;
        ImageView imgFlag;

        public MyViewHolder(final View itemView) {

            super(itemView);
            this.stname = (TextView) itemView.findViewById(R.id.studentName);
            this.tasktopicTxt = (TextView) itemView.findViewById(R.id.tasktopicTxt);
            this.messageTxt = (TextView) itemView.findViewById(R.id.messageTxt);
            this.dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
            this.imgFlag = itemView.findViewById(R.id.imgFlag);

        }


    }


}
