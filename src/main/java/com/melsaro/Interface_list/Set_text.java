/*
 * Callbacks to edit, delete or share a Vocabulary_Data word, and to pass an alphabet string.
 */
package com.melsaro.Interface_list;

import com.melsaro.model.Vocabulary_Data;

public interface Set_text {

    void Open_Edit_word_dialog(Vocabulary_Data open_edit_word);
    void DeleteWord(Vocabulary_Data delete_word);
    void Alphabet(String Alphabet);

    void ShareWord(Vocabulary_Data share_word);
}
