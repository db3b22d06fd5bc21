/*
 * Runs a block and logs its elapsed milliseconds at debug level.
 */
package io.oblevik.studio.app.common

import io.github.oshai.kotlinlogging.KLogger

import java.util.concurrent.TimeUnit

class Timer private constructor() {
    companion object {
        fun <T> log(logger: KLogger, name: String, logic: () -> T): T {
            val start = System.nanoTime()
            try {
                return logic()
            } finally {
                val end = System.nanoTime()
                logger.debug { "Operation: $name took: ${TimeUnit.NANOSECONDS.toMillis(end - start)} ms" }
            }
        }
    }
}
