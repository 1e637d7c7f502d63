/*
 * Assigns a LanguageInteractor to AboutAndTermsActivity's package-visible injected field, so the
 * activity need not expose a setter.
 */
package ch.mitaza.android.presentation.information;

import ch.mitaza.android.domain.language.LanguageInteractor;

@SuppressWarnings("unused")
public final class AboutAndTermsActivity_MembersInjector {

    public static void injectLanguageInteractor(AboutAndTermsActivity instance, LanguageInteractor languageInteractor) {
        instance.languageInteractor = languageInteractor;
    }
}
