/*
 * Gives typed access to the order filter's two checked text views, two image buttons and four text
 * views. inflate attaches the layout to a required parent and binds that parent, so every lookup
 * searches the parent's subtree. bind resolves the eight ids one after another and stops at the
 * first absent one, throwing a NullPointerException that names it. The constructor runs only when
 * all eight are found.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewOrderFilterBinding {
  /**
   * Set from the view given to bind; after inflate this is the parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CheckedTextView cbFirst;

  @NonNull
  public final CheckedTextView cbSecond;

  @NonNull
  public final ImageButton ibDeals;

  @NonNull
  public final ImageButton ibProducts;

  @NonNull
  public final TextView tvArchivedGoto;

  @NonNull
  public final TextView tvArchivedLabel;

  @NonNull
  public final TextView tvDeals;

  @NonNull
  public final TextView tvProducts;

  private ViewOrderFilterBinding(@NonNull View rootView, @NonNull CheckedTextView cbFirst,
      @NonNull CheckedTextView cbSecond, @NonNull ImageButton ibDeals,
      @NonNull ImageButton ibProducts, @NonNull TextView tvArchivedGoto,
      @NonNull TextView tvArchivedLabel, @NonNull TextView tvDeals, @NonNull TextView tvProducts) {
    this.rootView = rootView;
    this.cbFirst = cbFirst;
    this.cbSecond = cbSecond;
    this.ibDeals = ibDeals;
    this.ibProducts = ibProducts;
    this.tvArchivedGoto = tvArchivedGoto;
    this.tvArchivedLabel = tvArchivedLabel;
    this.tvDeals = tvDeals;
    this.tvProducts = tvProducts;
  }

  @NonNull
  public static ViewOrderFilterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, from cb_first through tv_products, and id is updated before
    // each one, so the error always reports the earliest missing view: with cb_first and cb_second
    // present but ib_deals absent, id holds R.id.ib_deals when the block breaks.
    missingId: {
      id = R.id.cb_first;
      CheckedTextView cbFirst = ViewBindings.findChildViewById(rootView, id);
      if (cbFirst == null) {
        break missingId;
      }

      id = R.id.cb_second;
      CheckedTextView cbSecond = ViewBindings.findChildViewById(rootView, id);
      if (cbSecond == null) {
        break missingId;
      }

      id = R.id.ib_deals;
      // ImageButton is inferred as the result type, so a view with this id of another type throws
      // ClassCastException here rather than breaking out.
      ImageButton ibDeals = ViewBindings.findChildViewById(rootView, id);
      if (ibDeals == null) {
        break missingId;
      }

      id = R.id.ib_products;
      ImageButton ibProducts = ViewBindings.findChildViewById(rootView, id);
      if (ibProducts == null) {
        break missingId;
      }

      id = R.id.tv_archived_goto;
      TextView tvArchivedGoto = ViewBindings.findChildViewById(rootView, id);
      if (tvArchivedGoto == null) {
        break missingId;
      }

      id = R.id.tv_archived_label;
      TextView tvArchivedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvArchivedLabel == null) {
        break missingId;
      }

      id = R.id.tv_deals;
      TextView tvDeals = ViewBindings.findChildViewById(rootView, id);
      if (tvDeals == null) {
        break missingId;
      }

      id = R.id.tv_products;
      TextView tvProducts = ViewBindings.findChildViewById(rootView, id);
      if (tvProducts == null) {
        break missingId;
      }

      return new ViewOrderFilterBinding(rootView, cbFirst, cbSecond, ibDeals, ibProducts,
          tvArchivedGoto, tvArchivedLabel, tvDeals, tvProducts);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewOrderFilterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_order_filter, parent);
    return ViewOrderFilterBinding.bind(parent);
  }
}
