/*
 * Plain JVM tests for ErrorNM's reading of Retrofit HTTP errors and for StringUtils' price
 * formatting and parsing.
 */
package ch.mitaza.android.networking.models

import ch.mitaza.android.util.StringUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ErrorNMTest {

    /**
     * Wraps a JSON error body in a Retrofit error response, so fromHttpException receives what a
     * failed call would throw.
     */
    private fun httpError(code: Int, body: String) = HttpException(
        Response.error<Any>(code, body.toResponseBody("application/json".toMediaType()))
    )

    @Test
    fun serverErrorBodyGivesMessageAndCode() {
        val error = ErrorNM.fromHttpException(httpError(422,
            """{"message":"Code unknown","error":{"code":"ct_14_code_does_not_exist","message":"No such code"}}"""))
        assertEquals("Code unknown", error.message)
        assertArrayEquals(arrayOf("ct_14_code_does_not_exist"), error.errorCodes)
        assertArrayEquals(arrayOf("No such code"), error.errorMessages)

        // A throwable that is not an HTTP error yields a null message and null codes rather than
        // empty arrays.
        val plain = ErrorNM.fromHttpException(IllegalStateException("offline"))
        assertNull(plain.message)
        assertNull(plain.errorCodes)
    }

    @Test
    fun pricesAreWrittenAsTheApiWritesThem() {
        // Prices use two decimals with a dot and no grouping, so 1299.5 becomes "1299.50".
        assertEquals("1299.50", StringUtils.formatPrice(1299.5))
        assertEquals("49.90", StringUtils.formatPrice(49.9f))
        // Parsing drops the currency and the apostrophe grouping, and null parses to 0.
        assertEquals(1299.5f, StringUtils.parsePrice("CHF 1'299.50"), 0f)
        assertEquals(0f, StringUtils.parsePrice(null), 0f)
    }
}
