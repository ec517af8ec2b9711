package com.belteto.app.data.models

import com.google.gson.annotations.SerializedName

/** Stats from GitHub */
data class GithubStats(
    val repos: Int = 0,
    val scans: Int = 0,
    val bounties: Int = 0,
    val issues: Int = 0,
    val rateRemaining: Int = 5000,
    val rateMax: Int = 5000,
    val authenticated: Boolean = true,
    @SerializedName("recent_bounties") val recentBounties: List<String> = emptyList(),
    @SerializedName("last_scan") val lastScan: String = "Just now",
    val immunefiPrograms: Int = 0
)
