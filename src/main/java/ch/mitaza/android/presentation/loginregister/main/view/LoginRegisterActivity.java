/*
 * Hosts the Login and Register tabs in a ViewPager and ends the screen when a login or
 * registration succeeds. onCreate builds the Dagger component that the fragments reach through
 * getLoginRegisterComponent, takes the view model from it and picks the first tab from the intent.
 * subscribe sends view-model events to handleEvent on the main thread. The page listener keeps
 * isRegister in step with the visible tab, and both handleEvent and onNewIntent rely on it. An
 * Apple sign-in answer returns through onNewIntent and goes to the fragment of the open tab.
 */
package ch.mitaza.android.presentation.loginregister.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import ch.mitaza.android.analytics.AdjustAnalyticsHelper;
import ch.mitaza.android.analytics.GoogleAnalyticsHelper;
import ch.mitaza.android.presentation.BaseToolbarActivity;
import ch.mitaza.android.presentation.handlederror.HandledErrorViewModel;
import ch.mitaza.android.presentation.loginregister.dagger.DaggerLoginRegisterComponent;
import ch.mitaza.android.presentation.loginregister.dagger.LoginRegisterComponent;
import ch.mitaza.android.presentation.loginregister.dagger.LoginRegisterModule;
import ch.mitaza.android.presentation.loginregister.data.Event;
import ch.mitaza.android.presentation.loginregister.login.view.LoginFragment;
import ch.mitaza.android.presentation.loginregister.main.viewmodel.LoginRegisterViewModel;
import ch.mitaza.android.presentation.loginregister.register.view.RegisterFragment;
import ch.mitaza.android.presentation.loginregister.reset.ForgotPasswordActivity;
import ch.mitaza.android.presentation.main.view.MainActivity;
import ch.mitaza.android.util.DialogUtilsKt;
import ch.mystore.android.R;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class LoginRegisterActivity extends BaseToolbarActivity {

    /**
     * Set only by the page listener. Because the listener is added before setCurrentItem, an
     * intent asking for REGISTER also sets it to true.
     */
    public boolean isRegister = false;
    private LoginRegisterViewModel viewModel;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    private AdjustAnalyticsHelper adjustAnalyticsHelper;
    private LoginRegisterComponent loginRegisterComponent;

    public static Intent buildIntent(Context context, String fromScreenName) {
        return buildIntent(context, fromScreenName, Tab.LOGIN);
    }

    public static TaskStackBuilder buildLoggedOutTaskStack(Context context) {
        Intent startMainScreenIntent = MainActivity.buildIntent(context, null, null);
        Intent loginScreenIntent = buildIntent(context, null, Tab.LOGIN);
        // When this flag is true, onCreate shows the blocked-account dialog with a link to reset
        // the password.
        loginScreenIntent.putExtra("key_display_ato_error", true);

        TaskStackBuilder builder = TaskStackBuilder.create(context);
        // Puts the main screen under the login screen, so pressing back from login lands on main
        // instead of leaving the app.
        builder.addNextIntent(startMainScreenIntent);
        builder.addNextIntent(loginScreenIntent);
        return builder;
    }

    public static Intent buildIntent(Context context, String fromScreenName, Tab tab) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        // If an instance is already in the task, CLEAR_TOP removes the activities above it rather
        // than stacking a second login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_screen_name", fromScreenName);
        // onCreate switches on this value, and a missing tab would throw NullPointerException
        // there. Every builder in this class passes one; the two-argument overload passes LOGIN.
        intent.putExtra("key_tab", tab);
        return intent;
    }

    /**
     * Sign in with Apple's answer, as the link of its redirect brings it back: the open login
     * screen comes to the top (onNewIntent) and its open tab takes the id token.
     */
    public static Intent buildAppleAnswerIntent(Context context, String appleToken) {
        Intent intent = buildIntent(context, null);
        // Together with CLEAR_TOP, SINGLE_TOP hands the intent to the existing screen through
        // onNewIntent instead of recreating it. NEW_TASK lets the intent be started from a context
        // that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_apple_token", appleToken);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String appleToken = intent.getStringExtra("key_apple_token");
        // The fragment is found by the tab's class. The cast below requires LoginFragment and
        // RegisterFragment to be AuthenticationFragment subtypes. Intents without a token forward
        // nothing.
        Class<?> openTab = isRegister ? RegisterFragment.class : LoginFragment.class;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (appleToken != null && openTab.isInstance(fragment)) {
                ((AuthenticationFragment) fragment).onAppleLoginResult(appleToken);
            }
        }
    }

    private void handleEvent(Event event) {
        hideWaitDialog();
        // Only types 0 and 8 count as success. For any other type this method just hides the wait
        // dialog.
        if (event.getType() == 0 || event.getType() == 8) {
            Toast.makeText(this, R.string.login_successful, Toast.LENGTH_SHORT).show();
            // finish() only schedules the close, so the analytics calls below still run.
            // isRegister picks register or login tracking from the tab that was showing.
            setResultAndFinish();

            if (isRegister) {
                googleAnalyticsHelper.trackRegister();
                adjustAnalyticsHelper.trackRegister();
            } else {
                googleAnalyticsHelper.trackLogin();
                adjustAnalyticsHelper.trackLogin();
            }
        }
    }

    private void setResultAndFinish() {
        // getCallingActivity is non-null only when the screen was started for a result, so plain
        // startActivity callers get no result code.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public HandledErrorViewModel getHandleErrorViewModel() {
        return viewModel;
    }

    public LoginRegisterComponent getLoginRegisterComponent() {
        return loginRegisterComponent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_register_layout);
        initToolbarWithTabs(getString(R.string.app_name));

        // Built before the view model is requested, because the view model comes from this
        // component. getLoginRegisterComponent returns null until this line has run.
        loginRegisterComponent = DaggerLoginRegisterComponent.builder()
                .applicationComponent(getApplicationComponent())
                .loginRegisterModule(new LoginRegisterModule(this))
                .build();

        viewModel = loginRegisterComponent.provideLoginRegisterVM();

        googleAnalyticsHelper = getAnalyticsHelper();
        adjustAnalyticsHelper = getApplicationComponent().provideAdjustAnalyticsHelper();

        ViewPager viewPager = findViewById(R.id.login_register_viewpager);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The adapter's page 0 is login and page 1 is register. The listener and the switch below
        // depend on that order.
        viewPager.setAdapter(new LoginRegisterPagerAdapter(fragmentManager, this));
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    isRegister = false;
                    googleAnalyticsHelper.sendScreenName("login");
                } else if (position == 1) {
                    isRegister = true;
                    googleAnalyticsHelper.trackCustomMetric(4, 1.0F);
                    googleAnalyticsHelper.sendScreenName("register");
                    // The source screen name comes from the launching intent. It is null for the
                    // logged-out task stack and for the Apple answer intent.
                    googleAnalyticsHelper.trackRegisterOpened(getIntent().getStringExtra("key_screen_name"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Read after the listener is registered, so the tab choice below also sets isRegister and
        // sends the matching screen name.
        Tab intentTab = (Tab) getIntent().getSerializableExtra("key_tab");
        switch (intentTab) {
            case LOGIN:
                viewPager.setCurrentItem(0);
                break;
            case REGISTER:
                viewPager.setCurrentItem(1);
                break;
        }

        if (getIntent().getBooleanExtra("key_display_ato_error", false)) {
            DialogUtilsKt.showDialogWithLinks(this, getString(R.string.dialog_msg_challenge_deny_blocked),
                    getString(R.string.reset_password), () -> {
                        startActivity(ForgotPasswordActivity.Companion.buildIntent(this, null));
                        // Returns null because the callback is a Kotlin function type that Java
                        // must complete with a return value.
                        return null;
                    },
                    getString(android.R.string.cancel), null);
        }
    }

    @Override
    protected void subscribe(CompositeDisposable disposables) {
        disposables.add(viewModel.getEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleEvent,
                        this::onError
                )
        );

        disposables.add(viewModel.getHandledErrorsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onHandledError,
                        this::onError
                )
        );
    }

    @Override
    protected void onDestroy() {
        // Disposes the view model's upstream subscription to the interactor before the base class
        // tears down.
        viewModel.clearDisposable();
        super.onDestroy();
    }

    /**
     * Enums are Serializable, which is what lets buildIntent store a Tab as an intent extra.
     */
    public enum Tab {LOGIN, REGISTER}

}
