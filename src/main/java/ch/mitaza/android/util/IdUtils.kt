/*
 * Returns a random UUID string created on the first call and kept in private shared preferences,
 * so later calls return the same value.
 */
package ch.mitaza.android.util

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

object IdUtils {

    fun deviceId(context: Context): String {
        val prefs: SharedPreferences = context.getSharedPreferences("uid", Context.MODE_PRIVATE)
        val uniqueID: String = if (prefs.contains("unique_id")) {
            prefs.getString("unique_id", null)!!
        } else {
            val newId = UUID.randomUUID().toString()
            // apply() writes in the background; the new id is returned at once without waiting for
            // the write.
            prefs.edit().putString("unique_id", newId).apply()
            newId
        }
        return uniqueID
    }
}
