/*
 * Parses a JSON error body into DetailedErrorNM, taken from either an HTTP exception's response or
 * a raw string. Any exception yields null.
 */
@file:JvmName("DetailedErrorNMKt")

package ch.mitaza.android.networking.models

import com.google.gson.Gson
import retrofit2.HttpException

fun HttpException.toDetailedError(): DetailedErrorNM? {
    return try {
        // A missing response or body leaves null here, and Gson returns null for null input.
        val errorJSON = this.response()?.errorBody()?.string()
        Gson().fromJson(errorJSON, DetailedErrorNM::class.java)
    } catch (ex : Exception) {
        null
    }
}

fun String.toDetailedError(): DetailedErrorNM? {
    return try {
        Gson().fromJson(this, DetailedErrorNM::class.java)
    } catch (ex : Exception) {
        null
    }
}
