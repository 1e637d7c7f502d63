/*
 * Holds the three views of the product list header, each found by id below a root view. bind
 * checks the ids one at a time and throws a NullPointerException naming the first id with no
 * matching descendant. inflate adds the header layout straight into a parent and then binds that
 * parent, so the parent becomes the root.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.customviews.FreeShippingView;
import ch.mystore.android.R;

public final class ProductListHeaderBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FreeShippingView freeShipping;

  @NonNull
  public final TextView tvMinOrder;

  @NonNull
  public final AppCompatTextView tvShippingTime;

  private ProductListHeaderBinding(@NonNull View rootView,
      @NonNull FreeShippingView freeShipping, @NonNull TextView tvMinOrder,
      @NonNull AppCompatTextView tvShippingTime) {
    this.rootView = rootView;
    this.freeShipping = freeShipping;
    this.tvMinOrder = tvMinOrder;
    this.tvShippingTime = tvShippingTime;
  }

  @NonNull
  public static ProductListHeaderBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it still holds the id that failed and
    // can be named in the message.
    int id;
    missingId: {
      id = R.id.free_shipping;
      FreeShippingView freeShipping = ViewBindings.findChildViewById(rootView, id);
      if (freeShipping == null) {
        break missingId;
      }

      id = R.id.tv_min_order;
      TextView tvMinOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvMinOrder == null) {
        break missingId;
      }

      id = R.id.tv_shipping_time;
      AppCompatTextView tvShippingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvShippingTime == null) {
        break missingId;
      }

      return new ProductListHeaderBinding(rootView, freeShipping, tvMinOrder, tvShippingTime);
    }
    // getResourceName turns the numeric id into its readable resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ProductListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at run time, so a null parent is rejected here, before
    // anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.product_list_header, parent);
    return bind(parent);
  }
}
