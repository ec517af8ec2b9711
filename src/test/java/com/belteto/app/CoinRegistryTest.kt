/*
 * Checks the coin-list defaults and that each CoinRegistry change persists, by reading it back
 * through a new registry every time.
 */
package com.belteto.app

import com.belteto.app.data.crypto.CoinRegistry
import com.belteto.app.data.models.CoinConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoinRegistryTest {

    private fun coin(id: String, address: String = "") = CoinConfig(id, id.uppercase(), id, address, "", "", id, "#000000")
    private fun saved() = CoinRegistry(app).getCoins().map { "${it.id}:${it.address}" }

    @Test
    fun defaultsAreBitcoinThenEthereumWithEmptyAddresses() {
        assertEquals(listOf("bitcoin:", "ethereum:"), saved())
    }

    @Test
    fun everyChangeSurvivesANewRegistry() {
        CoinRegistry(app).addCoin(coin("solana"))
        assertEquals(listOf("bitcoin:", "ethereum:", "solana:"), saved())
        // The id matches a default, so the entry is replaced in first place and takes the new
        // symbol too, not only the address.
        CoinRegistry(app).addCoin(coin("bitcoin", "bc1"))
        assertEquals(listOf("bitcoin:bc1", "ethereum:", "solana:"), saved())
        assertEquals("BITCOIN", CoinRegistry(app).getCoins()[0].symbol)
        CoinRegistry(app).removeCoin("ethereum")
        assertEquals(listOf("bitcoin:bc1", "solana:"), saved())
        CoinRegistry(app).updateCoinAddress("solana", "sol1")
        assertEquals(listOf("bitcoin:bc1", "solana:sol1"), saved())
        // Resetting writes the defaults back, so they compare equal field for field.
        CoinRegistry(app).resetToDefaults()
        assertEquals(CoinRegistry.DEFAULT_COINS, CoinRegistry(app).getCoins())
    }
}
