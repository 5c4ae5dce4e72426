/*
 * Callbacks to edit or delete a student entry by its int id.
 */
package com.melsaro.profile_section;

public interface ILP_Student {

    void Edit_student_data(int id);

    void Delete_student_data(int id);
}
