/*
 * Sets the view model on a ProductActivity by writing its package-private field directly, so that
 * field must stay reachable from this package.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import ch.mitaza.android.presentation.dealproduct.viewmodel.ProductViewModel;

public final class ProductActivity_MembersInjector {
  public static void injectViewModel(ProductActivity instance, ProductViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
