/*
 * Builds a FaqViewModel from a MiscApi via ViewModelsModule.provideFaqViewModel, throwing a
 * NullPointerException if the module returns null.
 */
package ch.mitaza.android.dagger.modules;

import ch.mitaza.android.networking.api.MiscApi;
import ch.mitaza.android.presentation.faq.viewmodel.FaqViewModel;

import dagger.internal.Preconditions;

public final class ViewModelsModule_ProvideFaqViewModelFactory {
  public static FaqViewModel provideFaqViewModel(ViewModelsModule instance, MiscApi miscApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideFaqViewModel(miscApi));
  }
}
