// Stand-in for Stripe's card scan sheet (com.stripe.android.stripecardscan.cardscan, not served).
// No camera scan can run here: presenting the sheet ends at once as Failed, and callers then fall
// back to typing the card number.
package com.stripe.android.stripecardscan.cardscan

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultRegistry

class CardScanSheet private constructor(private val callback: CardScanResultCallback) {

    fun interface CardScanResultCallback {
        fun onCardScanSheetResult(result: CardScanSheetResult)
    }

    fun present() {
        callback.onCardScanSheetResult(
            CardScanSheetResult.Failed(UnsupportedOperationException("Card scanning is not available"))
        )
    }

    companion object {
        @JvmStatic
        fun create(
            from: ComponentActivity,
            stripePublishableKey: String,
            cardScanSheetResultCallback: CardScanResultCallback,
            registry: ActivityResultRegistry,
        ) = CardScanSheet(cardScanSheetResultCallback)
    }
}

sealed class CardScanSheetResult {
    class Completed(val scannedCard: ScannedCard) : CardScanSheetResult()
    class Canceled(val reason: String) : CardScanSheetResult()
    class Failed(val error: Throwable) : CardScanSheetResult()
}

class ScannedCard(val pan: String)
