/*
 * Carries invoice and payment figures as the strings it is given, with no parsing or arithmetic.
 * The nine-argument constructor reuses the eight-argument one for every scalar field and then
 * attaches the payment list.
 */
package com.melsaro.ui.fees.data;

import java.util.ArrayList;

/**
 * An invoice with its totals, or one payment (instalment) of it. An invoice holds its payments in
 * listInstallments; a payment carries its invoice's totals too.
 */
public class FeesScreenModel {
    String invoice, total_fee, amount, date, receipt, paid_fee, due_fee, currency;
    /**
     * Set only by the nine-argument constructor; objects built with the other one keep null here,
     * and getListInstallments then returns null.
     */
    ArrayList<FeesScreenModel> listInstallments;

    public FeesScreenModel(String invoice, String total_fee, String amount, String date, String receipt, String paid_fee, String due_fee, String currency) {
        this.invoice = invoice;
        this.total_fee = total_fee;
        this.amount = amount;
        this.date = date;
        this.receipt = receipt;
        this.paid_fee = paid_fee;
        this.due_fee = due_fee;
        this.currency = currency;
    }

    public FeesScreenModel(String invoice, String total_fee, String amount, String date, String receipt, String paid_fee, String due_fee, ArrayList<FeesScreenModel> listInstallments, String currency) {
        // In this constructor the list comes before currency, which stays the last argument,
        // unlike the eight-argument form where currency follows due_fee.
        this(invoice, total_fee, amount, date, receipt, paid_fee, due_fee, currency);
        // The list is kept by reference, so later changes to it show through getListInstallments.
        this.listInstallments = listInstallments;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getPaid_fee() {
        return paid_fee;
    }

    public String getDue_fee() {
        return due_fee;
    }

    public String getCurrency() {
        return currency;
    }

    public ArrayList<FeesScreenModel> getListInstallments() {
        return listInstallments;
    }
}
