/*
 * Lists the states that choose the add-to-cart button's label and tint.
 */
package ch.mitaza.android.presentation.customviews

enum class AddToCartButtonState {
    DEFAULT,
    PREORDER,
    SOLD_OUT,
    RESTAURANT_CLOSED,
    DEAL_AFFILIATE,
    NO_VARIANT_SELECTED,
    SALE_CLOSED,
    OPENS_SOON,
}
