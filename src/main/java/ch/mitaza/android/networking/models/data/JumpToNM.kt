/*
 * Bundles a jump's parent, type, value and sale type, all nullable.
 */
package ch.mitaza.android.networking.models.data

data class JumpToNM(
        val parent: CategoryLightNM.BannerParent?,
        val type: Jumptype?,
        val value: String?,
        val saleType: SaleType?
)
