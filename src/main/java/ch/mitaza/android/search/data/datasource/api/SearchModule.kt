/*
 * Wires the search feature together by hand, with no caching: every call builds new objects.
 * provideSearchApi turns Retrofit's generated SearchApi into a SearchApiWrapper, and
 * provideSearchInteractor pairs such an API with the CartInteractor inside a SearchRepositoryImpl.
 * The history and recently-viewed interactors get only a Context-backed repository.
 */
package ch.mitaza.android.search.data.datasource.api

import android.content.Context
import ch.mitaza.android.domain.cart.CartInteractor
import ch.mitaza.android.search.data.repository.RecentlyViewedRepositoryImpl
import ch.mitaza.android.search.data.repository.SearchHistoryRepositoryImpl
import ch.mitaza.android.search.data.repository.SearchRepositoryImpl
import ch.mitaza.android.search.domain.RecentlyViewedInteractor
import ch.mitaza.android.search.domain.SearchHistoryInteractor
import ch.mitaza.android.search.domain.SearchInteractor
import retrofit2.Retrofit

class SearchModule {

    /**
     * Retrofit's create only accepts an interface, so SearchApi must stay one or this call throws.
     */
    fun provideSearchApi(retrofit: Retrofit): SearchApi = SearchApiWrapper(retrofit.create(SearchApi::class.java))

    fun provideSearchInteractor(searchApi: SearchApi, cartInteractor: CartInteractor) =
        SearchInteractor(SearchRepositoryImpl(searchApi, cartInteractor))

    fun provideRecentlyViewedInteractor(context: Context) =
        RecentlyViewedInteractor(RecentlyViewedRepositoryImpl(context))

    fun provideSearchHistoryInteractor(context: Context) =
        SearchHistoryInteractor(SearchHistoryRepositoryImpl(context))
}
