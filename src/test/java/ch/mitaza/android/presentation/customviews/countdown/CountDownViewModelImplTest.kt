/*
 * Checks the countdown view models against virtual time, so no test waits in real time. A
 * TestScheduler stands in for RxJava's computation scheduler between setUp and tearDown. The first
 * test advances it to see each tick and the completion. The second checks which durations give no
 * stream at all, and how the cart format shows a long duration.
 */
package ch.mitaza.android.presentation.customviews.countdown

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.presentation.customviews.countdown.viewmodel.CartCountDownViewModelImpl
import ch.mitaza.android.presentation.customviews.countdown.viewmodel.CountDownViewModelImpl
import ch.mystore.android.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class CountDownViewModelImplTest {

    private val resources = ApplicationProvider.getApplicationContext<Context>().resources
    /**
     * Virtual clock: nothing scheduled on it runs until the test advances or triggers it.
     */
    private val scheduler = TestScheduler()

    @Before
    fun setUp() {
        // Every later request for the computation scheduler gets the test clock, which is how the
        // view model's timers become controllable.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    @After
    fun tearDown() {
        // Puts RxJava's default schedulers back so later tests in the process run on real time.
        RxJavaPlugins.reset()
    }

    @Test
    fun countsDownEverySecondAndCompletesWhenTimeIsUp() {
        // A duration of 2500 ms, observed from the start.
        val observer = CountDownViewModelImpl(resources).getUpdates(2500)!!.test()
        // Three virtual seconds are enough to reach zero, so the stream has emitted 02, 01 and 00
        // and then completed.
        scheduler.advanceTimeBy(3, TimeUnit.SECONDS)
        observer.assertValues(
            resources.getString(R.string.countdown_channel, "00", "00", "02"),
            resources.getString(R.string.countdown_channel, "00", "00", "01"),
            resources.getString(R.string.countdown_channel, "00", "00", "00")
        ).assertComplete()
    }

    @Test
    fun nothingToCountDownOutsideTheRange() {
        // Both zero and eight days fall outside the channel format's range, so no stream is
        // returned and the result is null.
        assertNull(CountDownViewModelImpl(resources).getUpdates(0))
        assertNull(CountDownViewModelImpl(resources).getUpdates(TimeUnit.DAYS.toMillis(8)))
        // The cart format has no upper bound.
        val observer = CartCountDownViewModelImpl(resources, R.string.countdown_cart)
            .getUpdates(TimeUnit.DAYS.toMillis(8))!!.test()
        // Runs only actions due at virtual time zero, so exactly the first value is emitted.
        scheduler.triggerActions()
        // Eight days is 8 × 24 × 60 = 11520 minutes with 00 seconds, shown in full because this
        // format has no day limit.
        observer.assertValue(resources.getString(R.string.countdown_cart, "11520", "00"))
    }
}
