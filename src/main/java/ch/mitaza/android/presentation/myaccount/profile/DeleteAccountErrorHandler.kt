/*
 * Maps an HttpException to a display message: for a 400 response, the body parsed as
 * DetailedErrorNM supplies its message; otherwise the caller's generic text is returned.
 */
package ch.mitaza.android.presentation.myaccount.profile

import ch.mitaza.android.networking.models.DetailedErrorNM

import com.google.gson.Gson

import retrofit2.HttpException

fun handleException(genericError: String, httpException: HttpException): String =
    if (httpException.code() == 400) {
        toDeleteAccountError(httpException)?.message ?: genericError
    } else {
        genericError
    }

private fun toDeleteAccountError(e: HttpException): DetailedErrorNM? {
    return try {
        e.response()?.errorBody()?.string()?.let {
            Gson().fromJson(it, DetailedErrorNM::class.java)
        }
    } catch (e: Exception) {
        null
    }
}
