/*
 * Declares an empty marker interface with no members to implement.
 */
package ch.mitaza.android.networking.models.data;

@SuppressWarnings("unused")
public interface CategoryNM {
}
