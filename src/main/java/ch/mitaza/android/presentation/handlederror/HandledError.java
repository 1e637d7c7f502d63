/*
 * Immutable description of an error for the UI: the throwable that caused it, a HandledErrorType
 * category, and an optional title, message and button label. Instances come from the
 * package-private constructor or the poor-network factory. They can also be turned into a JSON
 * string with Gson and read back, so an error can travel as plain text. HandledErrorViewModelImpl
 * uses that to rebuild an error from a HandledErrorException's message.
 */
package ch.mitaza.android.presentation.handlederror;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@SuppressWarnings("unused")
@Instrumented
public class HandledError {
    private final Throwable throwable;
    private final HandledErrorType type;
    private final String title;
    private final String message;
    private final String btnLabel;

    /**
     * Package-private, so code outside this package gets instances only through the static
     * factories or fromJSONString.
     */
    HandledError(Throwable throwable, HandledErrorType type, String title, String message, String btnLabel){
        this.throwable = throwable;
        this.type = type;
        this.title = title;
        this.message = message;
        this.btnLabel = btnLabel;
    }

    /**
     * Expects text produced by toJSONString; Gson fills the final fields reflectively. The result
     * is always typed as HandledError, so a serialized subclass comes back as the base class.
     */
    public static HandledError fromJSONString(String str){
        Gson gson = new Gson();
        return GsonInstrumentation.fromJson(gson, str, HandledError.class);
    }

    public static HandledError generatePoorNetworkError(Throwable throwable){
        // The texts are fixed English strings; the type is always POOR_NETWORK.
        return new HandledError(throwable, HandledErrorType.POOR_NETWORK, "Poor Network", "Please try again later", "Ok");
    }

    public static String toJSONString(HandledError handledError){
        Gson gson = new Gson();
        return GsonInstrumentation.toJson(gson, handledError);
    }

    public String getBtnLabel() {
        return btnLabel;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getTitle() {
        return title;
    }

    public HandledErrorType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "HandledError{" +
                "throwable=" + throwable +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", btnLabel='" + btnLabel + '\'' +
                '}';
    }
}
