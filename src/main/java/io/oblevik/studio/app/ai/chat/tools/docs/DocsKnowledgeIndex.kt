/*
 * Builds a path-keyed map of Markdown documents found under DOCS_ROOT across every classpath root,
 * and fills it once, on the first call to any public accessor. Each accessor goes through
 * ensureLoaded, which runs scan. Scan turns each resource URL into a "knowledge/..." key via
 * relativePath and reads its bytes as UTF-8 via readText. It skips any resource for which either
 * step yields null.
 */
package io.oblevik.studio.app.ai.chat.tools.docs

import io.github.oshai.kotlinlogging.KotlinLogging
import org.springframework.core.io.Resource
import org.springframework.core.io.support.PathMatchingResourcePatternResolver
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap

const val DOCS_ROOT = "ai/chat/knowledge"

/**
 * In-memory index of all documentation files loaded from `ai/chat/knowledge/`
 * on the classpath.
 *
 * Built lazily on first access from a `classpath*:` scan.
 */
open class DocsKnowledgeIndex {

    private val logger = KotlinLogging.logger {}
    /**
     * Keys are the "knowledge/..." paths; if two classpath roots hold the same relative file, the
     * one scanned later replaces the earlier entry.
     */
    private val cache = ConcurrentHashMap<String, DocEntry>()

    @Volatile
    private var loaded = false

    /**
     * Returns the map's live values view rather than a copy.
     */
    fun all(): Collection<DocEntry> {
        ensureLoaded()
        return cache.values
    }

    fun get(relativePath: String): DocEntry? {
        ensureLoaded()
        return cache[relativePath]
    }

    fun paths(): List<String> {
        ensureLoaded()
        return cache.keys.sorted()
    }

    /**
     * Runs under the instance lock, so concurrent first callers wait for a single scan. loaded is
     * set even when scan throws, so a partial or empty result is kept and never rescanned.
     */
    @Synchronized
    private fun ensureLoaded() {
        if (loaded) return
        try {
            scan()
        } catch (ex: Throwable) {
            logger.error(ex) { "Failed to scan documentation resources" }
        }
        loaded = true
    }

    private fun scan() {
        val resolver = PathMatchingResourcePatternResolver(javaClass.classLoader)
        val resources = resolver.getResources("classpath*:$DOCS_ROOT/**/*.md")
        for (resource in resources) {
            val path = relativePath(resource) ?: continue
            val content = readText(resource) ?: continue
            cache[path] = DocEntry(path = path, content = content)
        }
        logger.info { "DocsKnowledgeIndex loaded ${cache.size} files from $DOCS_ROOT" }
    }

    /**
     * Returns `knowledge/<rest of path>` for a resource whose URL contains
     * `/ai/chat/knowledge/`, or `null` if the URL does not point to a documentation file.
     */
    private fun relativePath(resource: Resource): String? = try {
        val url = resource.url.toString()
        val marker = "/$DOCS_ROOT/"
        val idx = url.lastIndexOf(marker)
        // For example a URL ending in "/ai/chat/knowledge/topics/a.md" yields
        // "knowledge/topics/a.md"; lastIndexOf picks the last marker if the URL contains it twice.
        if (idx < 0) null else "knowledge/" + url.substring(idx + marker.length)
    } catch (_: Throwable) {
        null
    }

    private fun readText(resource: Resource): String? = try {
        resource.inputStream.use { String(it.readBytes(), StandardCharsets.UTF_8) }
    } catch (ex: Throwable) {
        when (ex) {
            is IOException -> logger.warn { "Could not read ${resource.uri}: ${ex.message}" }
            else -> logger.warn(ex) { "Unexpected failure reading ${resource.uri}" }
        }
        null
    }

}
