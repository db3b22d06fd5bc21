/*
 * Answers the search_docs tool call by checking the query and limit, splitting the query into
 * lowercase tokens, adding PolishGlossary synonyms, scoring every DocEntry returned by the index,
 * and returning the best matches. Each document is scored on its own, so the order of tokens
 * affects only which hit the snippet is built around, not the score. Documents that score zero are
 * dropped. The rest are sorted by score and cut to the limit, and each becomes a
 * path/snippet/score map inside a Success result.
 */
package io.oblevik.studio.app.ai.chat.tools.docs

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

/**
 * Keyword search over the static documentation corpus.
 *
 * A simple, dependency-free implementation that scores every file of the
 * index against the query tokens.
 */
class SearchDocsTool(private val index: DocsKnowledgeIndex) :
    AgentTool {

    override val subjects: Set<ChatSubjectType> = setOf(ChatSubjectType.DOCS)

    override val definition = ToolDefinition(
        name = "search_docs",
        description = """
            Keyword search across Oblevik documentation files (.md).
            Returns up to `limit` best-matching files as objects with:
              - path:    relative path to use with `read_doc` (e.g. "knowledge/topics/decision-tables.md")
              - snippet: ~200-character excerpt around the first keyword hit
              - score:   relevance score (higher is better)
            Use this first to locate documents, then call `read_doc` for full contents.
        """.trimIndent(),
        inputSchema = JsonSchema(
            properties = mapOf(
                "query" to SchemaTypes.string(
                    "Keywords to search for. Multiple words are scored individually."
                ),
                "limit" to SchemaTypes.integer(
                    "Max number of results (default $DEFAULT_LIMIT, max $MAX_LIMIT)."
                )
            ),
            required = listOf("query")
        )
    )

    override fun execute(
        input: Map<String, Any?>,
        context: ToolContext
    ): ToolExecutionResult {
        // A query that is not a String, such as a number, becomes empty here and is rejected as
        // INVALID_INPUT.
        val query = (input["query"] as? String)?.trim().orEmpty()
        if (query.isEmpty()) {
            return ToolExecutionResult.Error(
                message = "Query must not be empty",
                errorCode = "INVALID_INPUT"
            )
        }
        // A Number is truncated by toInt, so 3.9 becomes 3. An unparsable string or any other type
        // falls back to DEFAULT_LIMIT. The clamp then turns 0 or -5 into 1 and 100 into 25.
        val limit = (input["limit"]?.let { raw ->
            when (raw) {
                is Number -> raw.toInt()
                is String -> raw.toIntOrNull() ?: DEFAULT_LIMIT
                else -> DEFAULT_LIMIT
            }
        } ?: DEFAULT_LIMIT).coerceIn(1, MAX_LIMIT)

        // A query made only of punctuation or single characters, such as "a ?", yields no tokens
        // and is rejected here instead of returning zero results.
        val baseTokens = tokenize(query)
        if (baseTokens.isEmpty()) {
            return ToolExecutionResult.Error(
                message = "Query did not yield any searchable tokens (min length $MIN_TOKEN_LENGTH chars)",
                errorCode = "INVALID_INPUT"
            )
        }
        // Glossary expansion runs after the empty check, so synonyms can never rescue a query that
        // produced no tokens.
        val tokens = expandWithGlossary(baseTokens)

        // Kotlin's sort is stable, so documents with equal scores keep the order in which
        // index.all() returned them.
        val scored = index.all()
            .map { doc -> score(doc, tokens) }
            .filter { it.score > 0 }
            .sortedByDescending { it.score }
            .take(limit)

        val result = scored.map {
            mapOf(
                "path" to it.path,
                "snippet" to it.snippet,
                "score" to it.score
            )
        }
        // The message echoes the trimmed query, not the tokens that were searched.
        return ToolExecutionResult.Success(
            message = "Found ${result.size} matching docs (queried $query)",
            data = mapOf(
                "query" to query,
                "totalDocs" to index.all().size,
                "results" to result
            )
        )
    }

    /**
     * Lowercase the query and split on runs of characters that are neither
     * letters or digits (of any script), underscores nor hyphens, trimming leading and trailing hyphens and
     * dropping tokens shorter than [MIN_TOKEN_LENGTH]. Duplicates are removed.
     */
    private fun tokenize(query: String): List<String> =
        query.lowercase()
            .split(Regex("[^\\p{L}\\p{N}_\\-]+"))
            .map { it.trim('-') }
            .filter { it.length >= MIN_TOKEN_LENGTH }
            .distinct()

    /**
     * Expand the tokenized query with synonyms from [PolishGlossary].
     * Duplicates are removed and short tokens dropped.
     */
    private fun expandWithGlossary(tokens: List<String>): List<String> {
        val expanded = tokens.flatMap { PolishGlossary.expand(it) }
        return (tokens + expanded)
            .filter { it.length >= MIN_TOKEN_LENGTH }
            .distinct()
    }

    /**
     * Scoring strategy:
     *   - path hit      +5 per occurrence
     *   - content hit   +1 per occurrence
     * Snippet defaults to the first content hit; if none, file head.
     */
    private fun score(doc: DocEntry, tokens: List<String>): ScoredMatch {
        val lowerContent = doc.content.lowercase()
        val lowerPath = doc.path.lowercase()

        var score = 0
        var firstHitIndex = -1
        for (token in tokens) {
            // For example, the token "table" against the path
            // "knowledge/topics/decision-tables.md" finds one path hit worth 5. With three content
            // hits it adds 8 in total. Overlapping tokens such as "decision" and "decision-tables"
            // are each counted separately.
            val pathHits = lowerPath.countOccurrences(token)
            val contentHits = lowerContent.countOccurrences(token)
            score += pathHits * NAME_HIT_BONUS
            score += contentHits
            // The snippet is anchored on the first token in list order that hits the content. Base
            // tokens come before glossary synonyms, so this may not be the earliest hit in the
            // document.
            if (firstHitIndex < 0 && contentHits > 0) {
                firstHitIndex = lowerContent.indexOf(token)
            }
        }
        val snippet = if (firstHitIndex >= 0) {
            buildSnippet(doc.content, firstHitIndex)
        } else {
            // When only the path matched, the first 200 raw characters are returned with
            // whitespace left as is and no ellipsis.
            doc.content.take(SNIPPET_RADIUS * 2)
        }
        return ScoredMatch(path = doc.path, snippet = snippet, score = score)
    }

    private fun buildSnippet(content: String, hitIndex: Int): String {
        // A hit at index 30 in 1000 characters gives the window 0..130 with only a trailing "…". A
        // hit at 500 gives 400..600 with an ellipsis on both sides.
        val start = (hitIndex - SNIPPET_RADIUS).coerceAtLeast(0)
        val end = (hitIndex + SNIPPET_RADIUS).coerceAtMost(content.length)
        val window = content.substring(start, end)
        // Squash runs of whitespace so snippet stays on one line.
        val collapsed = window.replace(Regex("\\s+"), " ").trim()
        val prefix = if (start > 0) "…" else ""
        val suffix = if (end < content.length) "…" else ""
        return prefix + collapsed + suffix
    }

    private fun String.countOccurrences(needle: String): Int {
        if (needle.isEmpty()) return 0
        var count = 0
        var idx = indexOf(needle)
        while (idx >= 0) {
            count++
            idx = indexOf(needle, idx + needle.length)
        }
        return count
    }

    /**
     * Holds the path in its original case, so read_doc can be called with it.
     */
    private data class ScoredMatch(val path: String, val snippet: String, val score: Int)
}

/**
 * Also used when the supplied limit is present but cannot be read as a number.
 */
private const val DEFAULT_LIMIT = 10

private const val MAX_LIMIT = 25

private const val SNIPPET_RADIUS = 100  // chars on each side of first hit

private const val NAME_HIT_BONUS = 5     // path hit is worth 5 content hits

private const val MIN_TOKEN_LENGTH = 2   // ignore very short noise tokens
