/*
 * A spinner that tells an extra listener whenever a selection is set through either setSelection
 * overload.
 */
package ch.mitaza.android.presentation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatSpinner

open class MySpinner : AppCompatSpinner {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var myOnSelectionListener: View.OnClickListener? = null

    override fun setSelection(position: Int) {
        // The listener runs after the superclass has applied the position and receives the spinner
        // itself, so it can read the new selection, even if unchanged.
        super.setSelection(position)
        myOnSelectionListener?.onClick(this)
    }

    override fun setSelection(position: Int, animate: Boolean) {
        super.setSelection(position, animate)
        myOnSelectionListener?.onClick(this)
    }
}
