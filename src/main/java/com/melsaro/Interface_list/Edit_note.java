/*
 * Callbacks to edit, view the description of, or delete a Note_model.
 */
package com.melsaro.Interface_list;

import com.melsaro.model.Note_model;

public interface Edit_note {

    void edit_note(Note_model mNoteModel);
    void view_description(Note_model mNoteModel);
    void delete_note(Note_model mNoteModel);
}
