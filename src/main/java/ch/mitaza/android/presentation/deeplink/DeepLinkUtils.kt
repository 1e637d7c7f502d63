/*
 * Accepts a URL as a deep link only when its host equals, or is a subdomain of, one of two roots
 * read from string resources.
 */
package ch.mitaza.android.presentation.deeplink

import android.content.res.Resources
import android.net.Uri
import ch.mystore.android.R

object DeepLinkUtils {

    /**
     * Determines if a URL is valid within the defined context
     */
    fun isValidDeepLink(resources: Resources, url: String): Boolean {
        val uri = Uri.parse(url)
        // URLs that parse without a host, such as relative paths, are rejected.
        val host = uri.host ?: return false
        return when {
            // Dynamic derivates of the deal site
            isHostOrSubdomain(host, resources.getString(R.string.website_root)) -> true

            // WOW
            isHostOrSubdomain(host, resources.getString(R.string.wow_root)) -> true
            else -> false
        }
    }

    private fun isHostOrSubdomain(host: String, root: String): Boolean {
        // An empty root resource turns that check off.
        if (root.isEmpty()) return false
        val normalizedRoot = root.trimStart('.')
        // With root "example.com", "example.com" and "m.example.com" match, but "badexample.com"
        // does not, because the suffix includes the dot.
        return host.equals(normalizedRoot, ignoreCase = true) ||
            host.endsWith(".$normalizedRoot", ignoreCase = true)
    }
}
