/*
 * Builds the login/register component from a LoginRegisterModule and an ApplicationComponent and
 * wires how its view models are made. Build requires both inputs. Three pass-through providers ask
 * the application component for the login, user and reference-data interactors on each get. Three
 * view model providers combine the module with those interactor providers and are wrapped in
 * DoubleCheck, so each view model is created on first request and that instance is returned on
 * every later call for the life of the component. The login interactor provider is shared by all
 * three view models.
 */
package ch.mitaza.android.presentation.loginregister.dagger;

import ch.mitaza.android.dagger.components.ApplicationComponent;
import ch.mitaza.android.domain.LoginInteractor;
import ch.mitaza.android.domain.referencedata.ReferenceDataInteractor;
import ch.mitaza.android.domain.user.UserInteractor;
import ch.mitaza.android.presentation.loginregister.login.viewmodel.LoginViewModel;
import ch.mitaza.android.presentation.loginregister.main.viewmodel.LoginRegisterViewModel;
import ch.mitaza.android.presentation.loginregister.register.viewmodel.RegisterViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginRegisterComponent {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Both setters reject null at once with an exception, so a bad value fails at the call rather
     * than in build.
     */
    public static final class Builder {
        private LoginRegisterModule loginRegisterModule;

        private ApplicationComponent applicationComponent;

        private Builder() {}

        public Builder loginRegisterModule(LoginRegisterModule loginRegisterModule) {
            this.loginRegisterModule = Preconditions.checkNotNull(loginRegisterModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        /**
         * Build fails if either setter was never called; a second call to a setter replaces the
         * earlier value.
         */
        public LoginRegisterComponent build() {
            Preconditions.checkBuilderRequirement(loginRegisterModule, LoginRegisterModule.class);
            Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
            return new LoginRegisterComponentImpl(loginRegisterModule, applicationComponent);
        }
    }

    private static final class LoginRegisterComponentImpl implements LoginRegisterComponent {
        private final LoginRegisterComponentImpl loginRegisterComponentImpl = this;

        private Provider<LoginInteractor> provideLoginInteractorProvider;

        private Provider<LoginRegisterViewModel> provideLoginRegisterViewModelProvider;

        private Provider<UserInteractor> provideUserInteractorProvider;

        private Provider<LoginViewModel> provideLoginViewModelProvider;

        private Provider<ReferenceDataInteractor> provideReferenceDataInteractorProvider;

        private Provider<RegisterViewModel> provideRegisterViewModelProvider;

        private LoginRegisterComponentImpl(LoginRegisterModule loginRegisterModuleParam, ApplicationComponent applicationComponentParam) {

            initialize(loginRegisterModuleParam, applicationComponentParam);
        }

        /**
         * Each interactor provider is assigned before the first view model factory that receives
         * it; reordering these lines would pass a null provider into a factory.
         */
        private void initialize(final LoginRegisterModule loginRegisterModuleParam, final ApplicationComponent applicationComponentParam) {
            this.provideLoginInteractorProvider = new ProvideLoginInteractorProvider(applicationComponentParam);
            // DoubleCheck caches the first view model the factory returns, so the module's method
            // runs at most once per component for this type.
            this.provideLoginRegisterViewModelProvider = DoubleCheck.provider(LoginRegisterModule_ProvideLoginRegisterViewModelFactory.create(loginRegisterModuleParam, provideLoginInteractorProvider));
            this.provideUserInteractorProvider = new ProvideUserInteractorProvider(applicationComponentParam);
            this.provideLoginViewModelProvider = DoubleCheck.provider(LoginRegisterModule_ProvideLoginViewModelFactory.create(loginRegisterModuleParam, provideLoginInteractorProvider, provideUserInteractorProvider));
            this.provideReferenceDataInteractorProvider = new ProvideReferenceDataInteractorProvider(applicationComponentParam);
            this.provideRegisterViewModelProvider = DoubleCheck.provider(LoginRegisterModule_ProvideRegisterViewModelFactory.create(loginRegisterModuleParam, provideLoginInteractorProvider, provideReferenceDataInteractorProvider, provideUserInteractorProvider));
        }

        @Override
        public LoginRegisterViewModel provideLoginRegisterVM() {
            // The same LoginRegisterViewModel is returned on every call to this component.
            return provideLoginRegisterViewModelProvider.get();
        }

        @Override
        public LoginViewModel provideLoginVM() {
            // The first call creates the LoginViewModel, pulling a login and a user interactor
            // from the application component; later calls reuse it.
            return provideLoginViewModelProvider.get();
        }

        @Override
        public RegisterViewModel provideRegisterVM() {
            // The first call creates the RegisterViewModel from three interactors; later calls
            // return that instance.
            return provideRegisterViewModelProvider.get();
        }

        /**
         * Holds no cached value: every get asks the application component again, so whether
         * callers share one interactor depends on that component.
         */
        private static final class ProvideLoginInteractorProvider implements Provider<LoginInteractor> {
            private final ApplicationComponent applicationComponent;

            ProvideLoginInteractorProvider(ApplicationComponent applicationComponent) {
                this.applicationComponent = applicationComponent;
            }

            @Override
            public LoginInteractor get() {
                // A null from the application component throws here instead of reaching a view
                // model.
                return Preconditions.checkNotNullFromComponent(applicationComponent.provideLoginInteractor());
            }
        }

        private static final class ProvideReferenceDataInteractorProvider implements Provider<ReferenceDataInteractor> {
            private final ApplicationComponent applicationComponent;

            ProvideReferenceDataInteractorProvider(ApplicationComponent applicationComponent) {
                this.applicationComponent = applicationComponent;
            }

            @Override
            public ReferenceDataInteractor get() {
                // As with the other interactor providers, a null result throws rather than being
                // passed on.
                return Preconditions.checkNotNullFromComponent(applicationComponent.provideReferenceDataInteractor());
            }
        }

        private static final class ProvideUserInteractorProvider implements Provider<UserInteractor> {
            private final ApplicationComponent applicationComponent;

            ProvideUserInteractorProvider(ApplicationComponent applicationComponent) {
                this.applicationComponent = applicationComponent;
            }

            @Override
            public UserInteractor get() {
                // Called once per view model creation that needs a user interactor, which
                // DoubleCheck limits to the first request.
                return Preconditions.checkNotNullFromComponent(applicationComponent.provideUserInteractor());
            }
        }
    }
}
