// Stand-in for the Queue-it SDK (not served): the kinds of error a queue can end in.
package com.queue_it.androidsdk;

public enum Error {
    INVALID_RESPONSE,
    SSL_ERROR
}
