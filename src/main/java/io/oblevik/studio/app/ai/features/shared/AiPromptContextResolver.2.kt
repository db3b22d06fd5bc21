package io.oblevik.studio.app.ai.features.shared

import io.github.oshai.kotlinlogging.KotlinLogging

/**
 * Top-level logger; its name is derived from the class that holds this file's top-level code.
 */
private val logger = KotlinLogging.logger {}
