/*
 * Reads form fields out of a WebView page through a JavaScript bridge and extracts an ID token.
 * JS_TO_INJECT joins every field of every form as name=value followed by '|' and calls
 * window.FormInterceptorInterface.processFormData. The bridge must therefore be registered under
 * that name before the script runs. The token reaches OnDataReceived only when code, state and
 * id_token are all present and state equals expectedState.
 */
package ch.mitaza.android.presentation.loginregister

import android.webkit.JavascriptInterface
import timber.log.Timber

class FormInterceptorInterface(
    private val expectedState: String,
    private val onDataReceived: OnDataReceived
) {

    @JavascriptInterface
    fun processFormData(formData: String) {
        Timber.d("********** Inside processFormData !!!")

        val dataArray: List<String> = formData.split("|")
        // These are prefix matches, so a field named "codeX" also counts, and the first match
        // wins.
        val code = dataArray.firstOrNull { it.startsWith("code") }
        val state = dataArray.firstOrNull { it.startsWith("state") }
        val idToken = dataArray.firstOrNull { it.startsWith("id_token") }

        if (code != null && state != null && idToken != null) {
            // Only the text after the first "=" is kept, so a value that itself contains "=" stays
            // whole.
            val stateValue = state.substringAfter("=")
            val idTokenValue = idToken.substringAfter("=")

            if (stateValue == expectedState) {
                Timber.d("********** State -> $stateValue")
                Timber.d("********** CODE received")
                Timber.d("********** ID_TOKEN received")

                onDataReceived.onTokenReceived(idTokenValue)
            } else {
                Timber.e(stateValue)
            }
        }
    }

    companion object {
        val JS_TO_INJECT = "function parseForm(form){\n" +
                "    var values = '';\n" +
                "    for(var i=0 ; i< form.elements.length; i++){\n" +
                "        values += \n" +
                "            form.elements[i].name + \n" +
                "            '=' + \n" +
                "            form.elements[i].value + \n" +
                "            '|'\n" +
                "    }\n" +
                "    window.FormInterceptorInterface.processFormData(values);\n" +
                "}\n" +
                "\n" +
                "for(var i=0 ; i< document.forms.length ; i++){\n" +
                "    parseForm(document.forms[i]);\n" +
                "}"
    }
}
