/*
 * Supplies a LoginInteractor by gathering nine dependencies from their providers and passing them
 * to InteractorsModule.provideLoginInteractor. The constructor and create only store the module
 * and the providers, and nothing is resolved until get() runs. Each get() call queries every
 * provider again and invokes the module method again, and this class keeps no result of its own.
 * The static provideLoginInteractor holds the actual call, so it can also be used with
 * dependencies that are already resolved, and it rejects a null result.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.domain.address.CheckoutAddressInteractor;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.domain.token.TokenInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.networking.api.AuthenticationApi;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideLoginInteractorFactory implements Provider<LoginInteractor> {
  /**
   * Module instance whose provideLoginInteractor method builds the result; it is the receiver
   * passed to the static helper on every get().
   */
  private final InteractorsModule module;

  private final Provider<AuthenticationApi> authenticationApiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider;

  private final Provider<TokenInteractor> tokenInteractorProvider;

  private final Provider<ChannelInteractor> channelInteractorProvider;

  private final Provider<CartInteractor> cartInteractorProvider;

  private final Provider<UserInteractor> userInteractorProvider;

  private final Provider<GoogleSignInClient> googleSignInClientProvider;

  private final Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider;

  /**
   * Stores references only and calls no provider, so the factory can be wired up before any of its
   * dependencies can be produced.
   */
  public InteractorsModule_ProvideLoginInteractorFactory(InteractorsModule module,
      Provider<AuthenticationApi> authenticationApiProvider, Provider<Context> contextProvider,
      Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider,
      Provider<TokenInteractor> tokenInteractorProvider,
      Provider<ChannelInteractor> channelInteractorProvider,
      Provider<CartInteractor> cartInteractorProvider, Provider<UserInteractor> userInteractorProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider,
      Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider) {
    this.module = module;
    this.authenticationApiProvider = authenticationApiProvider;
    this.contextProvider = contextProvider;
    this.googleAnalyticsHelperProvider = googleAnalyticsHelperProvider;
    this.tokenInteractorProvider = tokenInteractorProvider;
    this.channelInteractorProvider = channelInteractorProvider;
    this.cartInteractorProvider = cartInteractorProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.googleSignInClientProvider = googleSignInClientProvider;
    this.checkoutAddressInteractorProvider = checkoutAddressInteractorProvider;
  }

  /**
   * Java evaluates arguments left to right, so the providers are queried in parameter order, from
   * the authentication API to the checkout address interactor. If any provider throws, the call
   * ends before the module method runs.
   */
  @Override
  public LoginInteractor get() {
    return provideLoginInteractor(module, authenticationApiProvider.get(), contextProvider.get(), googleAnalyticsHelperProvider.get(), tokenInteractorProvider.get(), channelInteractorProvider.get(), cartInteractorProvider.get(), userInteractorProvider.get(), googleSignInClientProvider.get(), checkoutAddressInteractorProvider.get());
  }

  /**
   * Static alternative to the constructor with the same parameter order; it adds no checks and no
   * caching.
   */
  public static InteractorsModule_ProvideLoginInteractorFactory create(InteractorsModule module,
      Provider<AuthenticationApi> authenticationApiProvider, Provider<Context> contextProvider,
      Provider<GoogleAnalyticsHelper> googleAnalyticsHelperProvider,
      Provider<TokenInteractor> tokenInteractorProvider,
      Provider<ChannelInteractor> channelInteractorProvider,
      Provider<CartInteractor> cartInteractorProvider, Provider<UserInteractor> userInteractorProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider,
      Provider<CheckoutAddressInteractor> checkoutAddressInteractorProvider) {
    return new InteractorsModule_ProvideLoginInteractorFactory(module, authenticationApiProvider, contextProvider, googleAnalyticsHelperProvider, tokenInteractorProvider, channelInteractorProvider, cartInteractorProvider, userInteractorProvider, googleSignInClientProvider, checkoutAddressInteractorProvider);
  }

  /**
   * Calls the module's method with the given values and passes its return through
   * checkNotNullFromProvides, which throws NullPointerException when the module returns null.
   * Callers therefore never receive a null LoginInteractor from this path.
   */
  public static LoginInteractor provideLoginInteractor(InteractorsModule instance,
      AuthenticationApi authenticationApi, Context context,
      GoogleAnalyticsHelper googleAnalyticsHelper, TokenInteractor tokenInteractor,
      ChannelInteractor channelInteractor, CartInteractor cartInteractor,
      UserInteractor userInteractor, GoogleSignInClient googleSignInClient,
      CheckoutAddressInteractor checkoutAddressInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginInteractor(authenticationApi, context, googleAnalyticsHelper, tokenInteractor, channelInteractor, cartInteractor, userInteractor, googleSignInClient, checkoutAddressInteractor));
  }
}
