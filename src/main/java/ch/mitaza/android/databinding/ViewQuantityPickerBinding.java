/*
 * Gives typed access to the quantity picker's decrement and increment buttons and its quantity
 * text. inflate attaches the layout to a required parent and binds that parent. bind looks up
 * ib_decrement, ib_increment and tv_quantity in that order and throws a NullPointerException
 * naming the first one that is missing.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewQuantityPickerBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton ibDecrement;

  @NonNull
  public final ImageButton ibIncrement;

  @NonNull
  public final TextView tvQuantity;

  private ViewQuantityPickerBinding(@NonNull View rootView, @NonNull ImageButton ibDecrement,
      @NonNull ImageButton ibIncrement, @NonNull TextView tvQuantity) {
    this.rootView = rootView;
    this.ibDecrement = ibDecrement;
    this.ibIncrement = ibIncrement;
    this.tvQuantity = tvQuantity;
  }

  @NonNull
  public static ViewQuantityPickerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so after a break it names the missing view; if only
    // tv_quantity is absent, both buttons are found and the message names tv_quantity.
    missingId: {
      id = R.id.ib_decrement;
      ImageButton ibDecrement = ViewBindings.findChildViewById(rootView, id);
      if (ibDecrement == null) {
        break missingId;
      }

      id = R.id.ib_increment;
      ImageButton ibIncrement = ViewBindings.findChildViewById(rootView, id);
      if (ibIncrement == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      return new ViewQuantityPickerBinding(rootView, ibDecrement, ibIncrement, tvQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewQuantityPickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked before inflating because parent is also the view that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_quantity_picker, parent);
    return ViewQuantityPickerBinding.bind(parent);
  }
}
