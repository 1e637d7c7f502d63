// Stand-in for the phone field library's PhoneInputLayout (com.github.ialokim.phonefield, not
// served): a TextInputLayout with a phone EditText that checks the number and gives it in E.164
// form. A number without a country code is taken as Swiss (+41).
package com.github.ialokim.phonefield

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class PhoneInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextInputLayout(context, attrs) {

    private val input = TextInputEditText(getContext()).also {
        it.inputType = InputType.TYPE_CLASS_PHONE
        addView(it)
    }

    /** The number as typed. */
    var phoneNumber: String?
        get() = input.text?.toString()
        set(value) = input.setText(value)

    val isValid: Boolean
        get() = phoneNumberE164 != null

    /**
     * "+" and the digits, e.g. "079 123 45 67" and "0041 79 123 45 67" give "+41791234567";
     * null when the number is not valid. Spaces, dashes, dots, slashes and brackets are ignored.
     * A Swiss number has 9 digits after the country code (or after the leading 0); a number with
     * another country code has 7 to 15 digits in all.
     */
    val phoneNumberE164: String?
        get() {
            val number = phoneNumber.orEmpty().replace(Regex("[\\s\\-./()]"), "")
            val digits = when {
                number.startsWith("+") -> number.substring(1)
                number.startsWith("00") -> number.substring(2)
                else -> SWISS_CODE + number.removePrefix("0")
            }
            if (digits.isEmpty() || !digits.all { it in '0'..'9' }) return null
            val valid = if (digits.startsWith(SWISS_CODE)) digits.length == SWISS_CODE.length + 9
            else digits.length in 7..15 && digits[0] != '0'
            return if (valid) "+$digits" else null
        }

    private companion object {
        const val SWISS_CODE = "41"
    }
}
