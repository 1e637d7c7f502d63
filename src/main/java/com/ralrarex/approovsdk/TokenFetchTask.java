/*
 * Runs one token, config-only or secure-string request on a background thread and reports the
 * outcome through a callback. run() picks a fetch mode from which of url, customJwt and
 * secureStringKey were supplied and from the retry time held in the shared state. When a network
 * fetch is due, it hands fetchToken to the executor under the configured time limit. fetchToken
 * walks a loop of request states (config, refresh, attest, calibrate, reattest, failover, report),
 * sends each request through the configured request strategy, and writes the items of each
 * response into the state, config, device and token-service objects. run() then resolves the URL
 * host, custom JWT and secure string against the URL mappings and the token service, builds a
 * success or error result, and posts it through the executor.
 */
package com.ralrarex.approovsdk;

import android.os.Build;
import android.util.Log;

import com.ralrarex.approovsdk.Approov.TokenFetchCallback;
import com.ralrarex.approovsdk.Approov.TokenFetchStatus;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable task that fetches tokens from the Approov service.
 */
@Instrumented
class TokenFetchTask implements Runnable {

    /**
     * How run() decides on a network fetch: None means no fetch, so results come only from stored
     * state; Normal is a token fetch started because the retry time has passed; Measurement is
     * chosen when the URL contains "?measurement"; ConfigOnly is chosen when url, customJwt and
     * secureStringKey are all null. Every value other than None starts a fetch and makes
     * isRealFetch true, which turns on the per-stage logging.
     */
    enum FetchMode {
        None,
        Normal,
        Measurement,
        ConfigOnly
    }

    /**
     * Receives the final result, which run() passes to executor.postCallback as its last step.
     */
    private Approov.TokenFetchCallback callback;
    /**
     * A null url skips the URL stage entirely. Otherwise its host is matched against the URL
     * mappings, and the mapped value becomes the returned token.
     */
    private String url;
    /**
     * When set, run() marks the token source as CUSTOM_JWT, and fetchToken sends the JWT
     * Base64-encoded in the "Cjp" header on attest, reattest and failover requests. The value
     * returned for it comes from the "@" mapping.
     */
    private String customJwt;
    /**
     * Key of the secure string to read or write. A null key skips the secure-string stage.
     */
    private String secureStringKey;
    /**
     * A non-null value means "encrypt and store under secureStringKey". A null value means "read
     * the stored or predefined value".
     */
    private String secureStringValue;

    /**
     * Builds request messages and answers precanned URL lookups. It also encrypts and decrypts
     * secure strings and validates tokens, keys and command lists taken from responses.
     */
    private TokenRequestBuilder tokenService;
    /**
     * Receives a diagnostic code for almost every decision, with an optional detail string such as
     * a host, key or duration.
     */
    private ErrorReporter logger;
    /**
     * Supplies the fetch timeout, request strategies, base URL, header values and pins. A "cj"
     * response item updates it, and getUpdateState() tells run() whether that happened.
     */
    private ConfigStore config;
    /**
     * Shared fetch state: the token source, retry and refresh times, tokens, nonces, hashes and
     * URL mappings. fetchToken writes new values into it from server responses.
     */
    private StateStore state;
    /**
     * Device-side values and persistent storage: network availability, IP change, device id, app
     * name, destination, stored secure strings and saved config.
     */
    private DeviceInfo device;
    /**
     * Runs fetchToken with a timeout, builds the success or error result objects, and posts the
     * callback.
     */
    private TokenFetcher executor;
    /**
     * Counters for fetch reasons, request states and results.
     */
    private MetricsTracker metrics;
    /**
     * Released on each return from fetchToken once the request loop has started. The early
     * no-network returns happen before any request and do not release it.
     */
    private NetworkClient networkClient;

    /**
     * Runs on the background thread. Decides what to fetch (token/config), performs the
     * network fetch, applies updates to state, and posts the callback.
     */
    @Override
    public void run() {
        // Stays None unless the call is config-only, the URL asks for measurement, or the retry
        // time has passed. With None, the URL, JWT and secure-string stages below work only from
        // values already held.
        FetchMode fetchMode = FetchMode.None;

        // If no url or jwt, then this is a "fetch config only" operation
        if (url == null && customJwt == null && secureStringKey == null) {
            fetchMode = FetchMode.ConfigOnly;

            logger.report(ErrorCode.DLE_CONFIG_NETWORK_FETCH);
            metrics.record(MetricsTracker.Metric.CONFIG_NETWORK_FETCHES);
        }

        // Handle url
        String urlHost = null;
        // Carried through every stage and ends as the final status. It starts at SUCCESS so that
        // calls without a URL still run the JWT and secure-string stages. Any stage that sets a
        // failure causes the later stages to be skipped.
        TokenFetchStatus urlStatus = TokenFetchStatus.SUCCESS;
        if (url != null) {
            try {
                // A URISyntaxException leaves urlHost null, which ends as BAD_URL below.
                URI urlParsed = new URI(url);
                String urlScheme = urlParsed.getScheme();
                urlHost = urlParsed.getHost();

                // Without a host, take the host from the scheme (or the path if there is no scheme)
                if (urlHost == null) {
                    // With no host and no scheme, the whole input parsed as a path. For example,
                    // "api.example.com/v1" gives the path "api.example.com/v1", which is trimmed
                    // below to "api.example.com".
                    if (urlScheme == null) {
                        urlScheme = urlParsed.getPath();
                    }
                } else {
                    if (!urlScheme.equals("https")) {
                        urlHost = null;
                        logger.report(ErrorCode.DLE_BAD_URL_SCHEME);
                    }
                    // Clearing the scheme skips the fallback trimming below, because the URI
                    // already produced a host.
                    urlScheme = null;
                }
                // Fallback for inputs without a parsed host. The string is cut at the first ':',
                // '/', '?' and '#' in turn. For example, "api.example.com:443/x" parses as scheme
                // "api.example.com", which yields the host "api.example.com".
                if (urlScheme != null) {
                    if (urlScheme.contains(":"))
                        urlHost = urlScheme.substring(0, urlScheme.indexOf(':'));
                    else
                        urlHost = urlScheme;
                    if (urlHost.contains("/"))
                        urlHost = urlHost.substring(0, urlHost.indexOf('/'));
                    if (urlHost.contains("?"))
                        urlHost = urlHost.substring(0, urlHost.indexOf('?'));
                    if (urlHost.contains("#"))
                        urlHost = urlHost.substring(0, urlHost.indexOf('#'));
                }
            } catch (URISyntaxException e) {
                logger.report(ErrorCode.DLE_URI_SYNTAX_EXCEPTION);
            }

            // A bad URL keeps fetchMode at None unless the call is config-only, and the token
            // checks below require SUCCESS. So no network fetch happens, and the call returns
            // BAD_URL straight away.
            if (urlHost == null) {
                urlStatus = TokenFetchStatus.BAD_URL;
                logger.report(ErrorCode.DLE_BAD_URL, url);
            } else if (url.contains("?measurement")) {
                // The "?measurement" text may appear anywhere in the URL string, and it only
                // counts when a valid host was found.
                fetchMode = FetchMode.Measurement;
                state.setTokenSource(TokenSource.MEASUREMENT);

                logger.report(ErrorCode.DLE_MEASUREMENT);
            }
        }

        // Handle custom JWT
        if (customJwt != null) {
            // Set before the IP-change and review checks below, which may set the token source
            // again in the same run.
            state.setTokenSource(TokenSource.CUSTOM_JWT);

            logger.report(ErrorCode.DLE_CUSTOM_JWT);
        }

        // Handle token requirements
        if (urlStatus == TokenFetchStatus.SUCCESS) {
            // Check for the IP changing
            if (device.hasIpChanged()) {
                // Checked only when the URL stage succeeded or there was no URL.
                state.setTokenSource(TokenSource.IP_CHANGE);

                logger.report(ErrorCode.DLE_IP_CHANGED);
            }

            // Sanity check for attestation review response
            boolean isMappingsEmpty = state.getUrlMappings().isEmpty();
            // One timestamp is used for both the review check and the fetch-due check, so both
            // compare against the same instant.
            long timeNow = System.currentTimeMillis();
            // A review failure needs three conditions together: still inside the retry window, no
            // URL mappings held, and no valid review. It only sets the token source and reports.
            // Whether a fetch starts is decided separately below, by time alone.
            if ((timeNow <= state.getAttestRetryMillis()) && isMappingsEmpty && !tokenService.hasValidReview()) {
                state.setTokenSource(TokenSource.REVIEW_FAIL);

                logger.report(ErrorCode.DLE_ATTEST_REVIEW_FAILED);
            }

            // Check if a network fetch is due (and update metrics with the fetch reason)
            if (timeNow > state.getAttestRetryMillis()) {
                // A fetch is due only once the current time is strictly past the retry time.
                // Measurement and ConfigOnly keep their mode; only None becomes Normal.
                if (fetchMode == FetchMode.None) {
                    fetchMode = FetchMode.Normal;
                }

                logger.report(ErrorCode.DLE_NETWORK_TOKEN_FETCH);
                metrics.record(MetricsTracker.Metric.TOKEN_NETWORK_FETCHES);

                // Switches on the fetch reason's ordinal, so positions 0 to 7 map to these
                // metrics. Reordering that enum changes which metric is recorded, and any ordinal
                // above 7 records nothing.
                switch (state.getFetchReason().ordinal()) {
                    case 0:
                        metrics.record(MetricsTracker.Metric.ATT_REASON_LAUNCH);
                        break;
                    case 1:
                        metrics.record(MetricsTracker.Metric.ATT_REASON_EXPIRED);
                        break;
                    case 2:
                        metrics.record(MetricsTracker.Metric.ATT_REASON_IP_CHANGED);
                        break;
                    case 3:
                        metrics.record(MetricsTracker.Metric.ATT_REASON_DATA_HASH_CHANGED);
                        break;
                    case 4:
                        metrics.record(MetricsTracker.Metric.ATT_REASON_USER_ERROR_REPORT);
                        break;
                    case 5:
                        metrics.record(MetricsTracker.Metric.ATT_REASON_REVIEW_FAIL);
                        break;
                    case 6:
                        metrics.record(MetricsTracker.Metric.ATT_REASON_MEASUREMENT);
                        break;
                    case 7:
                        metrics.record(MetricsTracker.Metric.ATT_REASON_CUSTOM_JWT);
                        break;
                    default:
                        break;
                }
            }
        }

        // Filled only by a network fetch, and passed on only in a success result.
        byte[] measurementConfig = null;

        // Fetch a new token
        if (fetchMode != FetchMode.None) {
            // Pending values are cleared before the fetch starts, so the pending token reported at
            // the end reflects this fetch.
            state.clearPending();

            // Get new Approov token, optionally with measurement. Offload it to another thread to be able to
            // time box it.
            final FetchMode callMode = fetchMode;
            // The anonymous Callable can capture only final locals, hence these copies of the mode
            // and host.
            final String callHost = urlHost;

            // fetchToken runs on another thread under config.getFetchTimeoutMillis(). Its loop
            // stops as soon as its thread is interrupted, and it then returns POOR_NETWORK.
            FetchOutcome result = executor.fetchWithTimeout(config.getFetchTimeoutMillis(), new Callable<FetchOutcome>() {
                @Override
                public FetchOutcome call() {
                    return fetchToken(TokenFetchTask.this, callMode, callHost);
                }
            });

            // Split the result into critical parts and process as needed
            urlStatus = result.getStatus();
            // The fetch status replaces urlStatus. Any failure here skips the URL, JWT and
            // secure-string stages and leads to an error result.
            measurementConfig = result.getBytes();
        }

        // We now have token (or its pending version). Time to post-process it, extracting the value
        // for URLs, custom JWTs or secure strings

        // Handle url
        String token = "";
        if (urlHost != null && urlStatus == TokenFetchStatus.SUCCESS) {
            // Only controls logging, so lookups made without a network fetch do not report each
            // host again. The results are the same either way.
            boolean isRealFetch = fetchMode != FetchMode.None;
            String urlSubstitution = null;

            // Look up the host in the extra map, then the precanned map, then the wildcard entries
            Map<String, String> extraUrlMap = state.getUrlMappings();
            // Lookup order: an exact host in the extra mappings, then an exact host in the
            // precanned map, then the precanned "*", then the extra "*". Exact matches prefer the
            // extra map, while wildcards prefer the precanned map. For example, host "a.com" with
            // only an extra "*" entry of "T" yields "T".
            urlSubstitution = extraUrlMap.get(urlHost);
            if (urlSubstitution == null)
                urlSubstitution = tokenService.lookupUrl(urlHost);
            if (urlSubstitution == null) {
                urlSubstitution = tokenService.lookupUrl("*");
                if (urlSubstitution == null) {
                    urlSubstitution = extraUrlMap.get("*");
                }
            }

            // Log url actions, and set status, for debug and token responses
            FetchResult urlResult;
            if (urlSubstitution == null) {
                if (isRealFetch) {
                    logger.report(ErrorCode.DLE_UNKNOWN_URL, urlHost);
                }
                // No mapping gives UNKNOWN_URL, an empty mapping gives UNPROTECTED_URL, and any
                // other value is itself the returned token with SUCCESS.
                urlResult = new FetchResult("", TokenFetchStatus.UNKNOWN_URL);
            } else if (urlSubstitution.equals("")) {
                if (isRealFetch) {
                    logger.report(ErrorCode.DLE_UNPROTECTED_URL, urlHost);
                }
                urlResult = new FetchResult("", TokenFetchStatus.UNPROTECTED_URL);
            } else {
                if (isRealFetch) {
                    logger.report(ErrorCode.DLE_PROTECTED_URL, urlHost);
                }
                urlResult = new FetchResult(urlSubstitution, TokenFetchStatus.SUCCESS);
            }

            // Set token result
            token = urlResult.token;
            // An unknown or unprotected URL stops the JWT and secure-string stages that follow.
            urlStatus = urlResult.status;
        }

        // If a custom JWT was sent, then issue any value if included in token
        if (customJwt != null && urlStatus == TokenFetchStatus.SUCCESS) {
            // Runs only if the URL stage succeeded or there was no URL. It replaces the token from
            // the URL stage.
            boolean isRealFetch = fetchMode != FetchMode.None;
            FetchResult result;

            // The "@" key holds the custom-JWT outcome. It is looked up in the extra mappings
            // first, then in the precanned map.
            String customSubstitution = state.getUrlMappings().get("@");   // Pick up any mapping
            if (customSubstitution == null) {
                customSubstitution = tokenService.lookupUrl("@");   // Try the precanned map
            }

            if (customSubstitution == null) {
                if (isRealFetch) {
                    logger.report(ErrorCode.DLE_CUSTOM_JWT_DISABLED);
                }
                // No "@" entry means DISABLED, and an empty entry means REJECTED. Neither token
                // reaches the caller, because error results do not carry a token.
                result = new FetchResult(null, TokenFetchStatus.DISABLED);
            } else {
                if (customSubstitution.equals("")) {
                    if (isRealFetch) {
                        logger.report(ErrorCode.DLE_CUSTOM_JWT_REJECTED);
                    }
                    result = new FetchResult("", TokenFetchStatus.REJECTED);
                } else {
                    if (isRealFetch) {
                        logger.report(ErrorCode.DLE_CUSTOM_JWT_VALID);
                    }
                    result = new FetchResult(customSubstitution, TokenFetchStatus.SUCCESS);
                }
            }

            // Use new token
            token = result.token;
            urlStatus = result.status;
        }

        // Process the requested secure string here
        String secureString = null;
        // Order of checks: if strings are not enabled, the result is DISABLED. If rejected, it is
        // REJECTED. With a value, it is encrypted and stored. Without a value, the stored
        // encrypted value is decrypted; if none is stored, the predefined value is used; if none
        // exists, the result is UNKNOWN_KEY.
        if (secureStringKey != null && urlStatus == TokenFetchStatus.SUCCESS) {
            boolean isRealFetch = fetchMode != FetchMode.None;
            FetchResult result;

            if (!tokenService.isSecureStringsEnabled()) {
                if (isRealFetch) {
                    logger.report(ErrorCode.DLE_SEC_STRINGS_DISABLED, secureStringKey);
                }
                result = new FetchResult(null, TokenFetchStatus.DISABLED);
            } else {
                if (tokenService.isSecureStringsRejected()) {
                    if (isRealFetch) {
                        logger.report(ErrorCode.DLE_SEC_STRINGS_REJECTED, secureStringKey);
                    }
                    result = new FetchResult(null, TokenFetchStatus.REJECTED);
                } else {
                    // Encrypt or decrypt the secure string (as needed). For an encryption, it stores the value encrypted.
                    if (secureStringValue != null) {
                        // Encrypt and store the new secure string value
                        String encValue = tokenService.encryptSecureString(secureStringKey, secureStringValue);
                        // Encrypt and decrypt errors are reported even without a network fetch,
                        // unlike the other secure-string outcomes.
                        if (encValue == null) {
                            logger.report(ErrorCode.DLE_SEC_STRINGS_ENCRYPT_ERROR, secureStringKey);
                            result = new FetchResult(null, TokenFetchStatus.INTERNAL_ERROR);
                        } else {
                            // Stored only after encryption succeeds. The caller gets back the
                            // plain value it passed in.
                            device.storeSecureString(secureStringKey, encValue);
                            logger.report(ErrorCode.DLE_SEC_STRINGS_ENCRYPTED, secureStringKey);
                            result =  new FetchResult(secureStringValue, TokenFetchStatus.SUCCESS);
                        }
                    } else {
                        // Decrypt the requested secure string
                        String encValue = device.getSecureString(secureStringKey);
                        if (encValue != null) {
                            String decValue = tokenService.decryptSecureString(secureStringKey, encValue);
                            if (decValue == null) {
                                logger.report(ErrorCode.DLE_SEC_STRINGS_DECRYPT_ERROR, secureStringKey);
                                // A stored value that fails to decrypt is reported to the caller
                                // as UNKNOWN_KEY, not INTERNAL_ERROR.
                                result = new FetchResult(null, TokenFetchStatus.UNKNOWN_KEY);
                            } else {
                                if (isRealFetch) {
                                    logger.report(ErrorCode.DLE_SEC_STRINGS_DECRYPTED, secureStringKey);
                                }
                                result =  new FetchResult(decValue, TokenFetchStatus.SUCCESS);
                            }
                        } else {
                            // Check if in predefined secure strings, returning UNKNOWN_KEY if not
                            String defValue = tokenService.getPredefinedSecureString(secureStringKey);
                            if (defValue == null) {
                                if (isRealFetch) {
                                    logger.report(ErrorCode.DLE_SEC_STRINGS_UNKNOWN_KEY, secureStringKey);
                                }
                                result =  new FetchResult(null, TokenFetchStatus.UNKNOWN_KEY);
                            } else {
                                if (isRealFetch) {
                                    logger.report(ErrorCode.DLE_SEC_STRINGS_PREDEFINED, secureStringKey);
                                }
                                result =  new FetchResult(defValue, TokenFetchStatus.SUCCESS);
                            }
                        }
                    }
                }
            }

            // Use new secure string value
            secureString = result.token;
            // The secure string is held separately from token, so a URL or JWT token from the
            // earlier stages is still returned alongside it.
            urlStatus = result.status;
        }

        // Build the API return parameters.  Only place a valid token on success.  Returned tokens are normalized to a
        // zero-length string if not yet set.
        String currentToken = state.getToken();
        // Both current and pending tokens are passed as "" rather than null when not yet set, in
        // success and error results alike.
        if (currentToken == null) {
            currentToken = "";
        }

        String currentPendingToken = state.getPendingToken();
        if (currentPendingToken == null) {
            currentPendingToken = "";
        }

        // True only when the config store reports Updated, for example after an accepted "cj" item
        // in this fetch.
        boolean configChanged = config.getUpdateState() == ConfigStore.UpdateState.Updated;

        final Approov.TokenFetchResult result;
        // The stage tokens, the secure string and measurementConfig reach the caller only on
        // SUCCESS. Error results carry the status, the stored tokens, the config-changed flag and
        // the policy version.
        if (urlStatus == TokenFetchStatus.SUCCESS) {
            result = executor.successResult(token, secureString, currentToken, currentPendingToken, configChanged, config.getPolicyVersion(), measurementConfig);
        } else {
            result = executor.errorResult(urlStatus, currentToken, currentPendingToken, configChanged, config.getPolicyVersion());
        }

        // Post the callback
        executor.postCallback(result, callback);
    }

    /**
     * Fetches a token from the Approov service by running the network request state machine.
     */
    static FetchOutcome fetchToken(TokenFetchTask task, FetchMode fetchMode, String host) {
        // If not have network access, then fail fetch immediately.
        try {
            // Runs on the executor's thread and returns a status plus any measurement config. A
            // SecurityException from the availability check (for example, a missing permission)
            // gives NO_NETWORK_PERMISSION. Both early returns happen before any request.
            if (!task.device.isNetworkAvailable()) {
                task.logger.report(ErrorCode.DLE_RESULT_NO_NETWORK);
                task.metrics.record(MetricsTracker.Metric.RESULT_NO_NETWORK);

                return new FetchOutcome(TokenFetchStatus.NO_NETWORK, null);
            }
        } catch (SecurityException e) {
            task.logger.report(ErrorCode.DLE_NO_NETWORK_PERMISSION, e.toString());

            return new FetchOutcome(TokenFetchStatus.NO_NETWORK_PERMISSION, null);
        }

        // Limit the fetch rate by sleeping until the minimum refresh interval since the last fetch has passed
        long refreshInterval = System.currentTimeMillis() - task.state.getLastFetchMillis();
        // refreshInterval first holds the time since the last fetch, then is reused for the
        // remaining wait. For example, a last fetch 1000 ms ago with a minimum of 3000 ms gives a
        // 2000 ms sleep.
        long minRefreshMillis = task.state.getMinRefreshMillis();
        if (refreshInterval < minRefreshMillis) {
            refreshInterval = minRefreshMillis - refreshInterval;

            task.logger.report(ErrorCode.DLE_TOKEN_REFRESH_SLEEP, refreshInterval + "ms");
            try {
                // The sleep counts against the executor's timeout, so a long wait can use up the
                // fetch time limit.
                Thread.sleep(refreshInterval);
            } catch (InterruptedException e) {
                // On being interrupted, restore back the interrupt signal, and report
                Thread.currentThread().interrupt();
                // The interrupt flag is restored, so the loop below does not start. The method
                // then releases the client and returns POOR_NETWORK.
                task.logger.report(ErrorCode.DLE_REFRESH_SLEEP_INTERRUPTED, e.toString());
            }
        }

        // Create a poor network tracker instance (measures if bad network conditions have existed)
        PoorNetworkTracker poorNetworkTracker = new PoorNetworkTracker();

        // Set only by a measurement-mode request that produced both hashes. A later pass can
        // overwrite it or reset it to null.
        byte[] measurementConfig = null;
        // Carried between passes and sent with the next request. It is null before the first
        // response and after a failed one, "" when a response had no "cv", and the server's value
        // when calibration is asked for.
        String calibrationVector = null;
        // Once set by a failed (pinning) network response, it stays set. If the loop then fails to
        // reach PASS, it makes the result MITM_DETECTED.
        boolean attestFailure = false;

        // Check what our initial fetch state should be (on first pass)
        RequestStrategy.RequestState nrState;
        // A config-only fetch starts with NR_CONFIG. Any other mode starts with NR_ATTEST when the
        // refresh deadline has not passed and a client hash is known, and with NR_REFRESH
        // otherwise.
        if (fetchMode == FetchMode.ConfigOnly) {
            // config only step (without any attestation)
            nrState = RequestStrategy.RequestState.NR_CONFIG;
        } else {
            // Emulate an initial fetch state based on what can be read from the SDK state
            long timeNow = System.currentTimeMillis();
            long refreshExpiresMillis = task.state.getRefreshDeadlineMillis();

            if (timeNow < refreshExpiresMillis && task.state.getClientHash() != null) {
                nrState = RequestStrategy.RequestState.NR_ATTEST;
            } else {
                nrState = RequestStrategy.RequestState.NR_REFRESH;
            }
        }

        // Process state machine
        while (nrState != RequestStrategy.RequestState.NR_FAIL &&
                nrState != RequestStrategy.RequestState.NR_PASS &&
                !Thread.currentThread().isInterrupted()) {

            // Each loop pass sends at most one request and then picks the next state. No
            // transition leads back to an earlier state, so a fetch makes at most six passes:
            // refresh, attest, calibrate, reattest, failover, report.
            boolean isAttest = nrState == RequestStrategy.RequestState.NR_ATTEST || nrState == RequestStrategy.RequestState.NR_REATTEST;

            // Stays null when the request is skipped, the message cannot be built, the network
            // gives nothing, the body is not JSON, or processing stopped on an error. The
            // transition switch treats all of these as a failed response.
            JSONObject response = null;
            // With no pins, attest and reattest requests are skipped. The null response then moves
            // the loop on to failover.
            if (isAttest && task.config.hasNoPins()) {
                // Skip the attestation request when there are no pins
                task.logger.report(ErrorCode.DLE_SKIP_ATTEST_NO_PINS);
            } else {
                TokenRequestBuilder.TokenRequest tokenRequest;

                // Generate new token request (or calibration request), with client names, nonce, tokens and certificate list
                if (nrState == RequestStrategy.RequestState.NR_FAILOVER) {
                    // A failover request uses only the "failover" label, without the client info
                    // and state hashes sent by the other requests.
                    tokenRequest = task.tokenService.new TokenRequest("failover");
                } else {
                    TokenRequestBuilder.RequestType requestType = TokenRequestBuilder.RequestType.REQUEST_BASIC;

                    // Calibrate maps to a calibration request, attest and reattest map to an
                    // attest request, and config, refresh and report use the basic request.
                    if (nrState == RequestStrategy.RequestState.NR_CALIBRATE) {
                        requestType = TokenRequestBuilder.RequestType.REQUEST_CALIBRATION;
                    } else if (nrState == RequestStrategy.RequestState.NR_ATTEST || nrState == RequestStrategy.RequestState.NR_REATTEST) {
                        requestType = TokenRequestBuilder.RequestType.REQUEST_ATTEST;
                    }

                    String appId = task.device.getDeviceId();
                    TokenRequestBuilder.ClientInfo info = task.buildClientInfo();

                    // Fetch hashes from state information
                    String fetchToken = task.state.getAccessToken();
                    // These state values are packed into the request parameters each pass, so
                    // values stored by the previous response are sent in the next request.
                    String metricsSummary = task.metrics.getSummary();
                    String fetchReason = task.state.getFetchReason().getCode();
                    String deviceHash = task.state.getDeviceHash();
                    String nonceHash = task.state.getNonceHash();
                    String installHash = task.state.getInstallHash();
                    String buildHash = task.state.getBuildHash();
                    String certsHash = task.state.getSecretHash();

                    // Build secret params
                    TokenRequestBuilder.TokenParams tokenParams = task.tokenService.new TokenParams(fetchToken, metricsSummary, fetchReason, deviceHash, nonceHash, installHash, buildHash, certsHash);

                    // Build the request (with any calibration vector from the previous response)
                    tokenRequest = task.tokenService.build(requestType, calibrationVector, appId, info, tokenParams);
                }
                // If no message could be built, nothing is sent this pass and the state moves on
                // as if the request had failed.
                if (tokenRequest.message == null) {
                    task.logger.report(ErrorCode.DLE_REQ_MESSAGE_CREATE_ERROR);
                } else {
                    // Process refresh delays and invalidate flags on an attestation
                    if (nrState == RequestStrategy.RequestState.NR_ATTEST) {
                        // Only a first attest (not a reattest) applies the server's minimum
                        // refresh delay and the invalidate-on-IP-change flag from the request
                        // builder.
                        task.state.setMinRefreshMillis(tokenRequest.minRefreshMillis);
                        task.logger.report(ErrorCode.DLE_SET_MIN_TOKEN_REFRESH, tokenRequest.minRefreshMillis + "ms");

                        task.device.setInvalidateOnIpChange(tokenRequest.invalidateOnIpChange);
                        if (tokenRequest.invalidateOnIpChange) {
                            task.logger.report(ErrorCode.DLE_INVALIDATE_ON_IP_CHANGE);
                        }
                    }

                    // Initialize the headers
                    String approovToken = tokenRequest.message;
                    // A LinkedHashMap keeps the headers in the order they are added below.
                    Map<String, String> headers = new LinkedHashMap<String, String>();

                    // Generate headers map
                    headers.put("Aid", task.tokenService.getAppId());
                    headers.put("Acd", task.config.getAccountCode());
                    // String concatenation turns the session id into text, whatever its type.
                    headers.put("Sid", "" + task.tokenService.getSessionId());
                    headers.put("Did", task.device.getDeviceId());
                    headers.put("Kid", task.config.getKeyId());
                    headers.put("Apn", task.device.getAppName());
                    // The client hash header is sent only once a hash is known.
                    String clientHash = task.state.getClientHash();
                    if (clientHash != null) {
                        headers.put("Clh", clientHash);
                    }
                    headers.put("Cjv", task.config.getConfigVersion());
                    headers.put("Ahm", approovToken);

                    // The custom JWT is offered only on attest, reattest and failover requests.
                    boolean sendCustomJwt = (nrState == RequestStrategy.RequestState.NR_ATTEST) || (nrState == RequestStrategy.RequestState.NR_REATTEST) ||
                            (nrState == RequestStrategy.RequestState.NR_FAILOVER);  // Attempt passing though custom jwt if available
                    if (sendCustomJwt) {
                        String customJwt = task.customJwt;

                        if (customJwt != null) {
                            // Encoded from UTF-8 bytes, so non-ASCII JWT text is sent unchanged
                            // after Base64 encoding.
                            headers.put("Cjp", Base64Util.encode(customJwt.getBytes(Charset.forName("UTF-8"))));
                        }
                    }

                    // Built from the Android build fields and the default locale's language, for
                    // example "Android 14, Pixel 8, google, shiba, en".
                    headers.put("Device", "Android " + Build.VERSION.RELEASE + ", " + Build.MODEL + ", " + Build.BRAND + ", "
                            + Build.DEVICE + ", " + Locale.getDefault().getLanguage());

                    if (nrState == RequestStrategy.RequestState.NR_FAILOVER) {
                        // Failover sends the device hash only when one exists.
                        if (task.state.getDeviceHash() != null){
                            // only pass device binding hash when we have a device hash
                            headers.put("Cdh", task.state.getDeviceHash());
                        }
                    }

                    // A destination that has never been set is sent as "unset", so the header is
                    // always present.
                    String mrd = task.device.getDestination();
                    if (mrd == null) {
                        mrd = "unset";
                    }
                    headers.put("Dst", mrd);

                    // The Lid and Nrt headers are added together, and only when the device returns
                    // a non-zero Lid.
                    int lid = task.device.getLid();
                    if (lid != 0) {
                        headers.put("Lid", String.valueOf(lid));
                        headers.put("Nrt", nrState.code());
                    }

                    // Measurement headers are sent only in measurement mode, and only on attest,
                    // reattest and failover requests.
                    if (fetchMode == FetchMode.Measurement && (isAttest || (nrState == RequestStrategy.RequestState.NR_FAILOVER))) {
                        String isToken = null;
                        // Failover measurement hashes are computed without the access token.
                        if (nrState != RequestStrategy.RequestState.NR_FAILOVER) {
                            isToken = task.state.getAccessToken();
                        }

                        String deviceId = task.device.getDeviceId();
                        TokenRequestBuilder.ClientInfo info = task.buildClientInfo();
                        // If either hash fails, the Mrd, Imh and Dmh headers are left out and
                        // measurementConfig is null, but the request is still sent.
                        String isHash = task.tokenService.getMeasurementHash(deviceId, info, isToken);
                        if (isHash == null) {
                            task.logger.report(ErrorCode.DLE_INTEGRITY_MEASUREMENT_FAIL);
                            measurementConfig = null;
                        } else {
                            String dmHash = task.tokenService.getDeviceMeasurementHash(deviceId, isToken);
                            if (dmHash == null) {
                                task.logger.report(ErrorCode.DLE_DEVICE_MEASUREMENT_FAIL);
                                measurementConfig = null;
                            } else {
                                headers.put("Mrd", host);
                                headers.put("Imh", isHash);
                                headers.put("Dmh", dmHash);

                                // A null config is only reported here. If the fetch passes, the
                                // caller then receives null.
                                measurementConfig = task.tokenService.getMeasurementConfig(isToken);
                                if (measurementConfig == null) {
                                    task.logger.report(ErrorCode.DLE_MEASUREMENT_CONFIG_FAIL);
                                }
                            }
                        }
                    }

                    // Perform request as per current request strategy.
                    RequestStrategy requestStrategy = task.config.getRequestStrategy(false);
                    // The report state uses the request strategy fetched with true; all other
                    // states use the one fetched with false.
                    if (nrState == RequestStrategy.RequestState.NR_REPORT) {
                        requestStrategy = task.config.getRequestStrategy(true);
                    }

                    // Send the request
                    NetworkClient.Response netResponse = null;
                    try {
                        // The strategy gets the current state, whether this is an attest request,
                        // and the shared poor-network tracker.
                        netResponse = requestStrategy.execute(nrState, task.config.getBaseUrl(), isAttest, tokenRequest.body, headers, poorNetworkTracker);
                    } catch (SecurityException e) {
                        task.logger.report(ErrorCode.DLE_NO_NETWORK_PERMISSION, e.toString());
                        task.networkClient.release();

                        // The two caught errors end the fetch at once with their own statuses,
                        // after releasing the client.
                        return new FetchOutcome(TokenFetchStatus.NO_NETWORK_PERMISSION, null);
                    } catch (NoClassDefFoundError e) {
                        task.logger.report(ErrorCode.DLE_MISSING_LIB_DEPENDENCY, e.toString());
                        task.networkClient.release();

                        return new FetchOutcome(TokenFetchStatus.MISSING_LIB_DEPENDENCY, null);
                    }

                    // Process the response or just fall out.
                    if (netResponse != null) {
                        // Check if request failed because of a pinning error
                        if (netResponse.failed) {
                            // A response flagged as failed is not parsed, so response stays null
                            // for the transition.
                            attestFailure = true;
                        } else {
                            // Only non-failed attest responses count as attempts.
                            if (isAttest){
                                task.metrics.recordAttestAttempt();
                            }

                            // Parse the network response body as a JSON object
                            response = null;
                            try {
                                // A body that is not JSON is reported and treated like no
                                // response.
                                response = new JSONObject(netResponse.body);
                            } catch (JSONException e) {
                                task.logger.report(ErrorCode.DLE_RESPONSE_NOT_JSON, e.toString());
                            }

                            // Process the response for tokens, data, etc.
                            if (response != null) {
                                // Called for every JSON response, even one whose processing stops
                                // on an error further down.
                                task.config.markResponseReceived();

                                // Stays null if processing stops on an error
                                calibrationVector = null;

                                // Extract and validate the response items in order, stopping at the first error
                                processResponse:
                                {
                                    // Items are read in this fixed order, and any break stops the
                                    // rest. Items applied before the break stay applied even
                                    // though the response is then discarded. A "cj" config is
                                    // saved to the device only when applyConfig accepts its
                                    // signature; a rejected config does not stop processing.
                                    if (response.has("cj")) {
                                        // Process new config from network response (if present)
                                        String newConfig = null;
                                        try {
                                            newConfig = response.getString("cj");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_CONFIG_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newConfig != null) {
                                            task.logger.report(ErrorCode.DLE_NEW_CONFIG_RECEIVED, newConfig.length() + " bytes");

                                            String deviceId = task.device.getDeviceId();
                                            boolean isValidSignature = task.config.applyConfig(newConfig, deviceId, true);
                                            if (isValidSignature) {
                                                task.logger.report(ErrorCode.DLE_CONFIG_UPDATE_ACCEPTED, task.config.getConfigSignature());

                                                task.device.saveConfig(newConfig);
                                            }
                                        }
                                    }

                                    // A command list that fails hashing is reported but does not
                                    // stop processing.
                                    if (response.has("cl")) {
                                        // Process new cmdlist from network response (if present)
                                        String newCmdlist = null;
                                        try {
                                            newCmdlist = response.getString("cl");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_CMDLIST_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newCmdlist != null) {
                                            task.logger.report(ErrorCode.DLE_NEW_CMDLIST_RECEIVED);

                                            String newHashedCmdlist = task.tokenService.hashCmdList(newCmdlist);
                                            if (newHashedCmdlist == null) {
                                                task.logger.report(ErrorCode.DLE_CMDLIST_INVALID);
                                            } else {
                                                task.state.setCommandList(newHashedCmdlist);
                                                task.logger.report(ErrorCode.DLE_NEW_CMDLIST_HASHED, newHashedCmdlist);
                                            }
                                        }
                                    }

                                    // Option flags are passed to the token service as received,
                                    // without validation here.
                                    if (response.has("of")) {
                                        // Process new option flags config (if present)
                                        String newOptionFlags = null;
                                        try {
                                            newOptionFlags = response.getString("of");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_OPTION_FLAGS_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newOptionFlags != null) {
                                            task.logger.report(ErrorCode.DLE_NEW_OPTION_FLAGS_RECEIVED, newOptionFlags);
                                            task.tokenService.setOptionFlags(newOptionFlags);
                                        }
                                    }

                                    // The key is stored in state as received.
                                    if (response.has("sk")) {
                                        // Process new SafetyNet API key (if present)
                                        String newSafetyNetKey = null;
                                        try {
                                            newSafetyNetKey = response.getString("sk");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_SAFETYNET_API_KEY_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newSafetyNetKey != null) {
                                            task.logger.report(ErrorCode.DLE_SAFETYNET_API_KEY_RECEIVED);
                                            task.state.setSafetyNetKey(newSafetyNetKey);
                                        }
                                    }

                                    // The value is stored as the device destination, and is sent
                                    // in the "Dst" header of later requests.
                                    if (response.has("dst")) {
                                        // Process new DST config (if present)
                                        String newDst = null;
                                        try {
                                            newDst = response.getString("dst");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_DST_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newDst != null) {
                                            task.logger.report(ErrorCode.DLE_DST_RECEIVED);
                                            task.device.setDestination(newDst);
                                        }
                                    }

                                    // Process the probe url
                                    if (response.has("pu")) {
                                        // Inside "pu", only a JSON error stops processing. A
                                        // malformed URL just skips the probe.
                                        URL probeUrl = null;
                                        boolean connProbe = false;

                                        try {
                                            String urlp = response.getString("pu");
                                            if (urlp.charAt(0) == '?') {
                                                connProbe = true;
                                                probeUrl = new URL(urlp.substring(1));
                                            } else {
                                                connProbe = false;
                                                probeUrl = new URL(urlp);
                                            }
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_PROBE_URL_EXCEPTION, e.toString());
                                            break processResponse;
                                        } catch (MalformedURLException e) {
                                            task.logger.report(ErrorCode.DLE_PROBE_URL_MALFORMED, e.toString());
                                            probeUrl = null;
                                        }

                                        String hpResponse = null;
                                        // The probe client uses hard 2-second limits. Its pinner
                                        // holds a pin for the probe host that the comment above
                                        // describes as never matching, so an HTTPS handshake fails
                                        // with SSLPeerUnverifiedException, which lists the
                                        // server's own pins.
                                        if (probeUrl != null) {
                                            task.logger.report(ErrorCode.DLE_PROBE_URL_RECEIVED, probeUrl.toString());

                                            if (connProbe) {
                                                task.logger.report(ErrorCode.DLE_PROBE_CONNECT_ONLY);
                                            }

                                            // Use a hard timeout of 2 seconds, and a pin that never matches so that the
                                            // server's pins are reported
                                            OkHttpClient probeClient = new OkHttpClient.Builder()
                                                    .connectTimeout(2000L, TimeUnit.MILLISECONDS)
                                                    .readTimeout(2000L, TimeUnit.MILLISECONDS)
                                                    .writeTimeout(2000L, TimeUnit.MILLISECONDS)
                                                    .callTimeout(2000L, TimeUnit.MILLISECONDS)
                                                    .certificatePinner( (new CertificatePinner.Builder()).add(probeUrl.getHost(), "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=").build() )
                                                    .build();

                                            // The request and call are built through the
                                            // instrumentation helper, so the probe is tracked by
                                            // that library as well.
                                            Request request = OkHttp3Instrumentation.build(new Request.Builder()
                                                        .url(probeUrl));

                                            String newLine = System.getProperty("line.separator");
                                            // For a full probe, the text starts with a "probe
                                            // result for <url>:" header and gains one line per
                                            // finding.
                                            String probeResults = "probe result for " + probeUrl.toString() + ":" + newLine;

                                            // The instanceof test always succeeds for this local,
                                            // so the instrumented newCall path is used.
                                            Call dnsCall = (probeClient instanceof OkHttpClient ? OkHttp3Instrumentation.newCall(probeClient, request) : probeClient.newCall(request));
                                            try {
                                                Response response2 = dnsCall.execute();
                                                // Outcomes: no response appends "NoResponse" in
                                                // either mode. A 200 code replaces the whole text
                                                // with "CONNECT". Other codes append the code for a
                                                // full probe and give null for a connect-only probe.
                                                if (response2 == null) {
                                                    probeResults += "NoResponse" + newLine;
                                                } else if (response2.code() == 200) {
                                                    probeResults = "CONNECT";
                                                } else {
                                                    if (!connProbe) {
                                                        probeResults += "HttpResponseCode: ";
                                                        probeResults += response2.code();
                                                        probeResults += newLine;
                                                    } else {
                                                        probeResults = null;
                                                    }
                                                }
                                                if (response2 != null) {
                                                    response2.close();
                                                }
                                            } catch (SSLPeerUnverifiedException e) {
                                                if (!connProbe) {
                                                    String problem = e.toString();

                                                    // Extract the server's pins listed in the certificate error
                                                    String[] propParts = problem.split(newLine);
                                                    // Keeps each indented "sha256/" line except the
                                                    // probe's own pin. substring(11) drops the four
                                                    // spaces and the seven-character "sha256/" prefix,
                                                    // leaving just the pin.
                                                    for (int i = 0; i < propParts.length; i++) {
                                                        if (propParts[i].startsWith("    sha256/")  && !propParts[i].startsWith("    sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=")) {   /* probe clear key */
                                                            probeResults += " " + propParts[i].substring(11) + newLine;
                                                        }
                                                    }
                                                } else {
                                                    // Connect-only probes report no detail, so a pin
                                                    // failure gives null.
                                                    probeResults = null;
                                                }
                                            } catch (IOException e) {
                                                // A full probe records the I/O error text, while a
                                                // connect-only probe gives null.
                                                if (!connProbe) {
                                                    probeResults += "IOException: " + e.toString() + newLine;
                                                } else {
                                                    probeResults = null;
                                                }
                                            }

                                            // Save the response in the SDK state
                                            task.state.setProbeResult(probeResults);
                                            // The result is stored in state even when null,
                                            // replacing any earlier probe result.
                                            hpResponse = probeResults;

                                            if (hpResponse == null) {
                                                task.logger.report(ErrorCode.DLE_PROBE_RESULT_EMPTY);
                                            }
                                        }
                                    }

                                    // "fv" must be an integer string. A non-numeric value stops
                                    // processing, and "0" is accepted but changes nothing.
                                    if (response.has("fv")) {
                                        // Process new forced version (if present)
                                        String newCommonName = null;
                                        try {
                                            newCommonName = response.getString("fv");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_FORCED_VERSION_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newCommonName != null) {
                                            int fvDelay = 0;
                                            try {
                                                fvDelay = Integer.parseInt(newCommonName);
                                            } catch (NumberFormatException e) {
                                                task.logger.report(ErrorCode.DLE_FORCED_VERSION_NAN, e.toString());
                                                break processResponse;
                                            }

                                            if (fvDelay != 0) {
                                                task.logger.report(ErrorCode.DLE_FORCED_VERSION, newCommonName);
                                                task.config.setForcedVersion(fvDelay);
                                            }
                                        }
                                    }

                                    // A nonce needs both "nt" and "nl". The lifetime arrives in
                                    // seconds and is stored in milliseconds, for example "60"
                                    // becomes 60000. A lifetime of 0 leaves the nonce unchanged.
                                    if (response.has("nt") && response.has("nl")) {
                                        // Process new nonce in response (if present)
                                        String newNonce = null;
                                        String newNonceDelay = null;
                                        try {
                                            newNonce = response.getString("nt");
                                            newNonceDelay = response.getString("nl");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_NONCE_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newNonce != null && newNonceDelay != null) {
                                            int nonceDelay = 0;
                                            try {
                                                nonceDelay = Integer.parseInt(newNonceDelay);
                                            } catch (NumberFormatException e) {
                                                task.logger.report(ErrorCode.DLE_NONCE_LIFETIME_NAN, e.toString());
                                                break processResponse;
                                            }

                                            if (nonceDelay != 0) {
                                                long timeIssued = System.currentTimeMillis();

                                                task.state.setNonce(timeIssued, nonceDelay * 1000, newNonce);

                                                task.logger.report(ErrorCode.DLE_NONCE_RECEIVED, nonceDelay + "s");
                                            }
                                        }
                                    }

                                    // The token needs both "at" and "al". "al" is a lifetime in
                                    // seconds, so "300" is stored as 300000 ms. A token failing
                                    // isValidToken stops processing, and an "al" of 0 leaves the
                                    // token unchanged.
                                    if (response.has("at") && response.has("al")) {
                                        // Process new approov token in response (if present)
                                        String newToken = null;
                                        String newTokenDelay = null;
                                        try {
                                            newToken = response.getString("at");
                                            newTokenDelay = response.getString("al");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_PRIMARY_TOKENS_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newToken != null && newTokenDelay != null) {
                                            int tokenDelay = 0;
                                            try {
                                                tokenDelay = Integer.parseInt(newTokenDelay);
                                            } catch (NumberFormatException e) {
                                                task.logger.report(ErrorCode.DLE_PRIMARY_TOKENS_LIFETIME_NAN, e.toString());
                                                break processResponse;
                                            }

                                            if (tokenDelay != 0) {
                                                // Validate the new token
                                                if (!task.tokenService.isValidToken(newToken)) {
                                                    task.logger.report(ErrorCode.DLE_PRIMARY_TOKENS_INVALID);
                                                    break processResponse;
                                                }

                                                // The issue time is taken when the response is
                                                // processed, not when the request was sent.
                                                long timeIssued = System.currentTimeMillis();
                                                Map<String, String> newMap = new HashMap<String, String>();

                                                task.state.setPrimaryToken(timeIssued, tokenDelay * 1000, newToken);

                                                task.logger.report(ErrorCode.DLE_PRIMARY_TOKENS_RECEIVED, tokenDelay + "s");
                                            }
                                        }
                                    }

                                    // The token service checks the key. Both outcomes only report,
                                    // and neither stops processing.
                                    if (response.has("msk")) {
                                        // Process new key in response (if present)
                                        String newMsk = null;
                                        try {
                                            newMsk = response.getString("msk");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_MSK_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newMsk != null) {
                                            boolean okay = task.tokenService.isValidMsk(newMsk);
                                            if (okay) {
                                                task.logger.report(ErrorCode.DLE_MSK_RECEIVED_OKAY);
                                            } else {
                                                task.logger.report(ErrorCode.DLE_MSK_RECEIVED_INVALID);
                                            }
                                        }
                                    }

                                    // Same handling as "msk": an invalid encryption key is
                                    // reported, but processing continues.
                                    if (response.has("dek")) {
                                        // Process new key in response (if present)
                                        String newDekm = null;
                                        try {
                                            newDekm = response.getString("dek");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_ENCRYPTION_KEY_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newDekm != null) {
                                            boolean okay = task.tokenService.isValidEncryptionKey(newDekm);
                                            if (okay) {
                                                task.logger.report(ErrorCode.DLE_ENCRYPTION_KEY_VALID);
                                            } else {
                                                task.logger.report(ErrorCode.DLE_ENCRYPTION_KEY_INVALID);
                                            }
                                        }
                                    }

                                    // Predefined secure strings are checked by the token service.
                                    // An invalid set is reported without stopping processing.
                                    if (response.has("pss")) {
                                        // Process predefined secure strings in response (if present)
                                        String newPss = null;
                                        try {
                                            newPss = response.getString("pss");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_PRED_SEC_STRINGS_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newPss != null) {
                                            boolean okay = task.tokenService.isValidPredSecStrings(newPss);
                                            if (okay) {
                                                task.logger.report(ErrorCode.DLE_PRED_SEC_STRINGS_VALID);
                                            } else {
                                                task.logger.report(ErrorCode.DLE_PRED_SEC_STRINGS_INVALID);
                                            }
                                        }
                                    }

                                    // Process arc
                                    task.state.setArc(null);
                                    // The arc is cleared before the item is read, so a processed
                                    // response without "arc" removes the earlier one. A response
                                    // that stopped earlier leaves the old arc in place.
                                    if (response.has("arc")) {
                                        // Process new arc in response (if present)
                                        String newArc = null;
                                        try {
                                            newArc = response.getString("arc");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_ARC_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newArc != null) {
                                            task.state.setArc(newArc);
                                            task.logger.report(ErrorCode.DLE_ARC_RECEIVED, newArc);
                                        }
                                    }

                                    // Rejection reasons are cleared on the same rule as the arc:
                                    // only a response processed this far resets them.
                                    task.state.setRejectionReasons(null);
                                    if (response.has("rr")) {
                                        // Process new rejection-reasons in response (if present)
                                        String newReasons = null;
                                        try {
                                            newReasons = response.getString("rr");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_REJECTION_REASONS_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newReasons != null) {
                                            task.state.setRejectionReasons(newReasons);
                                            task.logger.report(ErrorCode.DLE_REJECTON_REASONS_RECEIVED, newReasons);
                                        }
                                    }

                                    // Failover tokens need both "ft" as an object and "fl" as a
                                    // lifetime in seconds.
                                    if (response.has("ft") && response.has("fl")) {
                                        // Process new failover tokens in response (if present)
                                        JSONObject newFoTokens = null;
                                        String newFoTokensDelay = null;
                                        try {
                                            newFoTokens = response.getJSONObject("ft");
                                            newFoTokensDelay = response.getString("fl");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_FAILOVER_TOKENS_EXCEPTION, e.toString());
                                            break processResponse;
                                        }
                                        if (newFoTokens != null && newFoTokensDelay != null) {
                                            int foTokensDelay = 0;
                                            try {
                                                foTokensDelay = Integer.parseInt(newFoTokensDelay);
                                            } catch (NumberFormatException e) {
                                                task.logger.report(ErrorCode.DLE_FAILOVER_TOKENS_LIFETIME_NAN, e.toString());
                                                break processResponse;
                                            }

                                            // A lifetime of 0 ignores the tokens. Otherwise each
                                            // key of "ft" is copied into an ordered map, for
                                            // example {"a.com":"T1"} with "fl" "120" stores one
                                            // entry valid for 120000 ms.
                                            if (foTokensDelay != 0) {
                                                long timeIssued = System.currentTimeMillis();
                                                Map<String, String> newMap = new LinkedHashMap<String, String>();

                                                // Parse the JSON object into a map
                                                try {
                                                    Iterator<String> iterator = newFoTokens.keys();
                                                    while (iterator.hasNext()) {
                                                        String key = (String) iterator.next();
                                                        newMap.put(key, (String) newFoTokens.getString(key));
                                                    }
                                                } catch (JSONException e) {
                                                    // One unreadable entry drops the whole map and stops
                                                    // processing, so a partial set is never stored.
                                                    task.logger.report(ErrorCode.DLE_FAILOVER_TOKENS_INVALID, e.toString());
                                                    newMap = null;
                                                }

                                                if (newMap == null) {
                                                    break processResponse;
                                                }

                                                task.state.setFailoverTokens(timeIssued, foTokensDelay * 1000, newMap);
                                                task.logger.report(ErrorCode.DLE_FAILOVER_TOKENS_RECEIVED, foTokensDelay + "s");
                                            }
                                        }
                                    }

                                    // The presence of "cv" decides the next request's calibration
                                    // vector. A non-string "cv" leaves the vector null, so the
                                    // response is discarded just as after a break.
                                    if (response.has("cv")) {
                                        // Process new calibration vector in response (if present); its presence signifies calibration is needed
                                        task.logger.report(ErrorCode.DLE_CALIB_VECTOR_RECEIVED);
                                        try {
                                            calibrationVector = response.getString("cv");
                                        } catch (JSONException e) {
                                            task.logger.report(ErrorCode.DLE_JSON_CALIB_VECTOR_EXCEPTION, e.toString());
                                        }
                                    } else {
                                        // The empty string marks that processing reached the end
                                        // without an error, and no calibration is asked for.
                                        calibrationVector = "";
                                    }
                                }

                                // Discard the response if its processing failed
                                if (calibrationVector == null) {
                                    // Discarding the response makes the transition below treat it
                                    // as a failure, although items already applied are kept.
                                    response = null;
                                }
                            }
                        }
                    }
                }
            }

            // Process the next state transition.
            switch (nrState) {
                // A config-only fetch passes even without a response. "cv" leads to calibration, a
                // nonce ends the fetch as passed, and anything else goes to report.
                case NR_CONFIG:
                    task.metrics.record(MetricsTracker.Metric.NET_RULE_CONFIG);

                    if (response == null) {
                        nrState = RequestStrategy.RequestState.NR_PASS;
                    } else if (response.has("cv")) {
                        nrState = RequestStrategy.RequestState.NR_CALIBRATE;
                    } else if (response.has("nt")) {
                        nrState = RequestStrategy.RequestState.NR_PASS;
                    } else {
                        nrState = RequestStrategy.RequestState.NR_REPORT;
                    }
                    break;

                // Refresh: a nonce leads to attest only when a client hash is known. No response,
                // no nonce, or no client hash goes to failover. For example, refresh with "nt"
                // then attest with "at" passes after two requests.
                case NR_REFRESH:
                    task.metrics.record(MetricsTracker.Metric.NET_RULE_REFRESH);

                    if (response == null) {
                        // Full failure
                        nrState = RequestStrategy.RequestState.NR_FAILOVER;
                    } else if (response.has("cv")) {
                        nrState = RequestStrategy.RequestState.NR_CALIBRATE;
                    } else if (response.has("nt")) {
                        if (task.state.getClientHash() == null) {
                            nrState = RequestStrategy.RequestState.NR_FAILOVER;
                        } else {
                            nrState = RequestStrategy.RequestState.NR_ATTEST;
                        }
                    } else {
                        nrState = RequestStrategy.RequestState.NR_FAILOVER;
                    }
                    break;
                // A calibration response needs a nonce to go on to reattest; otherwise the fetch
                // goes to failover.
                case NR_CALIBRATE:
                    task.metrics.record(MetricsTracker.Metric.NET_RULE_CALIBRATE);

                    if (response == null || !response.has("nt")) {
                        nrState = RequestStrategy.RequestState.NR_FAILOVER;
                    } else {
                        nrState = RequestStrategy.RequestState.NR_REATTEST;
                    }
                    break;

                // Attest checks items in priority order. "cv" wins over "cl", and "cl" over "at",
                // so a response holding both a command list and a token still goes to reattest.
                case NR_ATTEST:
                    task.metrics.record(MetricsTracker.Metric.NET_RULE_ATTEST);

                    if (response == null) {
                        // Full failure
                        nrState = RequestStrategy.RequestState.NR_FAILOVER;
                    } else if (response.has("cv")) {
                        nrState = RequestStrategy.RequestState.NR_CALIBRATE;
                    } else if (response.has("cl")) {
                        nrState = RequestStrategy.RequestState.NR_REATTEST;
                    } else if (response.has("at")) {
                        nrState = RequestStrategy.RequestState.NR_PASS;
                    } else {
                        nrState = RequestStrategy.RequestState.NR_FAILOVER;
                    }
                    break;

                // Only a new token after a reattest passes; anything else goes to failover.
                case NR_REATTEST:
                    task.metrics.record(MetricsTracker.Metric.NET_RULE_REATTEST);

                    if (response == null || !response.has("at")) {
                        nrState = RequestStrategy.RequestState.NR_FAILOVER;
                    } else {
                        nrState = RequestStrategy.RequestState.NR_PASS;
                    }
                    break;

                // Failover passes only when the response held failover tokens; otherwise it goes
                // to report.
                case NR_FAILOVER:
                    task.metrics.record(MetricsTracker.Metric.NET_RULE_FAILOVER);

                    if (response == null || !response.has("ft")) {
                        nrState = RequestStrategy.RequestState.NR_REPORT;
                    } else {
                        nrState = RequestStrategy.RequestState.NR_PASS;
                    }
                    break;

                // Report is the last request. It always ends in NR_FAIL, and it logs the token
                // service's debug info when no usable response came back.
                case NR_REPORT:
                    task.metrics.record(MetricsTracker.Metric.NET_RULE_REPORT);

                    if (response == null) {
                        Log.e("Approov", task.tokenService.getDebugInfo());
                    }
                    nrState = RequestStrategy.RequestState.NR_FAIL;   // give up all hope at this point

                    break;

                // NR_PASS and NR_FAIL end the loop before the switch, so this catches any other
                // state and fails.
                default:
                    nrState = RequestStrategy.RequestState.NR_FAIL;
                    break;
            }
        }

        // Reached after every loop exit, including an interrupt.
        task.networkClient.release();

        // Report any interrupt in the fetch process
        if (Thread.currentThread().isInterrupted()) {
            // Checked before the pass test, so an interrupted fetch reports POOR_NETWORK even if
            // it had reached NR_PASS.
            task.logger.report(ErrorCode.DLE_FETCH_INTERRUPT_DETECTED);
            task.metrics.record(MetricsTracker.Metric.BACKTOP_TIMEOUT);
            task.metrics.record(MetricsTracker.Metric.RESULT_POOR_NETWORK);

            return new FetchOutcome(TokenFetchStatus.POOR_NETWORK, null);
        }

        // Figure out why a fetch failed or passed
        if (nrState == RequestStrategy.RequestState.NR_PASS) {
            // Only a pass returns measurementConfig; every failure returns null.
            task.logger.report(ErrorCode.DLE_RESULT_SUCCESS);
            task.metrics.record(MetricsTracker.Metric.RESULT_SUCCESS);

            return new FetchOutcome(TokenFetchStatus.SUCCESS, measurementConfig);
        }

        // Process other reasons for fail
        TokenFetchStatus status;
        // Failure priority: a failed response anywhere in the fetch gives MITM_DETECTED, then a
        // poor network seen by the tracker, then the no-service status.
        if (attestFailure) {
            status = TokenFetchStatus.MITM_DETECTED;

            task.logger.report(ErrorCode.DLE_RESULT_MITM_DETECTED);
            task.metrics.record(MetricsTracker.Metric.RESULT_MITM_DETECTED);
        } else if (poorNetworkTracker.isPoorNetwork()) {
            status = TokenFetchStatus.POOR_NETWORK;

            task.logger.report(ErrorCode.DLE_RESULT_POOR_NETWORK);
            task.metrics.record(MetricsTracker.Metric.RESULT_POOR_NETWORK);
        } else {
            status = TokenFetchStatus.NO_APPROOV_SERVICE;

            task.logger.report(ErrorCode.DLE_RESULT_NO_APPROOV);
            task.metrics.record(MetricsTracker.Metric.RESULT_NO_APPROOV);
        }

        return new FetchOutcome(status, null);
    }

    /**
     * Collects the client description sent with each basic, calibration and attest request, and
     * with measurement hashing. It is rebuilt on each call rather than cached.
     */
    private TokenRequestBuilder.ClientInfo buildClientInfo() {
        // The SDK version string is fixed here rather than read from config.
        String ver = "3.0.0";
        String secVersion = config.getSecurityVersion();
        String app = device.getPackageName();
        String name = device.getAppName();
        String version = device.getAppVersion();
        String prov = config.getProviderId();
        String env = config.getEnvironment();

        return tokenService.new ClientInfo(ver, secVersion, app, name, version, prov, env);
    }

    /**
     * Only stores its arguments. url, customJwt, secureStringKey and secureStringValue may be
     * null, and their null pattern decides the fetch mode in run().
     */
    TokenFetchTask(TokenFetchCallback callback, String url, String customJwt, String secureStringKey,
                   String secureStringValue, TokenRequestBuilder tokenService, ErrorReporter logger, ConfigStore config,
                   StateStore state, DeviceInfo device, TokenFetcher executor, MetricsTracker metrics, NetworkClient networkClient) {
        super();

        this.callback = callback;
        this.url = url;
        this.customJwt = customJwt;
        this.secureStringKey = secureStringKey;
        this.secureStringValue = secureStringValue;
        this.tokenService = tokenService;
        this.logger = logger;
        this.config = config;
        this.state = state;
        this.device = device;
        this.executor = executor;
        this.metrics = metrics;
        this.networkClient = networkClient;
    }

    /**
     * Lets other code find the callback this task will post to.
     */
    TokenFetchCallback getCallback() {
        return callback;
    }

    /**
     * POJO for a fetch request result.
     */
    public class FetchResult {
        /**
         * Result of one post-fetch stage. token is null for DISABLED, REJECTED and key errors, and
         * "" for URL and JWT outcomes that have no value.
         */
        String token;
        TokenFetchStatus status;

        FetchResult(String token, TokenFetchStatus status) {
            this.token = token;
            this.status = status;
        }
    }

}
