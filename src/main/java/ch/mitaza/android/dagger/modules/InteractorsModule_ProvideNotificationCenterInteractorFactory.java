/*
 * Supplies a NotificationCenterInteractor by resolving five dependencies (context, reference data,
 * user, language and BeamerApi) and passing them to the module's
 * provideNotificationCenterInteractor. The dependencies are held as providers and are only asked
 * for values inside get(), which repeats the whole resolution and module call on every invocation.
 * The static helper performs the module call and turns a null return into a NullPointerException.
 */
package ch.mitaza.android.dagger.modules;

import android.content.Context;

import ch.mitaza.android.domain.language.LanguageInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.notificationcenter.data.datasource.BeamerApi;
import ch.mitaza.android.notificationcenter.domain.NotificationCenterInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideNotificationCenterInteractorFactory implements Provider<NotificationCenterInteractor> {
  /**
   * Receiver for provideNotificationCenterInteractor; every instance of this factory is bound to
   * one module object for its whole life.
   */
  private final InteractorsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ReferenceDataInteractor> referenceDataInteractorProvider;

  private final Provider<UserInteractor> userInteractorProvider;

  private final Provider<LanguageInteractor> languageInteractorProvider;

  private final Provider<BeamerApi> beamerApiProvider;

  /**
   * Keeps the providers unresolved, so building this factory never creates a UserInteractor,
   * LanguageInteractor or any other dependency.
   */
  public InteractorsModule_ProvideNotificationCenterInteractorFactory(InteractorsModule module,
      Provider<Context> contextProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<LanguageInteractor> languageInteractorProvider,
      Provider<BeamerApi> beamerApiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.referenceDataInteractorProvider = referenceDataInteractorProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.languageInteractorProvider = languageInteractorProvider;
    this.beamerApiProvider = beamerApiProvider;
  }

  @Override
  public NotificationCenterInteractor get() {
    // Resolves context, reference data interactor, user interactor, language interactor and
    // BeamerApi in that order before the module method sees any of them. An exception from an
    // earlier provider stops the later ones from being queried.
    return provideNotificationCenterInteractor(module, contextProvider.get(), referenceDataInteractorProvider.get(), userInteractorProvider.get(), languageInteractorProvider.get(), beamerApiProvider.get());
  }

  public static InteractorsModule_ProvideNotificationCenterInteractorFactory create(
      InteractorsModule module, Provider<Context> contextProvider,
      Provider<ReferenceDataInteractor> referenceDataInteractorProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<LanguageInteractor> languageInteractorProvider,
      Provider<BeamerApi> beamerApiProvider) {
    return new InteractorsModule_ProvideNotificationCenterInteractorFactory(module, contextProvider, referenceDataInteractorProvider, userInteractorProvider, languageInteractorProvider, beamerApiProvider);
  }

  /**
   * Usable with values that are already resolved; a null from the module method fails here instead
   * of reaching the caller.
   */
  public static NotificationCenterInteractor provideNotificationCenterInteractor(
      InteractorsModule instance, Context context, ReferenceDataInteractor referenceDataInteractor,
      UserInteractor userInteractor, LanguageInteractor languageInteractor,
      BeamerApi beamerApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationCenterInteractor(context, referenceDataInteractor, userInteractor, languageInteractor, beamerApi));
  }
}
