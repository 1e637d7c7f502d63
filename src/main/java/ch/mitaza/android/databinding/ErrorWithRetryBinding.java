/*
 * Binds the retry button and title text of an error layout whose root must be a RelativeLayout.
 * Only bind is offered, so the caller supplies a view that is already inflated. A missing child
 * ends in a NullPointerException naming its id.
 */
package ch.mitaza.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ErrorWithRetryBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final TextView tvTitle;

  private ErrorWithRetryBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRetry,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * btn_retry is checked before tv_title, so if both are missing the message names btn_retry.
   */
  @NonNull
  public static ErrorWithRetryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_retry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ErrorWithRetryBinding((RelativeLayout) rootView, btnRetry, tvTitle);
    }
    // The name comes from the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
