/*
 * Saves a backend URL through the Settings tab. It then checks that the live socket's messages,
 * one of each kind, reach the view model and the Activity tab, and that a close from the server
 * shows as disconnected.
 */
package com.belteto.app

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.belteto.app.data.models.ConnectionStatus
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveContestTest {

    /**
     * Sent by the backend in this order: an init snapshot, a leaderboard replacement, a feed
     * batch, a single earning and a contest tick.
     */
    private val messages = arrayOf(
        """{"type":"init","data":{"leaderboard":[{"name":"The Fox","btc":0.5}],"feed":[{"id":"f1","agent":"The Fox","text":"init item","amount":0.0,"method":"Bounty","timestamp":1,"coin":"BTC"}],"tick":{"elapsedSeconds":10,"progress":1.0,"phase":"START"}}}""",
        """{"type":"leaderboard","leaderboard":[{"name":"The Ghost","btc":0.7},{"name":"The Fox","btc":0.5}]}""",
        """{"type":"feed","data":[{"id":"f2","agent":"The Ghost","text":"feed item","amount":0.01,"method":"Airdrop","timestamp":2,"coin":"ETH"}]}""",
        """{"type":"earning","data":{"agent":"The Shark","text":"earning item","amount":0.002}}""",
        """{"type":"contest_tick","data":{"elapsedSeconds":20,"progress":2.5,"phase":"REAPING"}}"""
    )

    @Test
    fun savedBackendUrlGoesLiveAndItsMessagesReachTheViewModelUntilItCloses() {
        val backend = Backend(1, *messages)
        val activity = launch()
        val model = activity.model
        // Keeps collectors running on the view model's leaderboard and tick while the test reads
        // their values.
        activity.lifecycleScope.launch { launch { model.leaderboard.collect {} }; model.contestTick.collect {} }
        activity.tab(R.id.nav_settings)
        val wsUrl = activity.view<TextInputEditText>(R.id.etWsUrl)
        val save = activity.view<MaterialButton>(R.id.btnSaveNetwork)
        wsUrl.setText(" ")
        save.performClick()
        // A blank endpoint is rejected with a toast, and the stored backend URL stays as it was.
        assertEquals("Endpoints cannot be empty", ShadowToast.getTextOfLatestToast())
        assertEquals("wss://backend.example/ws", app.repository.backendUrl)

        wsUrl.setText(backend.url)
        activity.view<TextInputEditText>(R.id.etWebUrl).setText("https://dash.test/")
        save.performClick()
        assertEquals("https://dash.test/", model.dashboardUrl)
        setNetwork(true)
        waitUntil { app.repository.status.value == ConnectionStatus.CONNECTED_LIVE }
        assertEquals(activity.getString(R.string.status_live), activity.view<TextView>(R.id.tvStatusText).text)

        // The tick is the last message, so once its phase shows, all earlier messages have been
        // handled.
        waitUntil { model.contestTick.value.phase == "REAPING" }
        assertEquals(listOf("The Ghost", "The Fox"), model.leaderboard.value.map { it.name })
        // The feed is newest first: the earning, then the feed batch, then the init item. The
        // leaderboard is the later message's full list.
        assertEquals(listOf("earning item", "feed item", "init item"), model.feed.value.map { it.text })
        activity.tab(R.id.nav_activity)
        assertEquals(3, activity.view<RecyclerView>(R.id.recyclerActivity).adapter!!.itemCount)

        // A normal close from the server side must show as disconnected in the status pill.
        backend.sockets.single().close(1000, "contest over")
        waitUntil { app.repository.status.value == ConnectionStatus.DISCONNECTED }
        assertEquals(activity.getString(R.string.status_disconnected), activity.view<TextView>(R.id.tvStatusText).text)
        backend.server.shutdown()
    }
}
