package ch.datatrans.payment;

/**
 * Holds a response's code, message, details and description as given to the constructor, with no
 * setters; only the message and description can be read back.
 */
final class ResponseInfo {

    private int code;
    private String message;
    private String details;
    private String description;

    ResponseInfo(int code, String message, String details, String description) {
        this.code = code;
        this.message = message;
        this.details = details;
        this.description = description;
    }

    String getMessage() {
        return this.message;
    }

    String getDescription() {
        return this.description;
    }
}
