/*
 * Each row shows two emergency-contact slots taken from one EmergencyContactModel. A slot whose
 * name is "-" or empty shows its add card and hides its edit icon. A filled slot shows its name,
 * relationship, mobile number and email along with the edit icon. Every click calls
 * EmergencyContactListner.contactListner. The call passes the row position, the slot number (1 or
 * 2), that slot's four values captured at bind time, and "UPDATE" from an edit icon or "SUBMIT"
 * from an add card.
 */
package com.melsaro.adapter;

import android.annotation.SuppressLint;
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
import com.melsaro.model.EmergencyContactModel;

import java.util.ArrayList;

import timber.log.Timber;

public class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.ViewHolder> {

    Context context;
    ArrayList<EmergencyContactModel> listData;
    EmergencyContactListner emergencyContactListner;

    public EmergencyContactAdapter(Context context, ArrayList<EmergencyContactModel> listData, EmergencyContactListner emergencyContactListner) {
        this.context = context;
        this.listData = listData;
        this.emergencyContactListner = emergencyContactListner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The context is replaced with the parent's, so rows inflate with the theme of the
        // RecyclerView's own context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.row_emergencycontact, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        EmergencyContactModel currentItem = listData.get(position);
        String name =currentItem.getEmmergency_contact_name1();
        Timber.d("name " + name);
        String s_one = currentItem.getEmmergency_contact_relationshipstatus1();
        String m_one = currentItem.getEmmergency_mobile1();
        String e_one = currentItem.getEmmergency_contact_email1();
        String name2 = currentItem.getEmmergency_contact_name2();
        String s_two = currentItem.getEmmergency_contact_relationshipstatus2();
        String m_two =currentItem.getEmmergency_mobile2();
        String e_two = currentItem.getEmmergency_contact_email2();

        // "-" and the empty string both mark slot 1 as unfilled; with "-", equalsIgnoreCase
        // behaves like equals.
        if (name.equalsIgnoreCase("-") || name.equalsIgnoreCase("")) {
            holder.imgcrdone.setVisibility(View.VISIBLE);
            holder.edit_img.setVisibility(View.GONE);
        }
        else {
            holder.imgcrdone.setVisibility(View.GONE);
            holder.edit_img.setVisibility(View.VISIBLE);
            holder.txtname.setText(name);
            holder.txtstatus.setText(s_one);
            holder.txtmumber.setText(m_one);
            holder.txtemail.setText(e_one);
        }

        // Slot 2 follows the same rule independently, so a row can show one filled slot and one
        // add card.
        if (name2.equalsIgnoreCase("-") || name2.equalsIgnoreCase("")) {

            holder.imgcrdtwo.setVisibility(View.VISIBLE);
            holder.edit_imgg.setVisibility(View.GONE);

        }
        else {

            holder.imgcrdtwo.setVisibility(View.GONE);
            holder.edit_imgg.setVisibility(View.VISIBLE);
            holder.txtname2.setText(name2);
            holder.txtstatus2.setText(s_two);
            holder.txtmumber2.setText(m_two);
            holder.txtemail2.setText(e_two);

        }

        // An edit click sends back the values shown in the slot, tagged "UPDATE".
        holder.edit_img.setOnClickListener(view ->{
            emergencyContactListner.contactListner(position,1,name,s_one,m_one,e_one,"UPDATE");
        });
        holder.edit_imgg.setOnClickListener(view ->{
            emergencyContactListner.contactListner(position,2,name2,s_two,m_two,e_two,"UPDATE");
        });

        // An add-card click sends the slot's stored values, which for an empty slot include the
        // "-" or empty name, tagged "SUBMIT".
        holder.imgcrdone.setOnClickListener(view -> {

            emergencyContactListner.contactListner(position,1,name,s_one,m_one,e_one,"SUBMIT");
        });
        holder.imgcrdtwo.setOnClickListener(view -> {

            emergencyContactListner.contactListner(position,2,name2,s_two,m_two,e_two,"SUBMIT");
        });

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Holds the views of both slots in one row; fields ending in 2 or named with "two" belong to
     * slot 2.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtname, txtstatus, txtemail, txtmumber, txtContact,txtname2, txtstatus2, txtemail2, txtmumber2, txtContact2;
        ImageView edit_img,edit_imgg;
        RelativeLayout imgcrdone, imgcrdtwo;
        ConstraintLayout conone, contwo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtname =itemView.findViewById(R.id.txtname);
            txtstatus = itemView.findViewById(R.id.txtstatus);
            txtemail =  itemView.findViewById(R.id.txtemail);
            txtmumber = itemView.findViewById(R.id.txtmumber);
            txtContact =  itemView.findViewById(R.id.txtContact);

            txtname2 = itemView.findViewById(R.id.txtname2);
            txtstatus2 = itemView.findViewById(R.id.txtstatus2);
            txtemail2 = itemView.findViewById(R.id.txtemail2);
            txtmumber2  = itemView.findViewById(R.id.txtmumber2);
            txtContact2 =  itemView.findViewById(R.id.txtContact);

            edit_img = itemView.findViewById(R.id.edit_img);
            edit_imgg = itemView.findViewById(R.id.edit_imgg);

            imgcrdone = itemView.findViewById(R.id.imgcrdone);
            imgcrdtwo = itemView.findViewById(R.id.imgcrdtwo);

            conone = itemView.findViewById(R.id.conone);
            contwo = itemView.findViewById(R.id.contwo);
        }
    }
}
