package ch.datatrans.payment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

import network.http.util.FormEncoder;
import network.http.util.HttpUtils;

/**
 * The PaymentClient builds the requests for the payment interface and sends them via http.
 */
final class PaymentClient {

    private static final String reservedValue;
    private static final String charsetName;
    private static final String keyStorePath;
    private static final String[] strings;
    private Map<String, String> extraParams;
    private String merchantId;
    private String accountId;
    private boolean testMode;
    private ActivityCallbacks productActivity;
    private RequestSigner signer;

    PaymentClient(Map<String, String> extraParams, String merchantId, String accountId, boolean testMode, ActivityCallbacks productActivity) {
        this.extraParams = extraParams;
        this.merchantId = merchantId;
        this.accountId = accountId;
        this.testMode = testMode;
        this.productActivity = productActivity;
        this.signer = new RequestSigner(testMode);
    }

    static String getMerchantId(PaymentClient client) {
        return client.merchantId;
    }

    static Map<String, String> getExtraParams(PaymentClient client) {
        return client.extraParams;
    }

    static RequestSigner getSigner(PaymentClient client) {
        return client.signer;
    }

    static InputStream postForm(PaymentClient client, URL url, String formParameters, String contentType) throws IOException {
        return client.postForm(url, formParameters, contentType);
    }

    static String readResponse(PaymentClient client, InputStream postStream) throws IOException {
        return client.readResponse(postStream);
    }

    void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    synchronized void setSignerKey(String key) {
        signer.setKey(key);
    }

    synchronized void resetSigner() {
        signer.reset();
    }

    ResponseInfo sendMessage(AuthorizationRequestBase reqInfo) throws BusinessException, TechnicalException, SSLException {
        return executeWithErrorHandling(new CardAuthorizationRequest(this, reqInfo), strings[45]);
    }

    PaymentData requestPaymentMethod(Payment payment, String signKey, PaymentMethodType pft) throws BusinessException, TechnicalException, SSLException {
        return executeWithErrorHandling(new PaymentRequest(this, signKey, payment, pft), strings[43]);
    }

    StringPair requestPayment(Payment payment, PaymentMethodType type, PaymentOptions options) throws BusinessException, TechnicalException, SSLException {
        return executeWithErrorHandling(new PaymentMethodRequest(this, payment, type, options), strings[23]);
    }

    StringPair registerAlias(String transactionId, Map<String, String> card) throws BusinessException, TechnicalException, SSLException {
        return executeWithErrorHandling(new ResultRequest(this, transactionId, card), strings[44]);
    }

    AliasParams requestCardAuthorization(PaymentMethodCreditCard card, Map<String, String> customerParams) throws BusinessException, TechnicalException, SSLException {
        return executeWithErrorHandling(new ResponseLoader(this, card, customerParams), strings[8]);
    }

    /**
     * Asynchronously sends a request on a separate thread.
     *
     * @param payment          The amount and reference
     * @param requestor        The provider
     * @param masterpassParams extra parameters
     */
    void sendAsync(Payment payment, String requestor, Map<String, String> masterpassParams) {
        new PaymentRequestThread(this, payment, requestor, masterpassParams).start();
    }

    JSONObject requestJson(String url, String data) throws BusinessException, TechnicalException, SSLException {
        return executeWithErrorHandling(new JsonRequest(this, url, data), strings[51]);
    }

    TokenResult requestToken(String requestedBy, String method, boolean m2) throws BusinessException, TechnicalException, SSLException {
        return executeWithErrorHandling(new TokenRequest(this, m2, requestedBy, method), strings[49]);
    }

    StringHolder requestWithParams(String requestBy, String paymentType, Map<String, String> customerParams) throws BusinessException, TechnicalException, SSLException {
        return executeWithErrorHandling(new MessageRequest(this, requestBy, paymentType, customerParams), strings[50]);
    }

    private <T> T executeWithErrorHandling(ResponseCallable<T> req, final String errorMessage) throws BusinessException, TechnicalException, SSLException {
        try {
            return req.call();
        } catch (MalformedURLException e) {
            throw new TechnicalException(errorMessage, e);
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            throw new PaymentException(errorMessage, e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new TechnicalException(errorMessage + " " + e.getMessage());
        }
    }

    private void addRiskParams(RiskParams riskParams, Collection<PaymentMethod> wantedPaymentActions, Map<String, String> params) {
        params.put(strings[6], strings[4]);
        if (containsMethod(wantedPaymentActions, PaymentMethodType.PFCARD)) {
            params.put(strings[5], riskParams.isFirstOptionEnabled() ? strings[7] : strings[3]);
            params.put(strings[0], riskParams.isSecondOptionEnabled() ? strings[7] : strings[3]);
        }

        Logger.debug(strings[2] + riskParams.isFirstOptionEnabled() + strings[1] + strings[0] + " " + riskParams.isSecondOptionEnabled());
    }

    private Map<String, List<String>> buildRequestParams(Payment payment, PaymentOptions paymentOptions, Collection<PaymentMethod> wantedPaymentActions, String signKey, RiskParams riskParams) {
        Map<String, String> internalParams = new HashMap<String, String>(paymentOptions.getMerchantProperties());
        if (accountId != null) {
            addTransactionId(accountId, internalParams);
        }
        internalParams.put(strings[15], testMode ? strings[4] : strings[12]);
        internalParams.put(strings[10], merchantId);
        Locale locale = Locale.getDefault();
        internalParams.put(strings[40], locale.getLanguage());
        if (payment.getAmount() > 0) {
            internalParams.put(strings[31], strings[7]);
        }
        if (signKey != null) {
            internalParams.put(strings[38], signKey);
        }

        addPaymentParams(payment, internalParams);
        addMethodParams(paymentOptions, wantedPaymentActions, internalParams);
        addCredentials(internalParams);

        internalParams.put(strings[34], strings[33]);
        internalParams.put(strings[11], strings[4]);

        if (paymentOptions.isAutoSettlement()) {
            internalParams.put(strings[32], strings[39]);
            if (PaymentMethodType.flag != 0) {
                internalParams.put(strings[32], strings[37]);
            }
        } else {
            internalParams.put(strings[32], strings[37]);
        }

        internalParams.putAll(extraParams);

        addEasypayParams(paymentOptions, internalParams);
        addCustomerParams(wantedPaymentActions, paymentOptions, internalParams);

        if (riskParams != null) {
            addRiskParams(riskParams, wantedPaymentActions, internalParams);
        }

        if (paymentOptions.getPaysafecardMerchantClientId() != null) {
            internalParams.put(strings[36], paymentOptions.getPaysafecardMerchantClientId());
        }

        Map<String, List<String>> params = toMultiValueMap(internalParams);

        if (wantedPaymentActions != null) {
            for (PaymentMethod paymentMethod : wantedPaymentActions) {
                addParam(params, strings[35], paymentMethod.getType().getIdentifier());
                if (PaymentMethodType.flag != 0) {
                    break;
                }
            }
        }
        return params;
    }

    private void addMethodParams(PaymentOptions paymentOptions, Collection<PaymentMethod> wantedPaymentActions, Map<String, String> params) {
        if (wantedPaymentActions != null && wantedPaymentActions.size() == 1 && wantedPaymentActions.iterator().next() instanceof AliasPaymentMethod) {
            AliasPaymentMethod method = (AliasPaymentMethod) wantedPaymentActions.iterator().next();
            params.put(strings[58], method.getAlias());
            return;
        }

        if (paymentOptions.isRecurringPayment()) {
            params.put(strings[56], strings[4]);
            params.put(strings[55], strings[57]);

            // if recurring payment and if shippingDetails is not the same parameter type as default value
            // in other words if parameter is not configured by default, the value has to be added to the input parameters
            PaymentOptions defaultOptions = new PaymentOptions();
            if (paymentOptions.isDisplayShippingDetails() != defaultOptions.isDisplayShippingDetails()) {
                params.put(strings[54], paymentOptions.isDisplayShippingDetails() ? strings[4] : strings[12]);
            }
        }
    }

    private void addCustomerParams(Collection<PaymentMethod> wantedPaymentActions, PaymentOptions paymentOptions, Map<String, String> params) {

        Customer customer = paymentOptions.getCustomer();

        if (containsMethod(wantedPaymentActions, PaymentMethodType.SWISSBILLING)) {
            customer.applyType(PaymentMethodType.SWISSBILLING);

            paymentOptions.getSwissBillingPaymentInfo();
        }

        if (containsMethod(wantedPaymentActions, PaymentMethodType.BYJUNO)) {
            customer.applyType(PaymentMethodType.BYJUNO);

            ByjunoPaymentInfo byjunoPaymentInfo = paymentOptions.getByjunoPaymentInfo();
            if (byjunoPaymentInfo != null) {
                byjunoPaymentInfo.fillMap(params);
            }
        }

        if (containsMethod(wantedPaymentActions, PaymentMethodType.SWISSPASS)) {
            if (customer != null) {
                customer.applyType(PaymentMethodType.SWISSPASS);
            }

            paymentOptions.getSwissPassPaymentInfo();
        }

        if (containsMethod(wantedPaymentActions, PaymentMethodType.POWERPAY)) {
            if (customer != null) {
                customer.applyType(PaymentMethodType.POWERPAY);
            }
        }

        if (customer != null) {
            customer.fillMap(params);
        }
    }

    private boolean containsMethod(Collection<PaymentMethod> wantedPaymentActions, PaymentMethodType paymentMethodType) {
        if (wantedPaymentActions != null) {
            for (PaymentMethod type : wantedPaymentActions) {
                if (type.getType() == paymentMethodType) {
                    return true;
                }
                if (PaymentMethodType.flag != 0) {
                    break;
                }
            }
        }
        return false;
    }

    private void addPaymentParams(Payment payment, Map<String, String> params) {
        params.put(strings[18], Integer.toString(payment.getAmount()));
        params.put(strings[13], payment.getCurrency());
        params.put(strings[22], payment.getRefno());
        if (payment.getDescription() != null) {
            params.put(strings[21], payment.getDescription());
        }
    }

    private void addTransactionId(String storedCard, Map<String, String> params) {
        try {
            // the part after the first 32 characters is read as a hex number
            String transactionId = storedCard.substring(32);

            long ll = Long.parseLong(transactionId, 16);
            String hex = Long.toString(ll);

            params.put(strings[60], hex);
        } catch (NumberFormatException e) {
            Logger.debug(strings[59], e);
        }
    }

    private Map<String, List<String>> toMultiValueMap(Map<String, String> params) {
        Map<String, List<String>> target = new LinkedHashMap();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addParam(target, entry.getKey(), entry.getValue());
            if (PaymentMethodType.flag != 0) {
                break;
            }
        }
        return target;
    }

    private void addParam(Map<String, List<String>> target, String key, String value) {
        List<String> existingValues = target.get(key);
        if (existingValues == null) {
            existingValues = new ArrayList();
            target.put(key, existingValues);
        }
        existingValues.add(value);
    }

    private void addCredentials(Map<String, String> target) {
        target.put(strings[42], productActivity.getFirstCredential());
        target.put(strings[17], productActivity.getSecondCredential());
        target.put(strings[41], productActivity.getThirdCredential());
    }

    private void addEasypayParams(PaymentOptions paymentOptions, Map<String, String> params) {
        if (paymentOptions.getEasypayTitle() != null) {
            params.put(strings[28], paymentOptions.getEasypayTitle());
        }
        if (paymentOptions.getEasypayDescription() != null) {
            params.put(strings[30], paymentOptions.getEasypayDescription());
        }
        if (paymentOptions.getEasypayPaymentInfo() != null) {
            params.put(strings[29], paymentOptions.getEasypayPaymentInfo());
        }
    }

    private InputStream postForm(URL url, String formParameters, String contentType) throws IOException {
        Logger.debug(strings[24] + url.toString() + strings[25] + accountId + strings[27] + formParameters);

        Charset charset = StandardCharsets.UTF_8;
        if (PaymentMethodType.flag != 0) {
            charset = Charset.forName(charsetName);
        }

        return HttpUtils.post(url, accountId, contentType + strings[26] + charset.name(), formParameters.getBytes(charset));
    }

    private String readResponse(InputStream postStream) throws IOException {
        String response = HttpUtils.readString(postStream);
        Logger.debug(response);
        return response;
    }

    void initKeyStore(boolean pinned) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        if (pinned) {
            extraParams.put(strings[20], strings[4]);

            // init keystore (if required)
            HttpUtils.initTrustStore(keyStorePath);
            if (PaymentMethodType.flag == 0) {
                return;
            }
        }
        HttpUtils.initTrustStore();
    }

    /**
     * URL Encoded Request
     */
    synchronized String buildUrlEncodedRequest(Payment payment, PaymentOptions paymentOptions, Collection<PaymentMethod> wantedPaymentActions, String signKey) {

        // get the parameters
        Map<String, List<String>> params = buildRequestParams(payment, paymentOptions, wantedPaymentActions, signKey, null);

        // convert the parameter to URL encoded string
        String payload = null;
        try {
            payload = FormEncoder.encode(params, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new TechnicalException(strings[53], e);
        }
        Logger.debug(strings[52] + payload);
        StringBuilder buf = new StringBuilder();
        logging:
        {
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                buf.append(entry.getKey()).append(strings[47]).append(entry.getValue()).append("\n");
                if (PaymentMethodType.flag != 0) {
                    break logging;
                }
            }
            Logger.debug(strings[46] + buf.toString());
        }

        // prepend the signature
        buf = new StringBuilder();
        payload = buf.append(signer.createSignature(signKey != null)).append(payload).toString();

        return payload;
    }

    synchronized HttpPayload buildAliasRequest(Payment payment, AliasPaymentMethodCreditCard aliasCard, String transactionId, Map<String, String> customerParams) {
        String signature = signer.createSignature();

        // Build Params
        Map<String, String> params = new HashMap<String, String>(customerParams);
        params.put(strings[14], transactionId);
        params.put(strings[10], merchantId);
        params.put(strings[18], Integer.toString(payment.getAmount()));
        params.put(strings[13], payment.getCurrency());
        params.put(strings[16], PaymentUtils.formatMonth(aliasCard.getExpiryDateMonth()));
        params.put(strings[19], PaymentUtils.formatYear(aliasCard.getExpiryDateYear()));
        params.put(strings[17], productActivity.getSecondCredential());
        params.put(strings[9], productActivity.getThirdCredential());
        params.put(strings[15], testMode ? strings[4] : strings[12]);
        params.putAll(extraParams);
        params.put(strings[11], strings[4]);

        Map<String, List<String>> queryParams = toMultiValueMap(params);
        // Build Payload
        HttpPayload payload = new HttpPayload(signature, queryParams, charsetName);

        return payload;
    }

    /**
     * Creates a signed request "Payload".
     */
    synchronized HttpPayload createSignedRequest(Payment payment, PaymentOptions options,
                                                 Collection<PaymentMethod> wantedPaymentActions, String signKey,
                                                 RiskParams riskParams) {

        String signature = signer.createSignature(signKey != null);
        Map<String, List<String>> queryParams = buildRequestParams(payment, options, wantedPaymentActions, signKey, riskParams);
        HttpPayload payload = new HttpPayload(signature, queryParams, charsetName);

        Logger.debug(strings[48] + new String(payload.getBody()));

        StringBuilder buf = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : queryParams.entrySet()) {
            buf.append(entry.getKey()).append(strings[47]).append(entry.getValue()).append("\n");
            if (PaymentMethodType.flag != 0) {
                return payload;
            }
        }
        Logger.debug(strings[46] + buf.toString());

        return payload;
    }

    // Reverses the XOR key applied to the stored string constants.
    private static String decode(String s) {
        char[] value = s.toCharArray();
        int n2 = 0;
        do {
            char c2;
            switch (n2 % 5) {
                case 0: c2 = 'p'; break;
                case 1:
                case 3:
                    c2 = 0x1a;
                    break;
                case 2: c2 = 'V'; break;
                default: c2 = '\u0003';
            }
            value[n2] = (char) (value[n2] ^ c2);
            ++n2;
        } while (n2 < value.length);
        return new String(value).intern();
    }

    static {
        keyStorePath = decode("");
        charsetName = decode("");
        reservedValue = decode("");
        strings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode("")
        };
    }
}
