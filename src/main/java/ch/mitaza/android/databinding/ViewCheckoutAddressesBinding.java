/*
 * Holds the views of the checkout addresses layout: two CheckoutAddressView instances, a
 * RelativeLayout row with a Switch, a header text and a warning text. inflate builds the layout
 * without attaching it, adds it to the parent only when asked, and hands the new root to bind.
 * bind finds six children by ID in a fixed order and stops at the first missing one. A returned
 * holder therefore has every field non-null. The root must be a RelativeLayout because bind casts
 * it.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.checkout.confirmation.view.CheckoutAddressView;
import ch.mystore.android.R;

public final class ViewCheckoutAddressesBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckoutAddressView checkoutAddressBilling;

  @NonNull
  public final CheckoutAddressView checkoutAddressShipping;

  @NonNull
  public final RelativeLayout rlSameShippingAddress;

  @NonNull
  public final Switch switchSameShippingAddress;

  @NonNull
  public final TextView tvDeliveryHeader;

  @NonNull
  public final AppCompatTextView tvWarning;

  private ViewCheckoutAddressesBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckoutAddressView checkoutAddressBilling,
      @NonNull CheckoutAddressView checkoutAddressShipping,
      @NonNull RelativeLayout rlSameShippingAddress, @NonNull Switch switchSameShippingAddress,
      @NonNull TextView tvDeliveryHeader, @NonNull AppCompatTextView tvWarning) {
    this.rootView = rootView;
    this.checkoutAddressBilling = checkoutAddressBilling;
    this.checkoutAddressShipping = checkoutAddressShipping;
    this.rlSameShippingAddress = rlSameShippingAddress;
    this.switchSameShippingAddress = switchSameShippingAddress;
    this.tvDeliveryHeader = tvDeliveryHeader;
    this.tvWarning = tvWarning;
  }

  @NonNull
  public static ViewCheckoutAddressesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_checkout_addresses, parent, false);
    // With attachToParent true, parent must be non-null despite its Nullable mark, since addView
    // is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCheckoutAddressesBinding bind(@NonNull View rootView) {
    // Written before each lookup so that, after a break, it still holds the ID that failed.
    int id;
    missingId: {
      id = R.id.checkout_address_billing;
      // findChildViewById returns whatever type the assignment asks for, so a view of another
      // class under this ID fails with ClassCastException here rather than returning null.
      CheckoutAddressView checkoutAddressBilling = ViewBindings.findChildViewById(rootView, id);
      if (checkoutAddressBilling == null) {
        break missingId;
      }

      id = R.id.checkout_address_shipping;
      CheckoutAddressView checkoutAddressShipping = ViewBindings.findChildViewById(rootView, id);
      if (checkoutAddressShipping == null) {
        break missingId;
      }

      id = R.id.rl_same_shipping_address;
      RelativeLayout rlSameShippingAddress = ViewBindings.findChildViewById(rootView, id);
      if (rlSameShippingAddress == null) {
        break missingId;
      }

      id = R.id.switch_same_shipping_address;
      Switch switchSameShippingAddress = ViewBindings.findChildViewById(rootView, id);
      if (switchSameShippingAddress == null) {
        break missingId;
      }

      id = R.id.tv_delivery_header;
      TextView tvDeliveryHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryHeader == null) {
        break missingId;
      }

      id = R.id.tv_warning;
      AppCompatTextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      return new ViewCheckoutAddressesBinding((RelativeLayout) rootView, checkoutAddressBilling,
          checkoutAddressShipping, rlSameShippingAddress, switchSameShippingAddress,
          tvDeliveryHeader, tvWarning);
    }
    // Reached only after a break; getResourceName turns the int ID into its full package, type and
    // entry name for the message, for example the entry switch_same_shipping_address when the
    // switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
