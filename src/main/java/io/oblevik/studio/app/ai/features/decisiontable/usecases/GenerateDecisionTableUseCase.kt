package io.oblevik.studio.app.ai.features.decisiontable.usecases

import io.github.oshai.kotlinlogging.KotlinLogging

/**
 * File-level logger for this file.
 */
private val logger = KotlinLogging.logger { }
