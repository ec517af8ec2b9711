/*
 * Holds the user's coin list as one JSON array in SharedPreferences. Each change reads the current
 * list with getCoins, alters a copy and writes the whole list back through save. This keeps the
 * order, and a new CoinRegistry on the same context sees every change.
 */
package com.belteto.app.data.crypto

import android.content.Context
import com.belteto.app.data.models.CoinConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The tracked coins, kept in SharedPreferences as JSON; Bitcoin and Ethereum until the user
 * changes the list.
 */
class CoinRegistry(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_COINS, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getCoins(): List<CoinConfig> {
        // Only a missing key yields the defaults; a saved empty list, for example after every coin
        // is removed, stays empty.
        val json = prefs.getString(KEY_COINS, null) ?: return DEFAULT_COINS
        return gson.fromJson(json, object : TypeToken<List<CoinConfig>>() {}.type)
    }

    /** A coin with the same id is replaced in place; a new id is appended. */
    fun addCoin(coin: CoinConfig) {
        val coins = getCoins().toMutableList()
        val index = coins.indexOfFirst { it.id == coin.id }
        if (index >= 0) coins[index] = coin else coins.add(coin)
        save(coins)
    }

    /**
     * An unknown id leaves the list as it was, though it is still written back.
     */
    fun removeCoin(id: String) {
        save(getCoins().filter { it.id != id })
    }

    /**
     * copy keeps every other field; an id that is not in the list changes nothing.
     */
    fun updateCoinAddress(id: String, address: String) {
        save(getCoins().map { if (it.id == id) it.copy(address = address) else it })
    }

    fun resetToDefaults() {
        save(DEFAULT_COINS)
    }

    private fun save(coins: List<CoinConfig>) {
        prefs.edit().putString(KEY_COINS, gson.toJson(coins)).apply()
    }

    companion object {
        const val PREFS_COINS = "satoshi_coins"
        const val KEY_COINS = "coins_json"
        /**
         * Both defaults start with empty addresses, which the balance fetch reports as "Address
         * not configured" without making a request.
         */
        val DEFAULT_COINS = listOf(
            CoinConfig(
                id = "bitcoin",
                symbol = "BTC",
                name = "Bitcoin",
                address = "",
                explorerUrl = "https://mempool.space/address/",
                apiUrl = "https://mempool.space/api/address/{address}",
                coingeckoId = "bitcoin",
                color = "#F7931A"
            ),
            CoinConfig(
                id = "ethereum",
                symbol = "ETH",
                name = "Ethereum",
                address = "",
                explorerUrl = "https://eth.blockscout.com/address/",
                apiUrl = "https://eth.blockscout.com/api/v2/addresses/{address}",
                coingeckoId = "ethereum",
                color = "#627EEA"
            )
        )
    }
}
