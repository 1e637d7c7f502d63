/*
 * Builds a GoogleSignInClient by resolving a Context and passing it to
 * MainModule.provideGoogleSignInClient. Nothing is built at construction time. Every get()
 * resolves the Context and calls the module method again, so any reuse of one client across calls
 * has to come from outside this class.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainModule_ProvideGoogleSignInClientFactory implements Provider<GoogleSignInClient> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  public MainModule_ProvideGoogleSignInClientFactory(MainModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleSignInClient get() {
    return provideGoogleSignInClient(module, contextProvider.get());
  }

  public static MainModule_ProvideGoogleSignInClientFactory create(MainModule module,
      Provider<Context> contextProvider) {
    return new MainModule_ProvideGoogleSignInClientFactory(module, contextProvider);
  }

  public static GoogleSignInClient provideGoogleSignInClient(MainModule instance, Context context) {
    // Rejects a null client with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideGoogleSignInClient(context));
  }
}
