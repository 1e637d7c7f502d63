/*
 * Assigns a LanguageInteractor to InformationActivity's package-visible injected field, without a
 * setter on the activity.
 */
package ch.mitaza.android.presentation.information;

import ch.mitaza.android.domain.language.LanguageInteractor;

@SuppressWarnings("unused")
public final class InformationActivity_MembersInjector {

    public static void injectLanguageInteractor(InformationActivity instance, LanguageInteractor languageInteractor) {
        instance.languageInteractor = languageInteractor;
    }
}
