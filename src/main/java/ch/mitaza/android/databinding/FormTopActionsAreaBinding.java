/*
 * Binds the cancel and OK buttons of a form actions layout so that another binding can expose them
 * as a unit; ChangePasswordFragmentLayoutBinding calls bind here on its top_actions view. bind
 * throws a NullPointerException naming the first button id it cannot find, and the root must be a
 * LinearLayout.
 */
package ch.mitaza.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

public final class FormTopActionsAreaBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  private FormTopActionsAreaBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
  }

  /**
   * Both ids are searched only beneath rootView, so the buttons must sit inside this section, not
   * elsewhere on the screen.
   */
  @NonNull
  public static FormTopActionsAreaBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      return new FormTopActionsAreaBinding((LinearLayout) rootView, btnCancel, btnOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
