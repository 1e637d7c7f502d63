/*
 * Collects the inputs of an address form: seven text fields, a spinner, six text input layouts and
 * a phone input layout, all found by id beneath one root. bind looks them up in a fixed order
 * (fields, then spinner, then layouts) and throws a NullPointerException naming the first id it
 * cannot find. A layout missing several views therefore reports only the earliest one. inflate
 * adds the address layout directly into a given parent and binds that parent, so the parent serves
 * as the root.
 */
package ch.mitaza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ch.mystore.android.R;

import com.github.ialokim.phonefield.PhoneInputLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every public field is final and set once in the constructor, so a bound instance keeps referring
 * to the same view objects for its lifetime.
 */
public final class ViewAddressBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText etAdditionalAddress;

  @NonNull
  public final EditText etCity;

  @NonNull
  public final EditText etCompany;

  @NonNull
  public final EditText etFirstName;

  @NonNull
  public final EditText etLastName;

  @NonNull
  public final EditText etPostalCode;

  @NonNull
  public final EditText etStreetAddress;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextInputLayout tilAdditionalAddress;

  @NonNull
  public final TextInputLayout tilCity;

  @NonNull
  public final TextInputLayout tilCompany;

  @NonNull
  public final TextInputLayout tilFirstName;

  @NonNull
  public final TextInputLayout tilLastName;

  /**
   * Typed as PhoneInputLayout rather than TextInputLayout, so the view under til_phone must be of
   * that class.
   */
  @NonNull
  public final PhoneInputLayout tilPhone;

  @NonNull
  public final TextInputLayout tilPostalCode;

  @NonNull
  public final TextInputLayout tilStreetAddress;

  /**
   * The private constructor only stores the references; all checks happen in bind, the only caller
   * within this class.
   */
  private ViewAddressBinding(@NonNull View rootView, @NonNull EditText etAdditionalAddress,
      @NonNull EditText etCity, @NonNull EditText etCompany, @NonNull EditText etFirstName,
      @NonNull EditText etLastName, @NonNull EditText etPostalCode,
      @NonNull EditText etStreetAddress, @NonNull Spinner spinner,
      @NonNull TextInputLayout tilAdditionalAddress, @NonNull TextInputLayout tilCity,
      @NonNull TextInputLayout tilCompany, @NonNull TextInputLayout tilFirstName,
      @NonNull TextInputLayout tilLastName, @NonNull PhoneInputLayout tilPhone,
      @NonNull TextInputLayout tilPostalCode, @NonNull TextInputLayout tilStreetAddress) {
    this.rootView = rootView;
    this.etAdditionalAddress = etAdditionalAddress;
    this.etCity = etCity;
    this.etCompany = etCompany;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.etPostalCode = etPostalCode;
    this.etStreetAddress = etStreetAddress;
    this.spinner = spinner;
    this.tilAdditionalAddress = tilAdditionalAddress;
    this.tilCity = tilCity;
    this.tilCompany = tilCompany;
    this.tilFirstName = tilFirstName;
    this.tilLastName = tilLastName;
    this.tilPhone = tilPhone;
    this.tilPostalCode = tilPostalCode;
    this.tilStreetAddress = tilStreetAddress;
  }

  @NonNull
  public static ViewAddressBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, and when a lookup returns null the break leaves the block with
    // id naming that view. For example, if et_city is absent, the search stops after
    // et_additional_address and et_city, and the message names et_city even if later views are
    // missing too.
    int id;
    missingId: {
      id = R.id.et_additional_address;
      // findChildViewById returns a generic type that is cast at this assignment, so a view with
      // this id but of another class causes a ClassCastException instead of a null.
      EditText etAdditionalAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAdditionalAddress == null) {
        break missingId;
      }

      id = R.id.et_city;
      EditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }

      id = R.id.et_company;
      EditText etCompany = ViewBindings.findChildViewById(rootView, id);
      if (etCompany == null) {
        break missingId;
      }

      id = R.id.et_first_name;
      EditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.et_last_name;
      EditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.et_postal_code;
      EditText etPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (etPostalCode == null) {
        break missingId;
      }

      id = R.id.et_street_address;
      EditText etStreetAddress = ViewBindings.findChildViewById(rootView, id);
      if (etStreetAddress == null) {
        break missingId;
      }

      id = R.id.spinner;
      // Any descendant with the id spinner matches, and the first one in child order is taken.
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.til_additional_address;
      TextInputLayout tilAdditionalAddress = ViewBindings.findChildViewById(rootView, id);
      if (tilAdditionalAddress == null) {
        break missingId;
      }

      id = R.id.til_city;
      TextInputLayout tilCity = ViewBindings.findChildViewById(rootView, id);
      if (tilCity == null) {
        break missingId;
      }

      id = R.id.til_company;
      TextInputLayout tilCompany = ViewBindings.findChildViewById(rootView, id);
      if (tilCompany == null) {
        break missingId;
      }

      id = R.id.til_first_name;
      TextInputLayout tilFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tilFirstName == null) {
        break missingId;
      }

      id = R.id.til_last_name;
      TextInputLayout tilLastName = ViewBindings.findChildViewById(rootView, id);
      if (tilLastName == null) {
        break missingId;
      }

      id = R.id.til_phone;
      PhoneInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.til_postal_code;
      TextInputLayout tilPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (tilPostalCode == null) {
        break missingId;
      }

      id = R.id.til_street_address;
      TextInputLayout tilStreetAddress = ViewBindings.findChildViewById(rootView, id);
      if (tilStreetAddress == null) {
        break missingId;
      }

      return new ViewAddressBinding(rootView, etAdditionalAddress, etCity, etCompany, etFirstName,
          etLastName, etPostalCode, etStreetAddress, spinner, tilAdditionalAddress, tilCity,
          tilCompany, tilFirstName, tilLastName, tilPhone, tilPostalCode, tilStreetAddress);
    }
    // Reached only through a break; getResourceName gives the full resource name of the failing id
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewAddressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter annotation does not stop a null at run time, so this check gives a clear
    // NullPointerException before the inflater is used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated views to parent, which
    // is why bind is then given parent rather than a new root.
    inflater.inflate(R.layout.view_address, parent);
    return bind(parent);
  }
}
