/*
 * Gives typed access to the three text views of the gift-earned layout. inflate adds the layout
 * into a required parent and hands that parent to bind. bind looks up each id beneath that view
 * and either builds the binding or throws a NullPointerException naming the first id it could not
 * find.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewGiftEarnedBinding {
  /**
   * Holds the view that bind was given; after inflate this is the parent, not a view created from
   * the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvSublabel;

  @NonNull
  public final TextView tvValue;

  private ViewGiftEarnedBinding(@NonNull View rootView, @NonNull TextView tvLabel,
      @NonNull TextView tvSublabel, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.tvLabel = tvLabel;
    this.tvSublabel = tvSublabel;
    this.tvValue = tvValue;
  }

  @NonNull
  public static ViewGiftEarnedBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed; if
    // only tv_value is missing, the message names its resource in the form package:id/tv_value.
    missingId: {
      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_sublabel;
      TextView tvSublabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSublabel == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      return new ViewGiftEarnedBinding((View) rootView, tvLabel, tvSublabel, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewGiftEarnedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_gift_earned, parent);
    return ViewGiftEarnedBinding.bind(parent);
  }
}
