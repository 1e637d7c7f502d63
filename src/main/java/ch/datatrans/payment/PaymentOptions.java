/*
 * Mutable set of optional payment settings that callers fill through setters and the payment flow
 * reads through getters. The constructor is protected, so instances come from within the package
 * or from a subclass. The flags start with auto settlement off, certificate pinning off, shipping
 * details shown, recurring payment off and skip authorization completion off.
 */
package ch.datatrans.payment;

import ch.twint.payment.sdk.TwintEnvironment;

import java.util.HashMap;
import java.util.Map;

public class PaymentOptions {
    private TwintEnvironment twintEnvironment;
    private String appCallbackScheme;
    private ByjunoPaymentInfo byjunoPaymentInfo;
    private Customer customer;
    /**
     * The Google Pay config, paysafecard client id, easypay texts and TWINT environment have no
     * setter in this class, so they stay null here.
     */
    private GooglePayConfig googlePayConfig;
    private String paysafecardMerchantClientId;
    private String easypayTitle;
    private String easypayDescription;
    private String easypayPaymentInfo;
    /**
     * Read through isAutoSettlement and stays off unless setAutoSettlement(true) is called.
     */
    private boolean autoSettlement = false;
    private boolean certificatePinning = false;
    /**
     * The only flag that defaults to true, and with no setter here it stays true.
     */
    private boolean displayShippingDetails = true;
    /**
     * Left at Java's default of false, and its getter is protected, unlike the getters of the
     * other flags.
     */
    private boolean skipAuthorizationCompletion;
    private boolean recurringPayment = false;
    private Map<String, String> merchantProperties;

    protected PaymentOptions() {
        // Begins empty rather than null. The getter returns this same map, so any entries a caller
        // puts into it are kept here.
        this.merchantProperties =  new HashMap<>();
    }

    protected boolean isSkipAuthorizationCompletion() {
        return skipAuthorizationCompletion;
    }

    public String getAppCallbackScheme() {
        return appCallbackScheme;
    }

    public ByjunoPaymentInfo getByjunoPaymentInfo(){
        return this.byjunoPaymentInfo;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getEasypayDescription() {
        return easypayDescription;
    }

    public String getEasypayPaymentInfo() {
        return easypayPaymentInfo;
    }

    public String getEasypayTitle() {
        return easypayTitle;
    }

    public GooglePayConfig getGooglePayConfig() {
        return googlePayConfig;
    }

    /**
     * Returns null whatever options are set, as do the Swiss billing and SwissPass getters.
     */
    public SamsungPayConfig getSamsungPayConfig() {
        return null;
    }

    public Map<String, String> getMerchantProperties() {
        return merchantProperties;
    }

    public String getPaysafecardMerchantClientId() {
        return paysafecardMerchantClientId;
    }

    public SwissBillingPaymentInfo getSwissBillingPaymentInfo() {
        return null;
    }

    public SwissPassPaymentInfo getSwissPassPaymentInfo() {
        return null;
    }

    public TwintEnvironment getTWINTEnvironment() {
        return twintEnvironment;
    }

    public boolean isAutoSettlement() {
        return autoSettlement;
    }

    public boolean isCertificatePinning() {
        return certificatePinning;
    }

    public boolean isDisplayShippingDetails() {
        return displayShippingDetails;
    }

    public boolean isRecurringPayment() {
        return recurringPayment;
    }

    public void setAppCallbackScheme(final String appCallbackScheme) {
        this.appCallbackScheme = appCallbackScheme;
    }

    public void setAutoSettlement(boolean autoSettlement) {
        this.autoSettlement = autoSettlement;
    }

    public void setByjunoPaymentInfo(final ByjunoPaymentInfo byjunoPaymentInfo) {
        this.byjunoPaymentInfo = byjunoPaymentInfo;
    }

    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    public void setRecurringPayment(boolean recurringPayment) {
        this.recurringPayment = recurringPayment;
    }

    public void setSkipAuthorizationCompletion(boolean skipAuthorizationCompletion) {
        this.skipAuthorizationCompletion = skipAuthorizationCompletion;
    }
}
