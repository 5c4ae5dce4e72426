package com.melsaro.model;

/**
 * One blank of a blanks practice: the text given for it and the index of the option chosen (or of
 * the blank itself where there are no options).
 */
public class Ans_Data {
    private String ans;
    private String pos;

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
