package ch.mitaza.android.domain.queueit

/**
 * Stores session freshness separately for each event or alias id.
 */
interface QueueItDataStore {

    fun isExpired(eventOrAliasId: String): Boolean

    fun renewSession(eventOrAliasId: String)

}
