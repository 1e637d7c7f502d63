/*
 * Holds the views of the discount code layout: buttons to enter a code and to select a gift, a
 * LinearLayout and a RelativeLayout container, and five text views. inflate builds the layout
 * detached, attaches it to the parent only on request, and passes the new root to bind. bind finds
 * nine children by ID in a fixed order and throws on the first that is missing. A returned
 * instance therefore has every field set. The root is cast to LinearLayout, so the layout's top
 * view must be one.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewDiscountCodeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEnterDiscountCode;

  @NonNull
  public final Button btnSelectGift;

  /**
   * Typed as LinearLayout, so the view under rl_discount_code must be a LinearLayout or bind fails
   * with ClassCastException.
   */
  @NonNull
  public final LinearLayout rlDiscountCode;

  @NonNull
  public final RelativeLayout rlGift;

  @NonNull
  public final TextView tvDiscountCode;

  @NonNull
  public final TextView tvDiscountCodeLabel;

  @NonNull
  public final TextView tvDiscountHeader;

  @NonNull
  public final TextView tvDiscountSubheader;

  @NonNull
  public final TextView tvGift;

  private ViewDiscountCodeBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnEnterDiscountCode, @NonNull Button btnSelectGift,
      @NonNull LinearLayout rlDiscountCode, @NonNull RelativeLayout rlGift,
      @NonNull TextView tvDiscountCode, @NonNull TextView tvDiscountCodeLabel,
      @NonNull TextView tvDiscountHeader, @NonNull TextView tvDiscountSubheader,
      @NonNull TextView tvGift) {
    this.rootView = rootView;
    this.btnEnterDiscountCode = btnEnterDiscountCode;
    this.btnSelectGift = btnSelectGift;
    this.rlDiscountCode = rlDiscountCode;
    this.rlGift = rlGift;
    this.tvDiscountCode = tvDiscountCode;
    this.tvDiscountCodeLabel = tvDiscountCodeLabel;
    this.tvDiscountHeader = tvDiscountHeader;
    this.tvDiscountSubheader = tvDiscountSubheader;
    this.tvGift = tvGift;
  }

  @NonNull
  public static ViewDiscountCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout root; parent only supplies
    // layout parameters here.
    View root = inflater.inflate(R.layout.view_discount_code, parent, false);
    // parent is marked Nullable but must be non-null whenever attachToParent is true, since
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDiscountCodeBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block and skips the return; for instance, a missing rl_gift
    // leaves id at R.id.rl_gift and the five text view lookups never run.
    missingId: {
      id = R.id.btn_enter_discount_code;
      Button btnEnterDiscountCode = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterDiscountCode == null) {
        break missingId;
      }

      id = R.id.btn_select_gift;
      Button btnSelectGift = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectGift == null) {
        break missingId;
      }

      id = R.id.rl_discount_code;
      LinearLayout rlDiscountCode = ViewBindings.findChildViewById(rootView, id);
      if (rlDiscountCode == null) {
        break missingId;
      }

      id = R.id.rl_gift;
      RelativeLayout rlGift = ViewBindings.findChildViewById(rootView, id);
      if (rlGift == null) {
        break missingId;
      }

      id = R.id.tv_discount_code;
      TextView tvDiscountCode = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountCode == null) {
        break missingId;
      }

      id = R.id.tv_discount_code_label;
      TextView tvDiscountCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountCodeLabel == null) {
        break missingId;
      }

      id = R.id.tv_discount_header;
      TextView tvDiscountHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountHeader == null) {
        break missingId;
      }

      id = R.id.tv_discount_subheader;
      TextView tvDiscountSubheader = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountSubheader == null) {
        break missingId;
      }

      id = R.id.tv_gift;
      TextView tvGift = ViewBindings.findChildViewById(rootView, id);
      if (tvGift == null) {
        break missingId;
      }

      // The cast runs after all nine lookups, so a wrong root type surfaces only once every child
      // exists.
      return new ViewDiscountCodeBinding((LinearLayout) rootView, btnEnterDiscountCode, btnSelectGift,
          rlDiscountCode, rlGift, tvDiscountCode, tvDiscountCodeLabel, tvDiscountHeader,
          tvDiscountSubheader, tvGift);
    }
    // getResourceName converts the int ID into the readable resource name used in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
