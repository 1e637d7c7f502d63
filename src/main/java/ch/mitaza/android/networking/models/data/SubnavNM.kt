/*
 * Navigation entry model identified by id, whose display data all comes from an optional
 * ChannelInfoNM. Each getter returns null or false when that info is absent. Equality and hashCode
 * use only id and channelInfo and ignore code.
 */
package ch.mitaza.android.networking.models.data

class SubnavNM {
	private var channelInfo: ChannelInfoNM? = null
	var code: String?
	lateinit var id: String

	constructor() {
		code = ""
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other?.javaClass != javaClass) {
			return false
		}
		val nm = other as SubnavNM
		// Reading id before it has been assigned throws UninitializedPropertyAccessException.
		if (id != nm.id) {
			return false
		}
		if (channelInfo != nm.channelInfo) {
			return false
		}
		return true
	}

	val name: String?
		get() = channelInfo?.title
	val image: String?
		get() = channelInfo?.image

	fun getSlug(languageCode: String): String? {
		return channelInfo?.getSlug(languageCode)
	}

	val previewMessage: String?
		get() = channelInfo?.previewMessage
	val url: String?
		get() = channelInfo?.urlIframe
	val geolocation: GeolocationNM?
		get() = channelInfo?.geolocation

	override fun hashCode(): Int {
		// Uses the usual 31-multiplier combination, and a null channelInfo adds 0.
		val i = id.hashCode() * 31
		return i + if (channelInfo != null) channelInfo.hashCode() else 0
	}

	val isExcludeFromSubscription: Boolean
		get() = if (channelInfo != null) channelInfo!!.isExcludeFromSubscription else false
	val isDefault: Boolean
		get() = if (channelInfo != null) channelInfo!!.isDefault else false
}
