/*
 * Models the API's error response and can carry it across Android components as a Parcelable.
 * fromHttpException turns a failed Retrofit call's error body into an ErrorNM through Gson. It
 * falls back to an empty instance, so callers never get null. getErrorCodes and getErrorMessages
 * expose the nested detail as one-element arrays. writeToParcel and CREATOR write and read the
 * same three strings in matching order.
 */
package ch.mitaza.android.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * An error body of the API: {"message": "...", "error": {"code": "...", "message": "..."}}.
 */
public class ErrorNM extends GenericResponseNM implements Parcelable {

    private ErrorDetailNM error;

    public ErrorNM() {
    }

    /**
     * Reads the error body of an HttpException. Another throwable, a missing or empty body gives
     * an ErrorNM without message; a body that is not JSON throws JsonSyntaxException.
     */
    public static ErrorNM fromHttpException(Throwable throwable) {
        ErrorNM errorNM = null;
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            if (response != null && response.errorBody() != null) {
                String body;
                try {
                    body = response.errorBody().string();
                } catch (java.io.IOException e) {
                    // An IOException while reading leaves body null. Gson returns null for a null
                    // input, so the empty ErrorNM fallback below applies.
                    body = null;
                }
                // The body can be read only once, so this is its only use. A later read of the
                // same response would not see the content.
                errorNM = new Gson().fromJson(body, ErrorNM.class);
            }
        }
        return errorNM != null ? errorNM : new ErrorNM();
    }

    /**
     * The error's code, or null when the body has no code.
     */
    public String[] getErrorCodes() {
        // The array has at most one element, and it is null rather than empty when there is no
        // detail or no code.
        return error != null && error.code != null ? new String[]{error.code} : null;
    }

    public String[] getErrorMessages() {
        return error != null && error.message != null ? new String[]{error.message} : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes message, code, detail message, in the order createFromParcel reads them back.
        // Changing one side alone misaligns every field.
        dest.writeString(getMessage());
        dest.writeString(error != null ? error.code : null);
        dest.writeString(error != null ? error.message : null);
    }

    public static final Creator<ErrorNM> CREATOR = new Creator<ErrorNM>() {
        @Override
        public ErrorNM createFromParcel(Parcel in) {
            ErrorNM errorNM = new ErrorNM();
            errorNM.setMessage(in.readString());
            String code = in.readString();
            String message = in.readString();
            // The detail object is recreated only when a code or detail message was written. An
            // ErrorNM without detail comes back with error still null, so its getters keep
            // returning null.
            if (code != null || message != null) {
                errorNM.error = new ErrorDetailNM();
                errorNM.error.code = code;
                errorNM.error.message = message;
            }
            return errorNM;
        }

        @Override
        public ErrorNM[] newArray(int size) {
            return new ErrorNM[size];
        }
    };

    private static class ErrorDetailNM {
        private String code;
        private String message;
    }
}
