/*
 * Keeps one OkHttp WebSocket open to a server, reconnects with doubling delays, and turns each
 * text frame into model objects for a single listener. connect() opens a socket and starts a 5 s
 * timer; onOpen cancels that timer, and onClosed/onFailure go through handleDisconnect, which
 * ignores stale sockets and schedules a reconnect while shouldKeepConnected holds. OkHttp calls
 * back on its own threads, but every listener call is posted to the main looper. parseMessage
 * switches on the "type" field and reads the payload from "data" when present, otherwise from a
 * type-specific fallback.
 */
package com.belteto.app.data.network

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.belteto.app.data.models.ConnectionStatus
import com.belteto.app.data.models.ContestTick
import com.belteto.app.data.models.EarningEvent
import com.belteto.app.data.models.FeedItem
import com.belteto.app.data.models.FullContestState
import com.belteto.app.data.models.GithubStats
import com.belteto.app.data.models.LeaderboardEntry
import com.belteto.app.data.models.NetworkStats
import com.belteto.app.data.models.PlatformStatus
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * serverUrl is mutable so updateUrl can point later sockets at a new address without building a
 * new client.
 */
class SatoshiWebSocketClient(
    private var serverUrl: String,
    private val listener: WebSocketEventListener
) {
    companion object {
        private const val TAG = "SatoshiWS"
        /**
         * Reconnect waits go 3000, 6000, 12000, 24000 ms, then stay at the 30000 ms cap until a
         * socket opens again.
         */
        private const val INITIAL_RETRY_DELAY_MS = 3000L
        private const val MAX_RETRY_DELAY_MS = 30000L
        private const val CONNECTION_TIMEOUT_MS = 5000L
    }

    /**
     * Every socket this instance opens shares this single client and its settings.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(0, TimeUnit.MILLISECONDS) // infinite timeout for long-lived WebSocket stream
        .pingInterval(15, TimeUnit.SECONDS)   // send pings to keep the connection alive
        .build()

    /**
     * Only the current socket; connect and disconnect write it and handleDisconnect reads it under
     * synchronized(this), so callbacks from an older socket can be told apart.
     */
    private var webSocket: WebSocket? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /**
     * Reset to the initial value in onOpen and doubled each time a scheduled reconnect actually
     * calls connect().
     */
    private var retryDelayMs = INITIAL_RETRY_DELAY_MS
    /**
     * Atomic because OkHttp callbacks change these flags on its threads while connect() and the
     * handler runnables run on the main thread.
     */
    private val isConnecting = AtomicBoolean(false)
    private val isConnected = AtomicBoolean(false)
    /**
     * Set true by connect() and false only by disconnect(); both handleDisconnect and the delayed
     * reconnect check it.
     */
    private var shouldKeepConnected = true

    /**
     * The client invokes every one of these methods through mainHandler.post, so implementations
     * run on the main thread.
     */
    interface WebSocketEventListener {
        fun onStatusChanged(status: ConnectionStatus)
        fun onFullState(state: FullContestState)
        fun onLeaderboard(leaderboard: List<LeaderboardEntry>)
        fun onFeed(feed: List<FeedItem>)
        fun onEarning(event: EarningEvent)
        fun onRawMessage(json: String)
        fun onContestTick(tick: ContestTick)
        fun onGithubStats(stats: GithubStats)
        fun onPlatformStatus(status: PlatformStatus)
        fun onNetworkStats(network: NetworkStats)
        fun onExchangePrices(prices: Map<String, Any>)
    }

    /**
     * Posted by each connect() and removed in onOpen and disconnect. If no socket has opened when
     * it fires, it reports FALLBACK_DEMO but leaves the attempt and any reconnects running.
     */
    private val timeoutRunnable = Runnable {
        if (!isConnected.get()) {
            Log.w(TAG, "Connection timed out after 5s. Triggering fallback demo mode.")
            mainHandler.post { listener.onStatusChanged(ConnectionStatus.FALLBACK_DEMO) }
        }
    }

    /**
     * The same URL is a no-op. Otherwise disconnect() clears shouldKeepConnected and both flags,
     * and connect() sets them again for a fresh socket.
     */
    fun updateUrl(newUrl: String) {
        if (serverUrl != newUrl) {
            serverUrl = newUrl
            disconnect()
            connect()
        }
    }

    fun connect() {
        // A call while a socket is open or still opening returns at once, so repeated calls never
        // start a second socket.
        if (isConnected.get() || isConnecting.get()) return
        shouldKeepConnected = true
        isConnecting.set(true)
        Log.d(TAG, "Connecting to $serverUrl...")

        // Start the 5 second connection timer
        mainHandler.postDelayed(timeoutRunnable, CONNECTION_TIMEOUT_MS)

        val request = Request.Builder()
            .url(serverUrl)
            .build()

        // Assigned under the lock that handleDisconnect takes, so a failure that arrives at once is
        // still matched to this socket.
        synchronized(this) { webSocket = client.newWebSocket(request, object : WebSocketListener() {
            // Runs on an OkHttp thread. Cancelling the timer here keeps a late FALLBACK_DEMO from
            // following a successful open.
            override fun onOpen(webSocket: WebSocket, response: Response) {
                Log.i(TAG, "WebSocket connected successfully to $serverUrl")
                mainHandler.removeCallbacks(timeoutRunnable)
                isConnected.set(true)
                isConnecting.set(false)
                retryDelayMs = INITIAL_RETRY_DELAY_MS
                mainHandler.post {
                    listener.onStatusChanged(ConnectionStatus.CONNECTED_LIVE)
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                parseMessage(text)
            }

            // Answering the server's close with normal code 1000 completes the handshake, so
            // onClosed follows and reaches handleDisconnect.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                handleDisconnect(webSocket)
            }

            // Also fires when the first connection attempt fails, so an unreachable server lands
            // in handleDisconnect as well.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.w(TAG, "WebSocket connection failed: ${t.message}")
                handleDisconnect(webSocket)
            }
        }) }
    }

    /**
     * Shared end point for closed and failed sockets. It clears the flags, reports the drop only
     * if the socket had opened, and retries unless disconnect() was called.
     */
    private fun handleDisconnect(closed: WebSocket) {
        // A socket replaced by updateUrl or disconnect may finish closing later; it no longer
        // speaks for the connection.
        if (synchronized(this) { closed !== webSocket }) return
        // getAndSet reads and clears the flag in one step, so the socket's earlier state decides
        // whether DISCONNECTED is sent.
        val wasOpen = isConnected.getAndSet(false)
        isConnecting.set(false)
        // Only a socket that had opened reports DISCONNECTED. A failed attempt leaves the 5 s timer
        // running, so a backend that can't be reached falls back to demo mode.
        if (wasOpen) {
            mainHandler.post {
                listener.onStatusChanged(ConnectionStatus.DISCONNECTED)
            }
        }
        if (shouldKeepConnected) {
            scheduleReconnect()
        }
    }

    /**
     * The delay is read when the task is posted. The condition is checked again when it runs,
     * because disconnect() or another connect() may have happened during the wait.
     */
    private fun scheduleReconnect() {
        mainHandler.postDelayed({
            if (shouldKeepConnected && !isConnected.get() && !isConnecting.get()) {
                Log.d(TAG, "Attempting reconnect in ${retryDelayMs}ms...")
                connect()
                // Exponential backoff, capped
                retryDelayMs = (retryDelayMs * 2).coerceAtMost(MAX_RETRY_DELAY_MS)
            }
        }, retryDelayMs)
    }

    /**
     * Clearing shouldKeepConnected makes any reconnect already waiting in the handler do nothing
     * when it runs.
     */
    fun disconnect() {
        shouldKeepConnected = false
        mainHandler.removeCallbacks(timeoutRunnable)
        // The reference is dropped under handleDisconnect's lock before closing, so the old
        // socket's close, whenever it comes, is never taken for the current one's; with the flags
        // reset the next connect() starts a fresh socket.
        val closing = synchronized(this) { webSocket.also { webSocket = null } }
        closing?.close(1000, "App closed")
        // Flags are reset here rather than in a callback, because handleDisconnect returns early
        // once the reference is null.
        isConnected.set(false)
        isConnecting.set(false)
    }

    /**
     * Public, so text can be fed in without a socket. Any exception, such as a frame that is not a
     * JSON object or a "data" of the wrong shape, is logged and the frame dropped.
     */
    fun parseMessage(jsonText: String) {
        try {
            // Posted before parsing, so the raw callback still receives frames that later fail to
            // parse.
            mainHandler.post { listener.onRawMessage(jsonText) }
            val rootObj = JsonParser.parseString(jsonText).asJsonObject

            // Extract type event field
            val typeElement = if (rootObj.has("type")) rootObj.get("type") else null
            // A missing "type" becomes an empty string, which matches no branch, so only
            // onRawMessage fires.
            val eventType = typeElement?.asString ?: ""

            when (eventType) {
                "init" -> {
                    // The snapshot may sit under "data" or be the root itself, e.g.
                    // {"type":"init","leaderboard":[...]}.
                    val dataObj = if (rootObj.has("data")) rootObj.getAsJsonObject("data") else rootObj
                    val fullState = parseFullState(dataObj)
                    mainHandler.post { listener.onFullState(fullState) }
                }
                "leaderboard" -> {
                    // An absent fallback key gives a null array, which parseLeaderboardArray turns
                    // into an empty list, so listeners get [] rather than nothing.
                    val dataArr = if (rootObj.has("data")) rootObj.getAsJsonArray("data") else rootObj.getAsJsonArray("leaderboard")
                    val leaderboard = parseLeaderboardArray(dataArr)
                    mainHandler.post { listener.onLeaderboard(leaderboard) }
                }
                "feed" -> {
                    val dataArr = if (rootObj.has("data")) rootObj.getAsJsonArray("data") else rootObj.getAsJsonArray("feed")
                    val feed = parseFeedArray(dataArr)
                    mainHandler.post { listener.onFeed(feed) }
                }
                "earning" -> {
                    val dataObj = if (rootObj.has("data")) rootObj.getAsJsonObject("data") else rootObj
                    // Gson returns null for a JSON null, and the let skips the callback in that
                    // case.
                    val earning = gson.fromJson(dataObj, EarningEvent::class.java)
                    earning?.let {
                        mainHandler.post { listener.onEarning(it) }
                    }
                }
                "contest_tick" -> {
                    val dataObj = if (rootObj.has("data")) rootObj.getAsJsonObject("data") else rootObj
                    val tick = gson.fromJson(dataObj, ContestTick::class.java)
                    tick?.let {
                        mainHandler.post { listener.onContestTick(it) }
                    }
                }
                "github_stats" -> {
                    val dataObj = if (rootObj.has("data")) rootObj.getAsJsonObject("data") else rootObj
                    val stats = gson.fromJson(dataObj, GithubStats::class.java)
                    stats?.let {
                        mainHandler.post { listener.onGithubStats(it) }
                    }
                }
                "platform_status" -> {
                    val dataObj = if (rootObj.has("data")) rootObj.getAsJsonObject("data") else rootObj
                    val status = gson.fromJson(dataObj, PlatformStatus::class.java)
                    status?.let {
                        mainHandler.post { listener.onPlatformStatus(it) }
                    }
                }
                "network" -> {
                    val dataObj = if (rootObj.has("data")) rootObj.getAsJsonObject("data") else rootObj
                    val netStats = gson.fromJson(dataObj, NetworkStats::class.java)
                    netStats?.let {
                        mainHandler.post { listener.onNetworkStats(it) }
                    }
                }
                "exchange_prices" -> {
                    val dataObj = if (rootObj.has("data")) rootObj.getAsJsonObject("data") else rootObj
                    @Suppress("UNCHECKED_CAST")
                    val pricesMap: Map<String, Any> =
                        (gson.fromJson(dataObj, Map::class.java) as? Map<String, Any>) ?: emptyMap()
                    mainHandler.post { listener.onExchangePrices(pricesMap) }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing WebSocket message: ${e.message}", e)
        }
    }

    /**
     * Each section is optional. A missing or wrongly typed section becomes an empty list, a
     * default ContestTick, or null stats, e.g. {"leaderboard":{}} yields no entries instead of an
     * error.
     */
    private fun parseFullState(obj: JsonObject): FullContestState {
        val leaderboard = if (obj.has("leaderboard") && obj.get("leaderboard").isJsonArray) {
            parseLeaderboardArray(obj.getAsJsonArray("leaderboard"))
        } else emptyList()

        val feed = if (obj.has("feed") && obj.get("feed").isJsonArray) {
            parseFeedArray(obj.getAsJsonArray("feed"))
        } else emptyList()

        val tick = if (obj.has("tick") && obj.get("tick").isJsonObject) {
            gson.fromJson(obj.getAsJsonObject("tick"), ContestTick::class.java) ?: ContestTick()
        } else ContestTick()

        val githubStats = if (obj.has("github_stats") && obj.get("github_stats").isJsonObject) {
            gson.fromJson(obj.getAsJsonObject("github_stats"), GithubStats::class.java)
        } else null

        val network = if (obj.has("network") && obj.get("network").isJsonObject) {
            gson.fromJson(obj.getAsJsonObject("network"), NetworkStats::class.java)
        } else null

        return FullContestState(
            leaderboard = leaderboard,
            feed = feed,
            tick = tick,
            githubStats = githubStats,
            networkStats = network
        )
    }

    /**
     * Each element is mapped inside its own try, so one bad element drops only itself. Three
     * elements with the middle one unmappable give a two-entry list.
     */
    private fun parseLeaderboardArray(array: JsonArray?): List<LeaderboardEntry> {
        if (array == null) return emptyList()
        val list = mutableListOf<LeaderboardEntry>()
        for (i in 0 until array.size()) {
            try {
                val item = gson.fromJson(array[i], LeaderboardEntry::class.java)
                if (item != null) list.add(item)
            } catch (e: Exception) {
                // ignore parsing error of single ranking entry
            }
        }
        return list
    }

    /**
     * Works like parseLeaderboardArray: a null array gives an empty list, and null or unmappable
     * elements are skipped one by one.
     */
    private fun parseFeedArray(array: JsonArray?): List<FeedItem> {
        if (array == null) return emptyList()
        val list = mutableListOf<FeedItem>()
        for (i in 0 until array.size()) {
            try {
                val item = gson.fromJson(array[i], FeedItem::class.java)
                if (item != null) list.add(item)
            } catch (e: Exception) {
                // ignore single feed-item parsing problem
            }
        }
        return list
    }
}
