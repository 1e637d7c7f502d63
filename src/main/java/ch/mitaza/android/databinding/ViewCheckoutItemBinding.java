/*
 * Holds the nine child views of one checkout item layout: an EditGiftNameView, an ImageView and
 * seven text views for title, description, quantity, and full and discounted prices with their
 * currencies. Only bind is offered, so a caller must pass a view already inflated from the
 * matching layout. bind searches the children by ID in a fixed order and throws on the first one
 * that is absent. A successful result therefore has every field set. The root is cast to
 * RelativeLayout.
 */
package ch.mitaza.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.customviews.EditGiftNameView;
import ch.mystore.android.R;

public final class ViewCheckoutItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditGiftNameView editGiftNameView;

  @NonNull
  public final ImageView ivCheckoutItem;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDiscountedPrice;

  @NonNull
  public final TextView tvDiscountedPriceCurrency;

  @NonNull
  public final TextView tvFullPrice;

  @NonNull
  public final TextView tvFullPriceCurrency;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way to get an instance is through bind after all nine lookups have
   * succeeded.
   */
  private ViewCheckoutItemBinding(@NonNull RelativeLayout rootView,
      @NonNull EditGiftNameView editGiftNameView, @NonNull ImageView ivCheckoutItem,
      @NonNull TextView tvDescription, @NonNull TextView tvDiscountedPrice,
      @NonNull TextView tvDiscountedPriceCurrency, @NonNull TextView tvFullPrice,
      @NonNull TextView tvFullPriceCurrency, @NonNull TextView tvQuantity,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.editGiftNameView = editGiftNameView;
    this.ivCheckoutItem = ivCheckoutItem;
    this.tvDescription = tvDescription;
    this.tvDiscountedPrice = tvDiscountedPrice;
    this.tvDiscountedPriceCurrency = tvDiscountedPriceCurrency;
    this.tvFullPrice = tvFullPrice;
    this.tvFullPriceCurrency = tvFullPriceCurrency;
    this.tvQuantity = tvQuantity;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ViewCheckoutItemBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup shares this block; a null result breaks out past the return to the throw, with
    // id still naming the failed view. If only tv_title is missing, eight lookups succeed and the
    // message names tv_title.
    missingId: {
      id = R.id.edit_gift_name_view;
      EditGiftNameView editGiftNameView = ViewBindings.findChildViewById(rootView, id);
      if (editGiftNameView == null) {
        break missingId;
      }

      id = R.id.iv_checkout_item;
      ImageView ivCheckoutItem = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckoutItem == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_discounted_price;
      TextView tvDiscountedPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountedPrice == null) {
        break missingId;
      }

      id = R.id.tv_discounted_price_currency;
      TextView tvDiscountedPriceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountedPriceCurrency == null) {
        break missingId;
      }

      id = R.id.tv_full_price;
      TextView tvFullPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFullPrice == null) {
        break missingId;
      }

      id = R.id.tv_full_price_currency;
      TextView tvFullPriceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvFullPriceCurrency == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, after all children
      // were already found.
      return new ViewCheckoutItemBinding((RelativeLayout) rootView, editGiftNameView, ivCheckoutItem,
          tvDescription, tvDiscountedPrice, tvDiscountedPriceCurrency, tvFullPrice,
          tvFullPriceCurrency, tvQuantity, tvTitle);
    }
    // Reached only through a break; the ID is turned into its resource name so the message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
