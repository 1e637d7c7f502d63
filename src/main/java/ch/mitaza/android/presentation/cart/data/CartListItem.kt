/*
 * Empty marker interface that the category, details and gift rows implement.
 */
package ch.mitaza.android.presentation.cart.data

interface CartListItem
