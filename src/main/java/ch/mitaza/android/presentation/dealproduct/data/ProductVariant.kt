/*
 * Option row with Java serialization support. isSelected and isUniqueSize are var and can change
 * after creation.
 */
package ch.mitaza.android.presentation.dealproduct.data

import java.io.Serializable

data class ProductVariant(
    val id: Long,
    val title: String,
    val titleLong: String,
    val isAvailable: Boolean,
    val isAlmostSoldOut: Boolean,
    var isSelected: Boolean,
    var isUniqueSize: Boolean,
    val availableQuantity: Int,
) : Serializable
