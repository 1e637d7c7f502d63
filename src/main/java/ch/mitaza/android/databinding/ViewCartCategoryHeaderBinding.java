/*
 * Holds the header views of a cart category: a LinearLayout root with a title, delivery date, two
 * minimum-order texts and a warning message. bind looks up the five children by id in order and
 * throws a NullPointerException with the resource name of the first absent id. The root is cast to
 * LinearLayout only once all five are found.
 */
package ch.mitaza.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewCartCategoryHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCategoryTitle;

  @NonNull
  public final TextView tvDeliveryDate;

  @NonNull
  public final TextView tvMinOrder;

  @NonNull
  public final TextView tvMinOrderAddMore;

  @NonNull
  public final AppCompatTextView tvWarningMessage;

  private ViewCartCategoryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCategoryTitle, @NonNull TextView tvDeliveryDate,
      @NonNull TextView tvMinOrder, @NonNull TextView tvMinOrderAddMore,
      @NonNull AppCompatTextView tvWarningMessage) {
    this.rootView = rootView;
    this.tvCategoryTitle = tvCategoryTitle;
    this.tvDeliveryDate = tvDeliveryDate;
    this.tvMinOrder = tvMinOrder;
    this.tvMinOrderAddMore = tvMinOrderAddMore;
    this.tvWarningMessage = tvWarningMessage;
  }

  @NonNull
  public static ViewCartCategoryHeaderBinding bind(@NonNull View rootView) {
    // id is assigned just before each lookup so the code after the labeled block can name the
    // failing view; if rootView is not a ViewGroup, findChildViewById returns null at once and
    // tv_category_title is reported.
    int id;
    missingId: {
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

      id = R.id.tv_warning_message;
      // The warning text is typed as AppCompatTextView, so the view under tv_warning_message must
      // be of that class or a subclass, or the assignment fails with ClassCastException.
      AppCompatTextView tvWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningMessage == null) {
        break missingId;
      }

      return new ViewCartCategoryHeaderBinding((LinearLayout) rootView, tvCategoryTitle,
          tvDeliveryDate, tvMinOrder, tvMinOrderAddMore, tvWarningMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
