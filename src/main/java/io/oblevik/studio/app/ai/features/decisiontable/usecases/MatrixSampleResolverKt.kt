/*
 * Holds the shared logger that MatrixSampleResolver uses to record skipped matrix sample fetches.
 */
@file:JvmName("MatrixSampleResolverKt")

package io.oblevik.studio.app.ai.features.decisiontable.usecases

import io.github.oshai.kotlinlogging.KotlinLogging

/**
 * Being internal, this logger is visible throughout the module, not just this package.
 */
internal val logger = KotlinLogging.logger {}
