/*
 * Adapter that passes vocabListener callbacks on to a Practice_details instance. A topic callback
 * is handed to Add_topic with the course and dialog. A word callback is handed to Add_word with
 * every argument, in the same order.
 */
package com.melsaro.activity;

import android.app.Dialog;

import com.melsaro.Interface_list.vocabListener;

class PracticeDetailsVocabListener implements vocabListener {
    /**
     * The screen given to the constructor receives every callback this listener handles.
     */
    final Practice_details practiceDetails;

    PracticeDetailsVocabListener(Practice_details practiceDetails) {
        this.practiceDetails = practiceDetails;
    }

    @Override
    public void vocabData(String course, String Course_text, Dialog dialog) {
        practiceDetails.Add_topic(course, dialog);
    }

    @Override
    public void vocabWordData(String course, String subcourse, String chapter, String topic, String expressionone,
                              String expressiontwo, String explanation, String translation, String example, String franchise,
                              String type, Dialog dialog) {
        practiceDetails.Add_word(course, subcourse, chapter, topic, expressionone, expressiontwo, explanation,
                translation, example, franchise, type, dialog);
    }
}
