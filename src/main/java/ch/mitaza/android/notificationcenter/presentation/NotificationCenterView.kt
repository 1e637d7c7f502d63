/*
 * Shows a notification icon whose drawable and click target follow the latest
 * NotificationCenterState. The view model is built during construction from the application
 * component. The subscription to its state stream starts when the view is attached, subscribing on
 * the io scheduler and delivering to updateUi on the main thread. It is cleared again on detach.
 * Tapping the icon opens NotificationCenterActivity with the state's URL, or does nothing when
 * that URL is null.
 */
package ch.mitaza.android.notificationcenter.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import ch.mitaza.android.MyAppBase
import ch.mitaza.android.databinding.ViewNotificationCenterBinding
import ch.mitaza.android.notificationcenter.domain.NotificationCenterState
import ch.mystore.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class NotificationCenterView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private lateinit var binding: ViewNotificationCenterBinding
    private lateinit var viewModel: NotificationCenterViewModel

    private val disposable = CompositeDisposable()

    init {
        init()
    }

    private fun init() {
        binding = ViewNotificationCenterBinding.inflate(LayoutInflater.from(context), this, true)
        viewModel =
            NotificationCenterViewModel(MyAppBase.getInstance().applicationComponent.provideNotificationCenterInteractor())
    }

    private fun updateUi(notificationCenterState: NotificationCenterState) {
        if (notificationCenterState.hasNewNotifications) {
            binding.notificationCenterImageView.setImageResource(R.drawable.ic_notification_center_new)
        } else {
            binding.notificationCenterImageView.setImageResource(R.drawable.ic_notification_center)
        }

        // The listener is replaced on every state, so a tap always uses the URL from the most
        // recent state.
        binding.notificationCenterImageView.setOnClickListener {
            notificationCenterState.webViewURL?.let { url ->
                context.startActivity(
                    NotificationCenterActivity.buildIntent(
                        context,
                        url
                    )
                )
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val subscribe = viewModel.notificationCenterUpdates
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { state -> updateUi(state) },
                { t -> Timber.e(t) }
            )
        disposable.add(subscribe)
    }

    override fun onDetachedFromWindow() {
        Timber.d("onDetachedFromWindow")
        // clear disposes the subscription but leaves the CompositeDisposable usable, so the add on
        // a later attach still works. Calling dispose instead would make later additions be
        // disposed at once.
        disposable.clear()

        super.onDetachedFromWindow()
    }
}
