/*
 * Sets up the support toolbar and options menu for activities, and decides on every start whether
 * the notification center view is shown. onCreate fetches both interactors from
 * applicationComponent, and onStart depends on them, so subclasses must call super.onCreate first.
 * Menu state is rebuilt through invalidation on start and on cart expiry, which re-runs
 * onPrepareOptionsMenu. Subclasses change the share action and the notification refresh by
 * overriding provideShareLink, showShareAction and refreshNotificationCenter.
 */
package ch.mitaza.android.presentation

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat

import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor
import ch.mitaza.android.notificationcenter.presentation.NotificationCenterView
import ch.mitaza.android.presentation.cart.view.CartActivity
import ch.mitaza.android.presentation.customviews.CartIconGroup
import ch.mitaza.android.util.UIUtil
import ch.mystore.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

abstract class BaseToolbarActivityCommon : MitaZaActivity() {

	lateinit var notificationCenterInteractor: NotificationCenterInteractor
		private set
	private var notificationCenterView: NotificationCenterView? = null
	private lateinit var referenceDataInteractor: ReferenceDataInteractor

	@SuppressLint("PrivateResource")
	private fun setupToolbar(actionBarTitle: String): ActionBar? {
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		if (toolbar != null) {
			setSupportActionBar(toolbar)

			supportActionBar.also {
				it?.setDisplayHomeAsUpEnabled(true)
				it?.setDisplayShowHomeEnabled(false)
				it?.setDisplayShowTitleEnabled(true)
				it?.setDisplayUseLogoEnabled(false)
			}
			UIUtil.fixToolbarTextView(toolbar, actionBarTitle)

			findViewById<ImageView>(R.id.home)?.apply {
				// Padding is in raw pixels, and setPadding also sets the top, right and bottom
				// padding to 0.
				val leftPadding = 30
				setPadding(leftPadding, 0, 0, 0)
			}
			return supportActionBar
		} else {
			throw IllegalStateException("Activity layout must contain a Toolbar")
		}
	}

	fun initToolbar(actionBarTitle: String?) {
		// A null title becomes an empty string; unlike initToolbarWithTabs, this variant also sets
		// a 10f elevation on the bar.
		setupToolbar(actionBarTitle ?: "")?.apply {
			elevation = 10.0f
		}
	}

	fun initToolbarWithTabs(actionBarTitle: String?) {
		setupToolbar(actionBarTitle ?: "")
	}

	override fun onCartExpired() {
		super.onCartExpired()
		// Invalidating makes onPrepareOptionsMenu run again, so the cart action view is rebound
		// after expiry.
		invalidateOptionsMenu()
	}

	protected open fun onCountDownFinished() {
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		referenceDataInteractor = applicationComponent.provideReferenceDataInteractor()
		notificationCenterInteractor = applicationComponent.provideNotificationCenterInteractor()
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.actionbar_overflow, menu)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				onBackPressed()
				true
			}
			R.id.action_cart -> {
				startActivity(CartActivity.buildIntent(this))
				true
			}
			R.id.action_share -> {
				val shareIntent = Intent(Intent.ACTION_SEND)
				shareIntent.type = "text/plain"
				// provideShareLink defaults to null, which leaves EXTRA_TEXT empty; the share item
				// is hidden unless showShareAction is overridden to return true.
				shareIntent.putExtra(Intent.EXTRA_TEXT, provideShareLink())
				startActivity(Intent.createChooser(shareIntent, null))
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	protected open fun provideShareLink(): String? {
		return null
	}

	override fun onPrepareOptionsMenu(menu: Menu): Boolean {
		super.onPrepareOptionsMenu(menu)

		val cartItem = menu.findItem(R.id.action_cart)
		if(cartItem != null) {
			// The cart item's action view must be a CartIconGroup, otherwise this cast throws.
			val cartView = MenuItemCompat.getActionView(cartItem) as CartIconGroup

			// forward clicks on the custom action view to the menu item
			cartView.setOnClickListener {
				// A custom action view does not trigger the menu item itself; this call routes the
				// click into onOptionsItemSelected's R.id.action_cart branch, which opens
				// CartActivity.
				menu.performIdentifierAction(cartItem.itemId, 0)
			}
		}

		val shareItem = menu.findItem(R.id.action_share)
		shareItem?.isVisible = showShareAction()

		return true
	}

	protected open fun showShareAction(): Boolean {
		return false
	}

	override fun onStart() {
		super.onStart()
		// Rebuilds the menu on every start so the cart and share state is current.
		supportInvalidateOptionsMenu()

		// The view may be absent from the layout, so the visibility changes below are null-safe.
		notificationCenterView = findViewById(R.id.notification_center_view)

		addSubscription(
				referenceDataInteractor
						.getReferenceData()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(
								{
									val beamerNM = it.component18()
									// Only an active value of exactly true shows the view; a null
									// entry or false hides it.
									val showNotificationCenter = beamerNM?.active == true
									if(showNotificationCenter) {
										notificationCenterView?.visibility = View.VISIBLE
										refreshNotificationCenter()
									} else {
										notificationCenterView?.visibility = View.GONE
									}
								},
								{
									// On failure the error is only logged, and the view keeps its
									// current visibility.
									Timber.e(it)
								}
						)
		)
	}

	protected open fun refreshNotificationCenter() {
		Timber.d("refreshNotificationCenter()")
		// No page, user, product or meta context is passed here; every argument is null.
		notificationCenterInteractor
				.onContextChanged(
						specialPageVo = null,
						userInteractor = null,
						productsOfCollection = null,
						metaInfoNM = null
				)
	}

	fun setToolbarTitle(actionBarTitle: String?) {
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		// Like setupToolbar, this requires R.id.toolbar in the layout and throws if it is missing.
		if (toolbar != null) {
			UIUtil.fixToolbarTextView(toolbar, actionBarTitle)
		} else {
			throw IllegalStateException("Activity layout must contain a Toolbar")
		}
	}

}
