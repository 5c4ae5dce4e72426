package com.melsaro.Interface_list;

import android.app.Dialog;

/**
 * Receives what the vocabulary dialogs collect: a topic, or a word with its fields.
 */
public interface vocabListener {
    void vocabData(String course, String Course_text, Dialog dialog);

    void vocabWordData(String course, String subcourse, String chapter, String topic, String expressionone,
                       String expressiontwo, String explanation, String translation, String example, String franchise,
                       String type, Dialog dialog);
}
