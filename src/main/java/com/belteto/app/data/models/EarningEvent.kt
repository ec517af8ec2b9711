package com.belteto.app.data.models

/** An earning/reward event */
data class EarningEvent(
    val agent: String,
    val text: String,
    val amount: Double = 0.0,
    val method: String = "Bounty",
    val timestamp: Long = System.currentTimeMillis()
)
