/*
 * Passes each text change on to an OnFinishListener as the full current text. The listener
 * therefore sees the result of every keystroke, not only a final value. The before and after
 * callbacks do nothing.
 */
package com.melsaro.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.melsaro.Interface_list.OnFinishListener;

public class MyTextWatcher implements TextWatcher {

    Context context;
    OnFinishListener finishListener;

    public MyTextWatcher(Context c, OnFinishListener finish) {
        this.context = c;
        this.finishListener = finish;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        finishListener.onFinish(s.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

}
