/*
 * Supplies a SubscriptionInteractor from a SubscriptionDataStore, a UserInteractor and a
 * ReferenceDataInteractor through the module's provideSubscriptionInteractor.
 * SubscriptionDataStore is the type that the provideSubscriptionDataStore factory in this package
 * yields. The providers are only queried inside get(), which resolves all three and calls the
 * module on every invocation. The static helper holds the module call and rejects a null result.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.subscription.SubscriptionDataStore;
import ch.mitaza.android.domain.subscription.SubscriptionInteractor;
import ch.mitaza.android.domain.user.UserInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideSubscriptionInteractorFactory implements Provider<SubscriptionInteractor> {
  private final InteractorsModule module;

  private final Provider<SubscriptionDataStore> subscriptionDataStoreProvider;

  private final Provider<UserInteractor> userInteractorProvider;

  private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

  public InteractorsModule_ProvideSubscriptionInteractorFactory(InteractorsModule module,
      Provider<SubscriptionDataStore> subscriptionDataStoreProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider) {
    this.module = module;
    this.subscriptionDataStoreProvider = subscriptionDataStoreProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.referenceDataInteractorProvider = referenceDataInteractorProvider;
  }

  @Override
  public SubscriptionInteractor get() {
    // Resolution runs data store, then user interactor, then reference data interactor; an
    // exception from an earlier provider leaves the later ones unqueried and the module uncalled.
    return provideSubscriptionInteractor(module, subscriptionDataStoreProvider.get(), userInteractorProvider.get(), referenceDataInteractorProvider.get());
  }

  public static InteractorsModule_ProvideSubscriptionInteractorFactory create(
      InteractorsModule module,
      Provider<SubscriptionDataStore> subscriptionDataStoreProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider) {
    return new InteractorsModule_ProvideSubscriptionInteractorFactory(module, subscriptionDataStoreProvider, userInteractorProvider, referenceDataInteractorProvider);
  }

  /**
   * Passes the three values to the module in signature order and returns its result only if it is
   * non-null; a null makes checkNotNullFromProvides throw NullPointerException.
   */
  public static SubscriptionInteractor provideSubscriptionInteractor(InteractorsModule instance,
      SubscriptionDataStore subscriptionDataStore, UserInteractor userInteractor,
      ReferenceDataInteractor referenceDataInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.provideSubscriptionInteractor(subscriptionDataStore, userInteractor, referenceDataInteractor));
  }
}
