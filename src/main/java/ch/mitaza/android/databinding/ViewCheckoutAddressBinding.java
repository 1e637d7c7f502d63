/*
 * Wraps the views of the checkout address layout, one button and four text views, in final fields
 * so callers reach them without repeated lookups. inflate builds the layout unattached, adds it to
 * the parent only on request, then passes the new root to bind. bind looks up each child by ID in
 * a fixed order. It either builds the holder or throws a NullPointerException naming the first ID
 * it could not find. The root is cast to RelativeLayout, so the layout's top view must be one.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewCheckoutAddressBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnChangeAddress;

  @NonNull
  public final TextView tvAddressType;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStreet;

  private ViewCheckoutAddressBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnChangeAddress, @NonNull TextView tvAddressType,
      @NonNull TextView tvCity, @NonNull TextView tvName, @NonNull TextView tvStreet) {
    this.rootView = rootView;
    this.btnChangeAddress = btnChangeAddress;
    this.tvAddressType = tvAddressType;
    this.tvCity = tvCity;
    this.tvName = tvName;
    this.tvStreet = tvStreet;
  }

  @NonNull
  public static ViewCheckoutAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false because inflate would otherwise return the parent, not the
    // new root, and bind would be handed the wrong view; parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.view_checkout_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCheckoutAddressBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, and a null result breaks out of this block so the throw below
    // reports that view; if tv_city is absent, the message names tv_city and the two later views
    // are not searched.
    missingId: {
      id = R.id.btn_change_address;
      Button btnChangeAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeAddress == null) {
        break missingId;
      }

      id = R.id.tv_address_type;
      TextView tvAddressType = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressType == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_street;
      TextView tvStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvStreet == null) {
        break missingId;
      }

      return new ViewCheckoutAddressBinding((RelativeLayout) rootView, btnChangeAddress,
          tvAddressType, tvCity, tvName, tvStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
