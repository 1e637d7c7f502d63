/*
 * Sets the view model straight on a DotdActivity's package-private field during injection.
 */
package ch.mitaza.android.presentation.dealproduct.view;

import ch.mitaza.android.presentation.dealproduct.viewmodel.DotdViewModel;

/**
 * A dagger-generated class.
 */
public final class DotdActivity_MembersInjector
  {
    
  public static void injectViewModel(DotdActivity instance,
      DotdViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
