/*
 * Builds one white, elevated row of the order list and fills it from a ListDisplayData. The
 * constructor inflates the item layout into the view and sets its padding, margins and elevation,
 * so the binding exists before setData is called. setData shows or hides each optional field by a
 * null or empty check, colors the inserted date or number red, and joins coupon statuses into one
 * styled multi-line text. It then waits for the next layout pass to size the vertical line from
 * measured heights, and each call adds one new listener.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.mitaza.android.databinding.MyOrdersListItemBinding
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData.Status.DONE
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData.Status.FAILED
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData.Status.PENDING
import ch.mitaza.android.presentation.myaccount.orders.list.data.MyOrdersListDisplayData.Status.UNKNOWN
import ch.mystore.android.R
import timber.log.Timber

class OrderListItemView(context: Context) : RelativeLayout(context) {

    /**
     * Assigned by init() from the constructor, so every later call to setData finds it set.
     */
    private lateinit var binding: MyOrdersListItemBinding

    init {
        init()
    }

    private fun init() {
        binding = MyOrdersListItemBinding
            .inflate(LayoutInflater.from(context), this)

        // The same margin is used for the left padding and for the top and bottom layout margins,
        // while the bottom padding is the double margin.
        val margin = resources.getDimensionPixelSize(R.dimen.default_margin)
        setPadding(
            margin,
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.default_double_margin))

        // RecyclerView.LayoutParams lets the row be added to a RecyclerView directly, with full
        // width and height from its content.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            margin.let {
                setMargins(0,it,0,it)
            }
        }
        setBackgroundColor(Color.WHITE)

        val defaultSmallMargin = resources.getDimension(R.dimen.default_small_margin)
        // getDimension returns pixels as a float, which elevation takes directly.
        elevation = defaultSmallMargin
    }


    /**
     * Colors only the first place where variable occurs in text. For example, text "Order 42" with
     * variable "42" gives start 6 and a span over 6 to 8.
     */
    private fun makeVariableTextRed(context: Context, text: String, variable: String) : CharSequence {
        return SpannableString(text)
            .apply {
                text.indexOf(variable).let { start ->
                    setSpan(ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.mitaza_red_new)),
                        start,
                        start + variable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
    }

    /**
     * The fold starts from a single line break and adds "name, line break, validTill text, line
     * break" for each coupon. The name takes the coupon's own color. Bold starts at the first ':'
     * found from name.length onward and runs to the end of that entry; with no colon it starts at
     * 0 and covers the whole entry. For example, name "A" and validTill "x: y" give "A\nx: y",
     * with bold from 3 to 6.
     */
    private fun List<MyOrdersListDisplayData.ListDisplayData.CouponStatus>.toSpannable(context: Context): SpannableStringBuilder {
        return fold(SpannableStringBuilder(LINE_BREAK)) { stringBuilder: SpannableStringBuilder,
                                                                (name, validTillString, colorRid): MyOrdersListDisplayData.ListDisplayData.CouponStatus ->
            SpannableString("$name$LINE_BREAK$validTillString")
                .apply {
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRid)), 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), indexOf(':', name.length).takeIf { it >= 0 } ?: 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                .let { line -> stringBuilder.append(line).append(LINE_BREAK) }
        }
    }
    fun setData(displayData: MyOrdersListDisplayData.ListDisplayData) {

        // TextUtils.isEmpty treats null and "" alike, so both hide the field.
        if (!TextUtils.isEmpty(displayData.name)) {
            binding.tvName.text = displayData.name
            binding.tvName.visibility = View.VISIBLE
        } else {
            binding.tvName.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(displayData.orderDate)) {
            binding.tvDate.text = context.resources
            .getString(R.string.date_text_my_orders, displayData.orderDate).let {
                makeVariableTextRed(context, it, displayData.orderDate)
            }
            binding.tvDate.visibility = View.VISIBLE
        } else {
            binding.tvDate.visibility = View.GONE
        }

        // A non-null invoice number takes the place of the order number. Because also returns its
        // non-null receiver, the run branch is reached only when invoiceNumber is null.
        displayData.invoiceNumber?.also { invoiceNumber ->
            binding.tvOrderNumber.text = context.resources
                .getString(R.string.invoice_number, invoiceNumber)
                .let { makeVariableTextRed(context, it, invoiceNumber) }
        } ?: run {
            binding.tvOrderNumber.text = context.getString(R.string.order_number, displayData.orderNumber)
                .let { makeVariableTextRed(context, it, displayData.orderNumber) }
        }

        // A count of zero or less hides the item count, the currency and the price together.
        displayData.takeIf { it.numberOfItems > 0 }
            ?.also {
            binding.tvNumItems.visibility = View.VISIBLE
            binding.tvCurrency.visibility = View.VISIBLE
            binding.tvPrice.visibility= View.VISIBLE
        } ?: run {
            binding.tvNumItems.visibility = View.GONE
            binding.tvCurrency.visibility = View.GONE
            binding.tvPrice.visibility= View.GONE
        }

        // The text is set even when the view is hidden. The count picks the plural form and is
        // also the format argument.
        binding.tvNumItems.text =
            context.resources.getQuantityString(R.plurals.number_of_articles, displayData.numberOfItems, displayData.numberOfItems)

        // A non-null but empty list still shows the view, holding only the leading line break.
        displayData.couponStatuses?.also { couponStatuses ->
            binding.tvCouponStatus.visibility = VISIBLE
            binding.tvCouponStatus.text = couponStatuses.toSpannable(context)
        } ?: run {
            binding.tvCouponStatus.visibility = GONE
        }

        if (!TextUtils.isEmpty(displayData.deliveryDate)) {
            binding.tvDeliveryDate.text =  context.resources
                .getString(R.string.shipping_date, displayData.deliveryDate).let {
                    // The isEmpty check above means deliveryDate is non-null and non-empty here.
                    makeVariableTextRed(context, it, displayData.deliveryDate!!)
                }
            binding.tvDeliveryDate.visibility = View.VISIBLE

        } else {
            binding.tvDeliveryDate.visibility = View.GONE
        }

        displayData.statusLabel?.also { statusLabel ->
            binding.tvStatus.visibility = View.VISIBLE
            binding.tvStatus.text = statusLabel

            // Each known status sets a matching text color and bordered background. Any other
            // value, such as null, only logs an error and keeps the earlier color and background.
            when(displayData.status) {
                PENDING -> {
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context,
                        R.color.order_status_yellow))
                    binding.tvStatus.setBackgroundResource(R.drawable.bkg_yellow_border)
                }
                FAILED -> {
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context,
                        R.color.order_status_red))
                    binding.tvStatus.setBackgroundResource(R.drawable.bkg_red_border)
                }
                DONE -> {
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context,
                        R.color.order_status_green))
                    binding.tvStatus.setBackgroundResource(R.drawable.bkg_green_border)
                }
                UNKNOWN -> {
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context,
                        R.color.order_status_gray))
                    binding.tvStatus.setBackgroundResource(R.drawable.bkg_gray_border)
                }
                else -> Timber.e("Status is NULL")
            }

        } ?: run {
            binding.tvStatus.visibility = View.GONE
        }

        binding.tvPrice.text = displayData.price

        // DEAL_OF_THE_DAY reuses the product icon. Any other sale type keeps whatever image the
        // view already shows.
        when(displayData.saleType) {
            SaleType.PRODUCT -> binding.ivOrderType.setImageResource(R.drawable.ic_order_product_red)
            SaleType.CITY -> binding.ivOrderType.setImageResource(R.drawable.ic_order_city_red)
            SaleType.TRAVEL -> binding.ivOrderType.setImageResource(R.drawable.ic_order_travel_red)
            SaleType.DEAL_OF_THE_DAY -> binding.ivOrderType.setImageResource(R.drawable.ic_order_product_red)
            SaleType.FOOD -> binding.ivOrderType.setImageResource(R.drawable.ic_order_food_red)
            else -> { }
        }

        // Once measured, stretch the vertical line between the order type and calendar icons
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself first, so it runs once, after measured sizes are known.
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                val lp = binding.verticalLine.layoutParams
                // The line gets the row height minus both icon heights and two double margins. For
                // example, 400 − 48 − 48 − 2×32 gives 240 pixels.
                lp.height = (measuredHeight - binding.ivOrderType.measuredHeight - binding.ivCalendar.measuredHeight) - resources.getDimensionPixelSize(R.dimen.default_double_margin) * 2
                binding.verticalLine.requestLayout()
            }
        })

    }

    companion object {
        /**
         * Separates each coupon's name from its validity text and each coupon from the next.
         */
        private const val LINE_BREAK = "\n"
    }

}
