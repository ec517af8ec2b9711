/*
 * Maps platform keys to boolean flags, empty by default.
 */
package com.belteto.app.data.models

data class PlatformStatus(
    val platforms: Map<String, Boolean> = emptyMap()
)
