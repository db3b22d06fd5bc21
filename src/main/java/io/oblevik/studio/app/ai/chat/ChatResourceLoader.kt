package io.oblevik.studio.app.ai.chat

import io.github.oshai.kotlinlogging.KotlinLogging
import org.springframework.core.io.ClassPathResource
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * The trailing slash is needed because relative paths are appended directly, with no separator
 * added.
 */
private const val RESOURCE_ROOT = "ai/chat/"

/**
 * Loads and caches resource files from the chat module.
 *
 * All resources are expected to be in the `ai/chat` directory of the classpath.
 *
 * Features:
 * - Lazy loading: resources are loaded on first access
 * - Thread-safe caching: uses ConcurrentHashMap for concurrent access
 * - Comprehensive logging: logs successful loads and failures
 * - Graceful error handling: returns null for missing resources instead of throwing
 *
 * @example
 * ```kotlin
 * val instructions = resourceLoader.load("instructions/base-instructions.txt")
 * val template = resourceLoader.load("system/context-subject.txt")
 * ```
 */
open class ChatResourceLoader {

    private val logger = KotlinLogging.logger {}
    private val cache = ConcurrentHashMap<String, String>()

    /**
     * Loads a resource file from the chat resources directory.
     *
     * @param relativePath Path relative to ai/chat/ (e.g., "instructions/task.txt")
     * @return File contents as string, or null if file not found
     */
    fun load(relativePath: String): String? {
        val path = "$RESOURCE_ROOT$relativePath"
        // Only successful reads are cached, so a missing or failing resource is read again and
        // logged again on every call. Two threads that miss together may both read the file, and
        // the last write wins.
        return cache[path] ?: readResource(path)?.also { cache[path] = it }
    }

    private fun readResource(path: String): String? =
        try {
            // logMissing always returns true, so a missing resource gives null, and the warning
            // runs only when exists() is false.
            ClassPathResource(path).takeIf { it.exists() || !logMissing(path) }
                ?.let { resource ->
                    resource.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
                        .also { logger.debug { "Loaded resource: $path (${it.length} chars)" } }
                }
        } catch (e: IOException) {
            logger.error(e) { "Failed to load resource: $path" }
            null
        }

    private fun logMissing(path: String): Boolean {
        logger.warn { "Resource not found: $path" }
        return true
    }
}
