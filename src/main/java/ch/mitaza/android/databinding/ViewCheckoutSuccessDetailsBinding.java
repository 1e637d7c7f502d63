/*
 * Holds the divider and six text views of the checkout success details layout. inflate adds the
 * layout's contents straight into the given parent and then binds the parent itself, so the parent
 * becomes the stored root. bind checks seven IDs in order and throws a NullPointerException
 * carrying the first missing ID's name. The root is kept as a plain View with no cast, so any view
 * holding these children can be bound.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewCheckoutSuccessDetailsBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvMerchantId;

  @NonNull
  public final TextView tvPaidAmount;

  @NonNull
  public final TextView tvPaidLabel;

  @NonNull
  public final TextView tvSavedAmount;

  @NonNull
  public final TextView tvSavedLabel;

  @NonNull
  public final TextView tvTransactionNumber;

  private ViewCheckoutSuccessDetailsBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull TextView tvMerchantId, @NonNull TextView tvPaidAmount,
      @NonNull TextView tvPaidLabel, @NonNull TextView tvSavedAmount,
      @NonNull TextView tvSavedLabel, @NonNull TextView tvTransactionNumber) {
    this.rootView = rootView;
    this.divider = divider;
    this.tvMerchantId = tvMerchantId;
    this.tvPaidAmount = tvPaidAmount;
    this.tvPaidLabel = tvPaidLabel;
    this.tvSavedAmount = tvSavedAmount;
    this.tvSavedLabel = tvSavedLabel;
    this.tvTransactionNumber = tvTransactionNumber;
  }

  @NonNull
  public static ViewCheckoutSuccessDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the parent is both the inflation target and the view searched by
    // bind; a null parent fails here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns it, so bind(parent) finds the new
    // children under parent, alongside any children it already had.
    inflater.inflate(R.layout.view_checkout_success_details, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCheckoutSuccessDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The divider is looked up as a plain View, so any view class under this ID is accepted.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tv_merchant_id;
      TextView tvMerchantId = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchantId == null) {
        break missingId;
      }

      id = R.id.tv_paid_amount;
      TextView tvPaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidAmount == null) {
        break missingId;
      }

      id = R.id.tv_paid_label;
      TextView tvPaidLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidLabel == null) {
        break missingId;
      }

      id = R.id.tv_saved_amount;
      TextView tvSavedAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSavedAmount == null) {
        break missingId;
      }

      id = R.id.tv_saved_label;
      TextView tvSavedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSavedLabel == null) {
        break missingId;
      }

      id = R.id.tv_transaction_number;
      TextView tvTransactionNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionNumber == null) {
        break missingId;
      }

      return new ViewCheckoutSuccessDetailsBinding(rootView, divider, tvMerchantId, tvPaidAmount,
          tvPaidLabel, tvSavedAmount, tvSavedLabel, tvTransactionNumber);
    }
    // id still holds the lookup that broke out, for example tv_saved_amount if that view was
    // absent and the four before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
