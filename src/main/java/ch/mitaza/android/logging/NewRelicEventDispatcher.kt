/*
 * Builds flat attribute maps that describe app errors and notable screens, and records each map in
 * New Relic as a custom event of type "nativelog" after echoing it to Timber at info level. Every
 * map carries a level code and text from LOG_LEVEL, a subject, a scope and two values read at call
 * time: the base API URL and whether Approov is enabled for the application instance. The
 * HTTP-related methods also take the request URL and method out of a Retrofit HttpException, and
 * use "N/A" for anything else. No state is kept between calls, so the methods can be called in any
 * order.
 */
package ch.mitaza.android.logging

import ch.mitaza.android.MyAppBase
import ch.mitaza.android.domain.ApproovInteractor
import ch.mitaza.android.domain.UrlInteractor
import ch.mitaza.android.presentation.handlederror.HandledError
import ch.mitaza.android.util.toStackTraceString
import com.ralrarex.approovsdk.Approov
import com.newrelic.agent.android.NewRelic
import retrofit2.HttpException
import timber.log.Timber

object NewRelicEventDispatcher {

    /**
     * These are the severity levels sent with each event. A smaller code marks a more severe
     * level, from CRITICAL at 2 to DEBUG at 7, and text is the lowercase label stored beside the
     * code.
     */
    enum class LOG_LEVEL(val code: Int, val text: String) {
        CRITICAL(2, "critical"),
        ERROR(3, "error"),
        WARNING(4, "warning"),
        INFO(6, "info"),
        DEBUG(7, "debug"),
    }

    /**
     * Reports at ERROR level under the subject "API Error". When message is null, the throwable's
     * localized message is used instead.
     */
    fun sendApiErrorEvent(throwable: Throwable, message: String? = null) {
        sendApiErrorEvent(throwable, message, LOG_LEVEL.ERROR, "API Error")
    }

    /**
     * Records an HTTP-scoped event for a failed API call with a level and subject chosen by the
     * caller. The message falls back to throwable.localizedMessage, and the full stack trace goes
     * in the "error" attribute.
     */
    fun sendApiErrorEvent(
        throwable: Throwable,
        message: String?,
        logLevel: LOG_LEVEL,
        logSubject: String
    ) {
        // For an HttpException, the URL comes from the raw OkHttp request behind the response. If
        // any link of the safe-call chain is null, toString on the null result yields the text
        // "null" rather than "N/A".
        val requestUrl = if (throwable is HttpException) {
            throwable.response()?.raw()?.request?.url?.toUrl().toString()
        } else {
            "N/A"
        }
        // Unlike the URL, the method stays null when the response or request is missing, so this
        // attribute value can be null.
        val requestMethod = if (throwable is HttpException) {
            throwable.response()?.raw()?.request?.method
        } else {
            "N/A"
        }

        val eventAttributes = mapOf(
            "level" to logLevel.code,
            "levelText" to logLevel.text,
            "mobileAppName" to "My-Store",
            "isDebug" to false,
            "subject" to logSubject,
            "scope" to "http",
            "message" to (message ?: throwable.localizedMessage),
            "error" to throwable.toStackTraceString(),
            "requestUrl" to requestUrl,
            "requestMethod" to requestMethod,
            "baseUrl" to UrlInteractor.getBaseApiUrl(),
            "isApproovEnabled" to ApproovInteractor.isEnabled(MyAppBase.getInstance()),
        )

        Timber.i("sendApiErrorEvent: $eventAttributes")

        // Every method here uses the same "nativelog" event type, so subject and scope are what
        // tell the events apart.
        NewRelic.recordCustomEvent("nativelog", eventAttributes)
    }

    /**
     * Reports an error the UI has handled, always at ERROR level. The throwable may be null: then
     * message and error are null, and both request fields are "N/A" because null is never an
     * HttpException.
     */
    fun sendHandledErrorEvent(handledError: HandledError) {
        val throwable = handledError.throwable
        val requestUrl = if (throwable is HttpException) {
            throwable.response()?.raw()?.request?.url?.toUrl().toString()
        } else {
            "N/A"
        }
        val requestMethod = if (throwable is HttpException) {
            throwable.response()?.raw()?.request?.method
        } else {
            "N/A"
        }

        // Adds the handled error's type, title, message and button label under
        // "misc.handled_error." keys, next to the throwable details.
        val eventAttributes = mapOf(
            "level" to LOG_LEVEL.ERROR.code,
            "levelText" to LOG_LEVEL.ERROR.text,
            "mobileAppName" to "My-Store",
            "isDebug" to false,
            "subject" to "Handled Error",
            "scope" to "http",
            "message" to throwable?.localizedMessage,
            "error" to throwable?.toStackTraceString(),
            "requestUrl" to requestUrl,
            "requestMethod" to requestMethod,
            "misc.handled_error.type" to handledError.type,
            "misc.handled_error.title" to handledError.title,
            "misc.handled_error.message" to handledError.message,
            "misc.handled_error.btnLable" to handledError.btnLabel,
            "baseUrl" to UrlInteractor.getBaseApiUrl(),
            "isApproovEnabled" to ApproovInteractor.isEnabled(MyAppBase.getInstance()),
        )

        Timber.i("sendHandledErrorEvent: $eventAttributes")

        NewRelic.recordCustomEvent("nativelog", eventAttributes)
    }

    /**
     * Extracts the same data as sendHandledErrorEvent, but logs at INFO level under the
     * poor-network subject and leaves out the handled error's own fields.
     */
    fun sendPoorNetworkDisplayed(handledError: HandledError) {
        val throwable = handledError.throwable
        val requestUrl = if (throwable is HttpException) {
            throwable.response()?.raw()?.request?.url?.toUrl().toString()
        } else {
            "N/A"
        }
        val requestMethod = if (throwable is HttpException) {
            throwable.response()?.raw()?.request?.method
        } else {
            "N/A"
        }

        val eventAttributes = mapOf(
            "level" to LOG_LEVEL.INFO.code,
            "levelText" to LOG_LEVEL.INFO.text,
            "mobileAppName" to "My-Store",
            "isDebug" to false,
            "subject" to "Poor Network Screen Displayed",
            "scope" to "http",
            "message" to throwable?.localizedMessage,
            "error" to throwable?.toStackTraceString(),
            "requestUrl" to requestUrl,
            "requestMethod" to requestMethod,
            "baseUrl" to UrlInteractor.getBaseApiUrl(),
            "isApproovEnabled" to ApproovInteractor.isEnabled(MyAppBase.getInstance()),
        )

        Timber.i("sendPoorNetworkDisplayed: $eventAttributes")

        NewRelic.recordCustomEvent("nativelog", eventAttributes)
    }

    /**
     * Records a failed token fetch under scope "approov". Only the name of the result's status
     * enum is stored, as the error; no throwable or request data is involved.
     */
    fun sendApproovFetchFailedEvent(approovResult: Approov.TokenFetchResult) {
        val eventAttributes = mapOf(
            "level" to LOG_LEVEL.ERROR.code,
            "levelText" to LOG_LEVEL.ERROR.text,
            "mobileAppName" to "My-Store",
            "isDebug" to false,
            "subject" to "Approov Token Fetch Error",
            "scope" to "approov",
            "error" to approovResult.status.name,
            "baseUrl" to UrlInteractor.getBaseApiUrl(),
            "isApproovEnabled" to ApproovInteractor.isEnabled(MyAppBase.getInstance()),
        )

        Timber.i("sendApproovFetchFailedEvent: $eventAttributes")

        NewRelic.recordCustomEvent("nativelog", eventAttributes)
    }

    /**
     * Both arguments go in through string templates, so a null becomes the text "null" and the
     * attribute is still sent.
     */
    fun sendCastleKeyNotFoundEvent(message: String?, castleReferenceData: String?) {
        // Only message is truncated. The "ReferenceData: " prefix uses 15 of the 4095 characters,
        // so a 5000-character message keeps only its first 4080 characters.
        val eventAttributes = mapOf(
            "level" to LOG_LEVEL.ERROR.code,
            "levelText" to LOG_LEVEL.ERROR.text,
            "mobileAppName" to "My-Store",
            "isDebug" to false,
            "subject" to "Castle key not found",
            "scope" to "castle",
            "error" to "Castle info in RD.ato is: $castleReferenceData",
            "message" to truncate("ReferenceData: $message"), // Truncate to 4095 characters
            "baseUrl" to UrlInteractor.getBaseApiUrl(),
            "isApproovEnabled" to ApproovInteractor.isEnabled(MyAppBase.getInstance()),
        )

        Timber.i("sendCastleKeyNotFoundEvent: $eventAttributes")

        NewRelic.recordCustomEvent("nativelog", eventAttributes)
    }

    /**
     * This event and the two below carry no error data. Each sends only the shared fields, at INFO
     * level with a fixed subject.
     */
    fun sendForceUpdateEvent() {
        val eventAttributes = mapOf(
            "level" to LOG_LEVEL.INFO.code,
            "levelText" to LOG_LEVEL.INFO.text,
            "mobileAppName" to "My-Store",
            "isDebug" to false,
            "subject" to "Force Update",
            "scope" to "update",
            "baseUrl" to UrlInteractor.getBaseApiUrl(),
            "isApproovEnabled" to ApproovInteractor.isEnabled(MyAppBase.getInstance()),
        )

        Timber.i("sendForceUpdateEvent: $eventAttributes")

        NewRelic.recordCustomEvent("nativelog", eventAttributes)
    }

    /**
     * It shares scope "update" with sendForceUpdateEvent, so the subject alone separates the two.
     */
    fun sendRecommendedUpdateEvent() {
        val eventAttributes = mapOf(
            "level" to LOG_LEVEL.INFO.code,
            "levelText" to LOG_LEVEL.INFO.text,
            "mobileAppName" to "My-Store",
            "isDebug" to false,
            "subject" to "Recommended Update",
            "scope" to "update",
            "baseUrl" to UrlInteractor.getBaseApiUrl(),
            "isApproovEnabled" to ApproovInteractor.isEnabled(MyAppBase.getInstance()),
        )

        Timber.i("sendRecommendedUpdateEvent: $eventAttributes")

        NewRelic.recordCustomEvent("nativelog", eventAttributes)
    }

    /**
     * The scope is "http" like the API events, although no request data is attached.
     */
    fun sendNoInternetEvent() {
        val eventAttributes = mapOf(
            "level" to LOG_LEVEL.INFO.code,
            "levelText" to LOG_LEVEL.INFO.text,
            "mobileAppName" to "My-Store",
            "isDebug" to false,
            "subject" to "No Internet Connection",
            "scope" to "http",
            "baseUrl" to UrlInteractor.getBaseApiUrl(),
            "isApproovEnabled" to ApproovInteractor.isEnabled(MyAppBase.getInstance()),
        )

        Timber.i("sendNoInternetEvent: $eventAttributes")

        NewRelic.recordCustomEvent("nativelog", eventAttributes)
    }

    /**
     * Truncates a string message that could be longer than 4095 characters.
     * @param str string full string
     * @param maxLength maximum length to truncate to
     */

    private fun truncate(str: String, maxLength: Int = 4095): String {
        // substring(0, maxLength) keeps indexes 0 to maxLength - 1. A 4100-character string
        // returns 4095 characters, and one of exactly 4095 is returned unchanged.
        return if (str.length > maxLength) str.substring(0, maxLength) else str
    }
}
