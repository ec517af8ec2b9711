/*
 * Persists four snapshots in a private SharedPreferences file, each as one JSON string under its
 * own key, through one shared Gson instance. Every getter goes through read, which yields null for
 * a missing key so that the getter can fall back to an empty list or map. Every saver goes through
 * write, which replaces the whole stored value.
 */
package com.belteto.app.data.cache

import android.content.Context
import com.belteto.app.data.models.CoinBalance
import com.belteto.app.data.models.FeedItem
import com.belteto.app.data.models.LeaderboardEntry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The last leaderboard, feed, balances and prices, kept in SharedPreferences as JSON so they show
 * at once after a restart; empty when nothing was saved.
 */
class OfflineCacheManager(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_CACHE, Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * The anonymous TypeToken subclass keeps the element type, so Gson builds LeaderboardEntry
     * objects rather than generic maps.
     */
    fun getLeaderboard(): List<LeaderboardEntry> = read(KEY_LEADERBOARD, object : TypeToken<List<LeaderboardEntry>>() {}) ?: emptyList()
    fun saveLeaderboard(entries: List<LeaderboardEntry>) = write(KEY_LEADERBOARD, entries)

    fun getFeed(): List<FeedItem> = read(KEY_FEED, object : TypeToken<List<FeedItem>>() {}) ?: emptyList()
    fun saveFeed(items: List<FeedItem>) = write(KEY_FEED, items)

    fun getBalances(): List<CoinBalance> = read(KEY_BALANCES, object : TypeToken<List<CoinBalance>>() {}) ?: emptyList()
    fun saveBalances(balances: List<CoinBalance>) = write(KEY_BALANCES, balances)

    /** USD price per CoinGecko id. */
    fun getPrices(): Map<String, Double> = read(KEY_PRICES, object : TypeToken<Map<String, Double>>() {}) ?: emptyMap()
    fun savePrices(prices: Map<String, Double>) = write(KEY_PRICES, prices)

    private fun <T> read(key: String, type: TypeToken<T>): T? =
        prefs.getString(key, null)?.let { gson.fromJson(it, type.type) }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after a save already sees the new JSON.
     */
    private fun write(key: String, value: Any) {
        prefs.edit().putString(key, gson.toJson(value)).apply()
    }

    companion object {
        const val PREFS_CACHE = "satoshi_offline_cache"
        const val KEY_LEADERBOARD = "leaderboard"
        const val KEY_FEED = "feed"
        const val KEY_BALANCES = "balances"
        const val KEY_PRICES = "prices"
    }
}
