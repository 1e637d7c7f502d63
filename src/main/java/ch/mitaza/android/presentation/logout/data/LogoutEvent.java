/*
 * Result of a logout. Type 0 is success and carries no message; type 1 is failure and carries the
 * error message text passed in.
 */
package ch.mitaza.android.presentation.logout.data;

public class LogoutEvent {

    private int type;
    private String errorMessage;

    private LogoutEvent(int type, String errorMessage) {
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public static LogoutEvent createFailed(String message) {
        return new LogoutEvent(1, message);
    }
    public static LogoutEvent createSuccess() {
        return new LogoutEvent(0, null);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getType() {
        return type;
    }
}
