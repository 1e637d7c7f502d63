/*
 * Forwards each process state change to every IPaymentProcessStateListener registered on the
 * process, passing the process itself instead of the state argument.
 */
package ch.datatrans.payment;

class ProcessStateDispatcher implements ProcessStateListener {

	final PaymentProcessAndroid process;

	ProcessStateDispatcher(PaymentProcessAndroid aProcess) {
		process = aProcess;
	}

	//###进程状态更改侦听器###

	@Override
	public void onProcessStateChanged(PaymentProcessor2 state) {
		for (IPaymentProcessStateListener listener : PaymentProcessAndroid.getListeners(process)) {
			listener.paymentProcessStateChanged(process);
		}
	}

}
