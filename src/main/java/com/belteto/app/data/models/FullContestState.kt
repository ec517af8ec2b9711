package com.belteto.app.data.models

/** Full contest state */
data class FullContestState(
    val leaderboard: List<LeaderboardEntry> = emptyList(),
    val feed: List<FeedItem> = emptyList(),
    val tick: ContestTick = ContestTick(),
    val githubStats: GithubStats? = null,
    val exchangePrices: Map<String, Any>? = null,
    val networkStats: NetworkStats? = null,
    val platformStatus: PlatformStatus? = null
)
