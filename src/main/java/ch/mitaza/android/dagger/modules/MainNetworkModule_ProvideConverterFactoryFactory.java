/*
 * Supplies the Converter.Factory from MainNetworkModule. It takes no other inputs, so get() simply
 * forwards the stored module to the static helper.
 */
package ch.mitaza.android.dagger.modules;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class MainNetworkModule_ProvideConverterFactoryFactory implements Provider<Converter.Factory> {
  private final MainNetworkModule module;

  public MainNetworkModule_ProvideConverterFactoryFactory(MainNetworkModule module) {
    this.module = module;
  }

  @Override
  public Converter.Factory get() {
    return provideConverterFactory(module);
  }

  public static MainNetworkModule_ProvideConverterFactoryFactory create(MainNetworkModule module) {
    return new MainNetworkModule_ProvideConverterFactoryFactory(module);
  }

  public static Converter.Factory provideConverterFactory(MainNetworkModule instance) {
    // If the module returns a null factory, a NullPointerException is raised here rather than at
    // Retrofit construction.
    return Preconditions.checkNotNullFromProvides(instance.provideConverterFactory());
  }
}
