/*
 * Holds a department id and title, and can copy both from an NDepartment.
 */
package com.synevik.library.departments.model

import com.synevik.library.repository.models.remote.departments.NDepartment

class DepartmentItem(val id: Int, val title: String) {

    constructor(
        department: NDepartment
    ) : this(
        id = department.id,
        title = department.title
    )
}
