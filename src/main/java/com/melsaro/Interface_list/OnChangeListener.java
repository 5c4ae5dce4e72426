/*
 * Callback reporting a position, an answer string and an integer id on change.
 */
package com.melsaro.Interface_list;

public interface OnChangeListener {
    public void change(int Position,String answer,int id);
}
