/*
 * Declares the user session API. It covers reads of the current user and of values derived from
 * it, setters for session values, and Completable calls that send or refresh user data remotely.
 */
package ch.mitaza.android.domain.user;

import ch.mitaza.android.networking.models.account.UserNM;

import com.google.gson.JsonObject;

import io.reactivex.Completable;

public interface UserInteractor {
    void clearUser();

    String getAppleToken();
    String getFreeShippingDisclaimer();
    String getFreeShippingMessage();
    int getLoginType();
    String getMD5HashedUserEmail();
    String getSHA256HashedUserEmail();
    String getStUrl();
    UserNM getUser();
    String getUserCity();
    String getUserEmail();
    String getUserGender();
    String getUserId();
    boolean isInternalCustomer();
    boolean isLoggedIn();

    void setAppleToken(String token);

    void setTempEmail(String email);

    Completable subscribeToCity(String id, JsonObject otp);

    /**
     * One overload returns a Completable for remote work, and the other takes a UserNM and applies
     * it directly.
     */
    Completable updateUser();
    void updateUser(UserNM userNM);
}
