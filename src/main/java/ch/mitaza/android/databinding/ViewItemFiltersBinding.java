/*
 * Gives typed access to the LinearLayout filter_container of the item-filters layout. inflate
 * attaches the layout to a required parent and binds that parent. bind looks up the container
 * beneath the view it gets and throws a NullPointerException naming filter_container when it is
 * absent.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewItemFiltersBinding {
  /**
   * Holds the parent passed in by inflate, so it is a view outside this layout's own views.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout filterContainer;

  private ViewItemFiltersBinding(@NonNull View rootView, @NonNull LinearLayout filterContainer) {
    this.rootView = rootView;
    this.filterContainer = filterContainer;
  }

  @NonNull
  public static ViewItemFiltersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filter_container;
      LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      return new ViewItemFiltersBinding((View) rootView, filterContainer);
    }
    // Reached only through the break, with id still set to R.id.filter_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewItemFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_item_filters, parent);
    return ViewItemFiltersBinding.bind(parent);
  }
}
