/*
 * Wraps the login interactor's logout in a stream that ends with one LogoutEvent: a success event
 * once the logout completes, or, on error, a failed event carrying a generic localized message.
 */
package ch.mitaza.android.presentation.logout.viewmodel;

import android.content.res.Resources;

import ch.mitaza.android.dagger.components.ApplicationComponent;
import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl;
import ch.mitaza.android.presentation.logout.data.LogoutEvent;
import ch.mystore.android.R;

import io.reactivex.Observable;

public class LogoutViewModel extends HandledErrorViewModelImpl {
    private LoginInteractor loginInteractor;
    private Resources resources;


    public LogoutViewModel(ApplicationComponent applicationComponent) {
        loginInteractor = applicationComponent.provideLoginInteractor();
        this.resources = applicationComponent.applicationContext().getResources();
    }

    public Observable<LogoutEvent> logout() {
        // doOnError runs before onErrorReturn, so the error still reaches the inherited
        // handleError before it is replaced by a failed event.
        return loginInteractor.logout()
                .andThen(Observable.just(LogoutEvent.createSuccess()))
                .doOnError(this::handleError)
                .onErrorReturn(e -> LogoutEvent.createFailed(resources.getString(R.string.default_service_request_error_message)));
    }
}
