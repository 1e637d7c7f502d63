/*
 * Holds the two text views of the free shipping layout, one of them an AppCompatTextView. inflate
 * adds the layout's contents into the given parent, then binds the parent, so the parent is stored
 * as the root and searched for both IDs.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewFreeShippingBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView tvFreeShipping;

  @NonNull
  public final TextView tvFreeShippingFinePrint;

  private ViewFreeShippingBinding(@NonNull View rootView,
      @NonNull AppCompatTextView tvFreeShipping, @NonNull TextView tvFreeShippingFinePrint) {
    this.rootView = rootView;
    this.tvFreeShipping = tvFreeShipping;
    this.tvFreeShippingFinePrint = tvFreeShippingFinePrint;
  }

  @NonNull
  public static ViewFreeShippingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns it, which is why bind receives
    // parent.
    inflater.inflate(R.layout.view_free_shipping, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFreeShippingBinding bind(@NonNull View rootView) {
    int id;
    // Both lookups share this block; whichever returns null first breaks out, with id naming it
    // for the exception.
    missingId: {
      id = R.id.tv_free_shipping;
      // A view under tv_free_shipping that is not an AppCompatTextView fails here with
      // ClassCastException.
      AppCompatTextView tvFreeShipping = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeShipping == null) {
        break missingId;
      }

      id = R.id.tv_free_shipping_fine_print;
      TextView tvFreeShippingFinePrint = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeShippingFinePrint == null) {
        break missingId;
      }

      return new ViewFreeShippingBinding(rootView, tvFreeShipping, tvFreeShippingFinePrint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
