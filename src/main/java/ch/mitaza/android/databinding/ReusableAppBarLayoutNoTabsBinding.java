/*
 * Wraps an app bar whose root is itself the AppBarLayout and keeps the notification view, toolbar
 * and title found beneath it. bind casts the root first, then looks up each child by id in a fixed
 * order. If a child is not found, it throws a NullPointerException naming the first missing id.
 */
package ch.mitaza.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.notificationcenter.presentation.NotificationCenterView;
import ch.mystore.android.R;

import com.google.android.material.appbar.AppBarLayout;

public final class ReusableAppBarLayoutNoTabsBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final NotificationCenterView notificationCenterView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  private ReusableAppBarLayoutNoTabsBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull NotificationCenterView notificationCenterView,
      @NonNull Toolbar toolbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.notificationCenterView = notificationCenterView;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ReusableAppBarLayoutNoTabsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with a ClassCastException
      // rather than a missing-id error; the same object is also kept as appBarLayout.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      id = R.id.notification_center_view;
      // findChildViewById searches only the descendants of rootView and returns the first match in
      // child order, so an id on the root itself is not found.
      NotificationCenterView notificationCenterView = ViewBindings.findChildViewById(rootView, id);
      if (notificationCenterView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ReusableAppBarLayoutNoTabsBinding((AppBarLayout) rootView, appBarLayout,
          notificationCenterView, toolbar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
