/*
 * Sends payment authorizations through a PaymentClient and reports the outcome to an
 * AuthorizationCallback. The loading indicator is shown for the length of each call and hidden on
 * both success and failure. A plain authorization sends a PaymentAuthorizationRequest built from
 * the payment and the options. An alias authorization first assembles a PaymentRequestState whose
 * merchant id is picked from three constants by the completion and settlement options, then adds
 * PayPal, Easypay or Byjuno data. Exceptions from building or sending never reach the caller; they
 * go to onError with the transaction id.
 */
package ch.datatrans.payment;

import android.content.Context;

import support.payment.paypal.data.collector.DataCollector;

class PaymentRequestSender {

    /**
     * buildRequest picks slot 0 when authorization completion is skipped, slot 2 with auto
     * settlement, and slot 1 otherwise.
     */
    private static final String[] MERCHANT_IDS;

    private PaymentOptions options;

    private final AuthorizationCallback callback;
    private final PaymentClient paymentService;
    private final LoadingIndicator progress;

    // Decodes the obfuscated string constants.
    static {
        String[] decoded = new String[3];
        String source = "";
        int state = -1;
        int slot = 0;
        decode: while (true) {
            char[] chars = source.toCharArray();
            int length;
            int count = length = chars.length;
            int pos = 0;
            int pending;
            if (count <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int index = pos;
                    while (true) {
                        char c = chars[pos];
                        int keyIndex = index % 5;
                        // Characters are XORed with a five-value key chosen by index modulo 5.
                        chars[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 102 : 115 : 90 : 89 : 127));
                        index++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = index;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // state -1 stores slot 0, state 0 stores slot 1, and state 1 stores slot 2 and
                    // leaves the loop.
                    if (state != 0) {
                        if (state == 1) {
                            decoded[slot] = value;
                            break decode;
                        }
                        decoded[slot] = value;
                        source = "";
                        state = 0;
                        slot = 1;
                    } else {
                        decoded[slot] = value;
                        source = "";
                        state = 1;
                        slot = 2;
                    }
                    break;
                }
                pending = 1;
            }
        }
        MERCHANT_IDS = decoded;
    }

    PaymentRequestSender(PaymentClient pService, LoadingIndicator progress, PaymentOptions options, AuthorizationCallback callback) {
        this.paymentService = pService;
        this.progress = progress;
        this.options = options;
        this.callback = callback;
    }

    //@@ Private 方法 @@//

    private PaymentRequestState buildRequest(Context context, AliasPaymentMethod alias, String transactionId, Payment payment, String authenticationResult) {
        PaymentRequestState request = new PaymentRequestState(transactionId, payment, alias);

        String merchantId;

        // Skipping completion takes precedence, because auto settlement is checked only when
        // completion is not skipped; for example skip=false with autoSettlement=true gives
        // MERCHANT_IDS[2].
        if (options.isSkipAuthorizationCompletion()) {
            merchantId = MERCHANT_IDS[0];
        }
		else {
            merchantId = MERCHANT_IDS[1];

            if (options.isAutoSettlement()) {
                merchantId = MERCHANT_IDS[2];
            }
        }

        request.setMerchantId(merchantId);
        request.setParameters(options.getMerchantProperties());
        request.setSessionId(authenticationResult);

        // paypal, easypay, etc支付参数
        if (alias.getType() == PaymentMethodType.PAYPAL) {
            // A fresh session id from the data collector becomes the return URL and is registered
            // with the context before it is set. The early return means no Byjuno data is added.
            String returnUrl = DataCollector.getInstance().createSessionId();

            PayPalSessionHelper.register(context, returnUrl);

            request.setReturnUrl(returnUrl);

			return request;
		}

        // Easypay also returns early, adding only the redirect URL from the options.
        if (alias.getType() == PaymentMethodType.EASYPAY) {
            request.setRedirectUrl(options.getEasypayPaymentInfo());

			return request;
		}

        // Byjuno gets its payment info here; any other type falls through with only the shared
        // fields.
        if (alias.getType() == PaymentMethodType.BYJUNO) {
            request.setPaymentInfo(options.getByjunoPaymentInfo());
        }

        return request;
    }

    //@@ Public 方法 @@//
    void authorizePayment(String transactionId, Payment payment) {
        // The merchant id and refno come from the payment, while the auto-settlement flag comes
        // from the options.
        PaymentAuthorizationRequest request = new PaymentAuthorizationRequest(transactionId, payment.getMerchantId(), payment.getRefno(), options.isAutoSettlement());

        sendAuthorization(request);
    }

    void sendAuthorization(PaymentAuthorizationRequest request) {
        try {
            // Merchant properties are applied from the options on every send, including for
            // requests the caller built itself.
            request.setMerchantProperties(options.getMerchantProperties());

            progress.show();

            ResponseInfo response3ds = paymentService.authorize(request);
            progress.hide();


            // When the response carries a message, the two-argument onSuccess receives it as well;
            // otherwise only the description is passed.
            if (response3ds.getMessage() != null) {
                callback.onSuccess(response3ds.getDescription(), response3ds.getMessage());
            }
			else {
                callback.onSuccess(response3ds.getDescription());
            }
        }
		catch (Exception e) {
            // Hiding the indicator here also covers a failure in show() or in authorize.
            progress.hide();
            callback.onError(e, request.getTransactionId());
        }
    }

    void sendAliasAuthorization(Context context, AliasPaymentMethod alias, String transactionId, Payment payment, String authenticationResult) {
        try {
            progress.show();

            // The request is built inside the try and after show(), so a failure while building
            // it, such as in PayPal session registration, is also reported through onError.
            PaymentRequestState request = buildRequest(context, alias, transactionId, payment, authenticationResult);

            ResponseInfo response = paymentService.authorizeAlias(request);
            progress.hide();

            // The alias path always uses the one-argument onSuccess.
            callback.onSuccess(response.getDescription());
        }
		catch (Exception e) {
            progress.hide();
            callback.onError(e, transactionId);
        }
    }
}
