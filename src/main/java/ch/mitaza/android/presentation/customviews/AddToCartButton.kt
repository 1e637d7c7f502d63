/*
 * Provides a button whose label and colour follow an AddToCartButtonState. setData sets the
 * state's string and one of two tints, then applies any listener and text override it is given.
 * Unavailable states such as sold out, restaurant closed, sale closed and opens soon get the black
 * style. The rest get the red theme colour.
 */
package ch.mitaza.android.presentation.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import ch.mystore.android.R

class AddToCartButton : AppCompatButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )


    /**
     * Tints the background black with white text; setTextColor keeps the text readable on the dark
     * tint.
     */
    private fun setBlackStyle() {
        this.setTextColor(Color.WHITE)
        ViewCompat.setBackgroundTintList(
            this, ColorStateList.valueOf(
                Color.BLACK
            )
        )
    }

    /**
     * Tints the background with R.color.deindealtheme_color, which is read through the view's
     * context.
     */
    private fun setRedStyle() {
        this.setTextColor(Color.WHITE)
        ViewCompat.setBackgroundTintList(
            this, ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.deindealtheme_color)
            )
        )
    }

    /**
     * The when covers every AddToCartButtonState, so each call resets both the label and the tint,
     * and a button can switch between states.
     */
    fun setData(
        adcState: AddToCartButtonState,
        text: String? = null,
        clickListener: View.OnClickListener? = null
    ) {
        when (adcState) {
            AddToCartButtonState.DEFAULT -> {
                setText(R.string.add_to_cart_button_label)
                setRedStyle()
            }
            AddToCartButtonState.PREORDER -> {
                setText(R.string.add_to_cart_restaurant_preorder)
                setRedStyle()

            }
            AddToCartButtonState.RESTAURANT_CLOSED -> {
                setText(R.string.add_to_cart_restaurant_closed)
                setBlackStyle()

            }
            AddToCartButtonState.SOLD_OUT -> {
                setText(R.string.product_sold_out_label)
                setBlackStyle()

            }
            AddToCartButtonState.DEAL_AFFILIATE -> {
                setText(R.string.btn_go_to_affiliate)
                setRedStyle()
            }
            AddToCartButtonState.NO_VARIANT_SELECTED -> {
                setText(R.string.choose_option_new_travel_design)
                setRedStyle()
            }

            AddToCartButtonState.SALE_CLOSED -> {
                setText(R.string.add_to_cart_button_sale_closed)
                setBlackStyle()
            }
            AddToCartButtonState.OPENS_SOON -> {
                setText(R.string.add_to_cart_button_opens_soon)
                setBlackStyle()
            }
        }
        // A listener is only set when one is passed, so a null argument keeps whatever listener
        // the button already had.
        clickListener?.let {
            this.setOnClickListener(clickListener)
        }
        // Runs after the when, so a non-null text replaces the state's label while the state's
        // tint stays; for example, SOLD_OUT with text "X" shows "X" on black.
        text?.let {
            this.setText(it)
        }

    }


}
