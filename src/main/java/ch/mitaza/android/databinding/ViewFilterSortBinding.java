/*
 * Holds four text views from the filter and sort layout, for brand, filter, size and sort. inflate
 * adds the layout's contents directly to the given parent and binds that parent, which becomes the
 * root; bind looks up the four IDs in order and throws naming the first missing one.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewFilterSortBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvBrand;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvSort;

  private ViewFilterSortBinding(@NonNull View rootView, @NonNull TextView tvBrand,
      @NonNull TextView tvFilter, @NonNull TextView tvSize, @NonNull TextView tvSort) {
    this.rootView = rootView;
    this.tvBrand = tvBrand;
    this.tvFilter = tvFilter;
    this.tvSize = tvSize;
    this.tvSort = tvSort;
  }

  @NonNull
  public static ViewFilterSortBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, since it is both the inflation target and the bind root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_filter_sort, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFilterSortBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup; if tv_size is absent, tv_brand and tv_filter are found, the
    // block breaks, and the message names tv_size.
    missingId: {
      id = R.id.tv_brand;
      TextView tvBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvBrand == null) {
        break missingId;
      }

      id = R.id.tv_filter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_sort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      // No cast is applied to the root, so any view containing these four IDs binds.
      return new ViewFilterSortBinding(rootView, tvBrand, tvFilter, tvSize, tvSort);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
