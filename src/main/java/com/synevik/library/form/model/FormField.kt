/*
 * Describes one form field, built by one of four constructors. Two of them make input fields with
 * a resource hint or a literal title, plus key, required flag, input type and validation regex.
 * The others make a department picker with a hint resource, or a bare field of a given type.
 * Properties can only be set inside the class.
 */
package com.synevik.library.form.model

import android.text.InputType
import com.google.gson.annotations.SerializedName

internal class FormField {

    var title: String? = null
        private set

    var hintResId: Int? = null
        private set

    var required: Boolean = false
        private set

    /**
     * Defaults to plain text, but both input constructors overwrite it, even with null.
     */
    var inputType: Int? = InputType.TYPE_CLASS_TEXT
        private set

    var key: String = ""
        private set

    var type: FieldType = FieldType.INPUT
        private set

    var validationRegex: String? = null
        private set

    var group: FieldGroup = FieldGroup.DEPARTMENT
        private set

    constructor(hint: Int, key: String, isRequired: Boolean, inputType: Int?, validationRegex: String?) {
        this.hintResId = hint
        this.key = key
        this.required = isRequired
        this.inputType = inputType
        this.validationRegex = validationRegex
    }

    /**
     * Always makes a PICKER, with key left empty and required false.
     */
    constructor(type: FieldGroup, hintResId: Int) {
        this.group = type
        this.type = FieldType.PICKER
        this.hintResId = hintResId
    }

    constructor(type: FieldType) {
        this.type = type
    }

    constructor(hint: String, key: String, isRequired: Boolean, inputType: Int?, validationRegex: String?) {
        this.title = hint
        this.key = key
        this.required = isRequired
        this.inputType = inputType
        this.validationRegex = validationRegex
    }

    enum class FieldType(val value: Int) {
        /**
         * SerializedName makes Gson read and write these constants as lowercase strings, not their
         * numeric value.
         */
        @SerializedName(value = "title")
        TITLE(0),

        @SerializedName(value = "input")
        INPUT(1),

        @SerializedName(value = "button")
        BUTTON(2),

        @SerializedName(value = "picker")
        PICKER(3);

        companion object {
            /**
             * Linear scan where any unmatched number, such as 7, falls back to INPUT.
             */
            fun fromValue(value: Int): FieldType {
                for (type in values()) {
                    if (type.value == value) {
                        return type
                    }
                }
                return INPUT
            }
        }
    }

    enum class FieldGroup(value: Int) {
        DEPARTMENT(0)
    }
}
