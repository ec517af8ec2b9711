/*
 * Calls ContestRepository's handlers directly to pin down its rules. These cover how forced demo
 * combines with socket and network status, and when the network coming back reconnects. They also
 * cover how feed batches merge and are capped, and what survives in the offline cache for a new
 * repository.
 */
package com.belteto.app

import com.belteto.app.data.models.CoinBalance
import com.belteto.app.data.models.ConnectionStatus.*
import com.belteto.app.data.models.ContestTick
import com.belteto.app.data.models.FeedItem
import com.belteto.app.data.models.FullContestState
import com.belteto.app.data.models.LeaderboardEntry
import com.belteto.app.data.crypto.CoinRegistry
import com.belteto.app.data.repository.ContestRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryRulesTest {

    private val repo get() = app.repository
    private fun item(id: String, text: String = "t") = FeedItem(id = id, agent = "The Fox", text = text)
    private fun ids() = repo.feed.value.map { it.id }

    @Test
    fun forcedDemoOverridesSocketStatusAndNetworkReturnAndTurningItOffLeavesDemo() {
        repo.forceDemoMode = true
        // Even a live socket status reads as demo while demo is forced, but losing the network
        // still wins and shows OFFLINE.
        repo.onStatusChanged(CONNECTED_LIVE)
        assertEquals(FALLBACK_DEMO, repo.status.value)
        repo.onNetworkChanged(false)
        assertEquals(OFFLINE, repo.status.value)
        repo.onNetworkChanged(true)
        assertEquals(FALLBACK_DEMO, repo.status.value)
        repo.forceDemoMode = false // the host has no network
        assertEquals(OFFLINE, repo.status.value)
    }

    @Test
    fun networkReturningReconnectsFromOfflineButLeavesALiveSocketAlone() {
        val backend = Backend(2)
        repo.backendUrl = backend.url
        assertEquals(OFFLINE, repo.status.value)
        setNetwork(true)
        repo.onNetworkChanged(true)
        waitUntil { repo.status.value == CONNECTED_LIVE }
        // A second network-available call while live must not open another connection, so the
        // request count stays at one.
        repo.onNetworkChanged(true)
        Thread.sleep(300)
        assertEquals(1, backend.server.requestCount)
    }

    @Test
    fun turningDemoOffWhileLiveClosesTheOldSocketSoItsCloseIsNoDisconnect() {
        val backend = Backend(3)
        launchLive(backend)
        repo.forceDemoMode = false
        // Turning demo off opens a second socket; a later close of the first socket must not
        // change the live status.
        waitUntil { backend.sockets.size == 2 && repo.status.value == CONNECTED_LIVE }
        backend.sockets[0].close(1000, null)
        Thread.sleep(300)
        idle(100)
        assertEquals(CONNECTED_LIVE, repo.status.value)
    }

    @Test
    fun feedMergeKeepsServerCopyOfADuplicateAndTheNewest100First() {
        repo.onFeed((1..100).map { item("o$it") })
        repo.onFeed(listOf(item("a"), item("o1", "server")))
        // New items go first, and the server's copy of o1 replaces the old one at its new place.
        // The list keeps 100 entries, so o100 drops: a, o1, o2 … o99.
        assertEquals(listOf("a", "o1") + (2..99).map { "o$it" }, ids())
        assertEquals("server", repo.feed.value[1].text)

        repo.onFullState(FullContestState(feed = listOf(item("b"), item("o2", "init"))))
        // An init feed merges the same way, giving b, o2, a, o1, then o3 … o98, again 100 entries.
        assertEquals(listOf("b", "o2", "a", "o1") + (3..98).map { "o$it" }, ids())
        assertEquals("init", repo.feed.value[1].text)
    }

    @Test
    fun initWithEmptyLeaderboardAndFeedKeepsTheCachedLists() {
        repo.onLeaderboard(listOf(LeaderboardEntry("The Fox")))
        repo.onFeed(listOf(item("x")))
        // A full state without leaderboard or feed updates only the tick and keeps both lists,
        // including in the cache that a new repository reads.
        repo.onFullState(FullContestState(tick = ContestTick(elapsedSeconds = 9)))
        assertEquals(listOf("The Fox"), repo.leaderboard.value.map { it.name })
        assertEquals(listOf("x"), ids())
        assertEquals(9L, repo.contestTick.value.elapsedSeconds)
        assertEquals(listOf("The Fox"), ContestRepository(app).leaderboard.value.map { it.name })
    }

    @Test
    fun cachedDataIsThereWhenANewRepositoryStarts() {
        waitUntil { repo.balances.value.isNotEmpty() } // the app's first price poll has saved
        repo.onLeaderboard(listOf(LeaderboardEntry("The Shark", btc = 0.5)))
        repo.onFeed(listOf(item("x")))
        repo.offlineCache.saveBalances(listOf(CoinBalance(CoinRegistry.DEFAULT_COINS[0], balance = 1.5)))
        repo.offlineCache.savePrices(mapOf("bitcoin" to 42.0))

        // A new repository on the same context reads the leaderboard, feed and balances from the
        // offline cache when it is constructed.
        val fresh = ContestRepository(app)
        assertEquals(listOf(LeaderboardEntry("The Shark", btc = 0.5)), fresh.leaderboard.value)
        assertEquals(listOf("x"), fresh.feed.value.map { it.id })
        assertEquals(listOf(1.5), fresh.balances.value.map { it.balance })
        assertEquals(mapOf("bitcoin" to 42.0), fresh.offlineCache.getPrices())
    }
}
