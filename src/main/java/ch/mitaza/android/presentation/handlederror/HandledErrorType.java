/*
 * Categories that HandledErrorViewModelImpl assigns to errors; NO_ERROR signals that an earlier
 * error has ended.
 */
package ch.mitaza.android.presentation.handlederror;

/**
 * Useful for code/UI logic
 */
public enum HandledErrorType {
    NO_ERROR,
    MAINTENANCE_NO_SCREEN_DATA,
    MAINTENANCE_FAILED_ACTION,
    POOR_NETWORK,
    ADDRESS_NO_COORDINATES,
    ADDRESS_NOT_IN_RANGE,
    ATO_CHALLENGE,
    ATO_WRONG_EXPIRED_OTP,
    ATO_DENY,
    GENERIC_ERROR,

}
