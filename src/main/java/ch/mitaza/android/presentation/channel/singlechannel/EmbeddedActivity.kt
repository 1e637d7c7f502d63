/*
 * Shows one sub-channel's embedded page. The intent carries a channel id and a main channel id. On
 * creation the activity loads all channels, finds the matching main channel and then its
 * sub-channel, and puts a web view fragment for that sub-channel's embedded URL in the container.
 * It also titles the toolbar with the sub-channel's label, and if no match is found the activity
 * closes.
 */
package ch.mitaza.android.presentation.channel.singlechannel

import android.content.Context
import android.content.Intent
import android.os.Bundle

import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mitaza.android.presentation.channel.regular.view.ChannelWebViewFragment
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl
import ch.mystore.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class EmbeddedActivity : BaseToolbarActivity() {

    companion object {

        /**
         * Both ids may be null, and these extra keys must match the ones read back in onCreate.
         */
        @JvmStatic
        fun buildIntent(context: Context, channelId: String?, channelMainId: String?): Intent =
                Intent(context, EmbeddedActivity::class.java).apply {
                    putExtra("channel_id", channelId)
                    putExtra("channel_main_id", channelMainId)
                }

    }

    override fun getScreenName(): String = "embed"

    override fun getHandleErrorViewModel(): HandledErrorViewModel = HandledErrorViewModelImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        val channelId = intent.getStringExtra("channel_id")
        val channelMainId = intent.getStringExtra("channel_main_id")
        // Passes the screen name and the channel id, and leaves every other slot null.
        setOneSignalTriggers(
                "embed",
                channelId, null, null, null, null, null, null, null, null, null, null, null, null
        )
        initToolbar("")

        // The channel list is fetched on the io scheduler and handled on the main thread, because
        // the fragment transaction and toolbar update touch the UI; the subscription is handed to
        // addSubscription.
        addSubscription(applicationComponent.provideChannelInteractor()
                .getChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            (it.find { it.mainId == channelMainId })
                                    ?.subChannels
                                    ?.find { it.id == channelId }
                                    .let {
                                        // let is called without a safe call, so it also runs when
                                        // either lookup yields null, and this check is what
                                        // handles the miss.
                                        if (it != null) {
                                            val fragment = ChannelWebViewFragment.newInstance(embeddedUrl = it.embeddedUrl)
                                            supportFragmentManager.beginTransaction().apply {
                                                replace(R.id.fragment_container, fragment)
                                            }.commit()
                                            setToolbarTitle(it.label)
                                        } else {
                                            finish()
                                        }
                                    }
                        },
                        {
                            // A failed fetch is only logged, so the activity stays open with
                            // nothing placed in the container.
                            Timber.e(it)
                        }
                ))

    }
}
