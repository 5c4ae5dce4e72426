/*
 * Passes each change callback on to onchangeReadingBlanksData. It appends the pos and edit values
 * stored when the object was made, and a fixed 0 at the end.
 */
package com.melsaro.utils;

import com.melsaro.Interface_list.OnChangeListener;

class ReadingBlanksChangeLister2 implements OnChangeListener {
    final Practice_All_View practiceAllView;
    final int pos;
    final int edit;

    ReadingBlanksChangeLister2(Practice_All_View practiceAllView, int pos, int edit) {
        this.practiceAllView = practiceAllView;
        this.pos = pos;
        this.edit = edit;
    }

    @Override
    public void change(int parentPos, String type, int currentPos) {
        practiceAllView.onchangeReadingBlanksData(parentPos, type, currentPos, pos, edit, 0);
    }
}
