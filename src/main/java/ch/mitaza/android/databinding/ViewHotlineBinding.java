/*
 * Gives typed access to the hotline text view of a layout whose root must be a LinearLayout.
 * inflate builds the layout detached, adds it to parent only when asked, and then binds the new
 * root. bind finds tv_hotline beneath that root or throws a NullPointerException naming its
 * resource.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class ViewHotlineBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHotline;

  private ViewHotlineBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHotline) {
    this.rootView = rootView;
    this.tvHotline = tvHotline;
  }

  @NonNull
  public static ViewHotlineBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without attaching, so attachToParent
    // alone decides attachment, and the new root, not parent, is what gets bound.
    View root = inflater.inflate(R.layout.view_hotline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHotlineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_hotline;
      TextView tvHotline = ViewBindings.findChildViewById(rootView, id);
      if (tvHotline == null) {
        break missingId;
      }

      return new ViewHotlineBinding((LinearLayout) rootView, tvHotline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
