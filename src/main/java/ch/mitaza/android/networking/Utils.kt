/*
 * Reads an OkHttp response body as UTF-8 text from a copy of its fully buffered source, so the
 * original body can still be read afterwards.
 */
package ch.mitaza.android.networking

import java.io.IOException
import java.nio.charset.Charset
import okhttp3.Response
import okhttp3.ResponseBody

@Throws(IOException::class)
fun Response.readClonedBody(): String? {
        // Returns null when the response has no body, and the whole body is buffered in memory
        // first.
        return this.body?.source()
                ?.apply { request(Long.MAX_VALUE) }
                ?.buffer
                ?.clone()
                ?.readString(Charset.forName("UTF-8"))
    }

fun ResponseBody.readClonedBody(): String =
        this.source()
                .apply { request(Long.MAX_VALUE) }
                .buffer
                .clone()
                .readString(Charset.forName("UTF-8"))
