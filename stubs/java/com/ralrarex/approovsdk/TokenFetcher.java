// Stand-in for the Approov SDK's fetch executor (com.ralrarex.approovsdk), which is not served:
// runs a network fetch on its own thread within a time box, builds the results TokenFetchTask hands
// back and posts them to the task's callback.
package com.ralrarex.approovsdk;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class TokenFetcher {

    private final ExecutorService fetchThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "approov-fetch");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A fetch that outlasts the time box is interrupted and ends as POOR_NETWORK, as does a wait
     * that is itself interrupted; a fetch that throws ends as INTERNAL_ERROR.
     */
    FetchOutcome fetchWithTimeout(long timeoutMillis, Callable<FetchOutcome> fetch) {
        Future<FetchOutcome> future = fetchThread.submit(fetch);
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(true);
            return new FetchOutcome(Approov.TokenFetchStatus.POOR_NETWORK, null);
        } catch (InterruptedException e) {
            future.cancel(true);
            Thread.currentThread().interrupt();
            return new FetchOutcome(Approov.TokenFetchStatus.POOR_NETWORK, null);
        } catch (ExecutionException e) {
            return new FetchOutcome(Approov.TokenFetchStatus.INTERNAL_ERROR, null);
        }
    }

    Approov.TokenFetchResult successResult(String token, String secureString, String currentToken, String pendingToken,
                                           boolean configChanged, String policyVersion, byte[] measurementConfig) {
        return new Approov.TokenFetchResult(Approov.TokenFetchStatus.SUCCESS, token, configChanged);
    }

    Approov.TokenFetchResult errorResult(Approov.TokenFetchStatus status, String currentToken, String pendingToken,
                                         boolean configChanged, String policyVersion) {
        return new Approov.TokenFetchResult(status, "", configChanged);
    }

    /**
     * Calls back on the thread that ran the task.
     */
    void postCallback(Approov.TokenFetchResult result, Approov.TokenFetchCallback callback) {
        callback.approovCallback(result);
    }
}
