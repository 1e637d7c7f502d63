package ch.mitaza.android.networking.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of the captcha check; message tells why a captcha was refused.
 */
class VerifyCaptchaNM(
    @SerializedName("valid")
    val isValidCaptcha: Boolean
) : GenericResponseNM()
