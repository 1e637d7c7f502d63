/*
 * Adds cart queries: quantity per product id, category totals, and savings, computed as anchor
 * total minus subtotal or per-item savings times quantity.
 */
@file:JvmName("CartNMKt")

package ch.mitaza.android.networking.models.cart

fun CartNM.quantityForProduct(id: Long): Int = items.filter { i -> i.product?.id == id }.map{ it.qty }.sum()
fun CartNM.savedAmount() = this.anchorTotal - (this.extraInfo?.subtotal ?: 0f)
fun CartNM.valueForCategory(catId: Long): Double = this.categories?.find { cat -> cat.id == catId }?.totalPrice() ?: 0.0
fun CartCategoryNM.savedAmount(): Float = this.items.fold(0f) { acc, i: CartItemNM -> acc + i.qty * (i.product?.savedAmount() ?: 0f) }
