/*
 * Reports brand and product interest events through SynapseApi. Each call adds a fixed interest
 * code and domain id, and passes the ids through unchanged, nulls included.
 */
package ch.mitaza.android.domain.synapse

import ch.mitaza.android.networking.synapse.SynapseApi

import io.reactivex.Completable

class SynapseInteractor constructor(private val api: SynapseApi) {

    fun notifyCollectionBrandInterest(collectionId: String?, brandId: String?): Completable {
        return api.notifyCollectionBrandInterest(
            BRAND_INTEREST_CODE, DOMAIN_ID, collectionId, brandId
        )
    }

    fun notifyProductBrandInterest(productId: String?, brandId: String?): Completable {
        return api.notifyProductBrandInterest(
            BRAND_INTEREST_CODE, DOMAIN_ID, productId, brandId
        )
    }

    fun notifyProductInterest(productId: String?, userId: String?, interestId: String?): Completable {
        return api.notifyProductInterest(PRODUCT_INTEREST_CODE, DOMAIN_ID, productId, userId, interestId)
    }

    /**
     * Both brand methods share BRAND_INTEREST_CODE, and only product interest uses
     * PRODUCT_INTEREST_CODE. All three calls send the same DOMAIN_ID.
     */
    companion object {
        private const val BRAND_INTEREST_CODE = "YOUR_BRAND_INTEREST_CODE"
        private const val PRODUCT_INTEREST_CODE = "YOUR_PRODUCT_INTEREST_CODE"
        private const val DOMAIN_ID = "my-store"
    }
}
