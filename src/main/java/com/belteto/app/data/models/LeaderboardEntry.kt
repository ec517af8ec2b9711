/*
 * Holds one row of the leaderboard, with defaults for every field except name.
 */
package com.belteto.app.data.models

data class LeaderboardEntry(
    val name: String,
    val btc: Double = 0.0,
    val hunts: Int = 0,
    val rate: Double = 0.0,
    val streak: Int = 0,
    val method: String = "Scanning",
    val status: String = "Active"
)
