/*
 * Wraps a callback as a Boolean listener; the checked value is ignored.
 */
package ch.mitaza.android.presentation.settings

class NotificationsCheckBoxListener(val onClick: () -> Unit): Function1<Boolean, Unit> {

    override fun invoke(checked: Boolean) {
        onClick.invoke()
    }
}
