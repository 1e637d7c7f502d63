/*
 * Writes the supplied DealViewModel into the activity's package-private viewModel field.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import ch.mitaza.android.presentation.dealproduct.viewmodel.DealViewModel;

public final class AbstractDealActivity_MembersInjector {
  public static void injectViewModel(AbstractDealActivity instance, DealViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
