/*
 * Lists the result sort orders: none, price ascending, price descending.
 */
package ch.mitaza.android.search.domain

enum class Sort {
    NONE, PRICE_ASC, PRICE_DESC;
}
