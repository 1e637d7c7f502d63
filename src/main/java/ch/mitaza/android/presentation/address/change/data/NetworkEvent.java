/*
 * Describes the result of the last address request as one of four int type codes plus an optional
 * ErrorNM. The type starts as NONE, which ChangeAddressActivity handles as a plain data update.
 */
package ch.mitaza.android.presentation.address.change.data;

import ch.mitaza.android.networking.models.ErrorNM;

public class NetworkEvent {
    public static final int NONE = 0;
    public static final int SUCCESS = 1;
    public static final int FORM_VALIDATION_ERROR = 2;
    public static final int FORM_REQUEST_ERROR = 3;

    private ErrorNM error;

    private int type = NetworkEvent.NONE;

    public ErrorNM getError() {
        return error;
    }

    public int getType() {
        return type;
    }
}
