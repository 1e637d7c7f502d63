/*
 * Checks how the session token behaves against the test shop server, using objects from the
 * application component. The first test plants a stale token in TokenDataStore and expects a cart
 * request to succeed with a new token that is also persisted. The second expects a refused login
 * to leave the current token and the server-side cart unchanged.
 */
package ch.mitaza.android.dagger

import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.MyAppBase
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.domain.token.TokenDataStore
import ch.mitaza.android.networking.models.LoginWithEmailBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import retrofit2.HttpException
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SessionTokenTest {

    @Before
    fun server() {
        AppTestSupport.freshServer()
    }

    @Test
    fun aSessionTheServerNoLongerKnowsIsRenewedAndTheCallGoesThrough() {
        val app = MyAppBase.getInstance()
        val tokens = app.applicationComponent.provideTokenInteractor()
        tokens.reset()
        // The interactor is reset and the stale value is written before any request, so the cart
        // call below starts from the "expired-session" token.
        TokenDataStore(app).saveToken("expired-session")

        val cart = app.applicationComponent.provideCartAndCheckoutApi().getCart().blockingGet().cart

        assertEquals(0, cart.items?.size ?: 0)
        // The token must differ from the planted one, and the persisted token must equal it, so
        // the new token is both in use and saved.
        assertNotEquals("expired-session", tokens.getToken())
        assertEquals(tokens.getToken(), TokenDataStore(app).getToken())
    }

    @Test
    fun aWrongPasswordKeepsTheSessionAndItsCart() {
        val component = MyAppBase.getInstance().applicationComponent
        ShopSteps.addToCart(1001, 100113)
        val token = component.provideTokenInteractor().getToken()

        // A refused login surfaces as an HttpException from blockingFirst; runCatching keeps it so
        // its status code can be checked instead of failing the test.
        val refused = runCatching {
            component.provideAuthenticationApi().login(LoginWithEmailBody("anna@example.com", "wrong-password", null)).blockingFirst()
        }.exceptionOrNull()

        assertEquals(401, (refused as HttpException).code())
        assertEquals(token, component.provideTokenInteractor().getToken())
        assertEquals(1, ShopSteps.serverCart().items!!.size)
    }
}
