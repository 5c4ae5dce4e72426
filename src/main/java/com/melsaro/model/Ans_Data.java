package com.melsaro.model;

/**
 * One blank of a reading question: the answer typed or chosen for it, and its position (the blank's
 * index, or the chosen option's index, -1 for none).
 */
public class Ans_Data {
    String ans;
    String pos;

    public Ans_Data(String ans, String pos) {
        this.ans = ans;
        this.pos = pos;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
