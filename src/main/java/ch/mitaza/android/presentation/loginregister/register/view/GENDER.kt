/*
 * A fixed set of three gender values, one of them NONE.
 */
package ch.mitaza.android.presentation.loginregister.register.view

enum class GENDER {
    MALE,
    FEMALE,
    NONE
}
