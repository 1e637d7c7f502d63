/*
 * Carries the outcome of a login or registration step from the interactor to the screen. The
 * caller picks an int type, and createEvent uses it as an index into errorMessageResMap to choose
 * a string resource, where -1 means no message. The Facebook and Google factories skip that
 * lookup. shouldLogoutUser is decided only by the API error code, not by the type.
 */
package ch.mitaza.android.presentation.loginregister.data;

import ch.mystore.android.R;

import com.google.gson.JsonObject;

public class Event {
    /**
     * Indexed by event type, so createEvent accepts only types 0 to 16 and throws
     * ArrayIndexOutOfBoundsException for any other. Example: type 6 gives
     * common_3_email_already_exist, and types 0 and 8 give -1.
     */
    private static int[] errorMessageResMap = new int[]{
            -1, R.string.bc_3_buyer_not_found, R.string.default_service_request_error_message, -1, R.string.pr_1_email_user_not_exist,
            R.string.default_service_request_error_message, R.string.common_3_email_already_exist, R.string.default_service_request_error_message, -1, -1,
            R.string.generic_error_message, R.string.default_service_request_error_message, R.string.default_service_request_error_message, R.string.dialog_msg_challenge_deny_blocked, R.string.dialog_msg_challenge_deny_suspicious,
            -1, -1};

    private int type;
    /**
     * A string resource id, or -1 when the type has no message to show.
     */
    private int errorMessage;
    private String email;
    private String apiMessage;
    private String apiErrorCode;
    private JsonObject errorContext;

    private Event(int type, int errorMessage, String email, String apiMessage, String apiErrorCode, JsonObject errorContext) {
        this.type = type;
        this.errorMessage = errorMessage;
        this.email = email;
        this.apiMessage = apiMessage;
        this.apiErrorCode = apiErrorCode;
        this.errorContext = errorContext;
    }

    public static Event createEvent(int type, String email, String message) {
        return createEvent(type, email, message, null, null);
    }

    public static Event createFacebookEvent(int type) {
        // Stores -1 directly without the table lookup, so any type value is accepted here.
        return new Event(type, -1, null, null, null, null);
    }

    public static Event createGoogleEvent(int type) {
        return new Event(type, -1, null, null, null, null);
    }

    public static Event createEvent(int type, String email, String apiMessage, JsonObject errorContext) {
        return createEvent(type, email, apiMessage, null, errorContext);
    }

    public static Event createEvent(int type, String email, String apiMessage, String apiErrorCode, JsonObject errorContext) {
        // The resource is fixed when the event is built, so getErrorMessageRes never repeats the
        // lookup.
        return new Event(type, errorMessageResMap[type], email, apiMessage, apiErrorCode, errorContext);
    }

    public String getApiMessage() {
        return apiMessage;
    }

    public String getEmail() {
        return email;
    }

    public JsonObject getErrorContext() {
        return errorContext;
    }

    public int getErrorMessageRes() {
        return errorMessage;
    }

    public int getType() {
        return type;
    }

    public Boolean shouldLogoutUser() {
        // The string literals are the receivers of equals, so a null apiErrorCode simply gives
        // false. Only events built with an error code can ever return true.
        return String.valueOf(2203).equals(apiErrorCode) ||
                String.valueOf(2202).equals(apiErrorCode) ||
                String.valueOf(2205).equals(apiErrorCode);
    }

    @Override
    public String toString() {
        // Prints only type and email; messages, error code and context are left out.
        return "Event{" +
                "type=" + type +
                ", email='" + email + '\'' +
                '}';
    }
}
