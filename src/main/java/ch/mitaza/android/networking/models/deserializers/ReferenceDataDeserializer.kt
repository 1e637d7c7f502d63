/*
 * Turns a reference-data JSON object into a ReferenceDataNM. It reads top-level keys, the nested
 * appSettings.android object and the optional settings object. Lists and nested objects are parsed
 * by a fresh Gson through New Relic's GsonInstrumentation. A few fields are required and throw
 * when missing; most optional fields fall back to null, false, 3 or Int.MAX_VALUE. When no Castle
 * publishable key is found, a New Relic event is sent and parsing goes on.
 */
package ch.mitaza.android.networking.models.deserializers

import ch.mitaza.android.logging.NewRelicEventDispatcher
import ch.mitaza.android.networking.models.AppleSigninServicesNM
import ch.mitaza.android.networking.models.BeamerNM
import ch.mitaza.android.networking.models.PasswordPolicyNM
import ch.mitaza.android.networking.models.ReferenceDataNM
import ch.mitaza.android.networking.models.data.ChannelLightNM

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented

import java.lang.reflect.Type

@Instrumented
class ReferenceDataDeserializer : JsonDeserializer<ReferenceDataNM> {
  /**
   * Returns null only for a null element. asJsonObject throws IllegalStateException when the
   * element is not a JSON object.
   */
  @Throws(JsonParseException::class)
  override fun deserialize(
      element: JsonElement?, typeOfT: Type, context: JsonDeserializationContext
  ): ReferenceDataNM? {
    if (element != null) {
      // A new Gson is used rather than the passed context, so nested types are parsed with Gson's
      // default reflection and not with adapters registered by the caller.
      val gson = Gson()
      val refData = element.asJsonObject
      // A TypeToken keeps the generic element type, which a plain class literal would lose through
      // erasure.
      val channelListType: Type = object : TypeToken<ArrayList<ChannelLightNM?>?>() {}.type
      val channelNMs =
          GsonInstrumentation.fromJson<List<ChannelLightNM>>(gson, refData.get(KEY_CHANNELS), channelListType)
      // appSettings.android is required: if either key is absent, get returns null and the
      // asJsonObject call throws, ending deserialization.
      val android: JsonObject = refData.get(KEY_APP_SETTINGS)
          .asJsonObject
          .get(KEY_ANDROID)
          .asJsonObject

      val settings: JsonObject? = refData.get(KEY_SETTINGS)?.asJsonObject

      // Both version strings are required inside android; a missing key or a JSON null throws
      // here.
      val minVersion = android.get(KEY_MIN_VERSION).asString
      val recommendedVersion = android.get(KEY_RECOMMENDED_VERSION).asString
      val contactPhone = refData.get(KEY_CONTACT_PHONE)?.asString
      // Defaults to 3 only when the key is absent. A present JSON null still reaches asInt and
      // throws.
      val numberOfTries =
          if (android.has(KEY_APPROOV_NUMBER_OF_TRIES)) android.get(KEY_APPROOV_NUMBER_OF_TRIES).asInt
          else 3
      // When citySubscription is present, its active flag is required; when it is absent the
      // result is false.
      val isCitySubscriptionAvailable = android.get(KEY_CITY_SUBSCRIPTION)?.run {
        asJsonObject.get(KEY_ACTIVE).asBoolean
      } ?: false

      // Follows android.deviceManagement.disabledForVersions; a missing link anywhere gives null.
      val deviceManagementDisabledForVersions: JsonArray? =
          android.get(KEY_DEVICE_MANAGEMENT)?.asJsonObject?.get(
              KEY_DISABLED_FOR_VERSIONS)?.asJsonArray

      // Null when the array is absent. Otherwise each element is stored as its JSON text from
      // toString(), not through asString.
      val disabledForVersions: ArrayList<String>? =
          deviceManagementDisabledForVersions?.let {
            val size = it.count()
            val destination = ArrayList<String>(size)

            it.forEach { version ->
              destination.add(version.toString())
            }

            return@let destination
          }

      // Null when deviceManagement or its active flag is missing; the return statement turns null
      // into false.
      val deviceManagementEnabled =
          android.get(KEY_DEVICE_MANAGEMENT)?.asJsonObject?.get(KEY_ACTIVE)?.run { asBoolean }

      // takeUnless is needed because asString throws on JsonNull, so both a missing key and an
      // explicit null give null.
      val globalQueueIt: String? =
        refData.get(KEY_GLOBAL_QUEUE_ID)?.takeUnless {
          it.isJsonNull
        }?.asString

      val paymentMethodListType: Type =
          object : TypeToken<ArrayList<ReferenceDataNM.PaymentMethod?>?>() {}.type
      val paymentMethods: List<ReferenceDataNM.PaymentMethod>? =
          GsonInstrumentation.fromJson(gson, refData.get(KEY_PAYMENT_METHODS),
              paymentMethodListType)

      // Falls back to Int.MAX_VALUE (2147483647) when settings or maxSaleQty is absent. For
      // example, settings {} gives no practical cap.
      val maxAddToCartQuantity =
          settings?.takeIf {
            it.has(KEY_MAX_ADD_TO_CART_QUANTITY)
          }?.get(KEY_MAX_ADD_TO_CART_QUANTITY)?.asInt?:Int.MAX_VALUE

      // Yields null when settings is absent, the key is absent, or the value is JSON null.
      // Elements go through asString, so a number 5 becomes "5", and a nested object or array
      // throws.
      val driverLanguages: ArrayList<String>? =
          settings?.takeIf {
            it.has(KEY_DRIVER_LANGUAGES) && !it[KEY_DRIVER_LANGUAGES].isJsonNull
          }?.get(KEY_DRIVER_LANGUAGES)?.asJsonArray?.let {
            val size = it.count()
            val destination = ArrayList<String>(size)

            it.forEach { driverLanguage ->
              destination.add(driverLanguage.asString)
            }

            return@let destination
          }

      // True exactly when the "aim" key is absent. The key's value is never read, so a present key
      // with any value, even false, gives false.
      val approovDisabled = !refData.has(KEY_APPROOV_DISABLED)

      // The object is turned back into a JSON string and parsed again as CustomerCare.
      val customerCare: ReferenceDataNM.CustomerCare? =
          if (refData.has(KEY_CUSTOMER_CARE)) GsonInstrumentation.fromJson(gson,
              refData.get(KEY_CUSTOMER_CARE).asJsonObject.toString(),
              ReferenceDataNM.CustomerCare::class.java) else null

      // A present returnProduct must be an object. If it has no reasons key, fromJson receives
      // null.
      val reasons: List<ReferenceDataNM.ReturnReason>? =
          if (refData.has(KEY_RETURN_PRODUCT)) {
            val returnReasonsType: Type = object : TypeToken<ArrayList<ReferenceDataNM.ReturnReason?>?>() {}.type
            GsonInstrumentation.fromJson<List<ReferenceDataNM.ReturnReason>?>(gson,
                refData.get(KEY_RETURN_PRODUCT).asJsonObject.get(KEY_RETURN_PRODUCT_REASONS), returnReasonsType)
          } else null

      // getAsJsonObject throws ClassCastException when ato or castleIo exists but is not an
      // object.
      val ato: JsonObject? = refData.takeIf {
        it.has(KEY_ATO)
      }?.getAsJsonObject(KEY_ATO)

      val castleIO: JsonObject? = ato?.takeIf {
        it.has(KEY_CASTLE_IO)
      }?.getAsJsonObject(KEY_CASTLE_IO)

      val castleIoApiKey: String? = castleIO?.takeIf {
        it.has(KEY_CASTLE_API_KEY)
      }?.getAsJsonPrimitive(KEY_CASTLE_API_KEY)?.asString

      if (castleIoApiKey == null){
        // The event carries the whole payload and the ato subtree, or null when ato is absent.
        NewRelicEventDispatcher.sendCastleKeyNotFoundEvent(element.toString(), refData[KEY_ATO]?.toString())
      }

      // Each of these optional objects is parsed only when its key exists and is null otherwise.
      val passwordPolicy =
        refData.takeIf {
          it.has(KEY_PASSWORD_POLICY)
        }?.get(KEY_PASSWORD_POLICY)?.run {
          GsonInstrumentation.fromJson(gson, asJsonObject,
            PasswordPolicyNM::class.java)
        }

      val beamer =
        refData.takeIf {
          it.has(KEY_BEAMER)
        }?.get(KEY_BEAMER)?.run {
          GsonInstrumentation.fromJson(gson, asJsonObject,
            BeamerNM::class.java)
        }

      // appleSigninServices is read from the android object, not from the top level.
      val appleSigninServicesNM =
        android.takeIf {
          it.has(KEY_APPLE_SIGNIN_SERVICES)
        }?.get(KEY_APPLE_SIGNIN_SERVICES)?.run {
          GsonInstrumentation.fromJson(gson, asJsonObject,
            AppleSigninServicesNM::class.java)
        }


      return ReferenceDataNM(
        channels = channelNMs,
        minAppVersion = minVersion,
        recommendedAppVersion = recommendedVersion,
        contactPhone = contactPhone,
        paymentMethods = paymentMethods,
        isShowSubscription = isCitySubscriptionAvailable,
        globalQueue = globalQueueIt,
        maxAddToCartQuantity = maxAddToCartQuantity,
        customerCare = customerCare,
        isApproovEnabled = approovDisabled,
        approovNumberOfTries = numberOfTries,
        driverLanguages = driverLanguages,
        returnProductReasons = reasons,
        atoApiKey = castleIoApiKey,
        passwordPolicyNM = passwordPolicy,
        deviceManagementDisabledVersions = disabledForVersions,
        deviceManagementActive = deviceManagementEnabled ?: false,
        beamer = beamer,
        appleSigninServices = appleSigninServicesNM,
      )
    }
    // Reached only for a null element.
    return null
  }

  /**
   * JSON field names read by deserialize; each must match the payload's spelling exactly, or its
   * value is treated as missing.
   */
  companion object {
    private const val KEY_CHANNELS = "channels"
    private const val KEY_PAYMENT_METHODS = "paymentMethods"
    private const val KEY_APP_SETTINGS = "appSettings"
    private const val KEY_APPLE_SIGNIN_SERVICES = "appleSigninServices"
    private const val KEY_APPROOV_DISABLED = "aim"
    private const val KEY_APPROOV_NUMBER_OF_TRIES = "maxNumber"
    private const val KEY_ANDROID = "android"
    private const val KEY_MAX_ADD_TO_CART_QUANTITY = "maxSaleQty"
    private const val KEY_MIN_VERSION = "minVersion"
    private const val KEY_RECOMMENDED_VERSION = "recomendedVersion"
    private const val KEY_CONTACT_PHONE = "contactPhone"
    private const val KEY_SETTINGS = "settings"
    private const val KEY_CITY_SUBSCRIPTION = "citySubscription"
    private const val KEY_ACTIVE = "active"
    private const val KEY_GLOBAL_QUEUE_ID = "globalQueueIt"
    private const val KEY_DRIVER_LANGUAGES = "driverLanguage"
    private const val KEY_CUSTOMER_CARE = "customerCare"
    private const val KEY_RETURN_PRODUCT = "returnProduct"
    private const val KEY_RETURN_PRODUCT_REASONS = "reasons"
    private const val KEY_ATO = "ato"
    private const val KEY_CASTLE_IO = "castleIo"
    private const val KEY_CASTLE_API_KEY = "publishableApiKey"
    private const val KEY_PASSWORD_POLICY="passwordPolicy"
    private const val KEY_DEVICE_MANAGEMENT="deviceManagement"
    private const val KEY_DISABLED_FOR_VERSIONS="disabledForVersions"
    private const val KEY_BEAMER = "beamer"

  }
}
