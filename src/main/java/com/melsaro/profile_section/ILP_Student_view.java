/*
 * Callback that receives one learner model so that learner can be viewed.
 */
package com.melsaro.profile_section;

public interface ILP_Student_view {

    void View_student_data(ILP_teacher_list_model learnerdata);
}
