package com.belteto.app.data.models

/**
 * An earning/reward event. Every field has a default, so Gson builds it through the no-argument
 * constructor and a message without method or timestamp keeps these defaults.
 */
data class EarningEvent(
    val agent: String = "",
    val text: String = "",
    val amount: Double = 0.0,
    val method: String = "Bounty",
    val timestamp: Long = System.currentTimeMillis()
)
