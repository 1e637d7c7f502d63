package ch.mitaza.android.dagger.modules

import ch.mitaza.android.domain.language.LanguageInteractor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the server the app's language, so its texts come back in it.
 */
class LanguageInterceptor(private val languageInteractor: LanguageInteractor) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
            chain.proceed(chain.request().newBuilder()
                    .header("Accept-Language", languageInteractor.appLanguage.language)
                    .build())
}
