/*
 * Declares how a token is read, refreshed, set and reset.
 */
package ch.mitaza.android.domain.token;

public interface TokenInteractor {
    String getToken();
    String refreshToken();
    void setToken(String token);
    void reset();
}
