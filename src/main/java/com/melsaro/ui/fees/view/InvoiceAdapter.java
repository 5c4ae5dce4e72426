/*
 * Binds each FeesScreenModel invoice to a card showing the total, paid and due amounts, plus a
 * progress bar of paid against total. Each card builds a nested FeesAdapter over that invoice's
 * installments. Tapping an installment opens its receipt in a web view dialog, and tapping the
 * invoice area sends the model to the callback given by the caller.
 */
package com.melsaro.ui.fees.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.AdapterItemClickCallback;
import com.melsaro.R;
import com.melsaro.adapter.FeesAdapter;
import com.melsaro.helper.CustomDialog;
import com.melsaro.ui.fees.data.FeesScreenModel;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.ViewHolder> {
   Context context;
   ArrayList<FeesScreenModel> listData;
   /**
    * Overwritten on every bind, so it refers only to the most recently bound card's installment
    * adapter.
    */
   FeesAdapter adapter;
   private AdapterItemClickCallback clickCallback;
    CustomDialog customDialog;

    public InvoiceAdapter(Context context, ArrayList<FeesScreenModel> listData, AdapterItemClickCallback clickCallback) {
        this.context = context;
        this.listData = listData;
        this.clickCallback = clickCallback;
        customDialog = new CustomDialog(context);
    }

    @NonNull
    @Override
    public InvoiceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Replaces the constructor context with the parent's, while customDialog keeps the one it
        // was built with.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_screen_fees_invoice, parent, false));
    }

    @Override
    public void onBindViewHolder(InvoiceAdapter.ViewHolder holder, int position) {
        FeesScreenModel model = listData.get(position);
        // The currency is joined to the amount with no space, so "USD" and "5000" display as
        // "USD5000".
        holder.txtcamout.setText(model.getCurrency() + model.getTotal_fee());
        holder.txtcpaidamouat.setText(model.getCurrency() + model.getPaid_fee());
        holder.txtcpaidamouato.setText(model.getCurrency() + model.getDue_fee());
        // A card with installments gets its own nested list. Otherwise the row's no-record panel
        // replaces it.
        if (model.getListInstallments().size() > 0) {
            holder.installmentLin.setVisibility(View.VISIBLE);
            holder.no_record_found.setVisibility(View.GONE);
            // A fresh FeesAdapter and layout manager are set on every bind, so recycled holders
            // never show the previous invoice's installments.
            adapter = new FeesAdapter(context, model.getListInstallments(), (item, position1) -> {
                FeesScreenModel model1 = (FeesScreenModel) item;
                model1.getReceipt();
                customDialog.openWebViewDialog(model1.getReceipt());
            });
            holder.rcyFeesCard.setLayoutManager(new LinearLayoutManager(context));
            holder.rcyFeesCard.setAdapter(adapter);
        } else {
            holder.installmentLin.setVisibility(View.GONE);
            holder.no_record_found.setVisibility(View.VISIBLE);
        }
        // The callback always receives position 0, so the receiver must rely on the model.
        holder.linvoice.setOnClickListener(v -> clickCallback.response(model, 0));
        // Both fees must be integer strings for parseInt. With total "5000" and paid "2000", the
        // bar is 40% filled.
        holder.fees_progressbar.setMax(Integer.parseInt(model.getTotal_fee()));
        holder.fees_progressbar.setProgress(Integer.parseInt(model.getPaid_fee()));
        holder.fees_progressbar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.new_light_green)));
        holder.fees_progressbar.setProgressBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_500)));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtcamout,txtcpaidamouat,txtcpaidamouato;
        LinearLayout linvoice,installmentLin;
        LinearLayout no_record_found;
        RecyclerView rcyFeesCard;
        ProgressBar fees_progressbar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtcamout = itemView.findViewById(R.id.txtcamout);
            txtcpaidamouat = itemView.findViewById(R.id.txtcpaidamouat);
            txtcpaidamouato = itemView.findViewById(R.id.txtcpaidamouato);
            linvoice = itemView.findViewById(R.id.linvoice);
            rcyFeesCard = itemView.findViewById(R.id.rcyFeesCard);
            installmentLin = itemView.findViewById(R.id.installmentLin);
            no_record_found = itemView.findViewById(R.id.no_record_found);
            fees_progressbar = itemView.findViewById(R.id.fees_progressbar);
        }
    }

}
