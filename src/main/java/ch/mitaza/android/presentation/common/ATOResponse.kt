/*
 * Pairs a result Type with an optional message, and compares, hashes and prints responses by both
 * fields, so two responses with the same type and both messages null are equal.
 */
package ch.mitaza.android.presentation.common

class ATOResponse(val type: Type, val message: String?) {

    enum class Type{
        SUCCESS,
        CHALLENGE,
        WRONG_EXPIRED_OTP,
        DENY,
        ERROR
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ATOResponse) return false

        if (type != other.type) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // A null message adds 0, so a response with a null message hashes to 31 times its type's
        // hash.
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ATOResponse(type=$type, message=$message)"
    }


}
