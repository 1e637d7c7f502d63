/*
 * Supplies the analytics Tracker by passing the application object from its provider to
 * AnalyticsModule.provideGoogleAnalyticsTracker on each get(), rejecting a null result with
 * NullPointerException.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.MyApp;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideGoogleAnalyticsTrackerFactory implements Provider<Tracker> {
  private final AnalyticsModule module;

  /**
   * Yields the MyApp instance that the module receives as the tracker's application context.
   */
  private final javax.inject.Provider<MyApp> applicationContextProvider;

  public AnalyticsModule_ProvideGoogleAnalyticsTrackerFactory(AnalyticsModule module,
      javax.inject.Provider<MyApp> applicationContextProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
  }

  public static AnalyticsModule_ProvideGoogleAnalyticsTrackerFactory create(AnalyticsModule module,
      javax.inject.Provider<MyApp> applicationContextProvider) {
    return new AnalyticsModule_ProvideGoogleAnalyticsTrackerFactory(module, applicationContextProvider);
  }

  public static Tracker provideGoogleAnalyticsTracker(AnalyticsModule instance,
      MyApp applicationContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideGoogleAnalyticsTracker(applicationContext));
  }

  @Override
  public Tracker get() {
    // Nothing is cached here, so every get() invokes the module method again.
    return provideGoogleAnalyticsTracker(module, applicationContextProvider.get());
  }
}
