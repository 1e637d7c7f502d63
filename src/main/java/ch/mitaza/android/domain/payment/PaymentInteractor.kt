/*
 * Runs a checkout payment and reports the outcome as a PaymentEvent stream. A null method pays
 * with credits through the API directly. Alias and new methods first fetch server-side payment
 * parameters on the IO scheduler, then on the main thread build a Datatrans payment process from
 * them, start it and turn its final state into an event. Success events wait for a cart refresh
 * before being passed on, and errors become failed events rather than ending the stream with an
 * error. A shared flag marks an alias or new-method payment as running until its event or error is
 * handled.
 */
package ch.mitaza.android.domain.payment

import android.app.Activity

import ch.datatrans.payment.Address
import ch.datatrans.payment.AliasPaymentMethodCreditCard
import ch.datatrans.payment.BusinessException
import ch.datatrans.payment.Customer
import ch.datatrans.payment.Date
import ch.datatrans.payment.DisplayContext
import ch.datatrans.payment.Payment
import ch.datatrans.payment.PaymentMethod
import ch.datatrans.payment.PaymentMethodCreditCard
import ch.datatrans.payment.PaymentMethodType
import ch.datatrans.payment.PaymentProcessAndroid
import ch.datatrans.payment.PaymentProcessState
import ch.datatrans.payment.TWINTNotInstalledException
import ch.mitaza.android.dagger.components.ApplicationComponent
import ch.mitaza.android.domain.payment.methods.AliasPaymentMethod
import ch.mitaza.android.domain.payment.methods.NewPaymentMethod
import ch.mitaza.android.networking.models.ErrorNM
import ch.mitaza.android.networking.models.PaymentRequestNM
import ch.mitaza.android.networking.models.PaymentResponseNM
import ch.mitaza.android.networking.models.address.AddressNM
import ch.mystore.android.R

import com.google.gson.JsonObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicBoolean

import javax.net.ssl.SSLException

import okhttp3.ResponseBody

import retrofit2.HttpException

import timber.log.Timber

class PaymentInteractor(applicationComponent: ApplicationComponent) {

  private val cartAndCheckoutApi = applicationComponent.provideCartAndCheckoutApi()
  private val userInteractor = applicationComponent.provideUserInteractor()
  private val cartInteractor = applicationComponent.provideCartInteractor()

  companion object {
    // Held in the companion, so it is shared by every PaymentInteractor instance; it is set in
    // performPayment and cleared in onPaymentEvent or toPaymentEvent.
    private val isPaymentInProgress = AtomicBoolean(false)

    // Returns the flag object itself, so callers can read it and also change it.
    fun isPaymentInProgress(): AtomicBoolean {
      return isPaymentInProgress
    }
  }

  fun performPayment(
    method: ch.mitaza.android.domain.payment.methods.PaymentMethod?,
    billingAddress: AddressNM,
    activity: Activity,
    userInfo: JsonObject?
  ): Observable<PaymentEvent> {
    // The branch is chosen by the runtime type of method, and null is checked first, so a null
    // method never reaches the type checks.
    return when {
      method == null -> {
        Timber.d("Paying with credits...")
        // The credits path never sets the progress flag and does not refresh the cart; an error on
        // it still clears the flag through toPaymentEvent.
        cartAndCheckoutApi.payWithCredits()
            .subscribeOn(Schedulers.io())
            .map { onSuccessfulPayment(it) }
            .onErrorReturn { toPaymentEvent(it) }
      }
      method is AliasPaymentMethod -> {
        Timber.d("Paying with alias...")
        isPaymentInProgress.set(true)
        // observeOn switches to the main thread before payWithAlias, so the Datatrans process is
        // created and started there with the activity.
        cartAndCheckoutApi.getPaymentParams(PaymentRequestNM.createAliasPaymentRequest(method.pMethod, method.id, userInfo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { response ->
              payWithAlias(method, response, activity)
            }
            .flatMap {
              // Also receives canceled and failed events, so the flag is cleared for those
              // outcomes too.
              onPaymentEvent(it)
            }
            .onErrorReturn { toPaymentEvent(it) }
      }
      method is NewPaymentMethod -> {
        Timber.d("Paying with new payment method...")
        isPaymentInProgress.set(true)
        val pMethod = method.pMethod
        // False when the method has no credit card or the card is not marked for saving.
        val storePaymentMethod = method.creditCard?.isSaveAlias ?: false
        cartAndCheckoutApi.getPaymentParams(PaymentRequestNM.createNewPaymentRequest(pMethod, storePaymentMethod, userInfo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { response ->
              payWithNewPaymentMethod(method, billingAddress, response, activity)
            }
            .flatMap {
              onPaymentEvent(it)
            }
            .onErrorReturn { toPaymentEvent(it) }
      }
      else -> {
        // Reached for any other PaymentMethod subtype; going through toPaymentEvent clears the
        // progress flag as well.
        Observable.just(toPaymentEvent(IllegalStateException(activity.resources.getString(R.string.error_payment))))
      }
    }
  }

  private fun onPaymentEvent(it: PaymentEvent) =
      Observable.fromCallable {
        if (it.type == PaymentEvent.Type.SUCCESS) {
          // Blocks until the cart refresh finishes; if the refresh fails, the exception leaves the
          // callable and onErrorReturn turns it into a failed event, which also clears the flag.
          cartInteractor.refreshCart().blockingAwait()
        }
        isPaymentInProgress.set(false)
        it
      }

  private fun onSuccessfulPayment(body: ResponseBody): PaymentEvent {
    // The response body is not read; the event carries an empty transaction id.
    return PaymentEvent.createSuccess("")
  }

  private fun payWithAlias(paymentMethod: AliasPaymentMethod, response: PaymentResponseNM, activity: Activity): Observable<PaymentEvent> {
    // Copies the server query into a new map, so the removals in payWith do not change
    // response.query; a missing query gives an empty map.
    val queryParams: MutableMap<String, String> = response.query?.toMutableMap() ?: mutableMapOf()
    val payment = AliasPaymentMethodCreditCard(paymentMethod.dataTransType,
        queryParams["aliasCC"], "",
        paymentMethod.expirationYear, paymentMethod.expirationMonth, queryParams["uppCustomerFirstName"] + " " + queryParams["uppCustomerLastName"])
    // toPayment runs as an argument before payWith removes merchantId from the same map, so the
    // Payment still gets the merchant id.
    return payWith(toPayment(queryParams), response.isAutoSettlement, payment, null, queryParams, activity)
  }

  private fun payWithNewPaymentMethod(paymentMethod: NewPaymentMethod, billingAddress: AddressNM, response: PaymentResponseNM, activity: Activity): Observable<PaymentEvent> {
    val queryParams: MutableMap<String, String> = response.query?.toMutableMap() ?: mutableMapOf()
    val payment: ch.datatrans.payment.PaymentMethod
    var customer: Customer? = null
    when (val dt = paymentMethod.dataTransType) {
      PaymentMethodType.VISA,
      PaymentMethodType.MASTERCARD,
      PaymentMethodType.AMEX,
      PaymentMethodType.DINERS -> {
        // Card types require creditCard; if it is null, the exception is thrown inside flatMap and
        // comes out of performPayment as a failed event.
        val cc = paymentMethod.creditCard!!
        payment = PaymentMethodCreditCard(dt,
            cc.cardNumber,
            cc.expirationYear,
            cc.expirationMonth,
            cc.cvv,
            cc.cardHolderName)
      }
      PaymentMethodType.TWINT,
      PaymentMethodType.PAYPAL,
      PaymentMethodType.PFCARD,
      PaymentMethodType.SWISSBILLING,
      PaymentMethodType.PFEFINANCE -> {
        payment = PaymentMethod(dt)

        // For non-credit card payment method
        customer = Customer()
        customer.setAddress(Address().apply {
          firstName = billingAddress.firstName
          lastName = billingAddress.lastName
          street = billingAddress.fullAddress
          zipCode = billingAddress.postcode
          city = billingAddress.city
          // The country code is always set to "CH", whatever the billing address holds.
          countryCode = "CH"
        })
        customer.setPhone(billingAddress.phone)
        customer.setMailAddress(userInteractor.getUserEmail())
        customer.setBirthDate(Date("1969-09-19"))
      }
      else -> throw IllegalStateException("Unsupported payment method type: $dt")
    }

    return payWith(toPayment(queryParams), response.isAutoSettlement, payment, customer, queryParams, activity)
  }

  private fun payWith(payment: Payment, isAutoSettlement: Boolean, paymentMethod: PaymentMethod, customer: Customer?, queryParams: MutableMap<String, String>, activity: Activity): Observable<PaymentEvent> {
    val dataTransResourceProvider = DataTransResourceProvider()
    val displayContext = DisplayContext(dataTransResourceProvider, activity)

    val paymentProcess = PaymentProcessAndroid(displayContext, payment, paymentMethod)
    paymentProcess.isTestingEnabled = false
    paymentProcess.paymentOptions.isAutoSettlement = isAutoSettlement
    paymentProcess.paymentOptions.appCallbackScheme = "ch.mystore.android"
    // These keys are removed before the rest of the query is passed as merchant properties;
    // toPayment has already read merchantId.
    queryParams.remove("hiddenMode")
    queryParams.remove("paymentmethod")
    queryParams.remove("merchantId")
    queryParams["device"] = "Android (6.8.1)"
    // Every remaining query entry, plus the added device entry, is sent as a merchant property.
    paymentProcess.paymentOptions.merchantProperties.putAll(queryParams)

    if (customer != null) {
      paymentProcess.paymentOptions.setCustomer(customer)
    }

    // The listener is added before start(), so the process cannot report a state before anyone is
    // listening.
    return Observable.create { emitter ->
      paymentProcess.addStateListener {
        Timber.d("PaymentProcessState: %s", it.state)
        when (it.state) {
          // Each final state emits exactly one event and then completes, so each flatMap above
          // gets a single value per payment.
          PaymentProcessState.COMPLETED -> {
            emitter.onNext(PaymentEvent.createSuccess(it.transactionId))
            emitter.onComplete()
          }
          PaymentProcessState.CANCELED -> {
            emitter.onNext(PaymentEvent.createCanceled())
            emitter.onComplete()
          }
          PaymentProcessState.ERROR -> {
            when (val e = it.exception) {
              is TWINTNotInstalledException -> {
                Timber.e(e)
                emitter.onNext(PaymentEvent.createFailed(
                    activity.getString(R.string.payment_twint_not_installed_exception), null))
              }
              is BusinessException -> {
                Timber.e("DataTrans errorCode: %s", e.errorCode)
                emitter.onNext(PaymentEvent.createFailed(e.localizedMessage, null))
              }
              is SSLException -> {
                Timber.e(e)
                emitter.onNext(PaymentEvent.createFailed(activity.getString(R.string.payment_ssl_exception), null))
              }
              else -> {
                Timber.e(e, "Unexpected technical exception")
                // The exception may be null here, in which case the message is null.
                emitter.onNext(PaymentEvent.createFailed(e?.localizedMessage, null))
              }
            }
            emitter.onComplete()
          }
          else -> {
            // Any other state is only logged; the stream stays open until a final state arrives.
            Timber.e("Unhandled PaymentProcessState")
          }
        }
      }
      paymentProcess.start()
    }
  }

  private fun toPayment(queryParams: Map<String, String>): Payment {
    val merchantId = queryParams["merchantId"]
    val refno = queryParams["refno"]
    val currency = queryParams["currency"]
    val amount = queryParams["amount"]
    val sign = queryParams["sign"]

    Timber.d("Payment params: %s", queryParams)
    Timber.d("MerchantId: %s, RefNo: %s, Currency: %s, Amount: %s, Sign: %s", merchantId, refno, currency, amount, sign)

    // The amount text is parsed as an Int: "1250" gives 1250, a missing amount gives 0, and
    // non-numeric text throws NumberFormatException.
    return Payment(merchantId, refno, currency, amount?.toInt() ?: 0, sign)
  }

  private fun toPaymentEvent(e: Throwable): PaymentEvent {
    Timber.e(e)
    // Clears the flag for every error path, including the credits and unknown-method branches.
    isPaymentInProgress.set(false)

    return when (e) {
      is HttpException -> {
        try {
          // Reads the message from the HTTP error body; the exception is kept on the event as its
          // cause.
          val message: String? = ErrorNM.fromHttpException(e).message
          PaymentEvent.createFailed(message, e)
        } catch (ex: Exception) {
          Timber.e(ex, "Error parsing discount code error response")
          // If the error body cannot be parsed, the event has neither a message nor a cause.
          PaymentEvent.createFailed(null, null)
        }
      }
      else -> {
        PaymentEvent.createFailed(e.message, null)
      }
    }
  }
}
