/*
 * Tests SatoshiWebSocketClient in two modes. In the first, JSON strings are fed straight to
 * parseMessage, and a Recorder listener turns each typed callback into one comparable line. In the
 * second, real connections go to a MockWebServer socket or to a refused port, and the status
 * callbacks are checked as the main looper's clock is advanced. Tests that connect build their own
 * client and disconnect it at the end; the client field is only ever parsed into.
 */
package com.belteto.app

import com.belteto.app.data.models.*
import com.belteto.app.data.network.SatoshiWebSocketClient
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Records each callback as one line naming its type and a few of its values. */
class Recorder : SatoshiWebSocketClient.WebSocketEventListener {
    /**
     * These are lines from typed callbacks in arrival order. raw and statuses keep onRawMessage
     * input and status changes apart.
     */
    val got = mutableListOf<String>()
    val raw = mutableListOf<String>()
    val statuses = mutableListOf<ConnectionStatus>()
    override fun onStatusChanged(status: ConnectionStatus) { statuses += status }
    override fun onFullState(state: FullContestState) {
        got += "init ${state.leaderboard.map { it.name }} ${state.feed.map { it.id }} ${state.tick.elapsedSeconds}"
    }
    override fun onLeaderboard(leaderboard: List<LeaderboardEntry>) { got += "leaderboard ${leaderboard.map { it.name }}" }
    override fun onFeed(feed: List<FeedItem>) { got += "feed ${feed.map { it.id }}" }
    override fun onEarning(event: EarningEvent) { got += "earning ${event.agent} ${event.amount}" }
    override fun onRawMessage(json: String) { raw += json }
    override fun onContestTick(tick: ContestTick) { got += "contest_tick ${tick.elapsedSeconds}" }
    override fun onGithubStats(stats: GithubStats) { got += "github_stats ${stats.repos}" }
    override fun onPlatformStatus(status: PlatformStatus) { got += "platform_status ${status.platforms}" }
    override fun onNetworkStats(network: NetworkStats) { got += "network ${network.mempool?.count}" }
    override fun onExchangePrices(prices: Map<String, Any>) { got += "exchange_prices ${prices["btc"]}" }
}

@RunWith(RobolectricTestRunner::class)
class WebSocketClientTest {

    private val rec = Recorder()
    /**
     * Its port-1 URL is never connected; parse only calls parseMessage on it.
     */
    private val client = SatoshiWebSocketClient("ws://127.0.0.1:1/ws", rec)

    private fun parse(vararg messages: String) {
        messages.forEach(client::parseMessage)
        // Runs the main looper so any callback the client posts there is recorded before the
        // assertions.
        idle()
    }

    @Test
    fun eachTypeReachesItsCallbackWithPayloadInDataOrOnTheRoot() {
        val cases = listOf(
            Triple("init", """{"leaderboard":[{"name":"Fox"}],"feed":[{"id":"f1","agent":"Fox","text":"t"}],"tick":{"elapsedSeconds":7}}""", "init [Fox] [f1] 7"),
            Triple("leaderboard", """[{"name":"Fox"},{"name":"Shark"}]""", "leaderboard [Fox, Shark]"),
            Triple("feed", """[{"id":"f1","agent":"Fox","text":"t"}]""", "feed [f1]"),
            Triple("earning", """{"agent":"Fox","text":"t","amount":1.5}""", "earning Fox 1.5"),
            Triple("contest_tick", """{"elapsedSeconds":9}""", "contest_tick 9"),
            Triple("github_stats", """{"repos":3}""", "github_stats 3"),
            Triple("platform_status", """{"platforms":{"github":true}}""", "platform_status {github=true}"),
            Triple("network", """{"mempool":{"count":4}}""", "network 4"),
            Triple("exchange_prices", """{"btc":2.5}""", "exchange_prices 2.5"))
        for ((type, payload, expected) in cases) {
            // Builds the root form of the same message. An array payload goes under a key named
            // after the type, as "leaderboard":[...]. An object payload loses its braces so its
            // fields sit next to "type", as "agent":"Fox",...
            val onRoot = if (payload.startsWith("[")) "\"$type\":$payload" else payload.drop(1).dropLast(1)
            parse("""{"type":"$type","data":$payload}""", """{"type":"$type",$onRoot}""")
            // Both forms must give the same line, and the type labels a failing case.
            assertEquals(type, listOf(expected, expected), rec.got)
            rec.got.clear()
        }
    }

    @Test
    fun malformedMessageIsDroppedWholeAfterTheRawCallback() {
        // The four messages are: text that is not JSON, a leaderboard given as an object, an init
        // given as an array, and an earning whose amount is text. None may reach a typed callback,
        // yet each must reach onRawMessage, in order.
        val bad = arrayOf("not json", """{"type":"leaderboard","data":{"name":"Fox"}}""",
            """{"type":"init","data":[1]}""", """{"type":"earning","data":{"agent":"Fox","amount":"lots"}}""")
        parse(*bad)
        assertEquals(emptyList<String>(), rec.got)
        assertEquals(bad.toList(), rec.raw)
    }

    @Test
    fun badLeaderboardOrFeedEntryIsSkippedAndTheOthersKept() {
        // The string entry and Shark, whose btc is text, are expected to be skipped, as is the
        // bare 7 in the feed, which is given on the root.
        parse("""{"type":"leaderboard","data":[{"name":"Fox"},"oops",{"name":"Shark","btc":"x"},{"name":"Ghost"}]}""",
            """{"type":"feed","feed":[{"id":"1","agent":"Fox","text":"t"},7,{"id":"2","agent":"Fox","text":"t"}]}""")
        assertEquals(listOf("leaderboard [Fox, Ghost]", "feed [1, 2]"), rec.got)
    }

    @Test
    fun liveOnOpenStaysLivePastTheTimeoutAndDisconnectedWhenServerCloses() {
        val backend = Backend(1)
        val live = SatoshiWebSocketClient(backend.url, rec)
        live.connect()
        waitUntil { rec.statuses.isNotEmpty() }
        // Six seconds of looper time passes the five-second demo fallback, and the status must
        // still be CONNECTED_LIVE alone.
        idle(6000)
        assertEquals(listOf(ConnectionStatus.CONNECTED_LIVE), rec.statuses)
        // A normal close with code 1000 from the server must give exactly one DISCONNECTED.
        backend.sockets.single().close(1000, "bye")
        waitUntil { rec.statuses.size == 2 }
        assertEquals(listOf(ConnectionStatus.CONNECTED_LIVE, ConnectionStatus.DISCONNECTED), rec.statuses)
        live.disconnect()
        backend.server.shutdown()
    }

    @Test
    fun unreachableBackendFallsBackToDemoOnlyAfterFiveSecondsAndNeverReportsDisconnected() {
        // Binds and releases a free port, so the client's connection is refused.
        val port = ServerSocket(0).use { it.localPort }
        val dead = SatoshiWebSocketClient("ws://127.0.0.1:$port/ws", rec)
        dead.connect()
        Thread.sleep(500) // the refused attempt fails on OkHttp's thread
        // After 4900 ms there is still no status; 200 more cross five seconds and bring only
        // FALLBACK_DEMO.
        idle(4900)
        assertEquals(emptyList<ConnectionStatus>(), rec.statuses)
        idle(200)
        assertEquals(listOf(ConnectionStatus.FALLBACK_DEMO), rec.statuses)
        Thread.sleep(500) // the retry started at 3 s fails as well
        idle()
        assertFalse(ConnectionStatus.DISCONNECTED in rec.statuses)
        dead.disconnect()
    }

    @Test
    fun closeOfTheOldSocketAfterUpdateUrlDoesNotDisconnectTheNewOne() {
        // Released when the second socket opens, to hold back the reply to the old socket's close.
        val secondOpen = CountDownLatch(1)
        val server = MockWebServer().apply {
            // The old socket's close is answered only once the new socket is open.
            enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    secondOpen.await(5, TimeUnit.SECONDS)
                    Thread.sleep(200)
                    webSocket.close(1000, null)
                }
            }))
            enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) = secondOpen.countDown()
            }))
            start()
        }
        val client = SatoshiWebSocketClient(server.url("/a").toString(), rec)
        client.connect()
        waitUntil { rec.statuses.isNotEmpty() }
        // Switching to /b closes the /a socket, whose reply is held until /b is open.
        client.updateUrl(server.url("/b").toString())
        waitUntil { rec.statuses.size >= 2 }
        // Wall time lets the delayed close arrive on OkHttp's thread before four seconds of looper
        // time pass.
        Thread.sleep(1000)
        idle(4000)
        // There must be one CONNECTED_LIVE per socket, and no DISCONNECTED from the old socket's
        // late close.
        assertEquals(listOf(ConnectionStatus.CONNECTED_LIVE, ConnectionStatus.CONNECTED_LIVE), rec.statuses)
        // Exactly two upgrades means the late close set off no reconnect.
        assertEquals(2, server.requestCount)
        client.disconnect()
    }
}
