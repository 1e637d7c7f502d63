/*
 * Holds typed references to the views of the change-password screen so callers can use them
 * without repeated lookups. Callers either use one of the two inflate methods, which end in bind,
 * or call bind on a view tree inflated elsewhere. bind finds each child by id in a fixed order and
 * wraps the two included sections in their own binding classes. If a child is absent, it throws a
 * NullPointerException naming the first id it could not find. Every field is final and set once in
 * the private constructor, so an instance refers to one complete view tree.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ch.mitaza.android.presentation.customviews.password.PasswordInputView;
import ch.mystore.android.R;

import com.google.android.material.textfield.TextInputLayout;

public final class ChangePasswordFragmentLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Binding of the included app bar section, built by
   * ReusableAppBarLayoutNoTabsNoScrollBinding.bind on the view found under app_bar_layout; its
   * children are reached through it.
   */
  @NonNull
  public final ReusableAppBarLayoutNoTabsNoScrollBinding appBarLayout;

  @NonNull
  public final EditText etOldPassword;

  @NonNull
  public final EditText etRepeatNewPassword;

  @NonNull
  public final LinearLayout llPasswords;

  @NonNull
  public final PasswordInputView passwordInput;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextInputLayout tilOldPassword;

  @NonNull
  public final TextInputLayout tilRepeatNewPassword;

  /**
   * Binding of the included actions section, whose btnCancel and btnOk come from
   * FormTopActionsAreaBinding.bind.
   */
  @NonNull
  public final FormTopActionsAreaBinding topActions;

  private ChangePasswordFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ReusableAppBarLayoutNoTabsNoScrollBinding appBarLayout,
      @NonNull EditText etOldPassword, @NonNull EditText etRepeatNewPassword,
      @NonNull LinearLayout llPasswords, @NonNull PasswordInputView passwordInput,
      @NonNull ScrollView scrollView, @NonNull TextInputLayout tilOldPassword,
      @NonNull TextInputLayout tilRepeatNewPassword, @NonNull FormTopActionsAreaBinding topActions) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.etOldPassword = etOldPassword;
    this.etRepeatNewPassword = etRepeatNewPassword;
    this.llPasswords = llPasswords;
    this.passwordInput = passwordInput;
    this.scrollView = scrollView;
    this.tilOldPassword = tilOldPassword;
    this.tilRepeatNewPassword = tilRepeatNewPassword;
    this.topActions = topActions;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static ChangePasswordFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePasswordFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent supply layout parameters while the root stays detached,
    // and addView attaches it only on request; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.change_password_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The id is stored before each search, so the break at a failure leaves id on the missing view.
   * For example, if et_old_password is absent, the message carries its resource name. rootView
   * must be a RelativeLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static ChangePasswordFragmentLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      View appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }
      // The app bar is bound at once, so a view missing inside it raises that binding's own
      // exception before any later id here is checked.
      ReusableAppBarLayoutNoTabsNoScrollBinding binding_appBarLayout = ReusableAppBarLayoutNoTabsNoScrollBinding.bind(appBarLayout);

      id = R.id.et_old_password;
      EditText etOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (etOldPassword == null) {
        break missingId;
      }

      id = R.id.et_repeat_new_password;
      EditText etRepeatNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRepeatNewPassword == null) {
        break missingId;
      }

      id = R.id.ll_passwords;
      LinearLayout llPasswords = ViewBindings.findChildViewById(rootView, id);
      if (llPasswords == null) {
        break missingId;
      }

      id = R.id.password_input;
      PasswordInputView passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.til_old_password;
      TextInputLayout tilOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilOldPassword == null) {
        break missingId;
      }

      id = R.id.til_repeat_new_password;
      TextInputLayout tilRepeatNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilRepeatNewPassword == null) {
        break missingId;
      }

      id = R.id.top_actions;
      View topActions = ViewBindings.findChildViewById(rootView, id);
      if (topActions == null) {
        break missingId;
      }
      FormTopActionsAreaBinding binding_topActions = FormTopActionsAreaBinding.bind(topActions);

      return new ChangePasswordFragmentLayoutBinding((RelativeLayout) rootView, binding_appBarLayout,
          etOldPassword, etRepeatNewPassword, llPasswords, passwordInput, scrollView,
          tilOldPassword, tilRepeatNewPassword, binding_topActions);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
