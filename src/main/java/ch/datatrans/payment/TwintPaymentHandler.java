/*
 * Drives TWINT payments and alias registrations, and receives the SDK's result through method a.
 * The create methods reset the return URL and return Runnable tasks that share this handler's
 * state through static accessors. The running flag blocks overlapping operations. shouldNotify
 * records whether success ends the flow or needs a follow-up completion task on the executor.
 * returnUrl and transactionId carry data from a task to the result handling.
 */
package ch.datatrans.payment;

import android.app.Activity;

import ch.twint.payment.sdk.Twint;
import ch.twint.payment.sdk.TwintPayResult;

import java.util.concurrent.ExecutorService;

class TwintPaymentHandler implements ch.twint.payment.sdk.b_2 {

	private static final String TWINT_ERROR;

	/**
	 * Set by a task before its SDK call, and cleared when a result arrives or the task fails.
	 */
	private boolean running;

	private boolean shouldNotify;

	private String transactionId;

	/**
	 * Each create method resets this to null, so a failure before the service answers reports a
	 * null return URL.
	 */
	private String returnUrl = null;

	private final Activity activity;
	private final Twint twint;
	private final PaymentOptions options;
	private final ResultCallback callback;
	private final LoadingIndicator progress;
	private final PaymentClient paymentService;
	private final ExecutorService executor;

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
					chars[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 79 : 105 : 96 : 72 : 4));
					index++;
					if (length != 0) {
						break;
					}
					pos = length;
				}
				pos = index;
			} while (length > pos);
		}
		TWINT_ERROR = new String(chars).intern();
	}

	TwintPaymentHandler(Activity activity, ExecutorService executor, PaymentClient aService, LoadingIndicator progress, PaymentOptions options, ResultCallback callback) {
		this.activity = activity;
		this.executor = executor;
		paymentService = aService;
		this.progress = progress;
		this.options = options;
		this.callback = callback;

		// A configured environment selects Twint.create; otherwise the default constructor is
		// used.
		if (options.getTWINTEnvironment() != null) {
			twint = Twint.create(options.getTWINTEnvironment());
		}
		else {
			twint = new Twint();
		}
	}

	/** 完成交易. */
	private void finishOrSubmit() {
		// Pay-with-code sets this flag, so its success calls onCompleted with the return URL.
		// Alias registration clears it, so its success submits a TwintAliasCompletionTask to the
		// executor instead.
		if (shouldNotify) {
			callback.onCompleted(returnUrl);
		}
		else {
			submitTask();
		}
	}

	@Override
	public void a(TwintPayResult result) {
		// The flag and the indicator are reset before dispatch, so a callback can start another
		// operation straight away.
		running = false;
		progress.hide();

		// The ordinal is mapped through TwintResultSwitch.outcomes. Outcome 1 finishes or submits,
		// 2 reports a null error with the return URL, 3 reports TWINTNotInstalledException with no
		// URL, and any other value reports a BusinessException carrying the ordinal.
		switch (TwintResultSwitch.outcomes[result.ordinal()]) {
			case 1: {
				finishOrSubmit();
				break;
			}
			case 2: {
				callback.onResult(null, returnUrl);
				break;
			}
			case 3: {
				callback.onResult(new TWINTNotInstalledException(), null);
				break;
			}
			default: {
				Exception error = new BusinessException(TWINT_ERROR, result.ordinal(), PaymentMethodType.TWINT);
				callback.onResult(error, returnUrl);
			}
		}
	}

	/** 创造异步任务 ##REGISTER TWINT ALIAS##. */
	Runnable createRegisterTask(final String alias) {
		// The task is only created here, not started; the caller decides where it runs.
		returnUrl = null;

		return new TwintRegisterTask(this, alias);
	}

	/** 创造异步任务 ##TWINT PAY WITH CODE##. */
	Runnable createPayWithCodeTask(final Payment payment) {
		returnUrl = null;

		return new TwintPayWithCodeTask(this, payment);
	}

	//@@ Private 方法 @@//

	private void submitTask() {
		// Completion runs on the injected executor, not on the thread that delivered the result.
		executor.execute(new TwintAliasCompletionTask(this));
	}

	// Accessors used by the TWINT tasks.

	static String setTransactionId(TwintPaymentHandler handler, String transactionId) {
		handler.transactionId = transactionId;
		return transactionId;
	}

	static String setReturnUrl(TwintPaymentHandler handler, String returnUrl) {
		handler.returnUrl = returnUrl;
		return returnUrl;
	}

	static PaymentOptions getOptions(TwintPaymentHandler handler) {
		return handler.options;
	}

	static PaymentClient getPaymentService(TwintPaymentHandler handler) {
		return handler.paymentService;
	}

	static Activity getActivity(TwintPaymentHandler handler) {
		return handler.activity;
	}

	static Twint getTwint(TwintPaymentHandler handler) {
		return handler.twint;
	}

	static String getReturnUrl(TwintPaymentHandler handler) {
		return handler.returnUrl;
	}

	static ResultCallback getCallback(TwintPaymentHandler handler) {
		return handler.callback;
	}

	static String getTransactionId(TwintPaymentHandler handler) {
		return handler.transactionId;
	}

	static boolean setShouldNotify(TwintPaymentHandler handler, boolean shouldNotify) {
		handler.shouldNotify = shouldNotify;
		return shouldNotify;
	}

	static boolean isRunning(TwintPaymentHandler handler) {
		return handler.running;
	}

	static boolean setRunning(TwintPaymentHandler handler, boolean running) {
		handler.running = running;
		return running;
	}

	static LoadingIndicator getProgress(TwintPaymentHandler handler) {
		return handler.progress;
	}
}
