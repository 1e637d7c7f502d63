/*
 * Turns an ErrorNM into a title, message and button label for display. Four known codes, checked
 * against the first error code only, get fixed texts. Other codes are looked up as local string
 * resources, then the server's error messages are used. With no codes, the error's own message is
 * shown. If none of these applies, an unknown-error text with a cancel button is used, so
 * createFor never returns null.
 */
package ch.mitaza.android.networking;

import android.content.res.Resources;

import ch.mitaza.android.MyAppBase;
import ch.mitaza.android.networking.models.ErrorNM;
import ch.mystore.android.R;

public class ErrorTranslation {
    private String title;
    private String message;
    private String buttonText;

    private ErrorTranslation(String title, String message, String buttonText) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }

    public static ErrorTranslation createFor(ErrorNM error, Resources resources) {
        ErrorTranslation translation = null;

        String[] errorCodes;
        // Only the first code selects a special case. For example, the codes ["cel_3_not_exist",
        // "pl_1_payment_failure"] give the not-exist text, not the payment texts.
        if (error != null && (errorCodes = error.getErrorCodes()) != null && errorCodes.length > 0) {
            String errorCode = errorCodes[0];
            // Payment failure is the only case with its own title and button label.
            if ("pl_1_payment_failure".equals(errorCode)) {
                translation = new ErrorTranslation(
                        resources.getString(R.string.error_payment_failure_title),
                        resources.getString(R.string.error_payment_failure_message),
                        resources.getString(R.string.error_payment_failure_button)
                );
            } else if ("cel_1_quantity_too_big".equals(errorCode)) {
                translation = new ErrorTranslation(
                        resources.getString(R.string.form_error_title),
                        resources.getString(R.string.cel_1_quantity_too_big),
                        resources.getString(R.string.ok_button_label)
                );
            } else if ("cel_3_not_exist".equals(errorCode)) {
                translation = new ErrorTranslation(
                        resources.getString(R.string.form_error_title),
                        resources.getString(R.string.cel_3_not_exist),
                        resources.getString(R.string.ok_button_label)
                );
            } else if ("ct_14_code_does_not_exist".equals(errorCode)) {
                translation = new ErrorTranslation(
                        resources.getString(R.string.form_error_title),
                        resources.getString(R.string.ct_14_code_does_not_exist),
                        resources.getString(R.string.ok_button_label)
                );
            } else {
                // Local strings win, and the server messages are used only when no code matches a
                // string resource.
                translation = extractFromLocalStrings(error, resources);
                if (translation == null) {
                    translation = extractFromNetworkResponse(error, resources);
                }
            }
        } else if (error != null && error.getMessage() != null) {
            translation = new ErrorTranslation(
                    resources.getString(R.string.form_error_title),
                    error.getMessage(),
                    resources.getString(R.string.ok_button_label)
            );
        }

        // This also covers the case where codes exist but neither helper produced a message.
        if (translation == null) {
            translation = new ErrorTranslation(
                    resources.getString(R.string.form_error_title),
                    resources.getString(R.string.common_4_unknown_error),
                    resources.getString(R.string.cancel_button_label)
            );
        }

        return translation;
    }

    private static ErrorTranslation extractFromLocalStrings(ErrorNM error, Resources resources) {
        ErrorTranslation translation = null;

        String[] errorCodes = error.getErrorCodes();
        String message = null;

        if (errorCodes != null) {
            StringBuilder messageBuilder = new StringBuilder();
            for (String errorCode : errorCodes) {
                // Treats each code as a string resource name in the app's package. A result of 0
                // means no such resource, and that code is skipped.
                int id = resources.getIdentifier(errorCode, "string", MyAppBase.getInstance().getPackageName());
                if (id != 0) {
                    // Each match is prefixed with a newline and the first one is then removed, so
                    // the texts end up joined by newlines. For example, matches A and B give
                    // "\nA\nB", which becomes "A\nB".
                    messageBuilder.append("\n");
                    messageBuilder.append(resources.getString(id));
                }
            }

            // When nothing matched, message stays null so the caller can try the server messages.
            if (messageBuilder.length() > 0) {
                messageBuilder.deleteCharAt(0);
                message = messageBuilder.toString();
            }
        }

        if (message != null) {
            translation = new ErrorTranslation(
                    resources.getString(R.string.form_error_title),
                    message,
                    resources.getString(R.string.ok_button_label)
            );
        }

        return translation;
    }

    private static ErrorTranslation extractFromNetworkResponse(ErrorNM error, Resources resources) {
        ErrorTranslation translation = null;

        // Unlike the local lookup, every server message is included, with no filtering.
        String[] errorMessages = error.getErrorMessages();
        String message = null;

        if (errorMessages != null) {
            StringBuilder messageBuilder = new StringBuilder();
            for (String errorMessage : errorMessages) {
                messageBuilder.append("\n");
                messageBuilder.append(errorMessage);
            }

            // An empty or null messages array leaves message null, so createFor falls back to the
            // unknown-error text.
            if (messageBuilder.length() > 0) {
                messageBuilder.deleteCharAt(0);
                message = messageBuilder.toString();
            }
        }

        if (message != null) {
            translation = new ErrorTranslation(
                    resources.getString(R.string.form_error_title),
                    message,
                    resources.getString(R.string.ok_button_label)
            );
        }

        return translation;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }
}
