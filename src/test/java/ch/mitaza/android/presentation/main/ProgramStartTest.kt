package ch.mitaza.android.presentation.main

import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.MyAppBase
import ch.mitaza.android.presentation.main.view.MainActivity
import ch.mystore.android.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProgramStartTest {

    @Before
    fun server() {
        AppTestSupport.freshServer()
    }

    @Test
    fun startShowsTheServersChannelsAsTabsWithTheirDeals() {
        val referenceData = MyAppBase.getInstance().applicationComponent
            .provideReferenceDataInteractor().getReferenceData().blockingFirst()
        assertEquals(listOf("Home", "Fashion", "Travel", "City", "Magazine", "Deal of the day", "Gift cards"),
            referenceData.channels!!.map { it.name })

        val activity = AppTestSupport.start(MainActivity::class.java)
        val texts = AppTestSupport.waitForText(activity, "Gift ideas")
        // hidden channels stay out; the city and magazine channels show their selected sub-channel
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Home", "Fashion", "Travel", "Zürich", "Stories", "Deal of the day"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // the home channel's deals, with its filter chips
        val deals = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        assertTrue(deals.adapter!!.itemCount > 1)
        assertTrue(texts.toString(), texts.contains("Outdoor"))
    }
}
