/*
 * Gives typed access to the filter item's two image views and its text view. inflate inflates the
 * layout straight into a required parent and binds that parent, so the lookups search the parent's
 * subtree rather than a single new root. bind checks image_view, iv_background and text_view in
 * that order and throws a NullPointerException naming the first one absent.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewItemFilterBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatImageView ivBackground;

  @NonNull
  public final AppCompatTextView textView;

  private ViewItemFilterBinding(@NonNull View rootView, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatImageView ivBackground, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.ivBackground = ivBackground;
    this.textView = textView;
  }

  @NonNull
  public static ViewItemFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_view;
      // The result type is inferred from the variable, so a view with this id that is not an
      // AppCompatImageView throws ClassCastException instead of yielding null.
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_background;
      AppCompatImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.text_view;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ViewItemFilterBinding((View) rootView, imageView, ivBackground, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is both the attach target and the view that gets bound, so it is required; a null
    // parent fails here with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_item_filter, parent);
    return ViewItemFilterBinding.bind(parent);
  }
}
