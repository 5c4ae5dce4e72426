/*
 * Adapts vocabListener callbacks to a PractisePerform instance fixed at construction, handing
 * topic data to its Add_topic and word data to its Add_word along with the dialog.
 */
package com.melsaro.ui.practise_perform.view;

import android.app.Dialog;

import com.melsaro.Interface_list.vocabListener;

class PractisePerformVocabListener implements vocabListener
{
    final PractisePerform perform;

    PractisePerformVocabListener(final PractisePerform perform) {
        this.perform = perform;
    }
    
    @Override
    public void vocabData(final String s, final String s2, final Dialog dialog) {
        // Only the first string and the dialog are passed on, so s2 has no effect here.
        this.perform.Add_topic(s, dialog);
    }
    
    @Override
    public void vocabWordData(final String word, final String meaning, final String example, final String phoneticSpell, final String hint, final String synonyms, final String antonyms, final String uploadFileImage, final String isEnabled, final String uploadFileAudio, final String vocabTopicId, final Dialog dialog) {
        // All twelve arguments are passed in the same order they arrive, so the parameter order of
        // Add_word must match this one.
        this.perform.Add_word(word, meaning, example, phoneticSpell, hint, synonyms, antonyms, uploadFileImage, isEnabled, uploadFileAudio, vocabTopicId, dialog);
    }
}
