package ch.mitaza.android.networking.models;

/**
 * Base of the response models: the server's optional "message" text.
 */
public class GenericResponseNM {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
