/*
 * Lists fee payments, each row showing the payment date reformatted from year-month-day to
 * day-month-year, and the currency followed by the amount. Tapping a row's receipt area hands that
 * payment's model to the click callback with code 0.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.AdapterItemClickCallback;
import com.melsaro.R;
import com.melsaro.ui.fees.data.FeesScreenModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class FeesAdapter extends RecyclerView.Adapter<FeesAdapter.ViewHolder> {
    Context context;
    ArrayList<FeesScreenModel> listData;
    /**
     * Parse pattern for dates coming from the model; convertdate holds the display pattern. Both
     * instances are reused across every bind in this adapter.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat convertdate = new SimpleDateFormat("dd-MM-yyyy");
    private AdapterItemClickCallback clickCallback;
    public FeesAdapter(Context context, ArrayList<FeesScreenModel> listData, AdapterItemClickCallback clickCallback) {
        this.context = context;
        this.listData = listData;
        this.clickCallback = clickCallback;
    }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context passed to the constructor is replaced by the parent's, so inflation uses
            // the RecyclerView's context.
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.row_screen_fees, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final FeesScreenModel feesScreenModel = listData.get(position);
            String date = feesScreenModel.getDate();
            Timber.tag("Adapterdata").d(date);
            String amount = feesScreenModel.getAmount();
            String receipt = feesScreenModel.getReceipt();

            String oldstring = date;
            Date d = null;
            String newstring = null;
            // A date such as four digits, two and two separated by dashes is printed as two, two
            // and four digits. If it does not parse, newstring stays null and the date text is set
            // to null, which a TextView shows as empty.
            try {
                d = simpleDateFormat.parse(oldstring);
                newstring = convertdate.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.txtdate.setText(newstring);
            // Currency and amount are joined with no separator, so any spacing has to come from
            // the currency string itself.
            holder.txtamount.setText(feesScreenModel.getCurrency() + amount);
            // The listener captures this row's model, so the callback receives the payment shown
            // on that row.
            holder.relpdfpol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickCallback.response(feesScreenModel, 0);
                }
            });
        }
        @Override
        public int getItemCount() {
            return listData.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtdate, txtamount, txtreceipt;
            RelativeLayout relpdfpol;

            public ViewHolder(View itemView) {
                super(itemView);
                txtdate = itemView.findViewById(R.id.date);
                txtamount = itemView.findViewById(R.id.amount);
                relpdfpol = itemView.findViewById(R.id.relpdfpol);
            }
        }
}
