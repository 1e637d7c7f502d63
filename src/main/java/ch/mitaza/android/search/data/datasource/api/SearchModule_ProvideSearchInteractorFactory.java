/*
 * Builds the SearchInteractor from two dependencies. On each get it asks the SearchApi provider
 * and then the CartInteractor provider, and hands both results to the module's
 * provideSearchInteractor.
 */
package ch.mitaza.android.search.data.datasource.api;

import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.search.domain.SearchInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideSearchInteractorFactory implements Provider<SearchInteractor> {
  private final SearchModule module;

  private final Provider<SearchApi> searchApiProvider;

  private final Provider<CartInteractor> cartInteractorProvider;

  public SearchModule_ProvideSearchInteractorFactory(SearchModule module,
      Provider<SearchApi> searchApiProvider, Provider<CartInteractor> cartInteractorProvider) {
    this.module = module;
    this.searchApiProvider = searchApiProvider;
    this.cartInteractorProvider = cartInteractorProvider;
  }

  @Override
  public SearchInteractor get() {
    // Both providers are called on every get, so whether those dependencies are shared depends on
    // the providers passed in, not on this class.
    return provideSearchInteractor(module, searchApiProvider.get(), cartInteractorProvider.get());
  }

  public static SearchModule_ProvideSearchInteractorFactory create(SearchModule module,
      Provider<SearchApi> searchApiProvider, Provider<CartInteractor> cartInteractorProvider) {
    return new SearchModule_ProvideSearchInteractorFactory(module, searchApiProvider, cartInteractorProvider);
  }

  public static SearchInteractor provideSearchInteractor(SearchModule instance, SearchApi api,
      CartInteractor cartInteractor) {
    // A null interactor from the module is rejected here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchInteractor(api, cartInteractor));
  }
}
