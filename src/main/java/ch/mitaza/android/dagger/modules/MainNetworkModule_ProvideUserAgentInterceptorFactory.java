/*
 * Supplies an OkHttp Interceptor made by MainNetworkModule.provideUserAgentInterceptor from a
 * SharedPreferences instance. The preferences provider is stored at construction and resolved
 * afresh on each get(). The static helper forwards to the module and rejects a null return with a
 * NullPointerException.
 */
package ch.mitaza.android.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class MainNetworkModule_ProvideUserAgentInterceptorFactory implements Provider<Interceptor> {
  private final MainNetworkModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MainNetworkModule_ProvideUserAgentInterceptorFactory(MainNetworkModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MainNetworkModule_ProvideUserAgentInterceptorFactory create(MainNetworkModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MainNetworkModule_ProvideUserAgentInterceptorFactory(module, sharedPreferencesProvider);
  }

  /**
   * Direct path for callers that already hold SharedPreferences, skipping the provider lookup; the
   * null check still runs.
   */
  public static Interceptor provideUserAgentInterceptor(MainNetworkModule module,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(module.provideUserAgentInterceptor(sharedPreferences));
  }

  @Override
  public Interceptor get() {
    return provideUserAgentInterceptor(module, sharedPreferencesProvider.get());
  }
}
