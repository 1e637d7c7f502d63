/*
 * Holds typed references to the views of a discount code dialog: a title, an EditText and a
 * TextInputLayout for the code, and cancel and save buttons in a button row. The inflate overloads
 * create the layout and hand it to bind. bind finds each child by id and throws a
 * NullPointerException naming the first missing one. The root must be a LinearLayout and is
 * returned by getRoot.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

import com.google.android.material.textfield.TextInputLayout;

public final class DiscountCodeDialogLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etDiscountCode;

  @NonNull
  public final LinearLayout llButtons;

  /**
   * Looked up by its own id, separately from etDiscountCode; neither is derived from the other.
   */
  @NonNull
  public final TextInputLayout tilDiscountCode;

  @NonNull
  public final TextView tvTitle;

  private DiscountCodeDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull EditText etDiscountCode, @NonNull LinearLayout llButtons,
      @NonNull TextInputLayout tilDiscountCode, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etDiscountCode = etDiscountCode;
    this.llButtons = llButtons;
    this.tilDiscountCode = tilDiscountCode;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * For a detached view: with no parent the root gets no container layout parameters and nothing
   * is attached.
   */
  @NonNull
  public static DiscountCodeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscountCodeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; it must be non-null whenever attachToParent
    // is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.discount_code_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks btn_cancel, btn_save, et_discount_code, ll_buttons, til_discount_code and tv_title in
   * that order and stops at the first absent one, which leaves its id in id. The cast to
   * LinearLayout happens only after all six are found.
   */
  @NonNull
  public static DiscountCodeDialogLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_discount_code;
      EditText etDiscountCode = ViewBindings.findChildViewById(rootView, id);
      if (etDiscountCode == null) {
        break missingId;
      }

      id = R.id.ll_buttons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.til_discount_code;
      TextInputLayout tilDiscountCode = ViewBindings.findChildViewById(rootView, id);
      if (tilDiscountCode == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DiscountCodeDialogLayoutBinding((LinearLayout) rootView, btnCancel, btnSave,
          etDiscountCode, llButtons, tilDiscountCode, tvTitle);
    }
    // getResourceName yields the full package:type/name of the id, for example that of tv_title
    // when only the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
