/*
 * Callback with no arguments, invoked on a click.
 */
package com.melsaro.Interface_list;

public interface onClickListener {
    void onClick();
}
