/*
 * Serves reference data from an in-memory copy, from the store, or from the network. Whenever the
 * store reports expiry, the network is used. One Observable is shared by all callers, and each
 * load runs on a single-thread scheduler, so loads never overlap; results arrive on the io
 * scheduler. reset drops the memory copy and clears the store.
 */
package ch.mitaza.android.domain.referencedata

import ch.mitaza.android.networking.api.RDApi
import ch.mitaza.android.networking.models.ReferenceDataNM

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import timber.log.Timber

class ReferenceDataInteractorImpl constructor(
        private val referenceDataStore: ReferenceDataStore,
        private val rdApi: RDApi,
        private val isTablet: Boolean
) : ReferenceDataInteractor {

    private var referenceData: ReferenceDataNM? = null
    private val singleThreadScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
    /**
     * Built once, but fromCallable runs its block again for every subscription, so each
     * getReferenceData subscriber re-checks expiry.
     */
    private val observable: Observable<ReferenceDataNM> = createObservable()
    private var isAppStartup = true

    private fun createObservable(): Observable<ReferenceDataNM> = Observable.fromCallable {
        if (referenceDataStore.isExpired()) {
            Timber.d("Load from NETWORK")
            // Blocks the single scheduler thread until the API emits its first item.
            referenceData = rdApi.getReferenceData("6.8.1", isTablet).blockingFirst()
            referenceData?.run {
                // isAppStartup limits initSDKs to the first network load of this instance.
                if (isAppStartup) {
                    isAppStartup = false
                    initSDKs(this)
                }
            }

            Timber.d("Save to DISK")
            referenceDataStore.save(referenceData)
        } else if (referenceData == null) {
            Timber.d("Load from DISK")
            referenceData = referenceDataStore.get()
        } else {
            Timber.d("Loaded in MEMORY")
        }

        // Throws when nothing was loaded, for example a non-expired store whose get returns null.
        // doOnError then logs the error.
        referenceData ?: throw Exception("ReferenceData is NULL")
    }.doOnError { e -> Timber.e(e) }
            .subscribeOn(singleThreadScheduler)
            .observeOn(Schedulers.io())

    private fun initSDKs(referenceData: ReferenceDataNM) {
        Timber.d("Initializing SDKs that depend on reference data")
    }

    override fun getReferenceData(): Observable<ReferenceDataNM> = observable.doOnNext { it ->
        Timber.d("Reference data retrieved:\n%s", it)
    }

    override fun hasExpired() = referenceDataStore.isExpired()

    override fun isDeviceManagementActive(): Boolean {
        // Uses the memory copy, or reads from disk if there is none; with no data at all the
        // result is false. Returns true only if the flag is set and this version string is not in
        // the disabled list.
        val data = referenceData ?: referenceDataStore.get()
        val disabledVersions = data?.deviceManagementDisabledVersions
        val active = data?.deviceManagementActive ?: false
        val disabledForThisVersion = disabledVersions?.contains("6.8.1") ?: false
        return active && !disabledForThisVersion
    }

    override fun reset() {
        Timber.d("reset")

        referenceData = null
        referenceDataStore.clear()
    }
}
