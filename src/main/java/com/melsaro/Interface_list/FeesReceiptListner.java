/*
 * Callback receiving the integer position of a selected fee receipt.
 */
package com.melsaro.Interface_list;

public interface FeesReceiptListner {
    public void receiptposition(int Position);
}
