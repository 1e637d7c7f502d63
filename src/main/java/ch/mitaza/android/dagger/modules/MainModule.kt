/*
 * Supplies the platform objects that the interactor providers depend on. These are the MyApp
 * instance passed in at construction (served both as MyApp and as Context), the default
 * SharedPreferences, a Google sign-in client and two named executors. Each is @Singleton, so it is
 * created once per component.
 */
package ch.mitaza.android.dagger.modules

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager

import ch.mitaza.android.MyApp
import ch.mystore.android.R

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

import dagger.Module
import dagger.Provides

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import javax.inject.Named
import javax.inject.Singleton

@Module
class MainModule(private val mApp: MyApp) {

    @Provides
    @Singleton
    fun provideApplication(): MyApp {
        return mApp
    }

    @Provides
    @Singleton
    fun provideContext(): Context {
        return mApp
    }

    @Provides
    @Singleton
    fun provideDefaultSharedPreferences(mitaZaApp: MyApp): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(mitaZaApp)
    }

    @Provides
    @Singleton
    fun provideGoogleSignInClient(context: Context): GoogleSignInClient {
        // Asks sign-in to return an ID token for the server client id held in resources, along
        // with the account's email.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.google_server_client_id))
            .requestEmail()
            .build()

        return GoogleSignIn.getClient(context, gso)
    }

    @Provides
    @Singleton
    @Named("io")
    fun provideIOExecutor(): Executor {
        // A single worker thread, so tasks on the "io" executor run one at a time, in submission
        // order.
        return Executors.newSingleThreadExecutor()
    }

    @Provides
    @Singleton
    @Named("mainThread")
    fun provideMainThreadExecutor(): Executor {
        // Posts every task to the main looper, so it runs later on the main thread even when
        // execute is called from that thread.
        return Executor { Handler(Looper.getMainLooper()).post(it) }
    }
}
