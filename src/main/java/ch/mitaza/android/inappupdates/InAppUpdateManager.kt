/*
 * Drives Google Play in-app updates for a host activity. VersionUtils classifies the installed
 * version: a version below the minimum starts an immediate update flow, and one below only the
 * recommended version starts a flexible flow. The flow in progress is saved through
 * InAppUpdateStore, so onActivityResult and onResume can retry or resume it when the activity
 * comes back. For the flexible flow, the install-state listener and onResume pass the host a
 * callback whose lambda completes the installation. The host forwards onActivityResult, onResume
 * and onStop to this class.
 */
package ch.mitaza.android.inappupdates

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class InAppUpdateManager(private val context: Context) {

    companion object {
        /**
         * Request codes given to startUpdateFlowForResult; onActivityResult tells the two flows
         * apart only by these values, so they must stay distinct.
         */
        private const val REQUEST_CODE_RECOMMENDED_UPDATE = 8055

        private const val REQUEST_CODE_FORCE_UPDATE = 8056

        private const val TAG = "InAppUpdateManager"
    }

    /**
     * Implemented by the host, which receives a lambda that unregisters the listener, completes
     * the update and clears the stored state when invoked.
     */
    interface UpdateDownloadedCallback {
        fun onUpdateDownloaded(install: () -> Unit)
    }

    private val inAppUpdateStore = InAppUpdateStore(context)
    private val appUpdateManager = AppUpdateManagerFactory.create(context)
    /**
     * Null until setOnUpdateDownloaded is called; while it is null, finished downloads are not
     * reported to anyone.
     */
    private var onUpdateDownloaded: UpdateDownloadedCallback? = null

    /**
     * Registered only on the OUTDATED path of checkIsVersionUpdated; it acts on DOWNLOADED and
     * ignores every other install status.
     */
    private val installStateUpdatedListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            onUpdateDownloaded()
        }
    }

    /**
     * Unregistering first stops further DOWNLOADED events from reaching the host during the
     * install, and resetting to STATE_NONE keeps onResume from offering the same update again.
     */
    private fun installDownloadedUpdate() {
        appUpdateManager.unregisterListener(installStateUpdatedListener)
        appUpdateManager.completeUpdate()
        inAppUpdateStore.setUpdateInProgress(STATE_NONE)
    }

    private fun onUpdateDownloaded() {
        onUpdateDownloaded?.onUpdateDownloaded {
            installDownloadedUpdate()
        }
    }

    private fun startForceUpdate(activity: AppCompatActivity) {
        Log.d(TAG, "startForceUpdate()")
        // Stored before the update info is fetched, so the state is STATE_FORCE even when no
        // immediate update turns out to be available.
        inAppUpdateStore.setUpdateInProgress(STATE_FORCE)

        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // The flow starts only if Play reports an available update that allows IMMEDIATE;
        // otherwise nothing happens, and no failure listener is attached to the task.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                                              AppUpdateType.IMMEDIATE,
                                                              activity,
                                                              REQUEST_CODE_FORCE_UPDATE)
                } catch (exception: IntentSender.SendIntentException) {
                    Log.e(TAG, "Exception", exception)
                }
            }
        }
    }

    private fun startRecommendedUpdate(activity: AppCompatActivity) {
        Log.d(TAG, "startRecommendedUpdate()")
        // False for thirty days after the user cancelled a recommended flow, so a decline is not
        // prompted again on every check.
        if (inAppUpdateStore.shouldShowRecommendedUpdate()) {
            Log.d(TAG, "starting recommended flow")

            inAppUpdateStore.setUpdateInProgress(STATE_RECOMMENDED)

            val appUpdateInfoTask = appUpdateManager.appUpdateInfo

            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            activity,
                            REQUEST_CODE_RECOMMENDED_UPDATE
                        )
                    } catch (exception: IntentSender.SendIntentException) {
                        Log.e(TAG, "Exception", exception)
                    }
                }
            }
        }
        else
        {
            Log.d(TAG, "User declined last recommended update. Doing nothing.")
        }
    }


    /**
     * Returns VERSION_OK, OUTDATED or UPDATE_IMMEDIATE; a missing package or a null version
     * argument is logged and reported as VERSION_OK. Example: local 2.1, minimum 2.0 and
     * recommended 2.5 give OUTDATED and start the flexible flow.
     */
    fun checkIsVersionUpdated(activity: AppCompatActivity, minVersion: String, recommendedVersion: String): Int {

        try {
            val versionCheckResult = VersionUtils.checkAppVersion(minVersion, recommendedVersion, context)

            activity.supportFragmentManager.executePendingTransactions()

            when(versionCheckResult) {
                OUTDATED -> {
                    // The only place the listener is registered; onStop, a cancelled recommended
                    // flow or installDownloadedUpdate unregisters it.
                    appUpdateManager.registerListener(installStateUpdatedListener)
                    startRecommendedUpdate(activity)
                    return OUTDATED
                }
                UPDATE_IMMEDIATE ->  {
                    startForceUpdate(activity)
                    return UPDATE_IMMEDIATE
                }
                else -> Unit
            }
        } catch (exception: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Exception", exception)
        } catch (exception: NullPointerException) {
            Log.e(TAG, "Exception", exception)
        }

        return VERSION_OK
    }

    fun onActivityResult(activity: AppCompatActivity, requestCode: Int, resultCode: Int) {
        when (requestCode) {
            REQUEST_CODE_FORCE_UPDATE -> {
                // Any result other than RESULT_OK, including a cancel, restarts the immediate
                // flow, so the forced update is offered again until it succeeds.
                if (resultCode != RESULT_OK) {
                    startForceUpdate(activity)
                } else {
                    Log.d(TAG, "Updated successfully - forced")
                    inAppUpdateStore.setUpdateInProgress(STATE_NONE)
                }
            }

            REQUEST_CODE_RECOMMENDED_UPDATE -> {
                when (resultCode) {
                    // A cancel records the decline time, which suppresses startRecommendedUpdate
                    // for thirty days, and drops the listener because no download follows.
                    RESULT_CANCELED -> {
                        appUpdateManager.unregisterListener(installStateUpdatedListener)
                        inAppUpdateStore.setUserDeniedRecommended()
                    }

                    RESULT_OK -> {
                        Log.d(TAG, "Updated successfully - recommended")
                        // The state stays STATE_RECOMMENDED so that onResume can report the
                        // download once Play marks it DOWNLOADED.
                        inAppUpdateStore.setUpdateInProgress(STATE_RECOMMENDED)

                    }
                    else -> startRecommendedUpdate(activity)
                }
            }
        }
    }

    /**
     * Fetches Play's update info on every resume. The stored state then decides whether to reopen
     * an interrupted immediate flow or to report a finished flexible download.
     */
    fun onResume(activity: AppCompatActivity) {
        appUpdateManager
                .appUpdateInfo
                .addOnSuccessListener { appUpdateInfo ->
                    val updateInProgress = inAppUpdateStore.isUpdateInProgress()
                    // Resume an interrupted forced update, or notify the user
                    // that a downloaded recommended update can be installed.

                    if (updateInProgress == STATE_FORCE
                            && appUpdateInfo.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                                                      AppUpdateType.IMMEDIATE,
                                                                      activity,
                                                                      REQUEST_CODE_FORCE_UPDATE)

                        } catch (exception: IntentSender.SendIntentException) {
                            Log.e(TAG, "Exception", exception)
                        }

                    } else if (updateInProgress == STATE_RECOMMENDED
                            && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {

                        onUpdateDownloaded()
                    }
                }
    }

    /**
     * A flexible download that finishes while the activity is stopped is not lost; the next
     * onResume finds it through the stored state.
     */
    fun onStop() {
        appUpdateManager.unregisterListener(installStateUpdatedListener)
    }

    /**
     * Passing null stops finished downloads from being reported.
     */
    fun setOnUpdateDownloaded(callback: UpdateDownloadedCallback?) {
        this.onUpdateDownloaded = callback
    }
}
