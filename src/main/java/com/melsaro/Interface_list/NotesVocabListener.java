/*
 * Callback returning note and vocabulary fields as strings plus the Dialog they came from.
 */
package com.melsaro.Interface_list;

import android.app.Dialog;

public interface NotesVocabListener {
    void returnNotesVocabData(String notes, String vocab, String vocabExample, String vocabSound, String vocabSynonyms, String vocabAntonym, String vocabTranslationSp, Dialog mDialog);
}
