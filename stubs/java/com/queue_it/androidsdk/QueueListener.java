// Stand-in for the Queue-it SDK (not served): the app's callbacks for the queue's outcome.
package com.queue_it.androidsdk;

public abstract class QueueListener {
    public abstract void onQueuePassed(QueuePassedInfo queuePassedInfo);

    public abstract void onQueueViewWillOpen();

    public abstract void onQueueDisabled();

    public abstract void onQueueItUnavailable();

    public abstract void onError(Error error, String errorMessage);
}
