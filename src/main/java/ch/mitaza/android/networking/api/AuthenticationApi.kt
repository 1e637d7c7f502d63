/*
 * Declares the session endpoints as a Retrofit interface. Registration uses POST v4/session and
 * login uses PUT v4/session for email, Facebook, Google and Apple bodies, and loginWithHash also
 * uses PUT. Since the path and verb are shared, only the body shows the server which method is
 * meant. Logout, fetching a PsHashNM, password recovery and captcha checks use their own verb or
 * path.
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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface AuthenticationApi {
    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @POST("v4/session")
    fun register(@Body body: RegisterWithEmailBody): Observable<AuthenticationNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * Facebook registration reuses POST v4/session, just as email registration does, and differs
     * only in its body type.
     */
    @POST("v4/session")
    fun registerWithFacebook(@Body body: LoginWithFacebookBody): Observable<AuthenticationNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @POST("v4/session")
    fun registerWithGoogle(@Body body: LoginWithGoogleBody): Observable<AuthenticationNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @PUT("v4/session")
    fun loginWithFacebook(@Body body: LoginWithFacebookBody): Observable<AuthenticationNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @PUT("v4/session")
    fun loginWithGoogle(@Body body: LoginWithGoogleBody): Observable<AuthenticationNM>

    @Headers(
            "Accept: application/json"
    )
    /**
     * Only an Accept header is sent, because this DELETE has no body. The result is a Completable,
     * so any response content is ignored.
     */
    @DELETE("v4/session")
    fun logout(): Completable

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * A Single emits exactly one PsHashNM or an error, unlike the Observable results of the login
     * calls.
     */
    @GET("v4/session/mglh")
    fun getPsHash(): Single<PsHashNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @PUT("v4/session")
    fun login(@Body body: LoginWithEmailBody): Observable<AuthenticationNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @PUT("v4/session")
    fun loginWithApple(@Body body: LoginWithAppleBody): Observable<AuthenticationNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    @POST("v4/session")
    fun registerWithApple(@Body body: LoginWithAppleBody): Observable<AuthenticationNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * The map is sent as a flat JSON object with its keys and values as given, so mapOf("k" to
     * "v") sends {"k":"v"}, and an empty map sends {}.
     */
    @PUT("v4/session")
    fun loginWithHash(@Body body: Map<String, String>): Single<AuthenticationNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * Recovery goes to the user path v2/user/password rather than v4/session, and the response is
     * parsed as a GenericResponseNM.
     */
    @POST("v2/user/password")
    fun recoverPassword(@Body body: ForgotPasswordRequestNM): Observable<GenericResponseNM>

    @Headers(
            "Accept: application/json",
            "Content-Type: application/json"
    )
    /**
     * Like loginWithHash, this serializes a plain string map as the JSON body, and the result is
     * parsed into VerifyCaptchaNM.
     */
    @POST("v1/captcha/android")
    fun verifyCaptcha(@Body body: Map<String, String>): Observable<VerifyCaptchaNM>

}
