/*
 * Supplies an okhttp Interceptor from MainNetworkModule.provideIsInternalIpInterceptor. The module
 * receives a Lazy wrapper around the analytics helper rather than the helper itself, so the helper
 * is resolved only when that Lazy is first read.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class MainNetworkModule_ProvideIsInternalIpInterceptorFactory implements Provider<Interceptor> {
  private final MainNetworkModule module;

  private final Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider;

  public MainNetworkModule_ProvideIsInternalIpInterceptorFactory(MainNetworkModule module,
      Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider) {
    this.module = module;
    this.googleAnalyticsHelperProvider = googleAnalyticsHelperProvider;
  }

  @Override
  public Interceptor get() {
    // DoubleCheck.lazy memoizes: the first Lazy.get() calls the provider once, and later reads
    // return that same instance. A new Lazy is made on each factory get(), so the memo is not
    // shared between interceptors built by separate calls.
    return provideIsInternalIpInterceptor(module, DoubleCheck.lazy(googleAnalyticsHelperProvider));
  }

  public static MainNetworkModule_ProvideIsInternalIpInterceptorFactory create(
      MainNetworkModule module,
      Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider) {
    return new MainNetworkModule_ProvideIsInternalIpInterceptorFactory(module, googleAnalyticsHelperProvider);
  }

  public static Interceptor provideIsInternalIpInterceptor(MainNetworkModule instance,
      Lazy<GoogleAnalyticsHelper> googleAnalyticsHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideIsInternalIpInterceptor(googleAnalyticsHelper));
  }
}
