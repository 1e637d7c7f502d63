/*
 * Declares clearing, reading and saving of the stored current user.
 */
package ch.mitaza.android.domain.user;

import ch.mitaza.android.networking.models.account.UserNM;

public interface UserDataStore {
    void clear();
    UserNM getUser();
    void saveUser(UserNM user);
}
