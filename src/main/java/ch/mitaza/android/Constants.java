/*
 * Holds an app-wide build flag and the locales the app offers.
 */
package ch.mitaza.android;

import java.util.Locale;

public class Constants {
    public static boolean IS_AT_KEAST_JELLYBEAN_MR2 = true;
    public static final Locale[] AVAILABLE_LANGUAGES = new Locale[]{Locale.GERMAN, Locale.FRENCH, Locale.ENGLISH, Locale.ITALIAN};
}
