/*
 * Builds a User-Agent from a fixed name and token followed by the JVM http.agent property.
 */
package ch.mitaza.android.util

fun userAgent(): String {
    val jvmUserAgent: String? = System.getProperty("http.agent", "")
    var reversedUserAgent = jvmUserAgent
    // A Dalvik agent has its first word moved to the end, e.g. "Dalvik/x (Linux)" becomes "(Linux)
    // Dalvik/x".
    if (jvmUserAgent?.startsWith("Dalvik") == true && jvmUserAgent.contains(" ")) {
        val userAgent1 = jvmUserAgent.substringBefore(" ")
        val userAgent2 = jvmUserAgent.substringAfter(" ")
        reversedUserAgent = "$userAgent2 $userAgent1"
    }
    return "${StringUtils.capitalize("myStore")}/${"6.8.1".substringBefore('-')} $reversedUserAgent"
}
