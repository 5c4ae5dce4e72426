/*
 * Binds PoliciesModel entries to policy_item rows that show each policy's title and a reformatted
 * date. A row's card is hidden when the policy has no file. Tapping a visible card reports the row
 * position to the PoliciesItemListner supplied by the caller.
 */
package com.melsaro.profile_section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.PoliciesItemListner;
import com.melsaro.R;
import com.melsaro.model.PoliciesModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class Policies_adapter extends RecyclerView.Adapter<Policies_adapter.ItemViewHolder> {
    /**
     * Both formats are shared by every bind. Incoming dates are read as yyyy-MM-dd and shown as
     * dd-MM-yyyy, so "2023-07-14" becomes "14-07-2023".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dateFormat_new = new SimpleDateFormat("dd-MM-yyyy");
    Context context;
    ArrayList<PoliciesModel> listData;
    PoliciesItemListner itemListner;


    public Policies_adapter(Context context, ArrayList<PoliciesModel> listData, PoliciesItemListner itemListner) {
        this.context = context;
        this.listData = listData;
        this.itemListner = itemListner;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.policy_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        PoliciesModel listData_new = listData.get(position);

        String title = listData_new.getTitle();
        String policy_date = listData_new.getPolicy_date();
        String policy_file = listData_new.getPolicy_file();

        //date format
        String date_conv_finalPolices = null;
        try {
            Date date_class = dateFormat.parse(policy_date);
            date_conv_finalPolices = dateFormat_new.format(date_class);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //end date format

        holder.txtname.setText(title);
        holder.txtdate.setText(date_conv_finalPolices);
        // A whitespace-only file value counts as no file, so " " hides the card and, with it, the
        // card's click listener.
        if (policy_file.trim().isEmpty()) {
            holder.crdView.setVisibility(View.GONE);
        } else {
            holder.crdView.setVisibility(View.VISIBLE);
        }

        // The listener receives the position captured at bind time, so the caller indexes its own
        // list to find the policy.
        holder.crdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListner.policesItemListner(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtname;
        TextView txtdate;
        CardView crdView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            txtname = itemView.findViewById(R.id.txtnampol);
            txtdate = itemView.findViewById(R.id.txtdatepol);
            crdView = itemView.findViewById(R.id.crdView);

        }
    }
}
