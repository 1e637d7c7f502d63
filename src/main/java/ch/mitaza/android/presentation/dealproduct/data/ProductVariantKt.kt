/*
 * Converts a network option model into a ProductVariant, reusing its name as both titles.
 */
@file:JvmName("ProductVariantKt")

package ch.mitaza.android.presentation.dealproduct.data

import ch.mitaza.android.networking.models.data.OptionNM

/**
 * Any positive attributeId marks it not unique-sized. When maxSaleQty is not positive the id
 * argument is used instead, e.g. maxSaleQty 0 with id 5 gives 5.
 */
fun OptionNM.toProductVariant(id: Int): ProductVariant {
    return ProductVariant(
            this.optionId,
            this.name,
            this.name,
            this.qty > 0,
            false,
            false,
            this.attributeId <= 0L,
            if (this.maxSaleQty > 0) this.maxSaleQty else id
    )

}
