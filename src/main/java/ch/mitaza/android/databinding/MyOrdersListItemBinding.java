/*
 * Holds references to the views of an order list row: two ImageViews, text views for the order
 * number, name, dates, item count, price, currency, status and coupon status, and a plain View
 * named verticalLine. Unlike the other bindings here, inflate puts the layout's contents straight
 * into the given parent and then binds the parent itself. As a result the stored root is that
 * container, not a separate row view. bind can also be called on any view tree holding these ids,
 * and throws a NullPointerException naming the first id it cannot find.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class MyOrdersListItemBinding {
  /**
   * Typed as a plain View because bind stores whatever it receives without casting; after inflate
   * this is the parent container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivCalendar;

  @NonNull
  public final ImageView ivOrderType;

  @NonNull
  public final TextView tvCouponStatus;

  @NonNull
  public final TextView tvCurrency;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDeliveryDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumItems;

  @NonNull
  public final TextView tvOrderNumber;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final View verticalLine;

  private MyOrdersListItemBinding(@NonNull View rootView, @NonNull ImageView ivCalendar,
      @NonNull ImageView ivOrderType, @NonNull TextView tvCouponStatus,
      @NonNull TextView tvCurrency, @NonNull TextView tvDate, @NonNull TextView tvDeliveryDate,
      @NonNull TextView tvName, @NonNull TextView tvNumItems, @NonNull TextView tvOrderNumber,
      @NonNull TextView tvPrice, @NonNull TextView tvStatus, @NonNull View verticalLine) {
    this.rootView = rootView;
    this.ivCalendar = ivCalendar;
    this.ivOrderType = ivOrderType;
    this.tvCouponStatus = tvCouponStatus;
    this.tvCurrency = tvCurrency;
    this.tvDate = tvDate;
    this.tvDeliveryDate = tvDeliveryDate;
    this.tvName = tvName;
    this.tvNumItems = tvNumItems;
    this.tvOrderNumber = tvOrderNumber;
    this.tvPrice = tvPrice;
    this.tvStatus = tvStatus;
    this.verticalLine = verticalLine;
  }

  /**
   * parent must be non-null, since the layout is added into it; a null parent is rejected up front
   * with a NullPointerException.
   */
  @NonNull
  public static MyOrdersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is inflated into the parent, which then serves as the root.
    inflater.inflate(R.layout.my_orders_list_item, parent);
    // Lookups run over the whole parent, so each of these ids must appear only once in it for the
    // fields to point at the views just added.
    return bind(parent);
  }

  /**
   * Resolves twelve views in the order listed, reassigning id before each lookup. A row missing
   * only vertical_line therefore passes the eleven earlier checks and fails with the name of
   * vertical_line.
   */
  @NonNull
  public static MyOrdersListItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.iv_calendar;
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.iv_order_type;
      ImageView ivOrderType = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderType == null) {
        break missingId;
      }

      id = R.id.tv_coupon_status;
      TextView tvCouponStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponStatus == null) {
        break missingId;
      }

      id = R.id.tv_currency;
      TextView tvCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrency == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_delivery_date;
      TextView tvDeliveryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryDate == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_num_items;
      TextView tvNumItems = ViewBindings.findChildViewById(rootView, id);
      if (tvNumItems == null) {
        break missingId;
      }

      id = R.id.tv_order_number;
      TextView tvOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNumber == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.vertical_line;
      // Fetched as a plain View, so a view of any type with this id satisfies the lookup.
      View verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View is accepted. A view that is not a ViewGroup
      // has no children, though, and its first lookup already returns null.
      return new MyOrdersListItemBinding(rootView, ivCalendar, ivOrderType, tvCouponStatus,
          tvCurrency, tvDate, tvDeliveryDate, tvName, tvNumItems, tvOrderNumber, tvPrice, tvStatus,
          verticalLine);
    }
    // Built from the last assigned id, for example the name of iv_calendar when the row has no
    // view with that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
