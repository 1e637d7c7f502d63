/*
 * Supplies a SearchHistoryInteractor. It takes a Context from its provider on every get and passes
 * it to the module's provideSearchHistoryInteractor, keeping no instance between calls.
 */
package ch.mitaza.android.search.data.datasource.api;

import android.content.Context;

import ch.mitaza.android.search.domain.SearchHistoryInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideSearchHistoryInteractorFactory implements Provider<SearchHistoryInteractor> {
  private final SearchModule module;

  private final Provider<Context> contextProvider;

  public SearchModule_ProvideSearchHistoryInteractorFactory(SearchModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SearchHistoryInteractor get() {
    // The Context is fetched on each call, not at construction, so nothing is resolved until the
    // first get.
    return provideSearchHistoryInteractor(module, contextProvider.get());
  }

  public static SearchModule_ProvideSearchHistoryInteractorFactory create(SearchModule module,
      Provider<Context> contextProvider) {
    return new SearchModule_ProvideSearchHistoryInteractorFactory(module, contextProvider);
  }

  public static SearchHistoryInteractor provideSearchHistoryInteractor(SearchModule instance,
      Context context) {
    // A null from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchHistoryInteractor(context));
  }
}
