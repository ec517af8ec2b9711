package com.belteto.app.data.models

/** Contest clock and progress, from `contest_tick` messages or the demo simulator. */
data class ContestTick(
    val elapsedSeconds: Long = 0L,
    val progress: Double = 0.0,
    val phase: String = ""
)
