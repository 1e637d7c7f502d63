/*
 * Stores the current user as Gson JSON under one SharedPreferences key. On a read that finds no
 * stored user, it migrates a user from a legacy preferences JSON blob. The migrated user is saved
 * in the new form and the legacy key is deleted, so the migration happens at most once.
 */
package ch.mitaza.android.domain.user;

import android.content.SharedPreferences;

import ch.mitaza.android.networking.models.account.UserNM;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class UserDataStoreImpl implements UserDataStore {
    private Gson gson;
    private SharedPreferences sharedPreferences;

    // IMPORTANT, this one has been kept in order to properly convert already logged in users
    // DO NOT EVER REMOVE
    private SharedPreferences legacySharedPreferences;

    /**
     * The legacy store may be null, in which case getUser skips the migration.
     */
    public UserDataStoreImpl(SharedPreferences sharedPreferences, @Deprecated SharedPreferences legacySharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        this.legacySharedPreferences = legacySharedPreferences;
        this.gson = new Gson();
    }

    @Override
    public void clear() {
        // Only the current user key is removed, and apply writes to disk asynchronously.
        sharedPreferences.edit().remove("current_user").apply();
    }

    @Override
    public UserNM getUser() {
        if (hasUser()) {
            String userJson = sharedPreferences.getString("current_user", null);
            return gson.fromJson(userJson, UserNM.class);
        }

        // This is reached only when no user is stored in the new form.
        if (legacySharedPreferences != null && legacySharedPreferences.contains("config_key")) {
            String configJson = legacySharedPreferences.getString("config_key", null);
            LegacySharedPreferencesStructure legacyPreferencesStructure = gson.fromJson(configJson, LegacySharedPreferencesStructure.class);

            // Fields missing from the legacy format stay null, and legacy loginType 2 maps to type
            // 1 while any other value maps to 0. For example, a loginType of 2 gives type 1, and 0
            // or 1 gives type 0.
            UserNM user = new UserNM(
                    /* id = */ String.valueOf(legacyPreferencesStructure.buyerId),
                    /* firstname = */ null,
                    /* lastname = */ null,
                    /* emailHash = */ null,
                    /* gender = */ legacyPreferencesStructure.gender,
                    /* email = */ legacyPreferencesStructure.email,
                    /* stIframe = */ null,
                    /* freeShippingDisclaimer = */ null,
                    /* freeShippingMessage = */ null,
                    /* type = */ legacyPreferencesStructure.loginType == 2 ? 1 : 0
            );

            // The user is saved before the legacy key is removed. If the process stops between the
            // two steps, the next read finds current_user, and the legacy data is never read
            // again.
            saveUser(user);
            legacySharedPreferences.edit().remove("config_key").apply();

            return user;
        }

        // Null means neither store holds a user.
        return null;
    }

    public boolean hasUser() {
        return sharedPreferences.contains("current_user");
    }

    @Override
    public void saveUser(UserNM user) {
        sharedPreferences.edit().putString("current_user", gson.toJson(user)).apply();
    }

    /**
     * Gson fills these fields by reflection, so the code never assigns them directly.
     */
    @SuppressWarnings({"unused"})
    private static class LegacySharedPreferencesStructure {
        private int loginType;
        private String email;
        private int buyerId;
        private String gender;
    }
}
