/*
 * Handled error of type ADDRESS_NO_COORDINATES that passes every argument through to HandledError
 * unchanged.
 */
package ch.mitaza.android.presentation.handlederror

class AddressNoCoordinatesError(
    throwable: Throwable,
    errorId: String?,
    message: String,
    errorTextShort: String?,
) : HandledError(
    throwable,
    HandledErrorType.ADDRESS_NO_COORDINATES,
    errorId,
    message,
    errorTextShort,
)
