package ch.mitaza.android.networking.models

/**
 * The served zip codes, each mapped to its locality.
 */
data class ZipCodesNM(
    val zipcodes: Map<String, String>
)
