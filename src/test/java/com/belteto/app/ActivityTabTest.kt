/*
 * Checks the Activity tab's feed rows and its agent filter chips, and that pulling to refresh
 * opens a new backend connection.
 */
package com.belteto.app

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belteto.app.data.models.ConnectionStatus
import com.belteto.app.data.models.FeedItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityTabTest {

    @Test
    fun feedRowsShowAgentMethodTimeTextAndRewardAndTheChipsFilterThem() {
        val activity = launch()
        activity.tab(R.id.nav_activity)
        val empty = activity.view<View>(R.id.tvEmptyActivity)
        assertEquals(View.VISIBLE, empty.visibility)
        // Two items: one with a reward, a method and a timestamp two minutes back, and one with
        // only agent and text.
        app.repository.onFeed(listOf(
            FeedItem(id = "1", agent = "The Fox", text = "fox found a bug", amount = 0.00015, method = "Bounty",
                timestamp = System.currentTimeMillis() - 120_000),
            FeedItem(id = "2", agent = "The Ghost", text = "ghost looked around")))
        idle()
        assertEquals(View.GONE, empty.visibility)
        val list = activity.view<RecyclerView>(R.id.recyclerActivity)
        val fox = list.row(0)
        assertEquals("The Fox", fox.text(R.id.tvAgentBadge))
        assertEquals(0xFFF7931A.toInt(), fox.findViewById<TextView>(R.id.tvAgentBadge)!!.currentTextColor)
        assertEquals("• Bounty", fox.text(R.id.tvMethodBadge))
        // A time 120_000 ms earlier should start with "2 min"; the row's text doubles as the
        // failure message.
        assertTrue(fox.text(R.id.tvTimestamp), fox.text(R.id.tvTimestamp).startsWith("2 min"))
        assertEquals("fox found a bug", fox.text(R.id.tvActivityText))
        // 0.00015 is shown with four decimals, as 0.0002.
        assertEquals("+0.0002 BTC Earned", fox.text(R.id.tvRewardAmount))
        // The Ghost item has no amount, so its reward line is hidden.
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.layoutReward)!!.visibility)

        // Each chip filters the two rows by agent: Ghost keeps 1, Shark keeps none and shows the
        // empty view, and All keeps both.
        for ((chip, shown) in listOf(R.id.chipGhost to 1, R.id.chipShark to 0, R.id.chipAll to 2)) {
            activity.view<View>(chip).performClick()
            idle()
            assertEquals(shown, list.adapter!!.itemCount)
            assertEquals(if (shown == 0) View.VISIBLE else View.GONE, empty.visibility)
        }
    }

    @Test
    fun pullToRefreshReconnects() {
        val backend = Backend(2)
        val activity = launchLive(backend)
        activity.tab(R.id.nav_activity)
        pull(activity.view<SwipeRefreshLayout>(R.id.swipeRefreshActivity))
        // Two requests reaching the backend and a live status show that the pull opened a new
        // connection.
        waitUntil { backend.server.requestCount == 2 && app.repository.status.value == ConnectionStatus.CONNECTED_LIVE }
    }
}
