/*
 * Holds the contest screen's state as flows: connection status, leaderboard, feed, coin balances,
 * contest tick and raw socket messages. They are seeded from the offline cache, then fed either by
 * a live WebSocket client or by a demo simulator, and each leaderboard or feed change is saved
 * back to the cache. start() chooses offline, forced-demo or live mode, and in each case also
 * starts a 60-second balance polling loop. Settings are kept in SharedPreferences, and changing
 * the backend URL or the demo flag acts on the running connection. destroy() stops the socket, the
 * simulator and polling, then cancels the scope, so later launches on it never run.
 */
package com.belteto.app.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.belteto.app.data.cache.OfflineCacheManager
import com.belteto.app.data.crypto.BalanceFetcher
import com.belteto.app.data.crypto.CoinRegistry
import com.belteto.app.data.models.CoinBalance
import com.belteto.app.data.models.ConnectionStatus
import com.belteto.app.data.models.ContestTick
import com.belteto.app.data.models.EarningEvent
import com.belteto.app.data.models.FeedItem
import com.belteto.app.data.models.FullContestState
import com.belteto.app.data.models.GithubStats
import com.belteto.app.data.models.LeaderboardEntry
import com.belteto.app.data.models.NetworkStats
import com.belteto.app.data.models.PlatformStatus
import com.belteto.app.data.network.DemoDataSimulator
import com.belteto.app.data.network.SatoshiWebSocketClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The default scope runs on the main thread under a SupervisorJob, so a failure in one child, such
 * as the polling loop, does not cancel the others. The repository passes itself to the socket
 * client as its event listener.
 */
class ContestRepository(
    private val context: Context,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
) : SatoshiWebSocketClient.WebSocketEventListener {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE)
    val coinRegistry = CoinRegistry(context)
    val offlineCache = OfflineCacheManager(context)
    private val balanceFetcher = BalanceFetcher()

    private val _status = MutableStateFlow(ConnectionStatus.DISCONNECTED)
    val status: StateFlow<ConnectionStatus> = _status.asStateFlow()

    private val _leaderboard = MutableStateFlow<List<LeaderboardEntry>>(emptyList())
    val leaderboard: StateFlow<List<LeaderboardEntry>> = _leaderboard.asStateFlow()

    private val _feed = MutableStateFlow<List<FeedItem>>(emptyList())
    val feed: StateFlow<List<FeedItem>> = _feed.asStateFlow()

    private val _balances = MutableStateFlow<List<CoinBalance>>(emptyList())
    val balances: StateFlow<List<CoinBalance>> = _balances.asStateFlow()

    private val _contestTick = MutableStateFlow(ContestTick())
    val contestTick: StateFlow<ContestTick> = _contestTick.asStateFlow()

    /**
     * tryEmit never suspends. With no collector the message is simply not kept, and once 64
     * messages wait for a slow collector, further ones are dropped.
     */
    private val _rawMessages = MutableSharedFlow<String>(extraBufferCapacity = 64)
    val rawMessages: SharedFlow<String> = _rawMessages.asSharedFlow()

    private var wsClient: SatoshiWebSocketClient? = null
    private var demoSimulator: DemoDataSimulator? = null
    private var priceUpdateJob: Job? = null

    init {
        // Load cached data for offline-first experience
        _leaderboard.value = offlineCache.getLeaderboard()
        _feed.value = offlineCache.getFeed()
        _balances.value = offlineCache.getBalances()

        // The simulator is only built here; nothing runs until start(), startDemoMode() or a
        // FALLBACK_DEMO status starts it.
        initDemoSimulator()
    }

    private fun initDemoSimulator() {
        // Simulated items are prepended without id de-duplication, and only the newest 100 are
        // kept and cached.
        demoSimulator = DemoDataSimulator(
            scope = scope,
            onFeedItem = { item ->
                val current = _feed.value.toMutableList()
                current.add(0, item)
                _feed.value = current.take(100)
                offlineCache.saveFeed(_feed.value)
            },
            onLeaderboardUpdate = { entries ->
                _leaderboard.value = entries
                offlineCache.saveLeaderboard(entries)
            },
            onTickUpdate = { tick ->
                _contestTick.value = tick
            }
        )
    }

    /**
     * Network availability is checked before the demo flag, so with no network the status is
     * OFFLINE even when demo mode is forced.
     */
    fun start() {
        // Offline-first: if no network, keep cached data and show offline state
        if (!isNetworkAvailable()) {
            _status.value = ConnectionStatus.OFFLINE
            // Start price polling for balance updates even offline
            startPricePolling()
            return
        }

        if (forceDemoMode) {
            startDemoMode()
            // Start price polling even in demo mode
            startPricePolling()
            return
        }

        // Try connecting to real backend
        startWebSocket()

        // Start periodic price polling
        startPricePolling()
    }

    private fun startWebSocket() {
        // A client already there is closed first, so only the new socket delivers events.
        wsClient?.disconnect()
        wsClient = SatoshiWebSocketClient(
            serverUrl = backendUrl,
            listener = this
        )
        wsClient?.connect()
    }

    fun startDemoMode() {
        wsClient?.disconnect()
        _status.value = ConnectionStatus.FALLBACK_DEMO
        demoSimulator?.start()
    }

    fun stopDemoMode() {
        demoSimulator?.stop()
        if (isNetworkAvailable()) {
            startWebSocket()
        } else {
            _status.value = ConnectionStatus.OFFLINE
        }
    }

    /**
     * The previous loop is cancelled first, so repeated start() calls do not leave several loops
     * polling in parallel.
     */
    private fun startPricePolling() {
        priceUpdateJob?.cancel()
        priceUpdateJob = scope.launch(Dispatchers.IO) {
            // The first refresh runs at once. Later ones follow 60 seconds after the previous
            // refresh finishes, so slow fetches stretch the interval.
            while (isActive) {
                refreshBalances()
                delay(60_000) // Refresh every 60 seconds
            }
        }
    }

    suspend fun refreshBalances() {
        withContext(Dispatchers.IO) {
            val coins = coinRegistry.getCoins()
            // Blank ids are left out of the price request only. Those coins are still balanced
            // below, and their price lookup falls back to the cache or 0.0.
            val coinIds = coins.map { it.coingeckoId }.filter { it.isNotBlank() }

            // Fetch prices for all coins at once
            val prices = balanceFetcher.fetchPrices(coinIds)

            // Cache prices for offline use
            if (prices.isNotEmpty()) {
                offlineCache.savePrices(prices)
            }

            val balances = mutableListOf<CoinBalance>()
            for (coin in coins) {
                // Fresh price first, then cached, then 0.0. For example, if the fetch has no
                // "bitcoin" entry but the cache holds 50000.0, the balance uses 50000.0.
                val price = prices[coin.coingeckoId]
                    ?: offlineCache.getPrices()[coin.coingeckoId]
                    ?: 0.0
                val balance = balanceFetcher.fetchCoinBalance(coin, price)
                balances.add(balance)
            }

            // Set from the IO dispatcher. StateFlow accepts writes from any thread.
            _balances.value = balances
            offlineCache.saveBalances(balances)
        }
    }

    /**
     * Unlike start(), the demo flag is checked before connectivity, so a forced demo starts even
     * while offline.
     */
    fun reconnect() {
        if (forceDemoMode) {
            startDemoMode()
            return
        }
        if (!isNetworkAvailable()) {
            _status.value = ConnectionStatus.OFFLINE
            return
        }
        startWebSocket()
    }

    fun onNetworkChanged(available: Boolean) {
        if (!available) {
            _status.value = ConnectionStatus.OFFLINE
            wsClient?.disconnect()
            demoSimulator?.stop()
        } else {
            // Only an OFFLINE state triggers a reconnect, so a live or demo session is not
            // restarted when the network comes back.
            if (_status.value == ConnectionStatus.OFFLINE) {
                reconnect()
            }
        }
    }

    override fun onStatusChanged(status: ConnectionStatus) {
        // While demo mode is forced, every status the socket reports is replaced by FALLBACK_DEMO,
        // and the simulator is left as it is.
        if (forceDemoMode) {
            _status.value = ConnectionStatus.FALLBACK_DEMO
            return
        }
        _status.value = status
        // The socket decides when the simulator runs: its fallback status starts it, and a live
        // connection stops it.
        if (status == ConnectionStatus.FALLBACK_DEMO) {
            demoSimulator?.start()
        } else if (status == ConnectionStatus.CONNECTED_LIVE) {
            demoSimulator?.stop()
        }
    }

    override fun onFullState(state: FullContestState) {
        if (state.leaderboard.isNotEmpty()) {
            _leaderboard.value = state.leaderboard
            offlineCache.saveLeaderboard(_leaderboard.value)
        }
        if (state.feed.isNotEmpty()) {
            // Server items come first, so on an id clash distinctBy keeps the server's copy. With
            // 80 new and 50 cached items and no overlap, the result is the 80 new plus the 20
            // newest cached.
            val merged = (state.feed + _feed.value).distinctBy { it.id }.take(100)
            _feed.value = merged
            offlineCache.saveFeed(_feed.value)
        }
        _contestTick.value = state.tick
    }

    override fun onLeaderboard(leaderboard: List<LeaderboardEntry>) {
        _leaderboard.value = leaderboard
        offlineCache.saveLeaderboard(leaderboard)
    }

    override fun onFeed(feed: List<FeedItem>) {
        // Same merge rule as in onFullState: incoming items win on duplicate ids, and the list is
        // capped at 100.
        val merged = (feed + _feed.value).distinctBy { it.id }.take(100)
        _feed.value = merged
        offlineCache.saveFeed(merged)
    }

    override fun onEarning(event: EarningEvent) {
        val feedItem = FeedItem(
            agent = event.agent,
            text = event.text,
            amount = event.amount,
            method = event.method,
            timestamp = event.timestamp
        )
        // Each earning becomes one feed item at the front, with no id check, capped at 100.
        val merged = (listOf(feedItem) + _feed.value).take(100)
        _feed.value = merged
        offlineCache.saveFeed(_feed.value)
    }

    override fun onContestTick(tick: ContestTick) {
        _contestTick.value = tick
    }

    override fun onRawMessage(json: String) {
        _rawMessages.tryEmit(json)
    }

    // -- Settings --

    var backendUrl: String
        get() = prefs.getString(KEY_BACKEND_URL, DEFAULT_WS_URL) ?: DEFAULT_WS_URL
        set(value) {
            // The trimmed value is both stored and handed to the live client, so the getter and
            // the socket agree.
            prefs.edit().putString(KEY_BACKEND_URL, value.trim()).apply()
            wsClient?.updateUrl(value.trim())
        }

    var dashboardUrl: String
        get() = prefs.getString(KEY_DASHBOARD_URL, DEFAULT_WEB_URL) ?: DEFAULT_WEB_URL
        set(value) {
            prefs.edit().putString(KEY_DASHBOARD_URL, value.trim()).apply()
        }

    var forceDemoMode: Boolean
        get() = prefs.getBoolean(KEY_FORCE_DEMO, false)
        set(value) {
            // The flag is saved before demo mode starts or stops, so status callbacks from the
            // socket being closed already see the new value.
            prefs.edit().putBoolean(KEY_FORCE_DEMO, value).apply()
            if (value) {
                startDemoMode()
            } else {
                stopDemoMode()
            }
        }

    fun resetSettings() {
        // Clearing prefs also clears the demo flag and restores the default URLs, so the reconnect
        // below uses the defaults.
        prefs.edit().clear().apply()
        coinRegistry.resetToDefaults()
        reconnect()
    }

    // -- Offline detection --

    private fun isNetworkAvailable(): Boolean {
        // A missing service, no active network or no capabilities all count as offline.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            as? ConnectivityManager ?: return false
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // This checks only that the network claims internet access, not that the backend can be
        // reached.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun destroy() {
        wsClient?.disconnect()
        demoSimulator?.stop()
        priceUpdateJob?.cancel()
        // The scope is cancelled last, after the socket, simulator and polling job are stopped. An
        // injected scope is cancelled as well.
        scope.cancel()
    }

    override fun onExchangePrices(prices: Map<String, Any>) {
    }

    override fun onGithubStats(stats: GithubStats) {
    }

    override fun onNetworkStats(network: NetworkStats) {
    }

    override fun onPlatformStatus(status: PlatformStatus) {
    }

    companion object {
        const val PREFS_SETTINGS = "satoshi_settings"
        const val KEY_BACKEND_URL = "backend_ws_url"
        const val KEY_DASHBOARD_URL = "dashboard_web_url"
        const val KEY_FORCE_DEMO = "force_demo_mode"
        const val DEFAULT_WS_URL = "wss://backend.example/ws"
        const val DEFAULT_WEB_URL = "https://backend.example"
    }
}
