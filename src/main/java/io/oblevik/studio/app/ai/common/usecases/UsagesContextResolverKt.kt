/*
 * Provides the package-level logger that UsagesContextResolver uses for its DEBUG skip messages.
 */
@file:JvmName("UsagesContextResolverKt")

package io.oblevik.studio.app.ai.common.usecases

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging

internal val logger: KLogger = KotlinLogging.logger { }
