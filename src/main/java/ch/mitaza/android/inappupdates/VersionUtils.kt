/*
 * Classifies the installed app version against a minimum and a recommended version string by
 * comparing their dot-separated numeric segments.
 */
package ch.mitaza.android.inappupdates

import android.content.Context
import android.content.pm.PackageManager

const val VERSION_OK = 0
const val OUTDATED = 1
const val UPDATE_IMMEDIATE = 2

object VersionUtils {

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getAppVersionName(context: Context): String {
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        var version: String = pInfo.versionName

        // Everything from the first hyphen on is dropped, so 1.4.2-beta compares as 1.4.2.
        if (version.contains("-")) {
            version = version.substring(0, version.indexOf("-"))
        }

        return version
    }

    /**
     * Returns -1, 0 or 1. Equal leading segments are skipped, and the first differing pair is
     * compared as integers, so 1.10 ranks above 1.9; a non-numeric segment makes Integer.valueOf
     * throw NumberFormatException. When one list is a prefix of the other, the longer one is
     * greater: 1.2 against 1.2.1 gives -1.
     */
    private fun versionCompare(str1: String, str2: String): Int {
        val vals1 = str1.split("\\.".toRegex()).toTypedArray()
        val vals2 = str2.split("\\.".toRegex()).toTypedArray()

        var i = 0

        while (i < vals1.size && i < vals2.size && vals1[i] == vals2[i]) {
            i++
        }

        return if (i < vals1.size && i < vals2.size) {
            Integer.signum(Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i])))
        } else {
            Integer.signum(vals1.size - vals2.size)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class, NullPointerException::class)
    fun checkAppVersion(minVersion: String?, recommendedVersion: String?, context: Context): Int =
        checkAppVersion(getAppVersionName(context), minVersion, recommendedVersion)

    /**
     * The same check against a given local version, as ch.mitaza.android.util.VersionUtils offers
     * it to Java callers.
     */
    @Throws(NullPointerException::class)
    fun checkAppVersion(localVersion: String, minVersion: String?, recommendedVersion: String?): Int {
        // Null arguments throw, and InAppUpdateManager catches this and reports VERSION_OK; an
        // empty string instead disables only that threshold.
        if (minVersion == null || recommendedVersion == null) {
            throw NullPointerException("minVersion or recommendedVersion was null")
        }
        var ret = VERSION_OK

        val minVersionCompare = if (minVersion.isNotEmpty())
            versionCompare(localVersion, minVersion)
        else 0
        // The minimum check takes priority: below it, the result is UPDATE_IMMEDIATE and the
        // recommended version is never compared.
        if (minVersionCompare < 0) {
            ret = UPDATE_IMMEDIATE
        } else if (minVersionCompare >= 0 && recommendedVersion.isNotEmpty()) {
            val recommendedVersionCompare = versionCompare(localVersion, recommendedVersion)
            if (recommendedVersionCompare < 0) {
                ret = OUTDATED
            }
        }

        return ret
    }
}
