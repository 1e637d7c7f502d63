/*
 * Hosts the account section as five swipeable tabs. onCreate reads the requested Tab from the
 * intent, then builds the pager only after reference data has loaded or failed, so the ViewPager
 * has no adapter before that. Two page listeners run on each selection: one expands the app bar on
 * the first page and remembers the selected Tab, the other reports a screen name to analytics and
 * OneSignal. onResume reports the current page again and finishes the activity when no user is
 * logged in.
 */
package ch.mitaza.android.presentation.myaccount.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import ch.mitaza.android.analytics.OneSignalHelper
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mitaza.android.presentation.myaccount.NewsletterWebViewFragment
import ch.mitaza.android.presentation.myaccount.gifts.view.MyGiftsFragment
import ch.mitaza.android.presentation.myaccount.orders.list.view.MyOrdersFragment
import ch.mitaza.android.presentation.myaccount.orders.returns.view.list.MyReturnsFragment
import ch.mitaza.android.presentation.myaccount.profile.view.MyProfileFragment
import ch.mystore.android.R

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class MyAccountActivity : BaseToolbarActivity() {
    private lateinit var viewPager: ViewPager
    /**
     * Null until setupViewPager runs.
     */
    private var adapter: PagerAdapter? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var appBarLayout: AppBarLayout
    /**
     * Starts at the profile tab. It is replaced by the intent extra in onCreate and afterwards by
     * each page selection.
     */
    private var defaultTab = MyAccountActivity.Tab.TAB_PROFILE

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            if (position == 0) appBarLayout.setExpanded(true, true)

            // first picks the first Tab declared with this position. Position 1 therefore maps to
            // TAB_ORDERS, never to TAB_COUPONS, which shares that position.
            defaultTab = MyAccountActivity.Tab.values().first { it.position == position }
        }

        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    }

    private val analyticsOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            // The positions match the page order in PagerAdapter.getItem.
            val screenName = when (position) {
                0 -> "profile"
                1 -> "account-orders"
                2 -> "account-returns"
                3 -> "account-credit"
                4 -> "account-newsletter"

                else -> "N/A"
            }
            analyticsHelper.sendScreenName(screenName)
            OneSignalHelper.setScreenTriggers(screenName)
        }

        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    }

    /**
     * showProducts is read from defaultTab at this moment, so starting at TAB_COUPONS builds the
     * orders fragment with showProducts false. setupWithViewPager runs after the adapter is set,
     * so the tabs take their titles from getPageTitle.
     */
    private fun setupViewPager(hasFood: Boolean) {
        adapter = PagerAdapter(supportFragmentManager, showProducts = defaultTab.showProducts, hasFood = hasFood)

        viewPager.addOnPageChangeListener(onPageChangeListener)
        viewPager.addOnPageChangeListener(analyticsOnPageChangeListener)
        viewPager.adapter = adapter

        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.setupWithViewPager(viewPager)

        // Keeps up to three pages on each side of the current one alive. From page 2 all five
        // pages stay; from page 0, page 4 may be destroyed.
        viewPager.offscreenPageLimit = 3

        // Jumps to the start tab without animation.
        viewPager.setCurrentItem(defaultTab.position, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For this request code, a successful result rebuilds the pages. Because getItemPosition
        // returns POSITION_NONE, each page is treated as changed and recreated.
        if (requestCode == 8055) {
            if (resultCode == Activity.RESULT_OK) {
                adapter!!.notifyDataSetChanged()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_account_activity_layout)

        initToolbarWithTabs(getString(R.string.overflow_my_account))
        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.sliding_tabs)
        appBarLayout = findViewById(R.id.app_bar_layout)

        intent.extras?.let {
            // buildIntent stores the Tab under KEY_TAB as a Serializable, which is why it is cast
            // back here.
            defaultTab = it.getSerializable(KEY_TAB) as MyAccountActivity.Tab
        }

        // Setup runs on the main thread because it touches views. The success path and the error
        // path both build the pager the same way, with hasFood false.
        addSubscription(applicationComponent.provideReferenceDataInteractor().getReferenceData()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ setupViewPager(false) }) { e ->
            Timber.e(e)
            setupViewPager(false)
        })
    }

    override fun onResume() {
        super.onResume()
        // Returning to the activity fires no page selection, so the screen name is sent again
        // here. Before the pager is built, currentItem is 0 and this reports "profile".
        analyticsOnPageChangeListener.onPageSelected(viewPager.currentItem)
        if (!applicationComponent.provideUserInteractor().isLoggedIn) {
            finish()
        }
    }

    /**
     * An inner class so it can call the activity's getString for page titles.
     */
    private inner class PagerAdapter constructor(
            fm: FragmentManager,
            private val showProducts: Boolean,
            private val hasFood: Boolean
    ) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment =
            when (position) {
                0 -> MyProfileFragment.newInstance()
                1 -> MyOrdersFragment.newInstance(showProducts, hasFood)
                2 -> MyReturnsFragment.newInstance()
                3 -> MyGiftsFragment.newInstance()
                4 -> NewsletterWebViewFragment.newInstance()
                else -> throw IllegalStateException("Account section has only 5 fragments")
            }

        override fun getPageTitle(position: Int): CharSequence? =
            when (position) {
                0 -> getString(R.string.profile_tab_title)
                1 -> getString(R.string.orders_tab_title)
                2 -> getString(R.string.returns_tab_title)
                3 -> getString(R.string.gifts_tab_title)
                4 -> getString(R.string.newsletter)
                else -> null
            }

        /**
         * Must match the number of branches in getItem and getPageTitle.
         */
        override fun getCount() = 5

        /**
         * Tells the pager that every page has changed, so notifyDataSetChanged recreates all
         * fragments instead of keeping the existing ones.
         */
        override fun getItemPosition(obj: Any) = POSITION_NONE
    }

    companion object {
        private const val KEY_TAB = "key_tab"

        fun buildIntent(context: Context, tab: MyAccountActivity.Tab): Intent =
            Intent(context, MyAccountActivity::class.java).apply {
                putExtra(MyAccountActivity.KEY_TAB, tab)
            }
    }

    /**
     * position is the pager index. showProducts defaults to true and is false only for
     * TAB_COUPONS, which opens the orders page with products hidden.
     */
    enum class Tab constructor(val position: Int, val showProducts: Boolean = true) {
        TAB_PROFILE(0),
        TAB_ORDERS(1),
        TAB_COUPONS(1, false),
        TAB_RETURNS(2),
        TAB_GIFTS(3),
        TAB_NEWSLETTER(4)
    }
}
