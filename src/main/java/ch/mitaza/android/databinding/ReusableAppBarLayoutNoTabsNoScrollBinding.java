/*
 * Holds the notification view, toolbar and title of an app bar, each looked up by id beneath a
 * root view. The root is cast to AppBarLayout only when the object is built, after all three
 * lookups have passed.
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

public final class ReusableAppBarLayoutNoTabsNoScrollBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final NotificationCenterView notificationCenterView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  private ReusableAppBarLayoutNoTabsNoScrollBinding(@NonNull AppBarLayout rootView,
      @NonNull NotificationCenterView notificationCenterView, @NonNull Toolbar toolbar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.notificationCenterView = notificationCenterView;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ReusableAppBarLayoutNoTabsNoScrollBinding bind(@NonNull View rootView) {
    // When a lookup fails, control leaves the labeled block with id still set to that view's id.
    // That id is then turned into its resource name for the NullPointerException message.
    int id;
    missingId: {
      id = R.id.notification_center_view;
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

      // A missing child is reported before a wrong root type; this cast throws ClassCastException
      // only when all three children are present.
      return new ReusableAppBarLayoutNoTabsNoScrollBinding((AppBarLayout) rootView,
          notificationCenterView, toolbar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
