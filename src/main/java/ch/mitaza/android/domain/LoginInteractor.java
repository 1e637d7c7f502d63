/*
 * Drives sign-in, registration, password recovery and logout against the authentication API, and
 * reports each outcome as an Event on one shared PublishSubject that screens read through
 * getLoginRegisterEvents. Most entry points start their own RxJava chain on the io scheduler and
 * return nothing, so results arrive only through the subject. On a successful response,
 * onLoginSuccess stores the token and user, sends analytics and push-notification data, selects
 * the user's city channel and emits the success event. refreshCart then reloads the cart before
 * the final analytics call runs. Most failures pass through a per-flow error handler that builds
 * an event, using handleHttpException for HTTP errors.
 */
package ch.mitaza.android.domain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.analytics.OneSignalHelper;
import ch.mitaza.android.domain.address.CheckoutAddressInteractor;
import ch.mitaza.android.domain.cart.CartInteractor;
import ch.mitaza.android.domain.channel.Channel;
import ch.mitaza.android.domain.channel.ChannelInteractor;
import ch.mitaza.android.domain.token.TokenInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.logging.NewRelicEventDispatcher;
import ch.mitaza.android.networking.api.AuthenticationApi;
import ch.mitaza.android.networking.models.AuthenticationNM;
import ch.mitaza.android.networking.models.DetailedErrorNM;
import ch.mitaza.android.networking.models.DetailedErrorNMKt;
import ch.mitaza.android.networking.models.ErrorNM;
import ch.mitaza.android.networking.models.GenericResponseNM;
import ch.mitaza.android.networking.models.LoginWithAppleBody;
import ch.mitaza.android.networking.models.LoginWithEmailBody;
import ch.mitaza.android.networking.models.LoginWithFacebookBody;
import ch.mitaza.android.networking.models.LoginWithGoogleBody;
import ch.mitaza.android.networking.models.RegisterWithEmailBody;
import ch.mitaza.android.networking.models.account.ForgotPasswordRequestNM;
import ch.mitaza.android.networking.models.account.UserNM;
import ch.mitaza.android.presentation.loginregister.data.Event;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import timber.log.Timber;

public class LoginInteractor {
    private AuthenticationApi authenticationApi;
    private Context context;
    private TokenInteractor tokenInteractor;
    private ChannelInteractor channelInteractor;
    /**
     * Created in the constructor as a PublishSubject, so observers get only events emitted after
     * they subscribe. Nothing here completes it, so one subscription keeps receiving events from
     * every later flow.
     */
    private Subject<Event> subject;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    private CartInteractor cartInteractor;
    private UserInteractor userInteractor;
    private GoogleSignInClient googleSignInClient;
    private CheckoutAddressInteractor checkoutAddressInteractor;
    /**
     * Written only by login, the captcha variant of recoverPassword and the captcha variant of
     * register. The other flows leave it holding whatever an earlier call stored, or null, yet
     * their events still read it.
     */
    private String email;

    public LoginInteractor(AuthenticationApi authenticationApi, Context context,
                           TokenInteractor tokenInteractor,
                           ChannelInteractor channelInteractor,
                           GoogleAnalyticsHelper googleAnalyticsHelper,
                           CartInteractor cartInteractor,
                           UserInteractor userInteractor,
                           GoogleSignInClient googleSignInClient,
                           CheckoutAddressInteractor checkoutAddressInteractor
    ) {
        this.authenticationApi = authenticationApi;
        this.context = context;
        this.tokenInteractor = tokenInteractor;
        this.channelInteractor = channelInteractor;
        this.cartInteractor = cartInteractor;
        this.userInteractor = userInteractor;
        this.googleAnalyticsHelper = googleAnalyticsHelper;
        this.googleSignInClient = googleSignInClient;
        this.checkoutAddressInteractor = checkoutAddressInteractor;
        subject = PublishSubject.create();
    }

    /**
     * Ends both the Facebook SDK login session and the Google sign-in client session; logoutUser
     * calls this as part of a full local logout.
     */
    public void clearSocialLogins() {
        LoginManager.getInstance().logOut();
        googleSignInClient.signOut();
    }

    /**
     * Returns the shared subject itself, so a caller sees events from all flows, not only the one
     * it started.
     */
    public Observable<Event> getLoginRegisterEvents() {
        return subject;
    }

    /**
     * Remembers the email for later events, then posts the credentials with the optional otp
     * object. onLoginSuccess runs with login type 0 before the cart refresh, and the regular-login
     * analytics hit fires only once that refresh completes. An error from the request, from
     * onLoginSuccess or from the cart refresh ends in onLoginError.
     */
    public void login(String email, String password, JsonObject otp) {
        this.email = email;
        LoginWithEmailBody body = new LoginWithEmailBody(email, password, otp);
        authenticationApi.login(body)
                .subscribeOn(Schedulers.io())
                .doOnNext(authenticationNM -> onLoginSuccess(authenticationNM, 0))
                .flatMap(this::refreshCart)
                .subscribe(authenticationNM -> googleAnalyticsHelper.trackRegularLogin(),
                        throwable -> onLoginError(throwable));
    }

    public void loginWithApple(String idToken, JsonObject otp) {
        authWithApple(idToken, otp, true);
    }

    /**
     * Facebook's shared helper takes the API call as a function, so one Graph email lookup serves
     * both login and register.
     */
    public void loginWithFacebook(AccessToken accessToken, JsonObject otp) {
        authWithFacebook(accessToken, otp, (body) -> authenticationApi.loginWithFacebook(body));
    }

    public void loginWithGoogle(GoogleSignInAccount account, JsonObject otp) {
        authWithGoogle(account, otp, true);
    }

    /**
     * Unlike the other flows, this one uses a Single and returns the shared subject to the caller.
     * Errors skip handleHttpException: toEvent builds the event, and a session wipe may follow
     * before the event is emitted.
     */
    public Observable<Event> loginWithHash(String email, String hash) {
        // The first argument is used as the request key; "hash" when absent.
        Map<String, String> body = new HashMap<>();
        body.put(email != null ? email : "hash", hash);

        authenticationApi.loginWithHash(body)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(authenticationNM -> {
                    // Drops the previously stored user before initConfig stores the new one with
                    // login type 3.
                    userInteractor.clearUser();
                    onLoginSuccess(authenticationNM, 3);
                })
                .flatMap(this::refreshCartSingle)
                .subscribe(authenticationNM -> googleAnalyticsHelper.trackHashLogin(),
                        throwable -> {
                            Event event = toEvent(throwable);
                            // When the event asks for logout, local state is cleared first and a
                            // server logout is fired in the background; a failure of that call is
                            // only logged.
                            if (event.shouldLogoutUser()) {
                                logoutUser();
                                authenticationApi.logout().subscribeOn(Schedulers.io())
                                        .subscribe(() -> {
                                        }, throwable1 -> Timber.e(throwable1));
                            }
                            // Emitted whether or not the logout branch ran.
                            subject.onNext(event);
                        });

        return subject;
    }

    /**
     * Clears local state when the server call ends, after success or failure alike. andThen runs
     * only after success, so a failed server logout errors the returned Completable and skips the
     * cart refresh. Nothing happens until the caller subscribes, and no scheduler is chosen here.
     */
    public Completable logout() {
        return authenticationApi.logout()
                .doOnTerminate(this::logoutUser)
                .andThen(cartInteractor.refreshCart());
    }

    /**
     * Verifies the captcha token first and requests the recovery mail, with a null otp, only when
     * the server reports it valid. An invalid captcha throws inside flatMap, which RxJava turns
     * into an error carrying the server message. That error is not an HttpException, so
     * onRecoverPasswordError reports it as event 5.
     */
    public void recoverPassword(String email, String token) {
        this.email = email;
        Map<String, String> body = new HashMap<>();
        body.put("captcha", token);

        authenticationApi.verifyCaptcha(body)
                .flatMap(verifyCaptchaNM -> {
                    if (verifyCaptchaNM.isValidCaptcha()) {
                        return authenticationApi.recoverPassword(new ForgotPasswordRequestNM(email, null));
                    } else {
                        throw new Exception(verifyCaptchaNM.getMessage());
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(response -> onRecoverPasswordSuccess(response),
                        throwable -> onRecoverPasswordError(throwable));
    }

    /**
     * Verifies the captcha before registering. An invalid captcha becomes a plain Exception, which
     * reaches onRegisterError as event 7. After success and the cart refresh, gender is tracked
     * again, matching only the exact lowercase "female", and custom metric 6 is increased by 1.
     */
    public void register(String email, String password, String token, String gender, String cityId) {
        this.email = email;
        Map<String, String> body1 = new HashMap<>();
        body1.put("captcha", token);

        RegisterWithEmailBody body = new RegisterWithEmailBody(email, password, gender, cityId, null);

        authenticationApi.verifyCaptcha(body1)
                .flatMap(verifyCaptchaNM -> {
                    if (verifyCaptchaNM.isValidCaptcha()) {
                        return authenticationApi.register(body);
                    } else {
                        throw new Exception(verifyCaptchaNM.getMessage());
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(authenticationNM -> onLoginSuccess(authenticationNM, 0))
                .flatMap(this::refreshCart)
                .subscribe(authenticationNM -> {
                            googleAnalyticsHelper.trackUserGender("female".equals(gender));
                            googleAnalyticsHelper.trackCustomMetric(6, 1f);
                        },
                        throwable -> onRegisterError(throwable));
    }

    public void registerWithApple(String idToken, JsonObject otp) {
        authWithApple(idToken, otp, false);
    }

    public void registerWithFacebook(AccessToken accessToken, JsonObject otp) {
        authWithFacebook(accessToken, otp, (loginWithFacebookBody -> authenticationApi.registerWithFacebook(loginWithFacebookBody)));
    }

    public void registerWithGoogle(GoogleSignInAccount account, JsonObject otp) {
        authWithGoogle(account, otp, false);
    }

    /**
     * Variant without captcha that sends the otp object at once. It leaves the email field
     * untouched, so its events carry whatever email was stored earlier.
     */
    public void recoverPassword(String email, JsonObject otp) {
        authenticationApi.recoverPassword(new ForgotPasswordRequestNM(email, otp))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> onRecoverPasswordSuccess(response),
                        throwable -> onRecoverPasswordError(throwable));
    }

    /**
     * Variant without captcha that passes the otp object into the body. Like the captcha variant,
     * success runs with login type 0 and errors go to onRegisterError, but the email field is not
     * updated.
     */
    public void register(String email, String password, String gender, String cityId, JsonObject otp) {
        RegisterWithEmailBody body = new RegisterWithEmailBody(email, password, gender, cityId, otp);

        authenticationApi.register(body)
                .subscribeOn(Schedulers.io())
                .doOnNext(authenticationNM -> onLoginSuccess(authenticationNM, 0))
                .flatMap(this::refreshCart)
                .subscribe(authenticationNM -> {
                            googleAnalyticsHelper.trackUserGender("female".equals(gender));
                            googleAnalyticsHelper.trackCustomMetric(6, 1f);
                        },
                        throwable -> onRegisterError(throwable));
    }

    /**
     * Shared by loginWithApple and registerWithApple. Before any network call, on the caller's
     * thread, it reads the email claim into the temporary email and stores the raw token. A
     * payload without an email claim only prints a stack trace and the flow continues. A token
     * without a '.' throws from parts[1] here rather than reaching onSocialLoginError. Success
     * runs with login type 4.
     */
    private void authWithApple(String idToken, JsonObject otp, boolean isLogin) {
        LoginWithAppleBody body = new LoginWithAppleBody(idToken, true, otp);

        // Reads the email claim from the token's payload part.
        String[] parts = idToken.split("\\.");
        // URL_SAFE decodes the '-' and '_' alphabet used by JWT segments; a token "aaa.bbb.ccc"
        // splits into three parts, and only "bbb" is decoded.
        String data = new String(Base64.decode(parts[1], Base64.URL_SAFE));

        Timber.d(data);
        try {
            JSONObject decodeJson = new JSONObject(data);
            userInteractor.setTempEmail(decodeJson.getString("email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        userInteractor.setAppleToken(idToken);

        Observable<AuthenticationNM> call = isLogin ? authenticationApi.loginWithApple(body) : authenticationApi.registerWithApple(body);

        call.subscribeOn(Schedulers.io())
                .doOnNext(authenticationNM -> onLoginSuccess(authenticationNM, 4))
                .flatMap(this::refreshCart)
                .subscribe(authenticationNM -> googleAnalyticsHelper.trackAppleLogin(),
                        throwable -> onSocialLoginError(throwable));
    }

    /**
     * Wraps the Graph "me" request in a Single so the Facebook email is known before the backend
     * call. Only the email field is requested. The email is saved as the temporary email and sent
     * in the body with the access token. The given function picks the login or register endpoint.
     * Success uses login type 1. A Graph error or a response without an email key ends in
     * onSocialLoginError.
     */
    private void authWithFacebook(AccessToken accessToken, JsonObject otp, Function1<LoginWithFacebookBody, Observable<AuthenticationNM>> call) {
        Single.create((SingleOnSubscribe<String>) emitter -> {
            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    (object, response) -> {
                        if (response.getError() != null) {
                            emitter.onError(response.getError().getException());
                        } else {
                            try {
                                emitter.onSuccess(response.getJSONObject().get("email").toString());
                            } catch (JSONException e) {
                                Timber.e(e);
                                emitter.onError(e);
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "email");
            request.setParameters(parameters);
            // executeAsync returns at once; the Single stays pending until the callback above
            // calls onSuccess or onError.
            request.executeAsync();
        })
                .flatMapObservable(email -> {
                    LoginWithFacebookBody facebookBody = new LoginWithFacebookBody(accessToken.getToken(), email, true, otp);

                    userInteractor.setTempEmail(email);

                    return call.invoke(facebookBody).subscribeOn(Schedulers.io());
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(authenticationNM -> onLoginSuccess(authenticationNM, 1))
                .flatMap(this::refreshCart)
                .subscribe(authenticationNM -> googleAnalyticsHelper.trackFacebookLogin(),
                        throwable -> onSocialLoginError(throwable));

    }

    /**
     * Takes the id token and email straight from the signed-in account, so no extra lookup is
     * needed. The email becomes the temporary email before the request, and success runs with
     * login type 2.
     */
    private void authWithGoogle(GoogleSignInAccount account, JsonObject otp, boolean isLogin) {
        String idToken = account.getIdToken();
        String email = account.getEmail();
        LoginWithGoogleBody body = new LoginWithGoogleBody(idToken, email, true, otp);

        userInteractor.setTempEmail(email);

        Observable<AuthenticationNM> call = isLogin ? authenticationApi.loginWithGoogle(body) : authenticationApi.registerWithGoogle(body);

        call.subscribeOn(Schedulers.io())
                .doOnNext(authenticationNM -> onLoginSuccess(authenticationNM, 2))
                .flatMap(this::refreshCart)
                .subscribe(authenticationNM -> googleAnalyticsHelper.trackGoogleLogin(),
                        throwable -> onSocialLoginError(throwable));
    }

    /**
     * Turns an HTTP failure into exactly one event and then reports it to the error dispatcher. A
     * 503 always becomes event 12 with the parsed message. Otherwise the body is parsed as a
     * detailed error, and if that yields null the flow's defaultEvent is sent with no message.
     */
    private void handleHttpException(HttpException httpException, int defaultEvent, String logSubject) {
        Event event;

        if (httpException.code() == 503) {
            String message = ErrorNM.fromHttpException(httpException).getMessage();
            event = Event.createEvent(
                    12,
                    email,
                    message
            );
            subject.onNext(event);
            NewRelicEventDispatcher.INSTANCE.sendApiErrorEvent(httpException, message);
        } else {
            DetailedErrorNM detailedError = DetailedErrorNMKt.toDetailedError(httpException);
            String errorMessage = null;
            event = Event.createEvent(
                    defaultEvent,
                    email,
                    null
            );
            if (detailedError != null) {
                errorMessage = detailedError.getMessage();
                // A missing code becomes "", so the comparisons below need no null check and fall
                // through to the final branch.
                String errorCode = detailedError.errorCode() != null ? detailedError.errorCode() : "";
                // Maps the server's error codes to the matching events.
                if (errorCode.equalsIgnoreCase(DetailedErrorNM.ATO_CHALLENGE)) {
                    event = Event.createEvent(
                            15,
                            email,
                            errorMessage,
                            detailedError.getContext()
                    );
                } else if (errorCode.equalsIgnoreCase(DetailedErrorNM.ATO_DENY) ||
                        errorCode.equalsIgnoreCase(DetailedErrorNM.ATO_DENY_UNTRUSTABLE)) {
                    // Denials are split by caller default: login (1) and social login (10) give
                    // event 13, while recover password (4) and register (6) give 14. For example,
                    // a denied Google login arrives with 10 and yields 13.
                    if (defaultEvent == 1 || defaultEvent == 10) {
                        event = Event.createEvent(
                                13,
                                email,
                                errorMessage,
                                detailedError.getContext()
                        );
                    } else {
                        event = Event.createEvent(
                                14,
                                email,
                                errorMessage,
                                detailedError.getContext()
                        );
                    }
                } else if (errorCode.equalsIgnoreCase(DetailedErrorNM.ATO_WRONG_EXPIRED_OTP)) {
                    event = Event.createEvent(
                            16,
                            email,
                            errorMessage,
                            detailedError.getContext()
                    );
                } else {
                    // Unrecognised codes keep the flow default but now carry the server message.
                    event = Event.createEvent(
                            defaultEvent,
                            email,
                            errorMessage
                    );
                }
            }
            subject.onNext(event);
            NewRelicEventDispatcher.INSTANCE.sendApiErrorEvent(httpException, errorMessage, NewRelicEventDispatcher.LOG_LEVEL.INFO, logSubject);
        }
    }

    /**
     * Saves the token before the user, then tags the user with the login type before storing it.
     * From the callers, the types are 0 for email login and registration, 1 Facebook, 2 Google, 3
     * hash and 4 Apple. It calls setLoginType directly, so the response must carry a user.
     */
    private void initConfig(AuthenticationNM authenticationNM, int loginType) {
        UserNM userNM = authenticationNM.getUser();
        tokenInteractor.setToken(authenticationNM.getToken());
        userNM.setLoginType(loginType);
        userInteractor.updateUser(userNM);
    }

    /**
     * Used only by the email login. HTTP errors go to handleHttpException with default 1; anything
     * else becomes event 2 with no message.
     */
    private void onLoginError(Throwable error) {
        Timber.e(error);
        if (error instanceof HttpException) {
            handleHttpException((HttpException) error, 1, "Login Error");
        } else {
            subject.onNext(Event.createEvent(
                    2,
                    email,
                    null
            ));
            NewRelicEventDispatcher.INSTANCE.sendApiErrorEvent(error, null);
        }
    }

    /**
     * Wipes the local session: stored user, social sessions, push-notification user, token, cart
     * and delivery notes. Used by logout and by loginWithHash when the error event requires
     * logout.
     */
    private void logoutUser() {
        userInteractor.clearUser();
        clearSocialLogins();
        OneSignalHelper.INSTANCE.onUserLogout();
        tokenInteractor.reset();
        cartInteractor.resetCart();
        checkoutAddressInteractor.resetDeliveryNotes();
    }

    /**
     * Runs inside doOnNext or doOnSuccess, so it executes on the io thread, and any exception it
     * throws becomes the flow's error. If the user has a city, it blocks for the first channel
     * list and sets that city as the sub-channel of the first CITY channel. With no CITY channel
     * the selection is left unchanged.
     */
    private void onLoginSuccess(AuthenticationNM authenticationNM, int loginType) {
        initConfig(authenticationNM, loginType);
        UserNM user = authenticationNM.getUser();
        OneSignalHelper.INSTANCE.setUserTriggers(user);

        String email = null;
        if (user != null) {
            googleAnalyticsHelper.trackUserGender("Female".equalsIgnoreCase(user.getGender()));

            googleAnalyticsHelper.trackCustomDimension(2,
                    String.valueOf(user.getId()));
            OneSignalHelper.INSTANCE.sendUserId(user.getId());
            OneSignalHelper.INSTANCE.sendCityId(user.getCity());

            if (user.getCity() != null) {
                List<Channel> channels = channelInteractor.getChannels().blockingFirst();
                for (Channel channel : channels) {
                    if (channel.getType() == Channel.Type.CITY) {
                        channelInteractor.setSelectedSubChannel(channel.getId(), user.getCity());
                        break;
                    }
                }
            }

            email = authenticationNM.getUser().getEmail();
        }
        // Email logins and registrations (type 0) emit event 0; any other type, such as 4 for
        // Apple or 3 for hash, emits event 8.
        int event = loginType != 0 ? 8 : 0;
        subject.onNext(Event.createEvent(event, email, null));
        // The local broadcast lets code outside this event stream react to the changed login
        // state.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("login_state_changed_event"));
    }

    /**
     * Shared by both recoverPassword variants: HTTP errors use default 4, and other errors,
     * including an invalid captcha, emit event 5.
     */
    private void onRecoverPasswordError(Throwable error) {
        if (error instanceof HttpException) {
            handleHttpException((HttpException) error, 4, "Recover Password Error");
        } else {
            subject.onNext(Event.createEvent(
                    5,
                    email,
                    null
            ));
            NewRelicEventDispatcher.INSTANCE.sendApiErrorEvent(error, null);
        }
    }

    /**
     * Passes the server's response message along in event 3.
     */
    private void onRecoverPasswordSuccess(GenericResponseNM res) {
        subject.onNext(Event.createEvent(
                3,
                email,
                res.getMessage()
        ));
    }

    /**
     * Shared by both register variants: HTTP errors use default 6, and other errors, including an
     * invalid captcha, emit event 7.
     */
    private void onRegisterError(Throwable error) {
        if (error instanceof HttpException) {
            handleHttpException((HttpException) error,
                    6,
                    "Register Error");
        } else {
            subject.onNext(Event.createEvent(
                    7,
                    email,
                    null
            ));
            NewRelicEventDispatcher.INSTANCE.sendApiErrorEvent(error, null);
        }
    }

    /**
     * Used by the Apple, Facebook and Google paths: HTTP errors use default 10, and anything else,
     * such as a failed Graph lookup, emits event 11.
     */
    private void onSocialLoginError(Throwable error) {
        if (error instanceof HttpException) {
            handleHttpException((HttpException) error, 10, "Social Login Error");
        } else {
            subject.onNext(Event.createEvent(
                    11,
                    email,
                    null
            ));
            NewRelicEventDispatcher.INSTANCE.sendApiErrorEvent(error, null);
        }
    }

    /**
     * Waits for the cart refresh to complete and then re-emits the same response. Downstream code
     * therefore sees the authentication result only after the cart is updated, and a cart failure
     * errors the whole chain.
     */
    private Observable<AuthenticationNM> refreshCart(AuthenticationNM authenticationNM) {
        return cartInteractor.refreshCart()
                .andThen(Observable.just(authenticationNM));
    }

    /**
     * Single form for loginWithHash; firstOrError takes the one response that refreshCart
     * re-emits.
     */
    private Single<AuthenticationNM> refreshCartSingle(AuthenticationNM authenticationNM) {
        return refreshCart(authenticationNM).firstOrError();
    }

    /**
     * Used only by loginWithHash. Any error becomes event type 1. When the HTTP body parses into a
     * detailed error, the event also carries its message and error code; otherwise it carries
     * neither.
     */
    private Event toEvent(Throwable error) {
        if (error instanceof HttpException) {
            DetailedErrorNM detailedErrorNM = DetailedErrorNMKt.toDetailedError((HttpException) error);
            if (detailedErrorNM != null) {
                return Event.createEvent(1,
                        null,
                        detailedErrorNM.getMessage(),
                        detailedErrorNM.getError().getCode(),
                        null);
            }
        }

        return Event.createEvent(1, null, null);
    }
}
