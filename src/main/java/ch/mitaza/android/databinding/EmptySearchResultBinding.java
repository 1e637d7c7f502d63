/*
 * Wraps a layout whose root LinearLayout is its only bound view, reachable both through getRoot
 * and the empty field.
 */
package ch.mitaza.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class EmptySearchResultBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout empty;

  private EmptySearchResultBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout empty) {
    this.rootView = rootView;
    this.empty = empty;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptySearchResultBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave both fields null, so a null root is rejected up front.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the "empty" view.
    LinearLayout empty = (LinearLayout) rootView;

    return new EmptySearchResultBinding(empty, empty);
  }
}
