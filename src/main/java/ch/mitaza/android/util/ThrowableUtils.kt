package ch.mitaza.android.util

import java.io.PrintWriter
import java.io.StringWriter

/**
 * The throwable's stack trace as printStackTrace writes it, causes included.
 */
fun Throwable.toStackTraceString(): String {
    val writer = StringWriter()
    printStackTrace(PrintWriter(writer))
    return writer.toString()
}
