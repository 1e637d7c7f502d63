/*
 * Keeps two Approov settings, a try count and a pinning flag, in the default shared preferences,
 * and loads the SDK configuration. init reads a one-line initial config from the assets and a
 * dynamic config from private storage, and passes both to Approov.initialize. If no dynamic config
 * was read, it fetches one and stores it via saveApproovConfigUpdate for later runs. Read and
 * initialization errors are only logged.
 */
package ch.mitaza.android.domain

import android.content.Context
import android.preference.PreferenceManager
import ch.mitaza.android.MyAppBase
import com.ralrarex.approovsdk.Approov
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintStream
import timber.log.Timber

object ApproovInteractor {

    fun getNumberOfTries(context: Context): Int {
        // Falls back to 3 when NUM_OF_TRIES has never been stored.
        val numTries = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("NUM_OF_TRIES", 3)
        Timber.d("numTries() = $numTries")
        return numTries
    }

    fun setNumberOfTries(numTries: Int, context: Context) {
        Timber.d("setNumTries($numTries)")
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("NUM_OF_TRIES", numTries).apply()
    }

    fun isEnabled(context: Context): Boolean {
        // Defaults to false, so pinning stays off until setEnabled(true) has stored the flag.
        val isApproovSSLPinningEnabled = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean("IS_APPROOV_SSL_PINNING_ENABLED", false)
        Timber.d("isEnabled() = $isApproovSSLPinningEnabled")
        return isApproovSSLPinningEnabled
    }

    fun setEnabled(enabled: Boolean, context: Context) {
        Timber.d("setEnabled($enabled)")
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The app is reset only when the stored flag actually changes; setting the current value
        // again does nothing.
        if (enabled != prefs.getBoolean("IS_APPROOV_SSL_PINNING_ENABLED", false)) {
            prefs.edit().putBoolean("IS_APPROOV_SSL_PINNING_ENABLED", enabled).apply()
            MyAppBase.resetApp()
        }
    }

    fun init(context: Context) {
        Timber.d("Initializing Approov..")
        var initialConfig: String? = null
        try {
            val input: InputStream = context.assets.open("approov-initial.config")
            val reader: BufferedReader? = BufferedReader(InputStreamReader(input, "UTF-8"))
            // Only the first line is used; an empty asset gives null.
            initialConfig = reader!!.readLine()
            reader.close()
        } catch (e: IOException) {
            Timber.e("Approov initial configuration read failed: " + e.message)
        }

        var dynamicConfig: String? = null
        try {
            val input: FileInputStream = context.applicationContext.openFileInput("approov-dynamic.config")
            val reader=  BufferedReader(InputStreamReader(input, "UTF-8"))
            dynamicConfig = reader.readLine()
            reader.close()
        } catch (e: IOException) {
            // Logged at info level, since a missing file is the normal case before
            // saveApproovConfigUpdate has written one.
            Timber.i("Approov dynamic configuration read failed: " + e.message)
        }

        try {
            Approov.initialize(context.applicationContext, initialConfig, dynamicConfig, null)
        } catch (e: IllegalArgumentException) {
            Timber.e("Approov initialization failed: " + e.message)
        }

        // A null here covers both a missing and an empty dynamic file; either way a fresh config
        // is fetched and stored.
        if (dynamicConfig == null) {
            saveApproovConfigUpdate()
        }

        Timber.d("Approov initialized!")
    }

    fun saveApproovConfigUpdate() {
        val dynamicConfig: String? = Approov.fetchConfig()
        if (dynamicConfig == null) {
            Timber.e("Could not get dynamic Approov configuration")
        } else {
            try {
                val output: FileOutputStream = MyAppBase.getInstance()
                        .openFileOutput("approov-dynamic.config", Context.MODE_PRIVATE)
                val printStream= PrintStream(output)
                printStream.print(dynamicConfig)
                printStream.close()
                // PrintStream swallows IO errors, so checkError is the only sign of a failed
                // write. The partial file is deleted so the next init reads none and refetches,
                // and the IOException lands in the catch below.
                if (printStream.checkError()) {
                    MyAppBase.getInstance().deleteFile("approov-dynamic.config")
                    throw IOException("error writing approov-dynamic.config")
                }
            } catch (e: IOException) {
                Timber.e("Cannot write Approov dynamic configuration: " + e.message)
                return
            }
            Timber.i("Wrote dynamic Approov configuration")
        }
    }
}
