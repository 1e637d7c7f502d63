package ch.datatrans.payment;

/**
 * 处理授权响应.
 */
interface AuthorizationCallback {

	/**
	 * 成功时调用.
	 *
	 * @param responseCode 响应代码
	 */
	void onSuccess(String responseCode);

	void onSuccess(String responseCode, String md);

	/**
	 * 出错时调用.
	 *
	 * @param exception 提供错误详细信息的异常
	 * @param reference 生成错误的交易的引用号
	 */
	void onError(Exception exception, String reference);
}
