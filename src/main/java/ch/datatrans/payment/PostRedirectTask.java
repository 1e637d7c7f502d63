/*
 * Main-thread step that ends the current executor step and loads a page in a web view with an HTTP
 * POST. It first signals onFinished on the executor's callback. Next it makes sure a
 * PaymentWebView is stored on the executor and shown by its display context. It then reports the
 * request's url and requestCode on that view and posts the callback's URL and body to it.
 */
package ch.datatrans.payment;

class PostRedirectTask implements Runnable {
    private static final String errorMessage;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }

    final MainThreadTask request;

    PostRedirectTask(MainThreadTask request) {
        this.request = request;
    }

    @Override
    public void run() {
        PaymentExecutor.getCallback(this.request.activity).onFinished();
        PaymentExecutor executor;
        // When a web view is already present, errorMessage is logged. A new view is built and
        // shown only when controlFlag is nonzero; otherwise the existing view is reused.
        if (PaymentExecutor.getWebView(this.request.activity) != null) {
            Logger.e(errorMessage);
            if (PaymentMethodType.controlFlag != 0) {
                executor = this.request.activity;
                PaymentExecutor.setWebView(executor, PaymentExecutor.buildWebView(executor));
                PaymentExecutor.getDisplayContext(this.request.activity).showWebView(PaymentExecutor.getWebView(this.request.activity));
            }
        } else {
            executor = this.request.activity;
            // The built view is stored before it is shown, so every later getWebView call in this
            // method returns the same instance.
            PaymentExecutor.setWebView(executor, PaymentExecutor.buildWebView(executor));
            PaymentExecutor.getDisplayContext(this.request.activity).showWebView(PaymentExecutor.getWebView(this.request.activity));
        }

        PaymentWebView webView = PaymentExecutor.getWebView(this.request.activity);
        final MainThreadTask req = this.request;
        // reportError runs before postUrl and on the same view. It uses the url and requestCode
        // held by the MainThreadTask.
        webView.reportError(req.url, req.requestCode);
        webView = PaymentExecutor.getWebView(this.request.activity);
        final MainThreadTask req1 = this.request;
        webView.postUrl(req1.callback.getUrl(), req1.callback.getPostData());
    }
}
