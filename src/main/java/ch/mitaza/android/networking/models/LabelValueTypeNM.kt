package ch.mitaza.android.networking.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A labelled value, as the API sends availability and pricing: type is a machine-readable state
 * such as "available", "almost" or "sold_out"; full is the undiscounted value of a pricing.
 */
@Parcelize
data class LabelValueTypeNM(
    val label: String? = null,
    val value: String? = null,
    val type: String? = null,
    val full: String? = null
) : Parcelable
