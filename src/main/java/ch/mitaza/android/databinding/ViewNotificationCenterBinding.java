/*
 * Gives typed access to the image view of the notification-center layout, whose root must be a
 * ConstraintLayout. inflate builds the layout without attaching, adds it to parent only when
 * attachToParent is true, and binds the new root. bind finds notification_center_image_view
 * beneath that root or throws a NullPointerException naming that id.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewNotificationCenterBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView notificationCenterImageView;

  private ViewNotificationCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView notificationCenterImageView) {
    this.rootView = rootView;
    this.notificationCenterImageView = notificationCenterImageView;
  }

  @NonNull
  public static ViewNotificationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_notification_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNotificationCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.notification_center_image_view;
      ImageView notificationCenterImageView = ViewBindings.findChildViewById(rootView, id);
      if (notificationCenterImageView == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException even after the lookup succeeds.
      return new ViewNotificationCenterBinding((ConstraintLayout) rootView,
          notificationCenterImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
