package com.belteto.app

import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The host's part of the README's start command: Robolectric starts the app from its manifest,
 * the backend setting points at the stand-in the way Settings sets it, the host gets a network with
 * internet, real time passes, and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun run() {
        val activity = launch()
        // The backend and addresses come from system properties on the start command. btc and eth
        // are optional.
        activity.model.backendUrl = System.getProperty("backend")
        System.getProperty("btc")?.let { activity.model.updateAddress("bitcoin", it) }
        System.getProperty("eth")?.let { activity.model.updateAddress("ethereum", it) }
        // The network comes up only after the settings are in place, so the first connect uses the
        // backend given above.
        setNetwork(true)
        // Runs eight seconds of wall time and idles the main looper every 50 ms, so socket
        // messages, polls and the screen keep advancing.
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            idle()
        }
        println("Status: " + activity.view<android.widget.TextView>(R.id.tvStatusText).text)
        for ((tab, list, fields) in listOf(
            Triple(R.id.nav_activity, R.id.recyclerActivity,
                listOf(R.id.tvAgentBadge, R.id.tvMethodBadge, R.id.tvActivityText, R.id.tvRewardAmount)),
            Triple(R.id.nav_wallets, R.id.recyclerWallets,
                listOf(R.id.tvCoinName, R.id.tvCoinBalance, R.id.tvCoinPrice, R.id.tvUsdValue, R.id.tvTxCount, R.id.tvLastActivity)))) {
            activity.tab(tab)
            val rows = activity.view<RecyclerView>(list)
            for (position in 0 until rows.adapter!!.itemCount) {
                val row = rows.row(position)
                println("  " + fields.joinToString(" | ") { row.text(it) })
            }
        }
        println("Portfolio: " + activity.view<android.widget.TextView>(R.id.tvTotalPortfolioUsd).text)
    }
}
