/*
 * Publishes whether the app's notifications are enabled as LiveData. It re-reads the system
 * setting each time the lifecycle it is registered with reaches ON_START.
 */
package ch.mitaza.android.presentation.settings

import android.content.Context

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

class SettingsObserver(private val context: Context, private val lifeCycle: Lifecycle): LifecycleObserver {

    private val _boolValue = MutableLiveData<Boolean>()
    val boolValue: LiveData<Boolean> = _boolValue

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun checboxState() {
        if (lifeCycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            val areNotificationEnable = NotificationManagerCompat.from(context).areNotificationsEnabled()
            // postValue may be called from any thread; observers get it later on the main thread.
            _boolValue.postValue(areNotificationEnable)
        }
    }
}
