/*
 * Assigns a CollectionViewModel straight to the viewModel field of a CollectionActivity, so that
 * field must be visible from this package.
 */
package ch.mitaza.android.presentation.collection.main.view;

import ch.mitaza.android.presentation.collection.main.viewmodel.CollectionViewModel;

public final class CollectionActivity_MembersInjector {
    public static void injectViewModel(CollectionActivity instance, CollectionViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
