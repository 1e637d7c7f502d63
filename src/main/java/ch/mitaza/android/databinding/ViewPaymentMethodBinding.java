/*
 * Gives typed access to a payment-method row: an image view and three text views for header,
 * number and type, under a root that must be a ConstraintLayout. inflate builds the layout
 * detached, attaches it to parent only on request and binds the new root. bind looks up iv and
 * then the three text views, and throws a NullPointerException naming the first one missing.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewPaymentMethodBinding {
  /**
   * The layout's own root, cast in bind; unlike the parent-binding classes in this package, it is
   * the view that inflate created.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tvPaymentMethodHeader;

  @NonNull
  public final TextView tvPaymentMethodNumber;

  @NonNull
  public final TextView tvPaymentMethodType;

  private ViewPaymentMethodBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iv,
      @NonNull TextView tvPaymentMethodHeader, @NonNull TextView tvPaymentMethodNumber,
      @NonNull TextView tvPaymentMethodType) {
    this.rootView = rootView;
    this.iv = iv;
    this.tvPaymentMethodHeader = tvPaymentMethodHeader;
    this.tvPaymentMethodNumber = tvPaymentMethodNumber;
    this.tvPaymentMethodType = tvPaymentMethodType;
  }

  @NonNull
  public static ViewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater still uses parent to build the root's layout
    // parameters, while attaching waits for the explicit addView, so the new root is bound either
    // way.
    View root = inflater.inflate(R.layout.view_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv_payment_method_header;
      TextView tvPaymentMethodHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethodHeader == null) {
        break missingId;
      }

      id = R.id.tv_payment_method_number;
      TextView tvPaymentMethodNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethodNumber == null) {
        break missingId;
      }

      id = R.id.tv_payment_method_type;
      TextView tvPaymentMethodType = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethodType == null) {
        break missingId;
      }

      return new ViewPaymentMethodBinding((ConstraintLayout) rootView, iv, tvPaymentMethodHeader,
          tvPaymentMethodNumber, tvPaymentMethodType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
