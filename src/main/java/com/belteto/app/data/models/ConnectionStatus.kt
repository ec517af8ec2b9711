package com.belteto.app.data.models

/** State of the link to the contest backend, shown in the top bar's status pill. */
enum class ConnectionStatus {
    CONNECTED_LIVE,
    /**
     * The simulator is in use, either forced from Settings or because no backend answered within
     * five seconds.
     */
    FALLBACK_DEMO,
    DISCONNECTED,
    OFFLINE
}
