/*
 * Binds a cart category block whose root is a LinearLayout holding a RecyclerView and four text
 * views for the title, delivery date and minimum-order texts. inflate builds the layout without
 * attaching it, optionally adds it to the parent, and binds the new root. bind finds each child by
 * id and throws a NullPointerException naming the first one missing.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewCartCategoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCategoryTitle;

  @NonNull
  public final TextView tvDeliveryDate;

  @NonNull
  public final TextView tvMinOrder;

  @NonNull
  public final TextView tvMinOrderAddMore;

  private ViewCartCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvCategoryTitle,
      @NonNull TextView tvDeliveryDate, @NonNull TextView tvMinOrder,
      @NonNull TextView tvMinOrderAddMore) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tvCategoryTitle = tvCategoryTitle;
    this.tvDeliveryDate = tvDeliveryDate;
    this.tvMinOrder = tvMinOrder;
    this.tvMinOrderAddMore = tvMinOrderAddMore;
  }

  @NonNull
  public static ViewCartCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_category_title;
      TextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_delivery_date;
      TextView tvDeliveryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryDate == null) {
        break missingId;
      }

      id = R.id.tv_min_order;
      TextView tvMinOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvMinOrder == null) {
        break missingId;
      }

      id = R.id.tv_min_order_add_more;
      TextView tvMinOrderAddMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMinOrderAddMore == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a missing child is reported first
      // and a non-LinearLayout root surfaces only then, as a ClassCastException.
      return new ViewCartCategoryBinding((LinearLayout) rootView, recyclerView, tvCategoryTitle,
          tvDeliveryDate, tvMinOrder, tvMinOrderAddMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCartCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout parameters suited to parent
    // without adding it, leaving attachment to the flag below.
    View root = inflater.inflate(R.layout.view_cart_category, parent, false);
    if (attachToParent) {
      // With attachToParent true the view is added here, after inflation, and the returned
      // binding's root is still the inflated view, not parent.
      parent.addView(root);
    }
    return bind(root);
  }
}
