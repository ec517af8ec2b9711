/*
 * Robolectric tests that drive the Settings tab through its buttons and confirmation dialogs, then
 * check both app.repository and the rows on screen. Each dialog is reached through latestDialog,
 * so the click that opens a dialog must come before the confirm or addCoin call that presses its
 * button.
 */
package com.belteto.app

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.belteto.app.data.repository.ContestRepository
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Presses a button of the newest AlertDialog, then runs the main looper so the choice is
     * applied before the next assertion.
     */
    private fun confirm(button: Int) {
        latestDialog().getButton(button).performClick()
        idle()
    }

    @Test
    fun addCoinFromSettingsListsItAndRemoveAsksFirst() {
        val activity = launch()
        activity.tab(R.id.nav_settings)
        activity.view<View>(R.id.btnSettingsAddCoin).performClick()
        // The lowercase symbol and the blank color are expected to be stored as "SOL" and
        // "#9945FF".
        addCoin(R.id.etSymbol to "sol", R.id.etCoinGeckoId to "solana", R.id.etName to "Solana", R.id.etColor to "")
        val sol = app.repository.coinRegistry.getCoins().last()
        assertEquals(listOf("SOL", "Solana", "#9945FF"), listOf(sol.symbol, sol.name, sol.color))
        val rows = activity.view<ViewGroup>(R.id.layoutCoinsList)
        // The two default coins plus Solana give three rows.
        waitUntil { rows.childCount == 3 }
        assertEquals("Solana (SOL)", rows.getChildAt(2).text(R.id.tvSettingsCoinName))

        // Row 1 is ethereum, in the order bitcoin, ethereum, solana: cancelling keeps all three
        // coins, and confirming leaves bitcoin and solana.
        rows.getChildAt(1).findViewById<View>(R.id.btnDeleteCoin)!!.performClick()
        confirm(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(3, app.repository.coinRegistry.getCoins().size)
        rows.getChildAt(1).findViewById<View>(R.id.btnDeleteCoin)!!.performClick()
        confirm(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("bitcoin", "solana"), app.repository.coinRegistry.getCoins().map { it.id })
        waitUntil { rows.childCount == 2 }
    }

    @Test
    fun resetAsksFirstThenRestoresDefaultUrlsAndCoins() {
        // This is set before launch, so the screen opens with a custom URL and without ethereum.
        app.repository.backendUrl = "ws://custom.test/ws"
        app.repository.coinRegistry.removeCoin("ethereum")
        val activity = launch()
        activity.tab(R.id.nav_settings)
        activity.view<View>(R.id.btnResetDefaults).performClick()
        confirm(DialogInterface.BUTTON_POSITIVE)
        assertEquals(ContestRepository.DEFAULT_WS_URL, app.repository.backendUrl)
        assertEquals(ContestRepository.DEFAULT_WS_URL, activity.view<TextInputEditText>(R.id.etWsUrl).text.toString())
        assertEquals(listOf("bitcoin", "ethereum"), app.repository.coinRegistry.getCoins().map { it.id })
    }
}
