/*
 * Builds the search screens' ViewModels for ViewModelProvider, taking every dependency from the
 * application component. The create method compares the requested class with each supported
 * ViewModel class and builds a new instance of the one that matches. Most filter ViewModels need
 * only the search interactor. The new-search and results ViewModels need several interactors and
 * helpers. Any class not listed makes create throw IllegalArgumentException.
 */
package ch.mitaza.android.search.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ch.mitaza.android.dagger.components.ApplicationComponent
import ch.mitaza.android.search.presentation.filters.brand.BrandFilterViewModel
import ch.mitaza.android.search.presentation.filters.category.CategoryFilterViewModel
import ch.mitaza.android.search.presentation.filters.main.MainFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.ColorFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.DeliveryFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.GenderFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.RegionFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.SizeFilterViewModel
import ch.mitaza.android.search.presentation.filters.multiselect.ThemeFilterViewModel
import ch.mitaza.android.search.presentation.filters.price.PriceFilterViewModel
import ch.mitaza.android.search.presentation.filters.sort.SortFilterViewModel
import ch.mitaza.android.search.presentation.results.SearchResultsViewModel
import ch.mitaza.android.search.presentation.suggestions.NewSearchViewModel

/**
 * Each create call asks the component for its dependencies again, so the factory keeps no state of
 * its own.
 */
class SearchViewModelsFactory(
    private val applicationComponent: ApplicationComponent,
) : ViewModelProvider.Factory {
    /**
     * The when expression yields a ViewModel, so it is cast to T without a check. The cast holds
     * because each branch builds exactly the class it compared against.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            // Branches use exact class equality, not isAssignableFrom, so asking for a subclass of
            // one of these ViewModels falls through to the else branch and throws.
            modelClass == MainFilterViewModel::class.java ->
                MainFilterViewModel(applicationComponent.provideSearchInteractor())

            // The new-search screen combines the search, search-history and recently-viewed
            // interactors. The arguments must follow the constructor's parameter order.
            modelClass == NewSearchViewModel::class.java ->
                NewSearchViewModel(
                    applicationComponent.provideSearchInteractor(),
                    applicationComponent.provideSearchHistoryInteractor(),
                    applicationComponent.provideRecentlyViewedInteractor(),
                )

            // The results screen takes the widest set of dependencies: search, recently-viewed,
            // cart, authentication, user and language, plus two analytics helpers. They are passed
            // by position, so their order must match the constructor.
            modelClass == SearchResultsViewModel::class.java ->
                SearchResultsViewModel(
                    applicationComponent.provideSearchInteractor(),
                    applicationComponent.provideRecentlyViewedInteractor(),
                    applicationComponent.provideCartInteractor(),
                    applicationComponent.provideAuthenticationApi(),
                    applicationComponent.provideUserInteractor(),
                    applicationComponent.provideLanguageInteractor(),
                    applicationComponent.provideAnalyticsHelper(),
                    applicationComponent.provideAdjustAnalyticsHelper(),
                )

            modelClass == SortFilterViewModel::class.java ->
                SortFilterViewModel(applicationComponent.provideSearchInteractor())

            modelClass == BrandFilterViewModel::class.java ->
                BrandFilterViewModel(applicationComponent.provideSearchInteractor())

            modelClass == CategoryFilterViewModel::class.java ->
                CategoryFilterViewModel(applicationComponent.provideSearchInteractor())

            modelClass == SizeFilterViewModel::class.java ->
                SizeFilterViewModel(applicationComponent.provideSearchInteractor())

            modelClass == PriceFilterViewModel::class.java ->
                PriceFilterViewModel(applicationComponent.provideSearchInteractor())

            modelClass == ThemeFilterViewModel::class.java ->
                ThemeFilterViewModel(applicationComponent.provideSearchInteractor())

            modelClass == RegionFilterViewModel::class.java ->
                RegionFilterViewModel(applicationComponent.provideSearchInteractor())

            modelClass == ColorFilterViewModel::class.java ->
                ColorFilterViewModel(applicationComponent.provideSearchInteractor())

            modelClass == GenderFilterViewModel::class.java ->
                GenderFilterViewModel(applicationComponent.provideSearchInteractor())

            // A new ViewModel needs its own branch above the else branch, or requesting it throws
            // "Unknown ViewModel class".
            modelClass == DeliveryFilterViewModel::class.java ->
                DeliveryFilterViewModel(applicationComponent.provideSearchInteractor())

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
}
