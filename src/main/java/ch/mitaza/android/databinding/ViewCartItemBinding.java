/*
 * Binds a cart item row with its image, title, description, full and discounted prices and
 * currencies, quantity picker, gift name editor, and delete and confirmation controls. bind looks
 * up all sixteen children by id in a fixed order and throws a NullPointerException naming the
 * first missing one. inflate adds the item layout straight into a parent and binds that parent as
 * the root.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.cart.view.QuantityPickerView;
import ch.mitaza.android.presentation.customviews.EditGiftNameView;
import ch.mystore.android.R;

public final class ViewCartItemBinding {
  /**
   * Typed as plain View because, after inflate, the root is whatever parent was passed in rather
   * than a view from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirmDelete;

  /**
   * divider and priceDivider are bound as plain View, so a view of any class under those ids is
   * accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditGiftNameView editGiftNameView;

  @NonNull
  public final ImageButton ibDelete;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View priceDivider;

  @NonNull
  public final QuantityPickerView quantityPicker;

  /**
   * rlCartItem and rlDeleteConfirmation are descendants of rootView, never rootView itself, since
   * the lookup skips the root.
   */
  @NonNull
  public final RelativeLayout rlCartItem;

  @NonNull
  public final RelativeLayout rlDeleteConfirmation;

  @NonNull
  public final TextView tvCurrencyDiscounted;

  @NonNull
  public final TextView tvCurrencyFull;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvPriceDiscounted;

  @NonNull
  public final TextView tvPriceFull;

  @NonNull
  public final TextView tvTitle;

  private ViewCartItemBinding(@NonNull View rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirmDelete, @NonNull View divider,
      @NonNull EditGiftNameView editGiftNameView, @NonNull ImageButton ibDelete,
      @NonNull ImageView imageView, @NonNull View priceDivider,
      @NonNull QuantityPickerView quantityPicker, @NonNull RelativeLayout rlCartItem,
      @NonNull RelativeLayout rlDeleteConfirmation, @NonNull TextView tvCurrencyDiscounted,
      @NonNull TextView tvCurrencyFull, @NonNull TextView tvDescription,
      @NonNull TextView tvPriceDiscounted, @NonNull TextView tvPriceFull,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirmDelete = btnConfirmDelete;
    this.divider = divider;
    this.editGiftNameView = editGiftNameView;
    this.ibDelete = ibDelete;
    this.imageView = imageView;
    this.priceDivider = priceDivider;
    this.quantityPicker = quantityPicker;
    this.rlCartItem = rlCartItem;
    this.rlDeleteConfirmation = rlDeleteConfirmation;
    this.tvCurrencyDiscounted = tvCurrencyDiscounted;
    this.tvCurrencyFull = tvCurrencyFull;
    this.tvDescription = tvDescription;
    this.tvPriceDiscounted = tvPriceDiscounted;
    this.tvPriceFull = tvPriceFull;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ViewCartItemBinding bind(@NonNull View rootView) {
    // Lookups run in the order listed, so when several views are missing only the first is named;
    // for example, if both btn_cancel and tv_title are absent, the message names btn_cancel.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm_delete;
      Button btnConfirmDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmDelete == null) {
        break missingId;
      }

      id = R.id.divider;
      // findChildViewById searches each child subtree of rootView and returns the first match, so
      // if an id is repeated the view in the earliest child wins.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_gift_name_view;
      EditGiftNameView editGiftNameView = ViewBindings.findChildViewById(rootView, id);
      if (editGiftNameView == null) {
        break missingId;
      }

      id = R.id.ib_delete;
      ImageButton ibDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibDelete == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.price_divider;
      View priceDivider = ViewBindings.findChildViewById(rootView, id);
      if (priceDivider == null) {
        break missingId;
      }

      id = R.id.quantity_picker;
      // The declared class is enforced only by the cast at this assignment; a view of another
      // class under quantity_picker causes a ClassCastException, not the missing-id error.
      QuantityPickerView quantityPicker = ViewBindings.findChildViewById(rootView, id);
      if (quantityPicker == null) {
        break missingId;
      }

      id = R.id.rl_cart_item;
      RelativeLayout rlCartItem = ViewBindings.findChildViewById(rootView, id);
      if (rlCartItem == null) {
        break missingId;
      }

      id = R.id.rl_delete_confirmation;
      RelativeLayout rlDeleteConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (rlDeleteConfirmation == null) {
        break missingId;
      }

      id = R.id.tv_currency_discounted;
      TextView tvCurrencyDiscounted = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyDiscounted == null) {
        break missingId;
      }

      id = R.id.tv_currency_full;
      TextView tvCurrencyFull = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyFull == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_price_discounted;
      TextView tvPriceDiscounted = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceDiscounted == null) {
        break missingId;
      }

      id = R.id.tv_price_full;
      TextView tvPriceFull = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceFull == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewCartItemBinding(rootView, btnCancel, btnConfirmDelete, divider,
          editGiftNameView, ibDelete, imageView, priceDivider, quantityPicker, rlCartItem,
          rlDeleteConfirmation, tvCurrencyDiscounted, tvCurrencyFull, tvDescription,
          tvPriceDiscounted, tvPriceFull, tvTitle);
    }
    // The message is built from getResourceName, so it shows the id's resource name instead of its
    // number; the exception type is NullPointerException although no null is dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCartItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this check fails early with the
    // message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater attaches the layout's views directly under parent, so bind(parent) finds them
    // among parent's children; inflating twice into the same parent would bind the first copy of
    // each id.
    inflater.inflate(R.layout.view_cart_item, parent);
    return bind(parent);
  }
}
