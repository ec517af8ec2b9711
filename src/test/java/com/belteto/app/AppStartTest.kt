/*
 * Covers the start-up screen and bottom-navigation tab switching, both before and after the
 * activity is recreated. It also checks how the connection status moves from offline to demo
 * fallback and back to offline as networks come and go.
 */
package com.belteto.app

import android.view.View
import android.widget.TextView
import com.belteto.app.data.models.ConnectionStatus
import com.belteto.app.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun opensOnDashboardAndTabsSwitchKeepingTheirState() {
        val activity = launch()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.findFragmentByTag("dashboard")!!.isVisible)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!
        nav.selectedItemId = R.id.nav_settings
        idle()
        // Text typed here must still be there after every other tab is visited, which shows that
        // switching hides and reshows the same fragments instead of creating new ones.
        activity.findViewById<TextInputEditText>(R.id.etWsUrl)!!.setText("ws://typed.example/ws")
        for ((item, tag) in listOf(R.id.nav_wallets to "wallets", R.id.nav_activity to "activity",
                R.id.nav_dashboard to "dashboard", R.id.nav_settings to "settings")) {
            nav.selectedItemId = item
            idle()
            assertTrue(tag, fragments.findFragmentByTag(tag)!!.isVisible)
            // Exactly one fragment is visible after each switch.
            assertEquals(1, fragments.fragments.count { it.isVisible })
        }
        assertEquals("ws://typed.example/ws", activity.findViewById<TextInputEditText>(R.id.etWsUrl)!!.text.toString())
    }

    @Test
    fun afterRecreationTheRestoredTabsAreTheOnesSwitched() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().tab(R.id.nav_wallets)
        // After recreation the restored wallets fragment is visible, and switching must hide it
        // rather than leave a second fragment visible.
        controller.recreate()
        val fragments = controller.get().supportFragmentManager
        assertTrue(fragments.findFragmentByTag("wallets")!!.isVisible)
        controller.get().tab(R.id.nav_activity)
        assertTrue(fragments.findFragmentByTag("activity")!!.isVisible)
        assertEquals(1, fragments.fragments.count { it.isVisible })
    }

    @Test
    fun offlineThenDemoAfterFiveSecondsWithoutBackendThenOfflineWhenTheLastNetworkGoes() {
        val activity = launch()
        val pill = activity.findViewById<TextView>(R.id.tvStatusText)!!
        val banner = activity.findViewById<View>(R.id.bannerOffline)!!
        // With no network at start, the status is OFFLINE and the offline banner shows.
        assertEquals(ConnectionStatus.OFFLINE, app.repository.status.value)
        assertEquals("OFFLINE", pill.text.toString())
        assertEquals(View.VISIBLE, banner.visibility)

        setNetwork(true)
        // 4000 of idle time is not yet enough for demo, but 1500 more is, so the fallback must
        // happen between the two.
        idle(4000)
        assertNotEquals(ConnectionStatus.FALLBACK_DEMO, app.repository.status.value)
        idle(1500)
        assertEquals(ConnectionStatus.FALLBACK_DEMO, app.repository.status.value)
        assertEquals(activity.getString(R.string.status_demo), pill.text.toString())
        assertEquals(View.GONE, banner.visibility)
        // The demo simulator fills the leaderboard with three agents in this order.
        waitUntil { app.repository.leaderboard.value.map { it.name } == listOf("The Fox", "The Shark", "The Ghost") }

        val callbacks = shadowOf(connectivity).networkCallbacks
        // A second network, id 99, is reported available before the default one goes. Losing the
        // default then still leaves a network, so the status stays in demo.
        val mobile = ShadowNetwork.newInstance(99)
        callbacks.forEach { it.onAvailable(mobile) }
        setNetwork(false)
        assertEquals(ConnectionStatus.FALLBACK_DEMO, app.repository.status.value)
        // Losing that last network brings back OFFLINE and the banner.
        callbacks.forEach { it.onLost(mobile) }
        idle()
        assertEquals(ConnectionStatus.OFFLINE, app.repository.status.value)
        assertEquals(View.VISIBLE, banner.visibility)
    }
}
