/*
 * Supplies a RecentlyViewedInteractor to the injection graph. On each get it takes a Context from
 * its provider and passes it to the module's provideRecentlyViewedInteractor. Nothing is cached
 * here, so every get calls the module again.
 */
package ch.mitaza.android.search.data.datasource.api;

import android.content.Context;

import ch.mitaza.android.search.domain.RecentlyViewedInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideRecentlyViewedInteractorFactory implements Provider<RecentlyViewedInteractor> {
  private final SearchModule module;

  private final Provider<Context> contextProvider;

  public SearchModule_ProvideRecentlyViewedInteractorFactory(SearchModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RecentlyViewedInteractor get() {
    return provideRecentlyViewedInteractor(module, contextProvider.get());
  }

  /**
   * Like the constructor, create only stores the module and the provider and calls neither of
   * them.
   */
  public static SearchModule_ProvideRecentlyViewedInteractorFactory create(SearchModule module,
      Provider<Context> contextProvider) {
    return new SearchModule_ProvideRecentlyViewedInteractorFactory(module, contextProvider);
  }

  public static RecentlyViewedInteractor provideRecentlyViewedInteractor(SearchModule instance,
      Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // consumers never receive a null interactor.
    return Preconditions.checkNotNullFromProvides(instance.provideRecentlyViewedInteractor(context));
  }
}
