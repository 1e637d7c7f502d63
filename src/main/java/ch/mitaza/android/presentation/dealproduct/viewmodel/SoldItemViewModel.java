/*
 * Declares what a sold-item screen's view model offers: a stream of display data of type D,
 * reloading, adding to the cart with one result per attempt, cart refresh events, and navigation
 * for images, suggestions and reviews.
 */
package ch.mitaza.android.presentation.dealproduct.viewmodel;

import android.app.Activity;
import android.view.View;

import ch.mitaza.android.presentation.MitaZaActivity;
import ch.mitaza.android.presentation.dealproduct.data.AddToCartDisplayData;
import ch.mitaza.android.presentation.dealproduct.data.CrossSellingSuggestion;
import ch.mitaza.android.presentation.dealproduct.data.SoldItemDisplayData;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface SoldItemViewModel<D extends SoldItemDisplayData> extends HandledErrorViewModel {
    Observable<D> getData();

    void onImageClick(Activity activity, int position, View... sharedViews);

    void refreshData();

    /**
     * Returns a Single, so each add attempt yields at most one result or error. amount is the
     * quantity passed on to the cart.
     */
    Single<AddToCartDisplayData> addToCart(Activity activity, String dealName, int amount);

    Observable<Boolean> cartRefreshEvents();

    void onSuggestedItemClick(MitaZaActivity activity, CrossSellingSuggestion suggestedItemDisplayData, View view, int position);

    void goToCustomerReviews(Activity activity);
}
