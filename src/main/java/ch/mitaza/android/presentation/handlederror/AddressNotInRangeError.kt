/*
 * Handled error of type ADDRESS_NOT_IN_RANGE that also exposes the affected saleIds and forwards
 * the rest to HandledError.
 */
package ch.mitaza.android.presentation.handlederror

class AddressNotInRangeError(
    val saleIds: List<Long>,
    throwable: Throwable,
    errorId: String?,
    message: String,
    errorTextShort: String?,
) : HandledError(
    throwable,
    HandledErrorType.ADDRESS_NOT_IN_RANGE,
    errorId,
    message,
    errorTextShort,
)
