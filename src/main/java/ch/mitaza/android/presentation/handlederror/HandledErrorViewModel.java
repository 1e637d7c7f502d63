package ch.mitaza.android.presentation.handlederror;

import io.reactivex.Observable;

/**
 * Subscribers get recognised errors and NO_ERROR end markers on one stream, so they must check the
 * type before showing anything. handleError returning false means nothing was emitted.
 */
public interface HandledErrorViewModel {
    /**
     * @return Returns an {@link Observable} that you can subscribe on.
     *
     * You will receive an error when there is an error that can be handled by the view model.
     *
     * You will also receive and error type that is {@link HandledErrorType#NO_ERROR} when an error
     * that can be handled by the view model ends.
     */
    Observable<HandledError> getHandledErrorsObservable();

    /**
     * If you want to handle an error you can call handle error.
     * If you don't handle it then you will receive the error and error type in {@link #getHandledErrorsObservable()}
     * @param throwable Error thrown
     * @return true if error was handle, false if you must handle the error
     */
    boolean handleError(Throwable throwable);

    /**
     * Call this method to send a message to {@link #getHandledErrorsObservable()} telling you that
     * the error ended and you can dismiss dialogs or UI elements.
     *
     * You will receive an error whose type is {@link HandledErrorType#NO_ERROR}.
     */
    void clearErrors();

}
