/*
 * Callback contract for receiving payment process state changes.
 */
package ch.datatrans.payment;

/**
 * 接收支付过程状态更改事件的侦听器.
 *
 * @see PaymentProcessor2
 */
interface ProcessStateListener {
	
	void onProcessStateChanged(PaymentProcessor2 state);
}
