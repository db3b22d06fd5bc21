package io.oblevik.studio.app.ai.common.usecases

import io.oblevik.studio.domain.ai.ElementReference

/**
 * Longest unfinished candidate that is held back. Past it, the opening character is released as
 * text, so one stray bracket cannot stall output.
 */
private const val MAX_PENDING_CHARS = 500

/**
 * Streams model output through the element-link contract: complete `[label](oblevik:...)` links (and
 * the backtick-wrapped `` `[label](oblevik:...)` `` variant) are released only once classified —
 * verified links are collected via [onLinked], links to the excluded entity and hallucinated links
 * degrade to plain prose.
 *
 * Text that cannot form a link (or is still unresolved when the stream ends) is released as it is.
 */
class ElementLinkFilter(
    private val verify: (ElementReference) -> ElementReference?,
    private val excluded: ElementReference? = null,
    private val onLinked: (ElementReference) -> Unit = {}
) {

    private val buffer = StringBuilder()
    // Memo of verify results per parsed reference. getOrPut reuses non-null results; a null result
    // is verified again on the next occurrence.
    private val verified = LinkedHashMap<ElementReference, ElementReference?>()

    /** Feeds the next raw chunk; releases everything that is definitely visible, cleaned. */
    fun push(text: String, emit: (String) -> Unit) {
        buffer.append(text)
        drain(emit, flushing = false)
    }

    /** End of stream: classify what is left, nothing is carried over. */
    fun flush(emit: (String) -> Unit) {
        drain(emit, flushing = true)
        release(buffer.length, emit)
    }

    private fun drain(emit: (String) -> Unit, flushing: Boolean) {
        while (true) {
            val pending = buffer.toString()
            val start = pending.indexOfFirst { it == '[' || it == '`' }
            if (start < 0) {
                release(pending.length, emit)
                return
            }
            // Text before the candidate can never be part of a link, so it goes out at once.
            release(start, emit)
            val candidate = pending.substring(start)
            val match = ElementLinkSyntax.LINK_REGEX.matchAt(candidate, 0)
            if (match != null) {
                emit(render(match))
                // After the release above, the candidate begins at buffer index 0, so the match
                // length is exactly what to drop.
                buffer.delete(0, match.value.length)
            } else if (flushing || !couldStillComplete(candidate)) {
                // not a link: release the opening character and look for the next candidate
                release(1, emit)
            } else {
                // cannot classify yet — wait for more tokens (bounded: couldStillComplete caps it)
                return
            }
        }
    }

    private fun release(length: Int, emit: (String) -> Unit) {
        if (length <= 0) return
        emit(buffer.substring(0, length))
        buffer.delete(0, length)
    }

    // True while more input might still turn the candidate into a link. For example, "[a](hig"
    // waits, "[a](http" and "[a\n" are released, and a lone "`" waits.
    private fun couldStillComplete(candidate: String): Boolean {
        if (candidate.startsWith('`')) {
            if (candidate.length == 1) return true
            if (candidate[1] != '[') return false
            return couldStillComplete(candidate.substring(1))
        }
        val labelEnd = candidate.indexOf(']')
        return when {
            candidate.length > MAX_PENDING_CHARS -> false
            // No closing bracket yet. The label may still grow, but never across a newline,
            // because the regex forbids it.
            labelEnd < 0 -> !candidate.contains('\n')
            // The bracket is the last character, so a "(" may still arrive.
            labelEnd + 1 == candidate.length -> true
            candidate[labelEnd + 1] != '(' -> false
            else -> targetCouldBeOurs(candidate.substring(labelEnd + 2))
        }
    }

    // The target must either already start with the scheme or still be a prefix of it ("hig").
    // Once a ")" is present without a regex match, it can never match.
    private fun targetCouldBeOurs(target: String): Boolean =
        !target.contains(')') &&
                (target.startsWith(ElementLinkSyntax.SCHEME) ||
                        ElementLinkSyntax.SCHEME.startsWith(target))

    private fun render(match: MatchResult): String {
        val backtick = match.group(ElementLinkSyntax.BACKTICK)
        val label = match.group(ElementLinkSyntax.LABEL)
        val reference = ElementLinkSyntax.parse(match.group(ElementLinkSyntax.TARGET))
        val existing = reference?.let { verified.getOrPut(it) { verify(it) } }
        // A blank label falls back to the verified code, then the parsed code, then the raw link
        // text.
        val text = label.ifBlank { existing?.code ?: reference?.code ?: match.value }
        return if (existing != null && !isExcluded(existing)) {
            // Called for every rendered occurrence, so a link repeated in the text is reported
            // repeatedly.
            onLinked(existing)
            "[$backtick$text$backtick](${ElementLinkSyntax.uri(existing)})"
        } else {
            // excluded and unverified targets stay plain text
            "$backtick$text$backtick"
        }
    }

    private fun MatchResult.group(name: String): String = groups[name]?.value ?: ""

    // Type must match exactly; code is compared ignoring case.
    private fun isExcluded(reference: ElementReference): Boolean =
        excluded != null && reference.type == excluded.type && reference.code.equals(excluded.code, ignoreCase = true)

    companion object {
        /** One-shot convenience for fully buffered texts. */
        fun sanitize(
            text: String,
            verify: (ElementReference) -> ElementReference?,
            excluded: ElementReference? = null,
            onLinked: (ElementReference) -> Unit = {}
        ): String {
            val builder = StringBuilder()
            with(ElementLinkFilter(verify, excluded, onLinked)) {
                push(text) { builder.append(it) }
                flush { builder.append(it) }
            }
            return builder.toString()
        }
    }
}
