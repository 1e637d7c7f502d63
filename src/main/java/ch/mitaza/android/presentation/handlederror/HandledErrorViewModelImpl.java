/*
 * Turns throwables from network calls into HandledError values and publishes them on a
 * BehaviorSubject that the UI subscribes to. The public handleError overloads delegate to
 * handleErrorInternal, which picks the type from the HTTP status and the parsed error body. When
 * it returns null, handleError returns false and the caller must deal with the throwable itself.
 * clearErrors pushes the shared NO_ERROR marker onto the same subject. ATO error bodies may carry
 * a context object, which is kept for later reading through getLastATOErrorContext.
 */
package ch.mitaza.android.presentation.handlederror;

import androidx.annotation.Nullable;

import ch.mitaza.android.networking.models.DetailedErrorNM;
import ch.mitaza.android.networking.models.DetailedErrorNMKt;
import ch.mitaza.android.networking.models.MaintenanceResponseNM;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.HttpException;

import timber.log.Timber;

@SuppressWarnings("unused")
@Instrumented
public class HandledErrorViewModelImpl implements HandledErrorViewModel {

    /**
     * Replaced only by an ATO error whose context is non-null; clearErrors does not reset it.
     */
    private JsonObject lastATOErrorContext;

    /**
     * Maps a stream of throwables to handled errors and drops those that handleErrorInternal
     * cannot classify. Both flags are fixed to true, and nothing is pushed to errorSubject.
     */
    private ObservableTransformer<Throwable, HandledError> handledErrorTransformer = observable -> observable
            .flatMap(throwable -> {
                final HandledError closeError = handleErrorInternal(throwable, true, true);
                if (closeError != null) {
                    return Observable.just(closeError);
                } else {
                    return Observable.empty();
                }
            });
    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so a screen that
     * subscribes after a failure still receives that error, or NO_ERROR after clearErrors.
     */
    private BehaviorSubject<HandledError> errorSubject = BehaviorSubject.create();

    /**
     * A single shared marker with every text set to null, sent by clearErrors.
     */
    private static final HandledError NO_ERROR = new HandledError(null, HandledErrorType.NO_ERROR, null, null, null);

    @Nullable
    private HandledError handleErrorInternal(final Throwable throwable, boolean needsScreenData, boolean mustHandleAddressErrors) {
        if (throwable instanceof HttpException) {
            final HttpException httpException = (HttpException) throwable;
            if (httpException.code() == HttpsURLConnection.HTTP_UNAUTHORIZED || httpException.code() == HttpsURLConnection.HTTP_FORBIDDEN) {
                try {
                    DetailedErrorNM detailedErrorNM = DetailedErrorNMKt.toDetailedError(httpException.response().errorBody().string());

                    if (detailedErrorNM != null && detailedErrorNM.isATOError()) {
                        HandledErrorType atoErrorType;
                        // Example: an error code equal to DetailedErrorNM.ATO_CHALLENGE yields
                        // ATO_CHALLENGE. Any other ATO code that is not the wrong/expired OTP code
                        // falls to ATO_DENY.
                        if (DetailedErrorNM.ATO_CHALLENGE.equals(detailedErrorNM.errorCode())) {
                            atoErrorType = HandledErrorType.ATO_CHALLENGE;
                        } else if (DetailedErrorNM.ATO_WRONG_EXPIRED_OTP.equals(detailedErrorNM.errorCode())) {
                            atoErrorType = HandledErrorType.ATO_WRONG_EXPIRED_OTP;
                        } else {
                            atoErrorType = HandledErrorType.ATO_DENY;
                        }

                        // A null context keeps the previously stored one rather than erasing it.
                        if (detailedErrorNM.getContext() != null) {
                            lastATOErrorContext = detailedErrorNM.getContext();
                        }

                        return new HandledError(throwable, atoErrorType, null, detailedErrorNM.getMessage(), null);
                    } else {
                        // Non-ATO bodies, or a body that parsed to null, become GENERIC_ERROR with
                        // whatever message is available.
                        return new HandledError(throwable, HandledErrorType.GENERIC_ERROR, null,
                                detailedErrorNM != null ? detailedErrorNM.getMessage() : null, null);
                    }
                } catch (IOException e) {
                    // After an IOException while reading the body, execution leaves this branch
                    // and reaches the final return null, so the 401/403 error counts as unhandled.
                    Timber.e(e);
                }
            } else if (httpException.code() == HttpsURLConnection.HTTP_UNAVAILABLE || httpException.code() == HttpsURLConnection.HTTP_GATEWAY_TIMEOUT) {
                // true means the screen could not load its data at all; false means a user action
                // failed on an already shown screen.
                HandledErrorType type = needsScreenData ? HandledErrorType.MAINTENANCE_NO_SCREEN_DATA : HandledErrorType.MAINTENANCE_FAILED_ACTION;
                MaintenanceResponseNM maintenanceResponseNM = null;
                try {
                    Gson gson = new Gson();
                    //Maintenance 503 and 504 errors
                    maintenanceResponseNM = GsonInstrumentation.fromJson(gson, httpException.response().errorBody().string(), MaintenanceResponseNM.class);
                } catch (IOException | NullPointerException | JsonSyntaxException e) {
                    // Catching NullPointerException also covers a missing response or error body.
                    // Any failure here leaves maintenanceResponseNM null, which selects the
                    // text-less error below.
                    Timber.e(e);
                }
                if (maintenanceResponseNM != null) {
                    return new HandledError(throwable, type, maintenanceResponseNM.getTitle(),
                            maintenanceResponseNM.getMessage(), maintenanceResponseNM.getButton());
                }
                return new HandledError(throwable, type, null, null, null);
            } else if (mustHandleAddressErrors) {
                try {
                    Gson gson = new Gson();
                    DetailedErrorNM errorNM = GsonInstrumentation.fromJson(gson, httpException.response().errorBody().string(), DetailedErrorNM.class);
                    // Example: an error code equal to the geo-perimeter identifier returns an
                    // AddressNotInRangeError carrying the sale ids. The no-coordinates identifier
                    // returns an AddressNoCoordinatesError. Other codes fall through to
                    // GENERIC_ERROR.
                    if (errorNM.getError() != null) {
                        if (errorNM.getError().getCode().equals(DetailedErrorNM.CHECKOUT_ADDRESS_NOT_IN_GEO_PERIMETER_MESSAGE_IDENTIFIER)) {
                            return new AddressNotInRangeError(errorNM.getSaleIds(), throwable, null, errorNM.getMessage(), null);
                        } else if (errorNM.getError().getCode().equals(DetailedErrorNM.CHECKOUT_ADDRESS_NO_GEO_COORDINATES_MESSAGE_IDENTIFIER)) {
                            return new AddressNoCoordinatesError(throwable, null, errorNM.getMessage(), null);
                        }
                    }

                    return new HandledError(throwable, HandledErrorType.GENERIC_ERROR, null, errorNM.getMessage(), null);
                } catch (IOException | NullPointerException | JsonSyntaxException e) {
                    // An empty body makes Gson return null, so the errorNM call above throws
                    // NullPointerException and ends up here as a GENERIC_ERROR without a message.
                    Timber.e(e);
                    return new HandledError(throwable, HandledErrorType.GENERIC_ERROR, null, null, null);
                }
            }
        } else if (throwable instanceof HandledErrorException) {
            // The message must be JSON in the shape written by HandledError.toJSONString.
            return HandledError.fromJSONString(throwable.getMessage());
        } else if (throwable instanceof SocketTimeoutException) {
            return HandledError.generatePoorNetworkError(throwable);
        }

        // Also reached for HTTP statuses other than 401/403/503/504 when mustHandleAddressErrors
        // is false.
        return null;
    }

    @Override
    public void clearErrors() {
        errorSubject.onNext(NO_ERROR);
    }

    @Override
    public Observable<HandledError> getHandledErrorsObservable() {
        return errorSubject;
    }

    public JsonObject getLastATOErrorContext() {
        return lastATOErrorContext;
    }

    @Override
    public boolean handleError(Throwable throwable) {
        // Defaults needsScreenData to true, so 503/504 map to MAINTENANCE_NO_SCREEN_DATA.
        return handleError(throwable, true);
    }

    public boolean handleError(Throwable throwable, boolean needsScreenData) {
        // Defaults mustHandleAddressErrors to true, so other HTTP statuses are parsed for address
        // errors.
        return handleError(throwable, needsScreenData, true);
    }

    public boolean handleError(Throwable throwable, boolean needsScreenData, boolean mustHandleAddressErrors) {
        // Subscribers are notified only when classification succeeds; true then tells the caller
        // the error has been taken over.
        HandledError handledErrorsObservable = handleErrorInternal(throwable, needsScreenData, mustHandleAddressErrors);

        if(handledErrorsObservable != null){
            errorSubject.onNext(handledErrorsObservable);
            return true;
        }else{
            return false;
        }
    }
}
