/*
 * Loads the signed-in student's invoices from the invoices endpoint and shows each one as a card
 * in a RecyclerView, with a "no record" panel when there are none. setupUi starts the request only
 * when the network is available. The response callback turns every invoice, and every transaction
 * under it, into FeesScreenModel objects, then builds an InvoiceAdapter over them. The adapter
 * hands a tapped invoice back to this fragment, which opens its invoice string in a web view
 * dialog. The parsing loop writes into shared String fields, so after a load they hold the values
 * of the last invoice read.
 */
package com.melsaro.ui.fees.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.ui.fees.data.FeesScreenModel;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class FeesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Scratch fields for the parse loop. After a successful load, invoice holds the last result
     * entry's invoice value, and the linvoice click case opens that value.
     */
    String total_fee,paid_fee,due_fee,receipt,amount,date;
    RecyclerView RVMainFeesCard;
    String invoice,currency;
    InvoiceAdapter invoiceAdapter;
    ArrayList<FeesScreenModel> listData;
    String ppt_url = "";
    LinearLayoutManager linearLayoutManager;
    RelativeLayout no_record_found;
    ImageView whitearrow;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_fees_screen, container, false);
        findViewIds(view);
        setupUi();
        return view;
    }

    private void findViewIds(View view) {
        whitearrow = view.findViewById(R.id.back_img);
        RVMainFeesCard = view.findViewById(R.id.RVMainFeesCard);
        no_record_found = view.findViewById(R.id.no_record_found);
    }

    private void setupUi() {
        // The layout direction comes from an English locale and is written into the shared
        // Resources configuration, so this screen is laid out left to right whatever the device
        // locale is.
        Configuration config = getResources().getConfiguration();
        Locale locale = new Locale("en");
        config.setLayoutDirection(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        RVMainFeesCard.setLayoutManager(layoutManager);
        // With no network the request is never sent, so the list keeps no adapter and only the
        // error dialog appears.
        if(connectionDetector.isNetworkAvailable()) {
            getTutorialsList();
            invoice = "";
        } else {
            connectionDetector.error_Dialog();
        }
        whitearrow.setOnClickListener(this);
    }

    private void getTutorialsList() {
        progDialog.ProgressDialogStart();
        no_record_found.setVisibility(View.GONE);
        // A new list on each call keeps repeated loads from adding to earlier results.
        listData = new ArrayList<>();
        // The result of getSessionGet is appended directly after the student id, with no separator
        // added here.
        Json jsonObjectRequest = new Json(API.GET_STUDENT_INVOICES
                + "?student_id=" + preferences.getStringData("student_id")
                + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            Timber.tag("RESPONSE").e(response + "");
            Timber.d("%s", response);
            try {
                if (response.getBoolean("success")) {
                    JSONArray result = response.getJSONArray("result");
                    // A successful response with an empty result skips the loop, leaves listData
                    // empty, and falls through to the no-record branch below.
                    if (result.length() > 0) {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject = result.getJSONObject(i);
                            invoice = jsonObject.getString("invoice");
                            total_fee = jsonObject.getString("total_fee");
                            currency = jsonObject.getString("currency");
                            paid_fee = jsonObject.getString("paid_fee");
                            due_fee = jsonObject.getString("due_fee");
                            JSONArray jsonArraytransactions = jsonObject.getJSONArray("transactions");
                            // Each transaction becomes its own model that carries the parent
                            // invoice's totals and currency. For example, an invoice with two
                            // transactions yields a two-item installment list.
                            ArrayList<FeesScreenModel> listInstallments = new ArrayList<>();
                            amount = null;
                            date = null;
                            receipt = null;
                            if (jsonArraytransactions.length() > 0) {
                                for (int j = 0; j < jsonArraytransactions.length(); j++) {
                                    JSONObject jsonObject1 = jsonArraytransactions.getJSONObject(j);

                                    amount = jsonObject1.getString("amount");
                                    date = jsonObject1.getString("date");
                                    receipt = jsonObject1.getString("receipt");
                                    FeesScreenModel feesScreenModel = new FeesScreenModel(invoice, total_fee, amount, date, receipt,paid_fee ,due_fee,currency);
                                    listInstallments.add(feesScreenModel);
                                }
                            }
                            // For an invoice, amount, date and receipt are taken from the last
                            // transaction read. With no transactions, they are null.
                            FeesScreenModel model = new FeesScreenModel(invoice, total_fee, amount, date, receipt, paid_fee,due_fee, listInstallments , currency);
                            listData.add(model);
                        }
                    }
                    // A new adapter is built for every response. Its click callback opens the
                    // tapped model's invoice string.
                    linearLayoutManager = new LinearLayoutManager(context);
                    invoiceAdapter = new InvoiceAdapter(context, listData, (item, position) -> {
                        FeesScreenModel model = (FeesScreenModel) item;
                        ppt_url = model.getInvoice();
                        customDialog.openWebViewDialog(ppt_url);
                    });
                    RVMainFeesCard.setAdapter(invoiceAdapter);
                    // Exactly one of the list and the no-record panel is visible, depending on
                    // whether any invoice was parsed.
                    if (listData.size() > 0) {
                        no_record_found.setVisibility(View.GONE);
                        RVMainFeesCard.setVisibility(View.VISIBLE);
                    } else {
                        no_record_found.setVisibility(View.VISIBLE);
                        RVMainFeesCard.setVisibility(View.GONE);
                    }
                } else {

                    // On failure the message is either plain text or a JSON object of arrays. For
                    // {"student_id":["required"]}, the toast shows "required", which is the first
                    // string under the first key the iterator returns.
                    no_record_found.setVisibility(View.VISIBLE);
                    String message = response.getString("message");
                    if (message.startsWith("{")) {
                        JSONObject messageJson = response.getJSONObject("message");
                        Iterator<String> temp = messageJson.keys();
                        Toast.makeText(context, messageJson.getJSONArray(temp.next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            // Network or server errors stop the progress dialog and only show a retry toast, so
            // the list is left as it was.
            progDialog.ProgressDialogStop();
            Timber.d("%s", error);
            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()    ){

            case R.id.linvoice:

                // Uses the invoice field, which after a load is the last invoice parsed.
                customDialog.openWebViewDialog(invoice);

                break;

            case R.id.back_img:
                // The activity may be null once the fragment is detached, so back is sent only
                // while it is attached.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;

        }
    }

}
