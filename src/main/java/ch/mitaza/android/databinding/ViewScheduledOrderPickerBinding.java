/*
 * Gives typed access to the two NumberPicker widgets, np_date and np_time, of the scheduled-order
 * picker layout. inflate attaches the layout to a required parent and binds that parent. bind
 * finds both pickers beneath that view or throws a NullPointerException naming the first id it
 * could not find.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewScheduledOrderPickerBinding {
  /**
   * After inflate this holds the parent rather than a view from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final NumberPicker npDate;

  @NonNull
  public final NumberPicker npTime;

  private ViewScheduledOrderPickerBinding(@NonNull View rootView, @NonNull NumberPicker npDate,
      @NonNull NumberPicker npTime) {
    this.rootView = rootView;
    this.npDate = npDate;
    this.npTime = npTime;
  }

  @NonNull
  public static ViewScheduledOrderPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.np_date;
      // NumberPicker is inferred as the result type, so a view with this id of another class
      // throws ClassCastException instead of reaching the null check.
      NumberPicker npDate = ViewBindings.findChildViewById(rootView, id);
      if (npDate == null) {
        break missingId;
      }

      id = R.id.np_time;
      NumberPicker npTime = ViewBindings.findChildViewById(rootView, id);
      if (npTime == null) {
        break missingId;
      }

      return new ViewScheduledOrderPickerBinding(rootView, npDate, npTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewScheduledOrderPickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_scheduled_order_picker, parent);
    return ViewScheduledOrderPickerBinding.bind(parent);
  }
}
