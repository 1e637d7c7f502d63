/*
 * Gives typed access to the large-font order filter: two checked text views, two image buttons and
 * four text views. Its fields and ids match ViewOrderFilterBinding one for one, and only the
 * inflated layout resource differs. inflate attaches the layout to a required parent and binds
 * that parent. bind throws a NullPointerException naming the first of the eight ids it cannot
 * find.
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

public final class ViewOrderFilterLargeFontBinding {
  /**
   * Set from the view given to bind; after inflate this is the parent, not a view created from the
   * layout.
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

  private ViewOrderFilterLargeFontBinding(@NonNull View rootView,
      @NonNull CheckedTextView cbFirst, @NonNull CheckedTextView cbSecond,
      @NonNull ImageButton ibDeals, @NonNull ImageButton ibProducts,
      @NonNull TextView tvArchivedGoto, @NonNull TextView tvArchivedLabel,
      @NonNull TextView tvDeals, @NonNull TextView tvProducts) {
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
  public static ViewOrderFilterLargeFontBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block takes the place of early returns: each failed lookup breaks out with id
    // still naming the missing view, and reaching the return means all eight were found. For
    // example, if only tv_archived_label is absent, the four lookups before it succeed and the
    // message names tv_archived_label.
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

      return new ViewOrderFilterLargeFontBinding(rootView, cbFirst, cbSecond, ibDeals, ibProducts,
          tvArchivedGoto, tvArchivedLabel, tvDeals, tvProducts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewOrderFilterLargeFontBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is both the attach target and the view that bind searches, so it is required up
    // front; a null parent fails here with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_order_filter_large_font, parent);
    return ViewOrderFilterLargeFontBinding.bind(parent);
  }
}
