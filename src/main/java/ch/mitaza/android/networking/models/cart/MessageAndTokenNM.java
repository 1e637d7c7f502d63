/*
 * Holds a message and a token; only the message has a getter.
 */
package ch.mitaza.android.networking.models.cart;

public class MessageAndTokenNM {

    private String message;
    private String token;

    public String getMessage() {
        return message;
    }

}
