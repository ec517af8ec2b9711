package com.belteto.app.data.models

import java.util.UUID

/**
 * Each instance gets a fresh random UUID unless one is passed, so two items with equal content
 * still differ. Every field has a default, so Gson builds it through the no-argument constructor
 * and a message without id, method or coin keeps these defaults.
 */
data class FeedItem(
    val id: String = UUID.randomUUID().toString(),
    val agent: String = "",
    val text: String = "",
    val amount: Double = 0.0,
    val method: String = "Bounty",
    val timestamp: Long = System.currentTimeMillis(),
    val coin: String = "BTC"
)
