/*
 * Holds the credit card input views: four EditText fields for CVV, date, name and number, a
 * Switch, and four Material TextInputLayout wrappers. inflate puts the layout's contents directly
 * into the given parent and binds the parent, which becomes the root. bind resolves nine IDs in a
 * fixed order and fails with a NullPointerException naming the first that is missing. A returned
 * instance thus has every field non-null. No cast is applied to the root.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Fields are public and final, so callers use the views directly but cannot replace them.
 */
public final class ViewCreditCardInputBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText etCvv;

  @NonNull
  public final EditText etDate;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etNumber;

  @NonNull
  public final Switch switchSave;

  @NonNull
  public final TextInputLayout tilCvv;

  @NonNull
  public final TextInputLayout tilDate;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final TextInputLayout tilNumber;

  private ViewCreditCardInputBinding(@NonNull View rootView, @NonNull EditText etCvv,
      @NonNull EditText etDate, @NonNull EditText etName, @NonNull EditText etNumber,
      @NonNull Switch switchSave, @NonNull TextInputLayout tilCvv, @NonNull TextInputLayout tilDate,
      @NonNull TextInputLayout tilName, @NonNull TextInputLayout tilNumber) {
    this.rootView = rootView;
    this.etCvv = etCvv;
    this.etDate = etDate;
    this.etName = etName;
    this.etNumber = etNumber;
    this.switchSave = switchSave;
    this.tilCvv = tilCvv;
    this.tilDate = tilDate;
    this.tilName = tilName;
    this.tilNumber = tilNumber;
  }

  @NonNull
  public static ViewCreditCardInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked by hand because parent both receives the inflated views and is the root passed to
    // bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching inflate returns the parent, which is why the next line binds parent and not a
    // separate root.
    inflater.inflate(R.layout.view_credit_card_input, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCreditCardInputBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id set to that view; with et_number absent, the
    // three EditText lookups before it succeed and the switch and TextInputLayout lookups are
    // skipped.
    missingId: {
      id = R.id.et_cvv;
      EditText etCvv = ViewBindings.findChildViewById(rootView, id);
      if (etCvv == null) {
        break missingId;
      }

      id = R.id.et_date;
      EditText etDate = ViewBindings.findChildViewById(rootView, id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_number;
      EditText etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.switch_save;
      Switch switchSave = ViewBindings.findChildViewById(rootView, id);
      if (switchSave == null) {
        break missingId;
      }

      id = R.id.til_cvv;
      // TextInputLayout comes from the Material Components library; a view of another class under
      // til_cvv fails the assignment with ClassCastException.
      TextInputLayout tilCvv = ViewBindings.findChildViewById(rootView, id);
      if (tilCvv == null) {
        break missingId;
      }

      id = R.id.til_date;
      TextInputLayout tilDate = ViewBindings.findChildViewById(rootView, id);
      if (tilDate == null) {
        break missingId;
      }

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.til_number;
      TextInputLayout tilNumber = ViewBindings.findChildViewById(rootView, id);
      if (tilNumber == null) {
        break missingId;
      }

      return new ViewCreditCardInputBinding(rootView, etCvv, etDate, etName, etNumber, switchSave,
          tilCvv, tilDate, tilName, tilNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
