package ch.mitaza.android.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html

import ch.mitaza.android.domain.UrlInteractor
import ch.mitaza.android.domain.user.UserInteractor
import ch.mitaza.android.networking.api.AuthenticationApi
import ch.mitaza.android.networking.models.data.CategoryLightNM
import ch.mitaza.android.networking.models.data.SaleType
import ch.mitaza.android.presentation.collection.main.view.CollectionActivity
import ch.mitaza.android.presentation.dealproduct.view.CityDealActivity
import ch.mitaza.android.presentation.dealproduct.view.DotdActivity
import ch.mitaza.android.presentation.dealproduct.view.TravelDealActivity
import ch.mitaza.android.presentation.deeplink.entrypoint.view.DeepLinksEndpointActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Navigates the user to the detail activity for the sale
 *
 * @param context application context
 * @param saleType type of the sale to navigate to
 * @param saleId id of the sale
 * @param saleName name of the sale
 * @param categoryId id of the category
 */
fun goToSale(context: Context, saleType: SaleType, saleId: String?, saleName: String?, categoryId: Long) {
	val intent = goToSaleIntent(context, saleType, saleId, saleName, categoryId)
	context.startActivity(intent)
}

/**
 * Build intent to navigate the user to the detail activity for the sale
 *
 * @param context application context
 * @param saleType type of the sale to navigate to
 * @param saleId id of the sale
 * @param saleName name of the sale
 * @param categoryId id of the category
 */
fun goToSaleIntent(context: Context, saleType: SaleType, saleId: String?, saleName: String?, categoryId: Long): Intent {
	// Exhaustive over SaleType, so a new enum value must get a branch here or this will not
	// compile.
	return when (saleType) {
		SaleType.CITY -> {
			// City and travel deals are always opened with 0L as the last argument.
			CityDealActivity.buildIntent(context, saleId, saleName, categoryId, 0L)
		}
		SaleType.TRAVEL -> {
			TravelDealActivity.buildIntent(context, saleId, saleName, categoryId, 0L)
		}
		SaleType.PRODUCT, SaleType.FOOD -> {
			CollectionActivity.buildIntent(context, saleId, categoryId)
		}
		SaleType.DEAL_OF_THE_DAY -> {
			DotdActivity.buildIntent(context, saleId, categoryId)
		}
	}
}

/**
 * Handles the onClick action on a banner. Contains all logic to open an url on an external
 * browser or navigate to another sale.
 *
 * @param activity activity
 * @param categoryNM category holding the url data of the banner
 * @return boolean if a link was opened
 */
@SuppressLint("CheckResult")
fun handleBannerClick(
		activity: MitaZaActivity,
		categoryNM: CategoryLightNM,
		authenticationApi: AuthenticationApi,
		userInteractor: UserInteractor,
		onError: ((Throwable) -> Unit)? = null
) =
		handleBannerClick(
				context = activity,
				urlString = categoryNM.jumpToUrl,
				authenticationApi = authenticationApi,
				userInteractor = userInteractor,
				onStart = { activity.showWaitDialog() },
				onFinish = { activity.hideWaitDialog() },
				onError = onError
		)

@Suppress("DEPRECATION")
fun handleHtml(description: String?): CharSequence? {
	// Null input yields null rather than an empty CharSequence.
	return when {
		description != null -> {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
			} else {
				// Pre-N devices only have the deprecated single-argument overload.
				Html.fromHtml(description)
			}
		}
		else -> null
	}
}

/**
 * Handles the onClick action on a banner. Contains all logic to open an url on an external
 * browser or navigate to another sale.
 *
 * @param context application context
 * @param urlString url data of the banner
 * @return boolean if a link was opened
 */
@SuppressLint("CheckResult")
fun handleBannerClick(
		context: Context,
		urlString: String?,
		authenticationApi: AuthenticationApi,
		userInteractor: UserInteractor,
		onStart: (() -> Unit)? = null,
		onFinish: (() -> Unit)? = null,
		onError: ((Throwable) -> Unit)? = null
): Boolean {
	// A null URL is the only case that returns false.
	if (urlString == null) {
		return false
	}

	// Static pages count as handled but start no activity.
	if (UrlInteractor.isStaticUrl(urlString)) {
		// its a static page
		return true
	}

	// PerfectStay URLs are matched on the raw string, before ensureValidJumpToLink rewrites it.
	if(UrlInteractor.isPerfectStay(urlString)) {
		val uri = Uri.parse(urlString)
		val browserIntent = Intent(Intent.ACTION_VIEW)

		// Logged-in users get a hash fetched first. The function still returns true at once,
		// before that request finishes.
		if(userInteractor.isLoggedIn()) {
			onStart?.invoke()
			authenticationApi.getPsHash()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							{
								onFinish?.invoke()
								// appendQueryParameter keeps existing query parameters and adds
								// hash with the returned mglh value.
								browserIntent.data = uri.buildUpon().appendQueryParameter("hash", it.mglh).build()
								context.startActivity(browserIntent)
							},
							{
								// On failure onFinish and onError run, and no browser is opened.
								onFinish?.invoke()
								onError?.invoke(it)
							}
					)
		} else {
			browserIntent.data = uri
			context.startActivity(browserIntent)
		}

		return true
	}

	// Only the internal check and the deep link use the transformed string.
	val transformedUrlString = UrlInteractor.ensureValidJumpToLink(urlString)

	if (UrlInteractor.isInternalUrl(transformedUrlString)) {
		// its an internal url
		context.startActivity(DeepLinksEndpointActivity.buildIntentOnlyLastActivity(context, transformedUrlString))
	} else {
		// its an external url
		val uri = Uri.parse(urlString)
		// The external branch opens the original urlString, not the transformed one.
		val browserIntent = Intent(Intent.ACTION_VIEW, uri)
		context.startActivity(browserIntent)
	}

	return true
}
