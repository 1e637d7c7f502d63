/*
 * An address entry form that inflates its fields into this LinearLayout, checks them when the
 * keyboard's next action fires or when isValidInput is read, and builds an AddressDisplayData from
 * the current text. setAddress fills the fields from a stored address. When that address has a
 * latitude, setAddress locks street, postal code and city, so a tap on them passes a text address
 * to the caller's callback. Each postal code edit fills the city from the map given to
 * setZipCodes. The address getter keeps the stored coordinates only while street, city and postal
 * code still equal the stored values.
 */
package ch.mitaza.android.presentation.customviews.address

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import ch.mitaza.android.databinding.ViewAddressBinding
import ch.mitaza.android.util.FormUtils
import ch.mystore.android.R

class AddressView : LinearLayout {

    private var exactAddressCallback: ((String) -> Unit)? = null

    private var addressDisplayData: AddressDisplayData? = null

    /**
     * Returning true consumes the next action, so focus stays on the invalid field; returning
     * false lets the keyboard move on. First and last name fall through to the empty check after
     * their name check passes, company skips all checks, and other action ids are never consumed.
     */
    private val editorActionListener = TextView.OnEditorActionListener { textView, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (textView === binding.etFirstName) {
                if (!isFirstNameValid(binding.etFirstName)) return@OnEditorActionListener true
            }
            if (textView === binding.etLastName) {
                if (!isLastNameValid(binding.etLastName)) return@OnEditorActionListener true
            }
            if (textView === binding.etCompany) {
                // Company is optional
                return@OnEditorActionListener false
            }
            if (textView is EditText) {
                if (!isFieldValid(textView)) return@OnEditorActionListener true
            }
        } else {
            return@OnEditorActionListener false
        }
        return@OnEditorActionListener false
    }

    /**
     * Assigned in init, which both constructors call, so the listeners below only read it after
     * inflation.
     */
    private lateinit var binding: ViewAddressBinding

    /**
     * Maps postal code text to a city name; stays null until setZipCodes is called.
     */
    private var zipCodes: Map<String, String>? = null

    private val postalCodeWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {

        }


        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {

        }


        // Every postal code edit overwrites the city. An unknown code or a null map sets no city,
        // so the city field is emptied.
        override fun afterTextChanged(postalCode: Editable) {
            binding.etCity.setText(if (zipCodes != null) zipCodes!![postalCode.toString()] else "")
        }
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Without focus the field cannot be typed into; enableEditText removes the click listener set
     * here.
     */
    private fun disableEditText(editText: EditText) {
        editText.run {
            isFocusable = false
            isCursorVisible = false

            // A click asks for the exact address instead of editing the field
            setOnClickListener {
                invokeExactAddressCallback()
            }
        }
    }

    private fun enableEditText(editText: EditText) {
        editText.run {
            isFocusable = true
            isFocusableInTouchMode = true
            isCursorVisible = true
            setOnClickListener(null)
        }
    }

    /**
     * Compares trimmed field text with the stored address. If setAddress has not run, the stored
     * values are null and the result is false.
     */
    private fun hasExactLocation(): Boolean {
        return (binding.etStreetAddress.text.toString().trim() == addressDisplayData?.streetAddress
                && binding.etCity.text.toString().trim() == addressDisplayData?.city
                && binding.etPostalCode.text.toString().trim() == addressDisplayData?.postalCode)
    }

    /**
     * Inflates the layout into this view, then attaches the shared editor listener to the fields
     * and the watcher to the postal code.
     */
    private fun init() {
        val inflater = LayoutInflater.from(context)
        binding = ViewAddressBinding.inflate(inflater, this)

        binding.etFirstName.setOnEditorActionListener(editorActionListener)
        binding.etLastName.setOnEditorActionListener(editorActionListener)
        binding.etCompany.setOnEditorActionListener(editorActionListener)
        binding.etStreetAddress.setOnEditorActionListener(editorActionListener)
        binding.etPostalCode.setOnEditorActionListener(editorActionListener)
        binding.etCity.setOnEditorActionListener(editorActionListener)

        binding.etPostalCode.addTextChangedListener(postalCodeWatcher)
    }

    /**
     * Does nothing when no callback was set. Example: street "Street 1" and city "Town" give
     * "Street 1, Town". A blank street gives only the city text, which may be empty.
     */
    private fun invokeExactAddressCallback() {
        val callback = exactAddressCallback ?: return

        val street = binding.etStreetAddress.text
        val city = binding.etCity.text

        val address = when {
            street.isNotBlank() && city.isNotBlank() -> "$street, $city"
            binding.etStreetAddress.text.toString().isNotBlank() -> binding.etStreetAddress.text.toString()
            else -> binding.etCity.text.toString()
        }
        callback(address)
    }

    /**
     * Sets or clears the field's error and focuses an empty field; only truly empty text fails, so
     * a field holding spaces passes.
     */
    private fun isFieldValid(editText: EditText): Boolean {
        val emptyFieldMessage = if (TextUtils.isEmpty(editText.text)) {
            resources.getString(R.string.empty_field_error_message)
        } else {
            null
        }
        editText.error = emptyFieldMessage
        if (emptyFieldMessage != null) {
            editText.requestFocus()
        }
        return emptyFieldMessage == null
    }

    /**
     * Sets or clears the error from FormUtils.checkName and focuses the field when the check
     * fails.
     */
    private fun isFirstNameValid(editText: EditText): Boolean {
        val firstNameValidMessage = if (FormUtils.checkName(editText.text.toString())) {
            null
        } else {
            resources.getString(R.string.not_a_valid_first_name)
        }
        editText.error = firstNameValidMessage
        if (firstNameValidMessage != null) {
            editText.requestFocus()
        }
        return firstNameValidMessage == null
    }

    /**
     * Same pattern as the first name check, with the last name message.
     */
    private fun isLastNameValid(editText: EditText): Boolean {
        val lastNameValidMessage = if (FormUtils.checkName(editText.text.toString())) {
            null
        } else {
            resources.getString(R.string.not_a_valid_last_name)
        }
        editText.error = lastNameValidMessage
        if (lastNameValidMessage != null) {
            editText.requestFocus()
        }
        return lastNameValidMessage == null
    }

    /**
     * When this view's direct parent is a NestedScrollView, an invalid phone scrolls it to the
     * phone field's bottom edge before the field takes focus.
     */
    private fun isPhoneValid(): Boolean {
        if (!binding.tilPhone.isValid) {
            binding.tilPhone.setError(resources.getString(R.string.not_a_valid_phone_number))
            val parent = parent
            if (parent is NestedScrollView) parent.smoothScrollTo(
                0, binding.tilPhone.bottom
            )
            binding.tilPhone.requestFocus()
        }
        return binding.tilPhone.isValid
    }

    /**
     * The prefix is the array entry at the spinner position, so the spinner items must follow the
     * array's order. Coordinates are blank unless hasExactLocation holds, and that needs a
     * non-null stored address, so the !! cannot throw.
     */
    val address: AddressDisplayData
        get() {
            val prefix = context.resources.getStringArray(R.array.name_prefix_raw)[binding.spinner.selectedItemPosition]
            val hasNoExactLocation = !hasExactLocation()

            return AddressDisplayData(
                id = addressDisplayData?.id,
                prefix = prefix,
                firstName = binding.etFirstName.text.toString(),
                lastName = binding.etLastName.text.toString(),
                company = binding.etCompany.text.toString(),
                streetAddress = binding.etStreetAddress.text.toString(),
                additionalAddress = binding.etAdditionalAddress.text.toString(),
                postalCode = binding.etPostalCode.text.toString(),
                city = binding.etCity.text.toString(),
                phoneNumber = binding.tilPhone.phoneNumberE164,
                lat = if(hasNoExactLocation) "" else addressDisplayData!!.lat,
                lng = if(hasNoExactLocation) "" else addressDisplayData!!.lng
            )
        }

    /**
     * The && chain stops at the first failure, so only that field gets an error and focus; fields
     * after it are not rechecked. Company and additional address are never checked.
     */
    val isValidInput: Boolean
        get() = isFieldValid(binding.etFirstName)
                && isFirstNameValid(binding.etFirstName)
                && isFieldValid(binding.etLastName) && isLastNameValid(binding.etLastName) && isFieldValid(binding.etStreetAddress) && isFieldValid(
            binding.etPostalCode
        ) && isFieldValid(binding.etCity) && isPhoneValid()


    /**
     * Fields are only overwritten with non-blank values, so a blank value leaves the field's
     * current text in place.
     */
    fun setAddress(address: AddressDisplayData, exactAddressCallback: ((String) -> Unit)?) {
        this.exactAddressCallback = exactAddressCallback
        this.addressDisplayData = address

        val prefixes = context.resources.getStringArray(R.array.name_prefix_raw)
        // A prefix missing from the array gives -1, which is raised to 0, so the first entry is
        // selected.
        val selection = prefixes.indexOfFirst { it == address.prefix }.coerceAtLeast(0)
        binding.spinner.setSelection(selection)

        if (!address.firstName.isNullOrBlank()) {
            binding.etFirstName.setText(address.firstName)
        }
        if (!address.lastName.isNullOrBlank()) {
            binding.etLastName.setText(address.lastName)
        }
        if (!address.company.isNullOrBlank()) {
            binding.etCompany.setText(address.company)
        }
        if (!address.streetAddress.isNullOrBlank()) {
            binding.etStreetAddress.setText(address.streetAddress)
        }
        if (!address.postalCode.isNullOrBlank()) {
            // Setting the postal code fires the watcher and replaces the city with the looked-up
            // one. The city set next overrides it when the address has a city.
            binding.etPostalCode.setText(address.postalCode)
        }
        if (!address.city.isNullOrBlank()) {
            binding.etCity.setText(address.city)
        }
        if (!address.phoneNumber.isNullOrBlank()) {
            binding.tilPhone.phoneNumber = address.phoneNumber
        }
        if (!address.additionalAddress.isNullOrBlank()) {
            binding.etAdditionalAddress.setText(address.additionalAddress)
        }

        // A located address is locked; tapping one of its fields asks for the exact address
        if (!address.lat.isNullOrBlank()) {
            disableEditText(binding.etStreetAddress)
            disableEditText(binding.etPostalCode)
            disableEditText(binding.etCity)
        } else {
            enableEditText(binding.etStreetAddress)
            enableEditText(binding.etPostalCode)
            enableEditText(binding.etCity)
        }
    }

    /**
     * Only later postal code edits use the new map; the current city is not recomputed.
     */
    fun setZipCodes(zipCodes: Map<String, String>?) {
        this.zipCodes = zipCodes
    }
}
