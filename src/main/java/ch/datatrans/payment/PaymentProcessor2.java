/*
 * Runs one payment process as a state machine that starts at NOT_STARTED, moves to STARTED, and
 * ends in COMPLETED, CANCELED or ERROR, with resumeExecution also handling IN_COMPLETION. Every
 * network step is submitted to one single-thread executor, and each step reports back through the
 * callback interfaces this class implements. start() builds the client and validates the methods,
 * then loads an order, prepares an authorization, or verifies the methods before running
 * AsyncStarter. Callbacks record the reference and alias, then post a completion task, complete
 * the payment, or send the failure to the retry dialog or handleException. Each terminal
 * transition notifies the listener once and shuts the executor down.
 */
package ch.datatrans.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;

/**
 * Each helper step is given this object as its callback, so every result lands here and changes
 * the same shared fields below.
 */
class PaymentProcessor2 implements AuthorizationCallback, AliasStore, PaymentCallback, AliasCallback, PaymentHandler, ResultHandler, PaymentCompletion, PaymentListener, ResultCallback, RelayListener {
   /**
    * prefsName and prefsKey locate the SharedPreferences entry that loadSavedToken reads for the
    * client's signature key.
    */
   private static final String prefsKey;
   private static final String prefsName;
   private List<PaymentMethod> availableMethods;
   private ActivityCallbacks callbackConfig;
   /**
    * Kept so that resumeExecution can resubmit the completion check while the state is
    * IN_COMPLETION.
    */
   private Runnable completionTask;
   private DisplayContext displayContext;
   /**
    * Null until start() calls createConnection, so every flow that uses the client must run after
    * start().
    */
   private PaymentClient connection;
   private Payment payment;
   private String paymentReference;
   private PaymentOptions options;
   /**
    * Volatile because both the executor thread and the main thread read it; start, cancel and
    * handleException move it under the object lock.
    */
   private volatile PaymentProcessState processState;
   private LoadingIndicator session;
   private ProcessStateListener listener;
   /**
    * Most callbacks overwrite this with the latest server reference, while handleProcessError and
    * handleException fill it only when it is still null.
    */
   private volatile String reference;
   /**
    * Assigned only when handleException moves the process to ERROR; read through getError.
    */
   private volatile Exception error;
   private boolean recurring;
   private boolean aborted;
   /**
    * Set by preparePayment and read by authorize to decide whether an alias is authorized with a
    * CVV.
    */
   private boolean needsCvv = false;
   private AliasRequest aliasRequest;
   private volatile AliasPaymentMethod aliasPaymentMethod;
   private PaymentAuthorizationRequest authorizationRequest;
   private PaymentMethod selectedMethod;
   private String orderId;
   /**
    * The step that cancel() forwards to; each start* method that builds a handler or coordinator
    * replaces it.
    */
   private PaymentStep currentTask;
   /**
    * The last runnable submitted by a flow; resumeExecution resubmits it while the state is
    * STARTED.
    */
   private Runnable pendingAction;
   /**
    * A single thread runs the steps one at a time in submission order; shutdownNow is called on
    * every terminal transition.
    */
   private ExecutorService executor;
   private static final String failureMessage;
   private static final String extraLabel;
   /**
    * A table of 28 strings filled at class load by decode and used by index for log text,
    * exception messages and device-info keys.
    */
   private static final String[] labels;

   /**
    * The caller's payment and method become the starting point, and the selected method is the
    * only entry of availableMethods until setAvailableMethods replaces the list.
    */
   PaymentProcessor2(DisplayContext displayContext, ProcessStateListener listener, Payment payment, PaymentMethod method) {
      this.executor = Executors.newSingleThreadExecutor();
      this.initializeFromPayment(displayContext, listener, payment);
      // validateCvv runs on the caller's card object before the clone below is taken.
      if (method instanceof PaymentMethodCreditCard) {
         ((PaymentMethodCreditCard)method).validateCvv();
      }

      this.selectedMethod = method.clone();
      this.availableMethods = new ArrayList<>();
      this.availableMethods.add(this.selectedMethod);
   }

   /**
    * Wraps this processor in a PostCompletionTask and schedules it; onReference, the alias
    * callbacks and applyCallbackResult all end here.
    */
   private void postCompletionTask() {
      this.executeTask(new PostCompletionTask(this));
   }

   private void postRunnableTask() {
      // Stored before submission so that a retry in IN_COMPLETION can run the same check again.
      this.completionTask = new CompletionCheck(this);
      this.executeTask(this.completionTask);
   }

   /**
    * This is the alias-request path, and it is reached from preparePayment only when aliasRequest
    * is non-null, which the dereference below relies on. It tries the TWINT wallet first, then the
    * card stored in the request, then a dedicated flow, then a single-method flow, and finally the
    * all-methods flow. With controlFlag at zero, each branch returns once its flow has started, so
    * only one flow is launched.
    */
   private void processSelectedMethod() {
      int flag = PaymentMethodType.controlFlag;
      if (this.selectedMethod != null && this.selectedMethod.getType() == PaymentMethodType.TWINT) {
         this.startWalletFlow();
         if (flag == 0) {
            return;
         }
      }

      // Replaces the payment with one built from the alias request, with amount zero, before any
      // card or method flow uses it.
      this.payment = this.createPayment();
      if (this.aliasRequest.getCreditCard() != null) {
         this.startCreditCardPayment(this.payment, this.aliasRequest.getCreditCard());
         if (flag == 0) {
            return;
         }
      }

      if (this.selectedMethod != null) {
         boolean handled = this.startPaymentFor(this.selectedMethod.getType());
         if (handled) {
            return;
         }

         this.startMethodPayment(this.selectedMethod);
         if (flag == 0) {
            return;
         }
      }

      this.startPaymentProcessing();
   }

   // Handles a failure reported by a payment step; the first reference reported is kept.
   private void handleProcessError(Exception error, String ref) throws IllegalArgumentException {
      int flag = PaymentMethodType.controlFlag;
      if (this.reference == null) {
         this.reference = ref;
      }

      if (error instanceof PaymentException) {
         // The retry dialog is shown only while the process is live. In a terminal state the
         // PaymentException is only logged, and with controlFlag at zero it never reaches
         // handleException.
         if (this.processState != PaymentProcessState.ERROR && this.processState != PaymentProcessState.CANCELED && this.processState != PaymentProcessState.COMPLETED) {
            this.showErrorDialog(true);
            if (flag == 0) {
               return;
            }
         }

         Logger.error(labels[8] + this.processState + labels[7], error);
         if (flag == 0) {
            return;
         }
      }

      // handleException throws IllegalArgumentException for anything other than BusinessException,
      // RuntimeException or SSLException.
      this.handleException(error);
   }

   /**
    * Loads an existing order by orderId; the task is kept in pendingAction so a retry can run it
    * again.
    */
   private void startPaymentRequest() {
      PaymentCheck task = new PaymentCheck(this.connection, this.session, this);
      this.pendingAction = task.createTask(this.orderId, this.options);
      this.executeTask(this.pendingAction);
   }

   // Accessors used by the tasks and listeners of this process.
   static PaymentOptions accessOptions(PaymentProcessor2 processor) {
      return processor.options;
   }

   static PaymentProcessState accessState(PaymentProcessor2 processor) {
      return processor.processState;
   }

   /**
    * Returns the target SDK as a decimal string, or an empty string when the package lookup fails,
    * so callers never receive null.
    */
   private String getTargetSdkVersion() {
      String version = "";

      try {
         Context context = this.displayContext.getContext();
         int targetSdk = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).targetSdkVersion;
         version = Integer.toString(targetSdk);
      } catch (PackageManager.NameNotFoundException e) {
      }

      return version;
   }

   static void accessCompletePayment(PaymentProcessor2 processor) {
      processor.completePayment();
   }

   private String getLabel() {
      return labels[9];
   }

   /**
    * The path taken when there is no alias request. A card selection is charged with the existing
    * payment, an alias is sent to processAliasCard, and any other type tries a dedicated flow and
    * then a single-method flow. With no selected method, all available methods are offered.
    */
   private void processPaymentMethod() {
      int flag = PaymentMethodType.controlFlag;
      if (this.selectedMethod != null) {
         if (this.selectedMethod instanceof PaymentMethodCreditCard) {
            this.startCreditCardPayment(this.payment, (PaymentMethodCreditCard)this.selectedMethod);
            if (flag == 0) {
               return;
            }
         }

         if (this.selectedMethod instanceof AliasPaymentMethod) {
            this.processAliasCard();
            if (flag == 0) {
               return;
            }
         }

         boolean handled = this.startPaymentFor(this.selectedMethod.getType());
         if (handled) {
            return;
         }

         this.startMethodPayment(this.selectedMethod);
         if (flag == 0) {
            return;
         }
      }

      this.startPaymentProcessing();
   }

   /**
    * Offers every available method in one signed request. Risk data is attached only when a PFCARD
    * method is in the list, and the coordinator becomes currentTask so cancel() can reach it.
    */
   private void startPaymentProcessing() {
      RiskInfo riskInfo = null;
      if (findMethodByType(this.availableMethods, PaymentMethodType.PFCARD) != null) {
         riskInfo = new RiskInfo(this.displayContext, this.recurring);
      }

      HttpPayload payload = this.connection.createSignedRequest(this.payment, this.options, this.availableMethods, this.reference, riskInfo);
      PaymentFlowCoordinator coordinator = new PaymentFlowCoordinator(this.displayContext, this.callbackConfig, this.session, this);
      this.pendingAction = coordinator.createRunnable(payload);
      this.currentTask = coordinator;
      this.executeTask(this.pendingAction);
   }

   private void notifyListener() {
      this.listener.notifyListener(this);
   }

   /**
    * With controlFlag at zero, only the first matching case runs. An explicit authorization
    * request comes first. Next is a CVV-requiring alias of any type except GOOGLE_PAY, with the
    * CVV taken only when the selected method is a card and null otherwise. Last, authorization by
    * reference runs when there is no alias request. If none of these match, nothing is authorized.
    */
   private void authorize() {
      int flag = PaymentMethodType.controlFlag;
      PaymentAuthorizer authorizer = new PaymentAuthorizer(this.connection, this.session, this.options, this);
      if (this.authorizationRequest != null) {
         authorizer.authorize(this.authorizationRequest);
         if (flag == 0) {
            return;
         }
      }

      if (this.needsCvv && this.aliasPaymentMethod != null && this.aliasPaymentMethod.getType() != PaymentMethodType.GOOGLE_PAY) {
         PaymentMethod method = this.selectedMethod;
         String cvv = method instanceof PaymentMethodCreditCard ? ((PaymentMethodCreditCard)method).getStringCVV() : null;
         authorizer.authorizeAlias(this.displayContext.getContext(), this.aliasPaymentMethod, this.reference, this.payment, cvv);
         if (flag == 0) {
            return;
         }
      }

      if (this.aliasRequest == null) {
         authorizer.authorizeReference(this.reference, this.payment);
      }
   }

   /**
    * Returns null when no token is stored, and createConnection hands that straight to
    * setSignatureKey.
    */
   private String loadSavedToken() {
      SharedPreferences prefs = this.displayContext.getActivity().getSharedPreferences(prefsName, 0);
      return prefs.getString(prefsKey, null);
   }

   /**
    * A card alias starts the alias card flow, and the GOOGLE_PAY type starts its own flow. Any
    * other alias is stored and goes straight to the completion task with no network step.
    */
   private void processAliasCard() {
      int flag = PaymentMethodType.controlFlag;
      if (this.selectedMethod instanceof AliasPaymentMethodCreditCard) {
         this.aliasPaymentMethod = (AliasPaymentMethodCreditCard)this.selectedMethod;
         this.startAliasCardPayment(this.payment, (AliasPaymentMethodCreditCard)this.aliasPaymentMethod);
         if (flag == 0) {
            return;
         }
      }

      if (this.selectedMethod.getType() == PaymentMethodType.GOOGLE_PAY) {
         this.startGooglePay();
         if (flag == 0) {
            return;
         }
      }

      // The cast relies on the caller having checked that the selected method is an
      // AliasPaymentMethod, as processPaymentMethod does.
      this.aliasPaymentMethod = (AliasPaymentMethod)this.selectedMethod;
      this.postCompletionTask();
   }

   /**
    * The alias is kept only for recurring payments, so a one-off payment reports no alias.
    */
   private void completePayment() {
      if (!this.getPaymentOptions().isRecurringPayment()) {
         this.aliasPaymentMethod = null;
      }

      SafeOps.runSafely(this.session);
      // COMPLETED is set before the listener is notified so the listener reads the final state,
      // and shutdownNow then drops any queued steps.
      this.processState = PaymentProcessState.COMPLETED;
      this.notifyListener();
      this.executor.shutdownNow();
   }

   /**
    * Used for retry: the client's signer is reset, and the step matching the current state is
    * resubmitted. Any other state, including every terminal one, throws IllegalStateException.
    */
   private void resumeExecution() throws IllegalStateException {
      int flag = PaymentMethodType.controlFlag;
      this.connection.resetSigner();
      if (this.processState == PaymentProcessState.STARTED) {
         this.executor.execute(this.pendingAction);
         if (flag == 0) {
            return;
         }
      }

      if (this.processState == PaymentProcessState.IN_COMPLETION) {
         this.executor.execute(this.completionTask);
         if (flag == 0) {
            return;
         }
      }

      throw new IllegalStateException(labels[13] + this.processState);
   }

   @Override
   public void onAliasCreditCard(String ref, AliasPaymentMethodCreditCard aliasCard) {
      // Unlike handleProcessError, this overwrites any reference already recorded.
      this.reference = ref;
      this.aliasPaymentMethod = aliasCard;
      this.postCompletionTask();
   }

   /**
    * Same handling as onError, except the retry dialog also offers a cancel button.
    */
   @Override
   public void onError2(Exception error, String ref) {
      this.reference = ref;
      if (error instanceof PaymentException) {
         this.showErrorDialog(true);
         if (PaymentMethodType.controlFlag == 0) {
            return;
         }
      }

      this.handleException(error);
   }

   /**
    * When there is no alias request and a reference is known, the client is asked to send an async
    * request with the payment, reference and merchant properties before the error is handled. A
    * null error is treated as a cancellation.
    */
   @Override
   public void onFailure(Exception error, String ref) {
      int flag = PaymentMethodType.controlFlag;
      this.reference = ref;
      if (this.aliasRequest == null && ref != null) {
         this.connection.sendAsync(this.payment, this.reference, this.options.getMerchantProperties());
      }

      if (error instanceof PaymentException) {
         this.showErrorDialog(true);
         if (flag == 0) {
            return;
         }
      }

      if (error != null) {
         this.handleException(error);
         if (flag == 0) {
            return;
         }
      }

      this.cancel();
   }

   /**
    * The state check and the move to STARTED happen under the lock, so a second call throws
    * instead of starting twice. Methods are validated before any request is sent. An orderId takes
    * priority over an authorization request, and otherwise the methods are verified before
    * AsyncStarter runs.
    */
   void start() throws IllegalStateException {
      int flag = PaymentMethodType.controlFlag;
      synchronized(this) {
         if (this.processState != PaymentProcessState.NOT_STARTED) {
            throw new IllegalStateException(labels[1]);
         }

         Logger.info(labels[2] + this.getLabel() + labels[0] + this.buildUserAgent() + "");
         this.processState = PaymentProcessState.STARTED;
         this.notifyListener();
      }

      // The client is created outside the lock, and configureConnection inside it can already move
      // the process to ERROR.
      this.connection = this.createConnection();
      PaymentMethodValidator validator = new PaymentMethodValidator(this.getPaymentOptions(), this.availableMethods);
      validator.validate();
      if (this.orderId != null) {
         this.startPaymentRequest();
         if (flag == 0) {
            return;
         }
      }

      if (this.authorizationRequest != null) {
         this.preparePayment();
         if (flag == 0) {
            return;
         }
      }

      this.verifyThenRun(new AsyncStarter(this));
   }

   PaymentOptions getPaymentOptions() {
      return this.options;
   }

   /**
    * With an alias request and controlFlag at zero, the registration task from createTask is used;
    * otherwise the task charges the current payment.
    */
   private void startGooglePay() {
      GooglePayController googlePay = GooglePayController.init(this.executor, this.displayContext.getActivity(), this.connection, this.session, this.getPaymentOptions().getGooglePayConfig(), this.recurring, this);
      if (this.aliasRequest != null) {
         this.pendingAction = googlePay.createTask();
         if (PaymentMethodType.controlFlag != 0) {
            this.pendingAction = googlePay.createPaymentTask(this.payment);
         }
      } else {
         this.pendingAction = googlePay.createPaymentTask(this.payment);
      }

      this.executeTask(this.pendingAction);
   }

   /**
    * Builds seven device entries keyed by labels, using Build values and the target SDK;
    * createConnection passes them to the client.
    */
   private Map<String, String> buildDeviceInfo() {
      Map<String, String> info = new HashMap<>();
      info.put(labels[19], labels[20]);
      info.put(labels[17], this.getLabel());
      info.put(labels[21], Build.MANUFACTURER);
      info.put(labels[18], Build.MODEL);
      info.put(labels[23], Build.VERSION.RELEASE);
      info.put(labels[16], Integer.toString(Build.VERSION.SDK_INT));
      info.put(labels[22], this.getTargetSdkVersion());
      return info;
   }

   /**
    * An alias request registers with paymentReference when controlFlag is zero, and otherwise the
    * task pays the current payment with a code.
    */
   private void startWalletFlow() {
      TwintPaymentHandler twintPayment = new TwintPaymentHandler(this.displayContext.getActivity(), this.executor, this.connection, this.session, this.getPaymentOptions(), this);
      if (this.aliasRequest != null) {
         this.pendingAction = twintPayment.createRegisterTask(this.paymentReference);
         if (PaymentMethodType.controlFlag != 0) {
            this.pendingAction = twintPayment.createPayWithCodeTask(this.payment);
         }
      } else {
         this.pendingAction = twintPayment.createPayWithCodeTask(this.payment);
      }

      this.executeTask(this.pendingAction);
   }

   /**
    * needsCvv is computed first because authorize, which runs later, reads it. An authorization
    * request goes straight to completion; otherwise the alias-request path or the plain method
    * path is chosen.
    */
   private void preparePayment() {
      int flag = PaymentMethodType.controlFlag;
      boolean cvvRequired = false;
      if (this.selectedMethod instanceof AliasPaymentMethod || this.selectedMethod instanceof PaymentMethodCreditCard) {
         cvvRequired = true;
      }

      this.needsCvv = cvvRequired;
      if (this.authorizationRequest != null) {
         this.postCompletionTask();
         if (flag == 0) {
            return;
         }
      }

      if (this.aliasRequest != null) {
         this.processSelectedMethod();
         if (flag == 0) {
            return;
         }
      }

      this.processPaymentMethod();
   }

   String getReference() {
      return this.reference;
   }

   /**
    * Sends only the selected method, and always attaches risk data, unlike startMethodPayment.
    */
   private void startCreditCardProcess() {
      List<PaymentMethod> methods = Collections.singletonList(this.selectedMethod);
      RiskInfo riskInfo = new RiskInfo(this.displayContext, this.recurring);
      HttpPayload payload = this.connection.createSignedRequest(this.payment, this.options, methods, this.reference, riskInfo);
      CreditCardFlowCoordinator coordinator = new CreditCardFlowCoordinator(this.displayContext, this.callbackConfig, this.session, this);
      this.pendingAction = coordinator.createRunnable(payload);
      this.currentTask = coordinator;
      this.executeTask(this.pendingAction);
   }

   /**
    * Uses the same handler as startCreditCardPayment but passes a stored card alias instead of raw
    * card data.
    */
   private void startAliasCardPayment(Payment payment, AliasPaymentMethodCreditCard alias) {
      CreditCardAliasHandler handler = new CreditCardAliasHandler(this.connection, this, this.displayContext, this.callbackConfig, this.session);
      this.pendingAction = handler.createPaymentTask(payment, alias, this.options.getMerchantProperties());
      this.currentTask = handler;
      this.executeTask(this.pendingAction);
   }

   static AliasRequest accessAliasRequest(PaymentProcessor2 processor) {
      return processor.aliasRequest;
   }

   PaymentProcessState getPaymentState() {
      return this.processState;
   }

   /**
    * Builds a PaymentProcessor on the shared executor, client and session, then schedules its task
    * for the current payment.
    */
   private void startSamsungPay() {
      this.getPaymentOptions().getSamsungPayConfig();
      PaymentProcessor samsungPay = new PaymentProcessor(this.executor, this.displayContext.getContext(), this.connection, this.session, null, this.recurring, this);
      this.pendingAction = samsungPay.createPaymentTask(this.payment);
      this.executeTask(this.pendingAction);
   }

   @Override
   public void onAliasPaymentMethod(String ref, AliasPaymentMethod alias) {
      this.reference = ref;
      this.aliasPaymentMethod = alias;
      this.postCompletionTask();
   }

   @Override
   public void onError(Exception error, String ref) {
      this.reference = ref;
      if (error instanceof PaymentException) {
         this.showErrorDialog(false);
         if (PaymentMethodType.controlFlag == 0) {
            return;
         }
      }

      this.handleException(error);
   }

   private String getNetworkIndicatorText() {
      return this.displayContext.getResourceProvider().getNWIndicatorMessageText(this.displayContext.getContext());
   }

   /**
    * Joins two labels with the OS release and the target SDK version for the start log line.
    */
   private String buildUserAgent() {
      return labels[6] + Build.VERSION.RELEASE + labels[5] + this.getTargetSdkVersion();
   }

   /**
    * Starts a RedirectPaymentFlow with the callback configuration and makes it currentTask;
    * startPaymentFor uses it for case 2.
    */
   private void startRecurringPayment() {
      RedirectPaymentFlow paymentHandler = new RedirectPaymentFlow(this.displayContext, this.connection, this.session, this);
      this.pendingAction = paymentHandler.createPaymentTask(this.payment, this.options, this.callbackConfig);
      this.currentTask = paymentHandler;
      this.executeTask(this.pendingAction);
   }

   @Override
   public void onPaymentResult(PaymentResult result) {
      this.applyCallbackResult(result);
   }

   static void accessResumeExecution(PaymentProcessor2 processor) throws IllegalStateException {
      processor.resumeExecution();
   }

   /**
    * The error is available only in the ERROR state; any other state throws.
    */
   Exception getError() throws IllegalStateException {
      if (this.processState != PaymentProcessState.ERROR) {
         throw new IllegalStateException(labels[4]);
      } else {
         return this.error;
      }
   }

   /**
    * Replaces the selection with a new PFCARD method before the relay starts, so later completion
    * uses that type. Results come back through RelayCallback.
    */
   @Override
   public void startPostFinanceRelay(String phoneNumber) {
      this.selectedMethod = new PaymentMethod(PaymentMethodType.PFCARD);
      RelayCallback callback = new RelayCallback(this);
      (new PostFinanceRelayFragment()).start(callback, this.displayContext.getActivity(), phoneNumber);
   }

   static void accessPostRunnableTask(PaymentProcessor2 processor) {
      processor.postRunnableTask();
   }

   /**
    * The merchant id of the given payment becomes paymentReference.
    */
   private void initializeFromPayment(DisplayContext displayContext, ProcessStateListener listener, Payment payment) {
      this.initializeWithReference(displayContext, listener, payment.getMerchantId());
      this.payment = payment.clone();
   }

   static void accessAuthorize(PaymentProcessor2 processor) {
      processor.authorize();
   }

   /**
    * callbackConfig must exist before the client because the client takes it. When keystore setup
    * fails, the warning is logged and the client is still returned, but logAndFail has already
    * moved the process to ERROR.
    */
   private PaymentClient createConnection() {
      this.callbackConfig = new ActivityCallbacks(this.options.getAppCallbackScheme(), this.recurring);
      PaymentClient client = new PaymentClient(this.buildDeviceInfo(), this.paymentReference, this.orderId, this.recurring, this.callbackConfig);
      client.setSignatureKey(this.loadSavedToken());
      if (!this.configureConnection(client)) {
         Logger.warn(labels[12]);
      }

      return client;
   }

   @Override
   public void onReference(String ref) {
      this.reference = ref;
      this.postCompletionTask();
   }

   /**
    * The refno comes from the merchant properties when present and controlFlag is zero; otherwise
    * a random value in [0, Integer.MAX_VALUE) is used, so nextInt returning 12345 gives "12345".
    * The payment uses the alias request's currency and amount zero.
    */
   private Payment createPayment() {
      Map<String, String> merchantProps = this.options.getMerchantProperties();
      String refno = labels[3];

      String reference;
      if (merchantProps.containsKey(refno) && PaymentMethodType.controlFlag == 0) {
         reference = merchantProps.get(refno);
      } else {
         int randomValue = (new Random()).nextInt(Integer.MAX_VALUE);
         reference = Integer.toString(randomValue);
      }

      return new Payment(this.paymentReference, reference, this.aliasRequest.getCurrency(), 0, null);
   }

   static boolean accessAborted(PaymentProcessor2 processor) {
      return processor.aborted;
   }

   void setRecurring(boolean recurring) {
      this.recurring = recurring;
   }

   /**
    * Only BusinessException, RuntimeException and SSLException are accepted. A BusinessException
    * without a method type takes the selected method's type, or else the alias's type, and an
    * error code of 1020 is rewrapped as an SSLException with the same message. For example, an
    * IllegalStateException arriving while STARTED is stored wrapped in a TechnicalException, the
    * state becomes ERROR, and the listener is notified. A later error is only logged.
    */
   private void handleException(Exception error) throws IllegalArgumentException {
      if (!(error instanceof BusinessException) && !(error instanceof RuntimeException) && !(error instanceof SSLException)) {
         throw new IllegalArgumentException(labels[26]);
      } else {
         if (error instanceof BusinessException) {
            PaymentMethodType method = ((BusinessException)error).getPaymentMethodType();
            if (method == null) {
               if (this.selectedMethod != null) {
                  method = this.selectedMethod.getType();
               } else if (this.aliasPaymentMethod != null) {
                  method = this.aliasPaymentMethod.getType();
               }

               ((BusinessException)error).setPaymentMethodType(method);
            }

            if (this.reference == null) {
               this.reference = ((BusinessException)error).getReference();
            }

            if (((BusinessException)error).getErrorCode() == 1020) {
               error = new SSLException(error.getMessage());
            }
         }

         boolean recorded = false;
         synchronized(this) {
            if (this.processState != PaymentProcessState.ERROR && this.processState != PaymentProcessState.CANCELED && this.processState != PaymentProcessState.COMPLETED) {
               if (error instanceof RuntimeException && !(error instanceof TechnicalException)) {
                  this.error = new TechnicalException(labels[24], error);
               } else {
                  this.error = error;
               }

               this.processState = PaymentProcessState.ERROR;
               recorded = true;
            }

            if (!recorded || PaymentMethodType.controlFlag != 0) {
               Logger.error(labels[25] + this.processState + labels[7], error);
            }
         }

         // Only the call that recorded the error notifies the listener and shuts the executor
         // down, so concurrent failures produce one notification.
         if (recorded) {
            SafeOps.runSafely(this.session);
            this.notifyListener();
            this.executor.shutdownNow();
         }

      }
   }

   /**
    * Calling this before start() throws, and calling it in any terminal state does nothing. The
    * state changes under the lock, and the step, session and listener are handled outside it.
    */
   void cancel() throws IllegalStateException {
      synchronized(this) {
         if (this.processState == PaymentProcessState.NOT_STARTED) {
            throw new IllegalStateException(labels[11]);
         }

         if (this.processState == PaymentProcessState.CANCELED || this.processState == PaymentProcessState.ERROR) {
            return;
         }

         if (this.processState == PaymentProcessState.COMPLETED) {
            return;
         }

         this.processState = PaymentProcessState.CANCELED;
      }

      // currentTask is copied to a local first, so the null check and the cancel call use the same
      // step.
      PaymentStep step = this.currentTask;
      if (step != null) {
         step.cancel();
      }

      SafeOps.runSafely(this.session);
      this.notifyListener();
      this.executor.shutdownNow();
   }

   /**
    * Posted to the main looper because the dialog must be shown on the UI thread, while errors
    * arrive on the executor thread.
    */
   private void showErrorDialog(boolean cancelable) {
      DialogTask dialogTask = new DialogTask(this, cancelable);
      (new Handler(Looper.getMainLooper())).post(dialogTask);
   }

   static PaymentMethod accessSelectedMethod(PaymentProcessor2 processor) {
      return processor.selectedMethod;
   }

   static void accessNotifyListener(PaymentProcessor2 processor) {
      processor.notifyListener();
   }

   /**
    * Every process starts NOT_STARTED with default options; the display context receives this
    * processor for its dialog, and the loading indicator gets the network message text.
    */
   private void initializeWithReference(DisplayContext displayContext, ProcessStateListener listener, String paymentReference) {
      this.listener = listener;
      this.processState = PaymentProcessState.NOT_STARTED;
      this.options = new PaymentOptions();
      this.paymentReference = paymentReference;
      this.displayContext = displayContext;
      displayContext.createDialog(this);
      this.session = new LoadingIndicator(this.displayContext.getActivity(), this.getNetworkIndicatorText());
   }

   @Override
   public void onProcessError(Exception error, String ref) {
      this.handleProcessError(error, ref);
   }

   @Override
   public void onCancelled(String ref) {
      this.reference = ref;
      this.cancel();
   }

   /**
    * A single offered method is selected automatically when none is chosen yet. The client must
    * already exist, because the merchant id is set on it before the methods are verified and
    * AsyncRunner runs.
    */
   private void setAvailableMethods(List<PaymentMethod> availableMethods) {
      if (this.selectedMethod == null && availableMethods.size() == 1) {
         this.selectedMethod = availableMethods.get(0);
      }

      this.availableMethods = availableMethods;
      this.connection.setMerchantId(this.paymentReference);
      this.verifyThenRun(new AsyncRunner(this));
   }

   /**
    * Steps are submitted only while the process is live; after a terminal state the task is
    * dropped and failureMessage is logged at debug level.
    */
   private void executeTask(Runnable task) {
      if (this.processState != PaymentProcessState.CANCELED && this.processState != PaymentProcessState.ERROR && this.processState != PaymentProcessState.COMPLETED) {
         this.executor.execute(task);
         if (PaymentMethodType.controlFlag == 0) {
            return;
         }
      }

      Logger.debug(failureMessage);
   }

   /**
    * Sends only the given method; risk data is attached only for PFCARD.
    */
   private void startMethodPayment(PaymentMethod methodToUse) {
      List<PaymentMethod> methods = Collections.singletonList(methodToUse);
      RiskInfo riskInfo = null;
      if (methodToUse.getType() == PaymentMethodType.PFCARD) {
         riskInfo = new RiskInfo(this.displayContext, this.recurring);
      }

      HttpPayload payload = this.connection.createSignedRequest(this.payment, this.options, methods, this.reference, riskInfo);
      PaymentFlowHandler paymentHandler = new PaymentFlowHandler(this.displayContext, this.callbackConfig, this.session, this);
      this.pendingAction = paymentHandler.createRunnable(methodToUse, payload);
      this.currentTask = paymentHandler;
      this.executeTask(this.pendingAction);
   }

   static boolean accessNeedsCvv(PaymentProcessor2 processor) {
      return processor.needsCvv;
   }

   /**
    * Each of the three keystore exceptions returns false and goes through logAndFail, which moves
    * the process to ERROR.
    */
   private boolean configureConnection(PaymentClient connection) {
      boolean success = true;

      try {
         connection.initKeyStore(this.options.isCertificatePinning());
      } catch (NoSuchAlgorithmException e) {
         success = false;
         this.logAndFail(e);
      } catch (KeyStoreException e) {
         success = false;
         this.logAndFail(e);
      } catch (KeyManagementException e) {
         success = false;
         this.logAndFail(e);
      }

      return success;
   }

   /**
    * An unknown method code makes fromCode return null, so only the reference is updated. The
    * completion task is posted in every case, and an existing selection or alias is never
    * replaced.
    */
   private void applyCallbackResult(PaymentResult result) {
      this.reference = result.getReference();
      PaymentMethodType methodType = PaymentMethodType.fromCode(result.getPaymentMethodCode());
      if (methodType != null) {
         if (this.selectedMethod == null) {
            this.selectedMethod = new PaymentMethod(methodType);
         }

         if (this.aliasPaymentMethod == null && result.getAlias() != null) {
            this.aliasPaymentMethod = AliasPaymentMethodFactory.createAliasPaymentMethod(result);
         }

         if (result.getRecurringPayment() != null) {
            this.options.setRecurringPayment(result.getRecurringPayment());
         }
      }

      this.postCompletionTask();
   }

   /**
    * A selected card is copied into the request, so processSelectedMethod later finds a non-null
    * getCreditCard.
    */
   @Override
   public void onAliasRequest(AliasRequest aliasRequest) {
      this.paymentReference = aliasRequest.getMerchantId();
      this.aliasRequest = aliasRequest;
      if (this.selectedMethod instanceof PaymentMethodCreditCard) {
         aliasRequest.setCreditCard((PaymentMethodCreditCard)this.selectedMethod);
      }

      this.setAvailableMethods(this.aliasRequest.getPaymentMethods());
   }

   /**
    * Completes immediately, without the completion task.
    */
   @Override
   public void onSuccess(String ref) {
      this.reference = ref;
      this.completePayment();
   }

   static PaymentProcessState accessSetState(PaymentProcessor2 processor, PaymentProcessState state) {
      processor.processState = state;
      return state;
   }

   /**
    * Retry is always offered and cancel only when cancelable. Touches outside the dialog do not
    * dismiss it, and the key listener also receives the cancelable flag.
    */
   private Dialog createErrorDialog(boolean cancelable) {
      IResourceProvider provider = this.displayContext.getResourceProvider();
      AlertDialog.Builder builder = new AlertDialog.Builder(this.displayContext.getActivity());
      Context context = this.displayContext.getContext();
      builder.setTitle(provider.getNWErrorDialogTitleText(context));
      builder.setMessage(provider.getNWErrorDialogMessageText(context));
      builder.setPositiveButton(provider.getNWErrorButtonRetryText(context), new RetryClickListener(this));
      if (cancelable) {
         builder.setNegativeButton(provider.getNWErrorButtonCancelText(context), new CancelClickListener(this));
      }

      Dialog dialog = builder.create();
      dialog.setOnKeyListener(new DialogKeyListener(this, cancelable, dialog));
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }

   @Override
   public void onAbort() {
      this.cancel();
   }

   // Returns true when a dedicated flow was started for the given type.
   private boolean startPaymentFor(PaymentMethodType type) {
      int flag = PaymentMethodType.controlFlag;
      switch(PaymentMethodTypeMap.indexes[type.ordinal()]) {
      case 1:
         this.startGooglePay();
         if (flag == 0) {
            return true;
         }
      case 2:
         this.startRecurringPayment();
         if (flag == 0) {
            return true;
         }
      case 3:
         this.startCreditCardProcess();
         if (flag == 0) {
            return true;
         }
      case 4:
         this.startSamsungPay();
         if (flag == 0) {
            return true;
         }
      case 5:
         this.startWalletFlow();
         return flag == 0;
      default:
         return false;
      }
   }

   /**
    * Returns the first method of the given type, or null for an empty collection or no match; when
    * controlFlag is nonzero, only the first element is checked.
    */
   private PaymentMethod findMethodByType(Collection<PaymentMethod> methods, PaymentMethodType type) {
      int flag = PaymentMethodType.controlFlag;
      for (PaymentMethod method : methods) {
         if (method.getType() == type) {
            return method;
         }

         if (flag != 0) {
            break;
         }
      }

      return null;
   }

   @Override
   public void onPaymentLoaded(Payment payment, List<PaymentMethod> availableMethods) {
      this.paymentReference = payment.getMerchantId();
      this.payment = payment;
      this.setAvailableMethods(availableMethods);
   }

   static Dialog accessCreateErrorDialog(PaymentProcessor2 processor, boolean cancelable) {
      return processor.createErrorDialog(cancelable);
   }

   /**
    * The selection is replaced before the dispatch, so it stays changed even when the type has no
    * dedicated flow and IllegalArgumentException is thrown.
    */
   @Override
   public void selectMethod(PaymentMethodType method) {
      this.selectedMethod = new PaymentMethod(method);
      boolean handled = this.startPaymentFor(method);
      if (!handled) {
         throw new IllegalArgumentException(labels[15] + method);
      }
   }

   /**
    * An alias is built from the selected type and aliasId only when none is stored and there is no
    * authorization request, so selectedMethod must be non-null then.
    */
   @Override
   public void onSuccess(String ref, String aliasId) {
      this.reference = ref;
      if (this.aliasPaymentMethod == null && this.authorizationRequest == null) {
         this.aliasPaymentMethod = new AliasPaymentMethod(this.selectedMethod.getType(), aliasId);
      }

      this.completePayment();
   }

   @Override
   public void onAliasReady(String ref, AliasPaymentMethod methodId) {
      this.reference = ref;
      this.aliasPaymentMethod = methodId;
      this.postCompletionTask();
   }

   /**
    * Sets the selection directly and returns the value that was set, without notifying the
    * listener.
    */
   static PaymentMethod accessSetSelectedMethod(PaymentProcessor2 processor, PaymentMethod method) {
      processor.selectedMethod = method;
      return method;
   }

   static void accessHandleException(PaymentProcessor2 processor, Exception error) throws IllegalArgumentException {
      processor.handleException(error);
   }

   private void startCreditCardPayment(Payment payment, PaymentMethodCreditCard card) {
      CreditCardAliasHandler handler = new CreditCardAliasHandler(this.connection, this, this.displayContext, this.callbackConfig, this.session);
      this.pendingAction = handler.createPaymentTask(payment, card, this.options.getMerchantProperties());
      this.currentTask = handler;
      this.executeTask(this.pendingAction);
   }

   /**
    * Wrapping the cause in an SSLException lets handleException accept it instead of throwing
    * IllegalArgumentException.
    */
   private void logAndFail(Exception cause) {
      cause.printStackTrace();
      this.handleException(new SSLException(cause.getMessage(), cause));
   }

   static List<PaymentMethod> accessAvailableMethods(PaymentProcessor2 processor) {
      return processor.availableMethods;
   }

   /**
    * The task is handed to PaymentMethodCallback, so it runs through the tracker over the current
    * availableMethods rather than directly.
    */
   private void verifyThenRun(Runnable task) {
      PaymentMethodTracker tracker = new PaymentMethodTracker(this.displayContext, this.getPaymentOptions(), this.recurring);
      tracker.start(this.availableMethods, new PaymentMethodCallback(this, task));
   }

   static void accessPreparePayment(PaymentProcessor2 processor) {
      processor.preparePayment();
   }

   // Decodes a string constant by XOR with a repeating five-value key.
   private static String decode(String encoded) {
      // The key repeats every five characters, so indexes 0, 5 and 10 use the first value, and XOR
      // with the same key reverses itself. intern returns the pooled instance.
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
         case 0:
            key = 127;
            break;
         case 1:
            key = 97;
            break;
         case 2:
            key = 8;
            break;
         case 3:
            key = 7;
            break;
         default:
            key = 112;
            break;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return new String(chars).intern();
   }

   static {
      // Runs once at class load, so every constant and all 28 labels are set before any instance
      // uses them.
      extraLabel = decode("");
      prefsKey = decode("");
      failureMessage = decode("");
      prefsName = decode("");
      String[] decoded = new String[28];
      for (int index = 0; index < decoded.length; index++) {
         decoded[index] = decode("");
      }

      labels = decoded;
   }
}
