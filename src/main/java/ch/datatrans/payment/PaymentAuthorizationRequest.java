/*
 * Carries the data for a payment authorization: the token kept by the base request, the merchant
 * id, the reference, the auto-settlement flag and the merchant properties.
 */
package ch.datatrans.payment;

import java.util.HashMap;
import java.util.Map;

public class PaymentAuthorizationRequest extends BaseRequest {

	private String merchantId;
	private String reference;
	private Integer cvv;
	private String alias;
	private boolean autoSettlement;
	private Map<String,String> merchantProperties;

	PaymentAuthorizationRequest(String paymentToken, String merchantId, String reference, boolean autoSettlement) {
		super(paymentToken);
		this.merchantId = merchantId;
		this.reference = reference;
		this.autoSettlement = autoSettlement;
		// Starts with an empty map, so the getter is non-null until setMerchantProperties stores
		// the caller's own map in its place, without copying it.
		this.merchantProperties = new HashMap<> ();
	}

	void setMerchantProperties(Map<String, String> properties) {
		this.merchantProperties = properties;
	}

	String getMerchantId() {
		return merchantId;
	}

	String getReference() {
		return reference;
	}

	Integer getCvv() {
		return cvv;
	}

	String getAlias() {
		return alias;
	}

	boolean isAutoSettlement() {
		return autoSettlement;
	}

	Map<String, String> getMerchantProperties() {
		return this.merchantProperties;
	}
}
