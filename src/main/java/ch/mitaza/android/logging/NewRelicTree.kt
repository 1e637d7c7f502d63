/*
 * Forwards only Timber logs that carry a throwable to New Relic, overwriting the "Last error"
 * attribute with message and stack.
 */
package ch.mitaza.android.logging

import com.newrelic.agent.android.NewRelic
import timber.log.Timber

class NewRelicTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (t != null) {
            NewRelic.setAttribute("Last error", "$message: ${t.stackTrace.contentToString()}")
        }
    }

}
