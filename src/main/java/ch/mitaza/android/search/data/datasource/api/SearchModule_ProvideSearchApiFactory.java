/*
 * Supplies the SearchApi. On each get it fetches a Retrofit from its provider and passes it to the
 * module's provideSearchApi. No instance is kept, so each get calls the module again.
 */
package ch.mitaza.android.search.data.datasource.api;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SearchModule_ProvideSearchApiFactory implements Provider<SearchApi> {
  private final SearchModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SearchModule_ProvideSearchApiFactory(SearchModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SearchApi get() {
    return provideSearchApi(module, retrofitProvider.get());
  }

  public static SearchModule_ProvideSearchApiFactory create(SearchModule module,
      Provider<Retrofit> retrofitProvider) {
    return new SearchModule_ProvideSearchApiFactory(module, retrofitProvider);
  }

  public static SearchApi provideSearchApi(SearchModule instance, Retrofit retrofit) {
    // A null result from the module turns into a NullPointerException here instead of a null
    // dependency.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchApi(retrofit));
  }
}
