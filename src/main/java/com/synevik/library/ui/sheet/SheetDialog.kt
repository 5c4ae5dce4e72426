/*
 * A bottom-sheet dialog that narrows its sheet to a fixed width from resources and opens it either
 * fully or half expanded. onCreate sets the width once the sheet view exists. show and
 * showHalfExpanded both call BottomSheetDialog.show and then post a runnable to the sheet view.
 * That runnable sets the sheet's state only after the current show call has returned.
 */
package com.synevik.library.ui.sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.synevik.library.extensions.DimensionUtils

open class SheetDialog(context: Context) : BottomSheetDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // design_bottom_sheet is the Material sheet container; if it is not found, the width is
        // left unchanged.
        findViewById<View>(R.id.design_bottom_sheet)?.apply {
            val lp = layoutParams
            val dialogFixWidth: Int = DimensionUtils.getDimensionPx(this@SheetDialog.context, com.synevik.library.R.dimen.hc_bottom_dialog_width)
            // A zero or negative dimension leaves the sheet at its default width.
            if (dialogFixWidth > 0) {
                lp.width = DimensionUtils.getDimensionPx(this@SheetDialog.context, com.synevik.library.R.dimen.hc_bottom_dialog_width)
            }
            // Assigning the params back makes the view request a new layout, so the changed width
            // is applied.
            layoutParams = lp
        }
    }

    override fun show() {
        super.show()

        findViewById<View>(R.id.design_bottom_sheet)?.apply {
            post(ExpandRunnable(this))
        }
    }

    fun showHalfExpanded() {
        // Calls super.show so that the overridden show does not also post ExpandRunnable, which
        // would compete with the half-expanded state.
        super.show()

        findViewById<View>(R.id.design_bottom_sheet)?.apply {
            post(HalfExpandRunnable(this))
        }
    }

    private class ExpandRunnable(private val view: View) : Runnable {
        override fun run() {
            // BottomSheetBehavior.from throws if the view has no BottomSheetBehavior attached.
            BottomSheetBehavior.from(view).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private class HalfExpandRunnable(private val view: View) : Runnable {
        override fun run() {
            BottomSheetBehavior.from(view).apply {
                state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }
    }
}
