/*
 * Runs one TWINT pay-with-code attempt for a payment through its owning TwintPaymentHandler. It
 * marks the handler running, asks the payment service for a return URL and a code, stores the URL,
 * and hands the code to the TWINT SDK with the handler as result listener. A failure clears the
 * running flag, hides the indicator and reports the exception with the current return URL.
 */
package ch.datatrans.payment;

import ch.twint.payment.sdk.Twint;

class TwintPayWithCodeTask implements Runnable {

	private static final String ALREADY_RUNNING;

	final TwintPaymentHandler owner;
	final Payment payment;

	// Decodes the obfuscated message constant.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		if (length <= 1 || length > pos) {
			do {
				int index = pos;
				while (true) {
					char c = chars[pos];
					int keyIndex = index % 5;
					// Characters are XORed with a five-value key chosen by index modulo 5.
					chars[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 4 : 7 : 31 : 46 : 100));
					index++;
					if (length != 0) {
						break;
					}
					pos = length;
				}
				pos = index;
			} while (length > pos);
		}
		ALREADY_RUNNING = new String(chars).intern();
	}

	TwintPayWithCodeTask(TwintPaymentHandler twintPaymentHandler, Payment payment) {
		this.owner = twintPaymentHandler;
		this.payment = payment;
	}

	//@@ Runnable 方法 @@//
	@Override
	public void run() {
		TwintPaymentHandler.getProgress(owner).show();

		// Only one TWINT operation may run per handler; a second run throws IllegalStateException
		// instead of reporting through the callback.
		if (TwintPaymentHandler.isRunning(owner)) {
			throw new IllegalStateException(ALREADY_RUNNING);
		}

		TwintPaymentHandler.setRunning(owner, true);
		// With this flag set, a successful result completes at once via onCompleted instead of
		// submitting the alias completion task.
		TwintPaymentHandler.setShouldNotify(owner, true);

		try {
			StringPair params = TwintPaymentHandler.getPaymentService(owner).requestPayment(payment, PaymentMethodType.TWINT, TwintPaymentHandler.getOptions(owner));

			TwintPaymentHandler.setReturnUrl(owner, params.getFirst());

			Twint twint = TwintPaymentHandler.getTwint(owner);
			twint.payWithCode (params.getSecond(), owner, TwintPaymentHandler.getActivity(owner));
		}
		catch (Exception e) {
			TwintPaymentHandler.setRunning(owner, false);
			TwintPaymentHandler.getProgress(owner).hide();

			TwintPaymentHandler.getCallback(owner).onResult(e, TwintPaymentHandler.getReturnUrl(owner));
		}
	}
}
