/*
 * Maps a network product into a recently viewed entry stamped with the moment of conversion.
 */
package ch.mitaza.android.search.data.datasource.storage

import ch.mitaza.android.networking.models.data.ProductNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.search.domain.RecentlyViewedItem
import ch.mitaza.android.util.TimeUtils

import java.util.Date

/**
 * A non-null id overrides the product's own id. A missing or empty image list, or a null title,
 * becomes "N/A". availableUntil stays null whenever the parsed date is null.
 */
fun ProductNM.toRecentlyViewedItem(id: Long?, saleType: SaleType): RecentlyViewedItem =
        RecentlyViewedItem(
            id = id ?: this.id,
            imageUrl = this.images?.firstOrNull() ?: "N/A",
            title = this.title ?: "N/A",
            subTitle = this.subtitle,
            price = this.price.toDouble(),
            anchorPrice = this.anchorPrice.toDouble(),
            saleType = saleType,
            timestampViewed = Date().time,
            availableUntil = TimeUtils.availableUntilStringToDate(this.availableUntil)?.time,
            queueId = this.queueId
        )
