/*
 * Gives a RecyclerView one row per TimetableModel in listData, inflating the row_emergencycontact
 * layout. ViewHolder looks up the row's text views, images and layouts by id once, when the row is
 * created.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.EmergencyContactListner;
import com.melsaro.R;
import com.melsaro.model.TimetableModel;

import java.util.ArrayList;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.ViewHolder> {

    /**
     * Kept by reference, and getItemCount reads its size on each call. Whoever owns the list must
     * call a notify method after changing it, or the list and the rows drift apart.
     */
    ArrayList<TimetableModel> listData;
    Context context;
    EmergencyContactListner emergencyContactListner;


    public TimeTableAdapter(Context context, ArrayList<TimetableModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context replaces the one from the constructor, so inflation uses the
        // RecyclerView's own context and theme.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.row_emergencycontact, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        TimetableModel timetableModel = listData.get(position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Finding each view once here saves a view-tree search on every bind. findViewById returns
     * null for any id the inflated layout lacks, and that only fails later when the field is used.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtname, txtstatus, txtemail, txtmumber, txtContact, txtContact2, txtname2, txtstatus2, txtemail2, txtmumber2;
        ImageView edit_img, edit_imgg;
        RelativeLayout imgcrdone, imgcrdtwo;
        ConstraintLayout conone, contwo;

        public ViewHolder(View itemView) {
            super(itemView);
            txtname = itemView.findViewById(R.id.txtname);
            txtstatus = itemView.findViewById(R.id.txtstatus);
            txtemail = itemView.findViewById(R.id.txtemail);
            txtmumber = itemView.findViewById(R.id.txtmumber);
            txtContact = itemView.findViewById(R.id.txtContact);
            txtname2 = itemView.findViewById(R.id.txtname2);
            txtstatus2 = itemView.findViewById(R.id.txtstatus2);
            txtemail2 = itemView.findViewById(R.id.txtemail2);
            txtmumber2 = itemView.findViewById(R.id.txtmumber2);
            txtContact2 = itemView.findViewById(R.id.txtContact);
            edit_img = itemView.findViewById(R.id.edit_img);
            edit_imgg = itemView.findViewById(R.id.edit_imgg);
            imgcrdone = itemView.findViewById(R.id.imgcrdone);
            imgcrdtwo = itemView.findViewById(R.id.imgcrdtwo);
            conone = itemView.findViewById(R.id.conone);
            contwo = itemView.findViewById(R.id.contwo);

        }
    }
}
