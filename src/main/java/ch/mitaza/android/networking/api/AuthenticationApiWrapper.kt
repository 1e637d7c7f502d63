/*
 * Wraps an AuthenticationApi as a decorator. Each call is forwarded unchanged to the wrapped
 * instance, and the returned stream gets a doOnError hook that passes any error to
 * checkSSLPeerUnverifiedException. The hook only observes the error without consuming it, so
 * subscribers still receive the same failure, and the wrapper holds no state of its own. The hook
 * runs per subscription and only when the stream fails. Calls fall into two groups: the email,
 * social and password-recovery calls pass false as the check's second argument, while getPsHash,
 * loginWithHash, logout and verifyCaptcha rely on its default.
 */
package ch.mitaza.android.networking.api

import ch.mitaza.android.networking.models.AuthenticationNM
import ch.mitaza.android.networking.models.GenericResponseNM
import ch.mitaza.android.networking.models.LoginWithAppleBody
import ch.mitaza.android.networking.models.LoginWithEmailBody
import ch.mitaza.android.networking.models.LoginWithFacebookBody
import ch.mitaza.android.networking.models.LoginWithGoogleBody
import ch.mitaza.android.networking.models.PsHashNM
import ch.mitaza.android.networking.models.RegisterWithEmailBody
import ch.mitaza.android.networking.models.VerifyCaptchaNM
import ch.mitaza.android.networking.models.account.ForgotPasswordRequestNM

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Implements the interface it wraps, so it can be injected wherever an AuthenticationApi is
 * expected while every request still goes through the wrapped instance.
 */
class AuthenticationApiWrapper(
    private val authenticationApi: AuthenticationApi
) : AuthenticationApi {
    /**
     * Uses the one-argument form of the check, like loginWithHash, logout and verifyCaptcha, and
     * the Single still terminates with the original error afterwards.
     */
    override fun getPsHash(): Single<PsHashNM> {
        return authenticationApi.getPsHash()
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e)
            }
    }

    /**
     * Passes false as the second argument to the check; every login, register and recoverPassword
     * method below does the same, so a change to that flag should be kept consistent across the
     * group.
     */
    override fun login(loginWithEmail: LoginWithEmailBody): Observable<AuthenticationNM> {
        return authenticationApi.login(loginWithEmail)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e, false)
            }
    }

    override fun loginWithApple(loginWithAppleBody: LoginWithAppleBody): Observable<AuthenticationNM> {
        return authenticationApi.loginWithApple(loginWithAppleBody)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e, false)
            }
    }

    override fun loginWithFacebook(loginWithFacebookBody: LoginWithFacebookBody): Observable<AuthenticationNM> {
        return authenticationApi.loginWithFacebook(loginWithFacebookBody)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e, false)
            }
    }

    override fun loginWithGoogle(loginWithGoogleBody: LoginWithGoogleBody): Observable<AuthenticationNM> {
        return authenticationApi.loginWithGoogle(loginWithGoogleBody)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e, false)
            }
    }

    /**
     * The map is forwarded as given, and an empty map is not rejected here; only a failed response
     * reaches the hook.
     */
    override fun loginWithHash(values: Map<String, String>): Single<AuthenticationNM> {
        return authenticationApi.loginWithHash(values)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e)
            }
    }

    /**
     * A Completable carries no value, so on success nothing is inspected and only an error
     * triggers the check.
     */
    override fun logout(): Completable {
        return authenticationApi.logout()
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e)
            }
    }

    /**
     * Grouped with the login and register calls by passing false, even though it does not return
     * an AuthenticationNM.
     */
    override fun recoverPassword(nm: ForgotPasswordRequestNM): Observable<GenericResponseNM> {
        return authenticationApi.recoverPassword(nm)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e, false)
            }
    }

    override fun register(registerWithEmail: RegisterWithEmailBody): Observable<AuthenticationNM> {
        return authenticationApi.register(registerWithEmail)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e, false)
            }
    }

    override fun registerWithApple(loginWithAppleBody: LoginWithAppleBody): Observable<AuthenticationNM> {
        return authenticationApi.registerWithApple(loginWithAppleBody)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e, false)
            }
    }

    override fun registerWithFacebook(loginWithFacebookBody: LoginWithFacebookBody): Observable<AuthenticationNM> {
        return authenticationApi.registerWithFacebook(loginWithFacebookBody)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e, false)
            }
    }

    override fun registerWithGoogle(loginWithGoogleBody: LoginWithGoogleBody): Observable<AuthenticationNM> {
        return authenticationApi.registerWithGoogle(loginWithGoogleBody)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e, false)
            }
    }

    /**
     * Falls back to the check's default form, unlike the register calls just above it.
     */
    override fun verifyCaptcha(map: Map<String, String>): Observable<VerifyCaptchaNM> {
        return authenticationApi.verifyCaptcha(map)
            .doOnError { e ->
                checkSSLPeerUnverifiedException(e)
            }
    }
}
