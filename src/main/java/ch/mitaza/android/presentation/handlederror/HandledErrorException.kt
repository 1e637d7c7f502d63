/*
 * Throwable that carries only a message, with no cause attached to it.
 */
package ch.mitaza.android.presentation.handlederror

class HandledErrorException(message: String) : Throwable(message)
