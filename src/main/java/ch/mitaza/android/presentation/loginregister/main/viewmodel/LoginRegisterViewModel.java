/*
 * Relays the interactor's login and register events to the screen through a PublishSubject. It
 * subscribes as soon as it is constructed. Errors that handleError does not consume fail the
 * subject.
 */
package ch.mitaza.android.presentation.loginregister.main.viewmodel;

import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModelImpl;
import ch.mitaza.android.presentation.loginregister.data.Event;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class LoginRegisterViewModel extends HandledErrorViewModelImpl {

	private Subject<Event> subject;

	private LoginInteractor loginInteractor;

	private Disposable eventsDisposable;

	public LoginRegisterViewModel(LoginInteractor loginInteractor) {
		this.loginInteractor = loginInteractor;
		// A PublishSubject does not replay, so events emitted before the activity subscribes are
		// lost.
		this.subject = PublishSubject.create();
		this.eventsDisposable = loginInteractor.getLoginRegisterEvents()
				.subscribeOn(Schedulers.io())
				.subscribe(this::onLoginRegisterEvent, this::onLoginRegisterError);
	}

	private void onLoginRegisterEvent(Event event) {
		subject.onNext(event);
	}

	// Errors not consumed by the handled-error mechanism are forwarded to the event stream
	private void onLoginRegisterError(Throwable e) {
		if (!handleError(e)) {
			// onError ends the subject, so later events forwarded to it are dropped.
			subject.onError(e);
		}
	}

	public Observable<Event> getEvents() {
		return subject;
	}

	public void clearDisposable() {
		// Stops only the interactor subscription; the subject is never completed.
		eventsDisposable.dispose();
	}

}
