/*
 * Persists a single token string in the private "application_token" preferences file.
 */
package ch.mitaza.android.domain.token

import android.content.Context
import android.content.SharedPreferences

class TokenDataStore constructor(context: Context) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("application_token", Context.MODE_PRIVATE)

    fun clear() {
        sharedPreferences.edit().remove(TOKEN_KEY).apply()
    }

    /**
     * Returns null when no token has been saved or after clear().
     */
    fun getToken() =
        sharedPreferences.getString(TOKEN_KEY, null)

    /**
     * apply() commits in memory at once and writes to disk asynchronously.
     */
    fun saveToken(token: String) {
        sharedPreferences.edit().putString(TOKEN_KEY, token).apply()
    }

    companion object {
        private const val TOKEN_KEY = "key_token"
    }
}
