package ch.mitaza.android.dealproduct

import android.app.Activity
import android.content.Intent
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.MyAppBase
import ch.mitaza.android.presentation.main.view.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Steps the product, deal, gallery and review tests share. */
object DealSteps {

    private val component get() = MyAppBase.getInstance().applicationComponent

    /** The program's start: MainActivity, once the app holds its session. */
    fun startMain(): MainActivity {
        val main = AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.idleUntil { component.provideTokenInteractor().token != null }
        return main
    }

    /** The cart as the server holds it for the app's session. */
    fun serverCart() = component.provideCartAndCheckoutApi().getCart().blockingGet().cart

    /** The intent the program asked to start last, checking its activity's name. */
    fun started(expected: String): Intent {
        val app = shadowOf(MyAppBase.getInstance())
        AppTestSupport.idleUntil { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(expected, intent.component?.className?.substringAfterLast('.'))
        return intent
    }

    /** Builds the activity the program asked to start last. */
    fun follow(expected: String): Activity {
        val intent = started(expected)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
