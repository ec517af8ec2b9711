/*
 * Generates a fake stream of hunt activity for three named agents, so the app can run without a
 * live backend. start launches one coroutine on Dispatchers.Default. It first pushes the initial
 * leaderboard and tick, then loops forever on a random delay. Each pass advances the timer and
 * progress, and reports a ContestTick. Sometimes it also credits a random agent and pushes a
 * FeedItem and then a fresh leaderboard. The per-agent counters and timer are shared mutable
 * state, touched only by that coroutine. All three callbacks are invoked from it, not from the
 * caller's thread.
 */
package com.belteto.app.data.network

import com.belteto.app.data.models.ContestTick
import com.belteto.app.data.models.FeedItem
import com.belteto.app.data.models.LeaderboardEntry
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DemoDataSimulator(
    private val scope: CoroutineScope,
    private val onFeedItem: (FeedItem) -> Unit,
    private val onLeaderboardUpdate: (List<LeaderboardEntry>) -> Unit,
    private val onTickUpdate: (ContestTick) -> Unit
) {
    /**
     * The running loop, or null when stopped; start and stop both replace it.
     */
    private var job: Job? = null
    private val random = Random()

    // State variables
    private var foxBtc = 0.0845
    private var foxHunts = 18
    private var sharkBtc = 0.0620
    private var sharkHunts = 14
    private var ghostBtc = 0.0410
    private var ghostHunts = 9
    private var elapsedSeconds = 7420L // 02:03:40
    private var progressPercent = 64.0

    private val agents = listOf("The Fox", "The Shark", "The Ghost")
    private val methods = listOf(
        "Bounty Hunter",
        "Airdrop Scanner",
        "Exchange Arbitrage",
        "Scam Detection",
        "Mempool Front-Run Defense"
    )

    // Sample event snippets of hunter agent actions
    private val sampleEvents = listOf(
        "Identified reentrancy vulnerability in audited DeFi vault program",
        "Sniped 0.0042 ETH profit from Uniswap v3 / Curve triangular arbitrage",
        "Claimed testnet retroactive airdrop allocation",
        "Flagged malicious honeypot token contract on Telegram channels",
        "Decoded mempool private tx routing opportunity",
        "Submitted critical severity bug bounty report to Immunefi",
        "Verified zero-knowledge proof validity for roll-up exit root"
    )

    fun start() {
        // Cancelling any earlier loop first keeps two coroutines from updating the same counters
        // at once.
        stop()
        job = scope.launch(Dispatchers.Default) {
            // Broadcast initial state
            emitInitial()
            
            // Start random ticker
            while (isActive) {
                // Random delay between 3.5s and 6s
                val delayMillis = (3500 + random.nextInt(2500)).toLong()
                // nextInt(2500) yields 0 to 2499, so the wait is 3500 to 5999 ms. The timer below
                // still moves by a fixed 4 seconds per pass, whatever the wait was.
                delay(delayMillis)
                
                // Increment timer
                elapsedSeconds += 4
                
                // Progress slightly cycling smoothly
                progressPercent = (progressPercent + 0.5) % 100.0
                // With the starting value of 64.0, the first pass gives 64.5, which is
                // "EVALUATING". The modulo wraps 99.5 + 0.5 to 0.0, which is "SCANNING" again.
                val phase = when {
                    progressPercent < 40.0 -> "SCANNING"
                    progressPercent < 80.0 -> "EVALUATING"
                    else -> "REAPING"
                }
                
                // The tick goes out on every pass, whether or not a hunt event follows.
                onTickUpdate(
                    ContestTick(
                        elapsedSeconds = elapsedSeconds,
                        progress = progressPercent,
                        phase = phase
                    )
                )
                
                // Emit a simulated hunt event feed item
                // 70% chance of receiving a hunt event per tick
                if (random.nextDouble() > 0.3) {
                    // Agent, method and event text are picked independently, so any combination
                    // can appear.
                    val agent = agents[random.nextInt(agents.size)]
                    val method = methods[random.nextInt(methods.size)]
                    val event = sampleEvents[random.nextInt(sampleEvents.size)]
                    // nextDouble is in [0, 1), so each hunt earns from 0.001 up to but not
                    // including 0.009.
                    val btcEarned = 0.001 + random.nextDouble() * 0.008
                    
                    // agent always comes from the three-name list, so exactly one branch runs.
                    when (agent) {
                        "The Fox" -> {
                            foxBtc += btcEarned
                            foxHunts += 1
                        }
                        "The Shark" -> {
                            sharkBtc += btcEarned
                            sharkHunts += 1
                        }
                        "The Ghost" -> {
                            ghostBtc += btcEarned
                            ghostHunts += 1
                        }
                    }
                    
                    val item = FeedItem(
                        agent = agent,
                        text = event,
                        amount = btcEarned,
                        method = method,
                        timestamp = System.currentTimeMillis()
                    )
                    // The feed item is sent before the leaderboard, so listeners see the event
                    // before the updated totals.
                    onFeedItem(item)
                    
                    // Emit leaderboard update
                    emitLeaderboard()
                }
            }
        }
    }

    fun stop() {
        // Cancellation is cooperative: the loop ends at its next delay or isActive check.
        job?.cancel()
        job = null
    }

    /**
     * "HUNTING" appears only in this first tick; later ticks use one of the three progress-based
     * phases.
     */
    private fun emitInitial() {
        emitLeaderboard()
        onTickUpdate(
            ContestTick(
                elapsedSeconds = elapsedSeconds,
                progress = progressPercent,
                phase = "HUNTING"
            )
        )
    }

    private fun emitLeaderboard() {
        // Totals are rounded to four decimals. For example, 0.08456 becomes 845.6, which rounds to
        // 846 and then gives 0.0846. Rate, streak, method and status stay fixed; only btc and
        // hunts change.
        val list = listOf(
            LeaderboardEntry(
                name = "The Fox",
                btc = Math.round(foxBtc * 10000.0) / 10000.0,
                hunts = foxHunts,
                rate = 94.2,
                streak = 5,
                method = "Immunefi Bug Bounty",
                status = "Hunting"
            ),
            LeaderboardEntry(
                name = "The Shark",
                btc = Math.round(sharkBtc * 10000.0) / 10000.0,
                hunts = sharkHunts,
                rate = 88.5,
                streak = 3,
                method = "Cross-DEX Arbitrage",
                status = "Arbitrage"
            ),
            LeaderboardEntry(
                name = "The Ghost",
                btc = Math.round(ghostBtc * 10000.0) / 10000.0,
                hunts = ghostHunts,
                rate = 91.0,
                streak = 2,
                method = "Scam & Phish Neutralizer",
                status = "Monitoring"
            )
        )
        // The list always comes in the same Fox, Shark, Ghost order, not sorted by earnings.
        onLeaderboardUpdate(list)
    }
}
