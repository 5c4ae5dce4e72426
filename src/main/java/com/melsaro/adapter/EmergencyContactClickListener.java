/*
 * Captures a row position and four strings when it is built and, on click, passes them with slot 1
 * and the "UPDATE" action to the listener held by the given adapter.
 */
package com.melsaro.adapter;

import android.view.View;

public final class EmergencyContactClickListener implements View.OnClickListener {

    /**
     * The adapter's listener field is read only at click time, so it must be set and non-null by
     * then.
     */
    public final EmergencyContactAdapter adapter;
    public final int position;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;

    public EmergencyContactClickListener(EmergencyContactAdapter adapter, int position, String first, String second, String third, String fourth) {
        this.adapter = adapter;
        this.position = position;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void onClick(View view) {
        // Forwards the captured values to the adapter's listener as the first slot's edit icon
        // does.
        adapter.emergencyContactListner.contactListner(position,1,first,second,third,fourth,"UPDATE");
    }
}
