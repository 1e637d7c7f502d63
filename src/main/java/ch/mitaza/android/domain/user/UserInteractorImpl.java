/*
 * Keeps an in-memory copy of the user from UserDataStore, loaded lazily by getUser and replaced by
 * updateUser. When there is no user, the getters return null, 0 or false. It also holds values
 * that are never persisted: a temporary email used as a fallback, an Apple token, and the SHA-256
 * hex of the email. Network calls through the lazily created AccountApi run on the io scheduler.
 * Their results are applied to the cache on the Android main thread.
 */
package ch.mitaza.android.domain.user;

import ch.mitaza.android.analytics.OneSignalHelper;
import ch.mitaza.android.networking.api.AccountApi;
import ch.mitaza.android.networking.models.account.UserNM;

import com.google.gson.JsonObject;

import dagger.Lazy;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class UserInteractorImpl implements UserInteractor {
    private Lazy<AccountApi> lazyAccountApi;
    private UserDataStore userDataStore;

    private UserNM cachedUser;
    private String tempEmail;
    /**
     * This stays null if the algorithm lookup fails, and updateUser then skips hashing.
     */
    private MessageDigest sha256Digest;
    /**
     * Only updateUser(UserNM) sets this. After a user is loaded from the store,
     * getSHA256HashedUserEmail returns null until that method runs.
     */
    private String sha256Email;
    private String appleToken;

    public UserInteractorImpl(UserDataStore userDataStore, Lazy<AccountApi> lazyAccountApi) {
        this.userDataStore = userDataStore;
        this.lazyAccountApi = lazyAccountApi;

        try {
            this.sha256Digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // The failure is only logged, so construction still succeeds.
            Timber.e(e);
        }
    }

    /**
     * Returns two lowercase hex digits per byte, so a 32-byte SHA-256 digest becomes 64
     * characters.
     */
    private static String bytesToHex(byte[] data) {
        StringBuilder builder = new StringBuilder();

        for (byte b : data) {
            // Masking with 0xff reads the byte as unsigned, so -1 becomes "ff" rather than a
            // sign-extended value.
            String s = Integer.toHexString(b & 0xff);
            // Single digits are left-padded, so byte 10 gives "0a" instead of "a".
            if (s.length() == 1) {
                builder.append('0');
            }

            builder.append(s);
        }

        return builder.toString();
    }

    /**
     * Copies only the city from the server response into the cached user and keeps every other
     * field. This needs a logged-in user.
     */
    private void updateUserCity(UserNM user) {
        UserNM cachedUser = getUser();
        cachedUser.setCity(user.getCity());

        this.cachedUser = cachedUser;
        userDataStore.saveUser(this.cachedUser);
    }

    @Override
    public void clearUser() {
        userDataStore.clear();
        cachedUser = null;
        tempEmail = null;
        sha256Email = null;
    }

    @Override
    public String getAppleToken() {
        return appleToken;
    }

    @Override
    public String getFreeShippingDisclaimer() {
        return (getUser() != null && getUser().hasFreeShipping()) ? getUser().getFreeShippingDisclaimer() : null;
    }

    @Override
    public String getFreeShippingMessage() {
        return (getUser() != null && getUser().hasFreeShipping()) ? getUser().getFreeShippingMessage() : null;
    }

    @Override
    public int getLoginType() {
        return getUser() != null ? getUser().getLoginType() : 0;
    }

    @Override
    public String getMD5HashedUserEmail() {
        return getUser() != null ? getUser().getEmailHash() : null;
    }

    @Override
    public String getSHA256HashedUserEmail() {
        // Returns null until updateUser(UserNM) has computed the hash, even when a user exists.
        return getUser() != null ? sha256Email : null;
    }

    @Override
    public String getStUrl() {
        return getUser() != null ? getUser().getStIframe() : null;
    }

    @Override
    public UserNM getUser() {
        // When the store returns null, the cache stays null and the store is asked again on each
        // call.
        if (cachedUser == null) {
            cachedUser = userDataStore.getUser();
        }

        return cachedUser;
    }

    @Override
    public String getUserCity() {
        return getUser() != null ? getUser().getCity() : null;
    }

    @Override
    public String getUserEmail() {
        String email = getUser() != null ? getUser().getEmail() : null;
        // Before a user with an email exists, this falls back to tempEmail.
        return (email != null) ? email : tempEmail;
    }

    @Override
    public String getUserGender() {
        return getUser() != null ? getUser().getGender() : null;
    }

    @Override
    public String getUserId() {
        return getUser() != null ? getUser().getId() : null;
    }

    @Override
    public boolean isInternalCustomer() {
        return (getUser() != null && getUser().isInternalCustomer());
    }

    @Override
    public boolean isLoggedIn() {
        return getUser() != null;
    }

    @Override
    public void setAppleToken(String token) {
        appleToken = token;
    }

    @Override
    public void setTempEmail(String email) {
        tempEmail = email;
    }

    @Override
    public Completable subscribeToCity(String id, JsonObject otp) {
        JsonObject jsonObject = new JsonObject();

        // Precondition: a user must be logged in, because its fields are read without a null
        // check.
        UserNM user = getUser();
        jsonObject.addProperty("email", user.getEmail());
        jsonObject.addProperty("firstname", user.getFirstname());
        jsonObject.addProperty("lastname", user.getLastname());
        jsonObject.addProperty("my_deals_default_region", id);
        // The otp object is sent only when one is given.
        if (otp != null) {
            jsonObject.add("otp", otp);
        }

        // updateUserCity runs on the main thread, like the other reads and writes of the cache.
        return lazyAccountApi.get().updateUser(jsonObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(this::updateUserCity).ignoreElements();
    }

    @Override
    public void updateUser(UserNM user) {
        // Keep gender, login type and email from the previously cached user
        if (cachedUser != null) {
            // The cached values overwrite the incoming ones, so the server response cannot change
            // gender, login type or email here.
            user.setGender(cachedUser.getGender());
            user.setLoginType(cachedUser.getLoginType());
            user.setEmail(cachedUser.getEmail());
        }

        cachedUser = user;
        // The hash is taken after the merge, so it reflects the retained email. digest also resets
        // the MessageDigest for the next call.
        if (cachedUser != null && sha256Digest != null) {
            sha256Email = bytesToHex(sha256Digest.digest(cachedUser.getEmail().getBytes(StandardCharsets.UTF_8)));
        } else {
            sha256Email = null;
        }

        // The merged user is persisted, so the next load from the store returns it.
        userDataStore.saveUser(cachedUser);
    }

    @Override
    public Completable updateUser() {
        boolean isLoggedIn = isLoggedIn();
        // When logged out, the OneSignal triggers are cleared and the Completable finishes at once
        // without a network call.
        if (!isLoggedIn) {
            OneSignalHelper.INSTANCE.setUserTriggers(null);
            return Observable.empty().ignoreElements();
        }
        // setUserTriggers runs before observeOn, on the io thread, while the cache update runs
        // after it on the main thread.
        return lazyAccountApi
                .get()
                .getUser()
                .doOnNext(user -> OneSignalHelper.INSTANCE.setUserTriggers(user))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::updateUser)
                .ignoreElements();
    }
}
