package app.consent.util

import app.consent.config.ConsentConfig

/** Receives the portal config once it is loaded. */
typealias ProduceFunction = (ConsentConfig) -> Unit
