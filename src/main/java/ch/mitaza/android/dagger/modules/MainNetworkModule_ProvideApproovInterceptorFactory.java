/*
 * Produces an Interceptor by resolving a Context and passing it to
 * MainNetworkModule.provideApproovInterceptor. The result has the plain type Interceptor, the same
 * as the four interceptors the Retrofit factories receive, so nothing in its type marks it as the
 * approov one. Each get() resolves the Context and builds through the module again.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainNetworkModule_ProvideApproovInterceptorFactory implements Provider<Interceptor> {
  private final MainNetworkModule module;

  private final Provider<Context> contextProvider;

  public MainNetworkModule_ProvideApproovInterceptorFactory(MainNetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Interceptor get() {
    return provideApproovInterceptor(module, contextProvider.get());
  }

  public static MainNetworkModule_ProvideApproovInterceptorFactory create(MainNetworkModule module,
      Provider<Context> contextProvider) {
    return new MainNetworkModule_ProvideApproovInterceptorFactory(module, contextProvider);
  }

  public static Interceptor provideApproovInterceptor(MainNetworkModule instance, Context context) {
    // Rejects a null Interceptor with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideApproovInterceptor(context));
  }
}
