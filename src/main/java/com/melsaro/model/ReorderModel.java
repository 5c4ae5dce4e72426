/*
 * Holds one que string with two int values, secNo and pos, stored as the constructor receives
 * them, without any range checks.
 */
package com.melsaro.model;

public class ReorderModel {
    int secNo;
    int pos;

    public String getQue() {
        return que;
    }

    public void setQue(String que) {
        this.que = que;
    }

    String que;

    /**
     * Argument order is que, then secNo, then pos.
     */
    public ReorderModel(String que,int secNo, int pos) {
        this.que = que;
        this.secNo = secNo;
        this.pos = pos;
    }

    public int getSecNo() {
        return secNo;
    }

    public void setSecNo(int secNo) {
        this.secNo = secNo;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
