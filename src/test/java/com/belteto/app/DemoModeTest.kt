/*
 * Checks that the settings switch forces the demo simulator even while a live backend is
 * connected, and that turning the switch off reconnects.
 */
package com.belteto.app

import android.widget.TextView
import com.belteto.app.data.models.ConnectionStatus
import com.google.android.material.materialswitch.MaterialSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DemoModeTest {

    @Test
    fun settingsSwitchForcesTheSimulatorOverALiveBackendAndTurnsItOff() {
        val backend = Backend(2)
        val activity = launchLive(backend)

        activity.tab(R.id.nav_settings)
        val demo = activity.view<MaterialSwitch>(R.id.switchDemoMode)
        demo.isChecked = true
        idle()
        assertEquals(ConnectionStatus.FALLBACK_DEMO, app.repository.status.value)
        assertEquals(activity.getString(R.string.status_demo), activity.view<TextView>(R.id.tvStatusText).text)
        // The simulator moves through phases: first HUNTING with three agents on the leaderboard,
        // then one of the later phases. Within the longer wait it produces a first feed item from
        // one of those agents.
        waitUntil { app.repository.contestTick.value.phase == "HUNTING" }
        assertEquals(listOf("The Fox", "The Shark", "The Ghost"), app.repository.leaderboard.value.map { it.name })
        waitUntil(8) { app.repository.contestTick.value.phase in listOf("SCANNING", "EVALUATING", "REAPING") }
        waitUntil(40) { app.repository.feed.value.isNotEmpty() }
        assertTrue(app.repository.feed.value.first().agent in listOf("The Fox", "The Shark", "The Ghost"))

        demo.isChecked = false
        idle()
        waitUntil { app.repository.status.value == ConnectionStatus.CONNECTED_LIVE }
        // By the time the status is live again, the backend has seen two requests in all.
        assertEquals(2, backend.server.requestCount)
    }
}
