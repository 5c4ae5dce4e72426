/*
 * Declares two complaint states, Open and Resolved.
 */
package com.melsaro.ui.complaints.data;

public enum StatusEnum {
    Open, Resolved
}
