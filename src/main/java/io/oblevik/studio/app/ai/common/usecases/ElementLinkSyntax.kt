package io.oblevik.studio.app.ai.common.usecases

import io.oblevik.studio.domain.ai.ElementReference
import io.oblevik.studio.domain.commons.ElementType

/**
 * The element-link contract: internal entities are referenced as `[label](oblevik:kind/code)`.
 * Kinds mirror [ElementType]: function, decision-table and flow — domains are not link-able.
 * Validation against the workspace is [ElementReferenceResolver]'s job; this object only speaks syntax.
 */
object ElementLinkSyntax {

    const val SCHEME = "oblevik:"

    /** Single-line links only: the streaming filter relies on label/target never spanning a
     * newline. The optional backtick pair wraps the link. **Both sides must match:** a closing
     * backtick without an opening one does not form a link. */
    val LINK_REGEX =
        Regex("(?<$BACKTICK>`?)\\[(?<$LABEL>[^\\]\\n]*)]\\((?<$TARGET>$SCHEME[^)\\s]+)\\)\\k<$BACKTICK>")

    /**
     * Compile-time constants are inlined into LINK_REGEX, so declaring them below it still
     * supplies the group names.
     */
    const val BACKTICK = "backtick"
    const val LABEL = "label"
    const val TARGET = "target"

    private val TYPES_BY_KIND = mapOf(
        "function" to ElementType.FUNCTION,
        "decision-table" to ElementType.DECISION_TABLE,
        "flow" to ElementType.FLOW
    )

    fun uri(reference: ElementReference): String =
        "$SCHEME${kindOf(reference.type)}/${reference.code}"

    /** Parses `oblevik:kind/code`; null when the target is not a well-formed internal link. The
     * code travels verbatim — casing is resolved by the reference verification against the
     * repositories, not by the syntax layer. */
    fun parse(target: String): ElementReference? {
        if (!target.startsWith(SCHEME)) return null
        // limit = 2 keeps any further slashes in the code: "flow/a/b" gives code "a/b".
        // "oblevik:function" has one part and yields null.
        val parts = target.removePrefix(SCHEME).split("/", limit = 2)
        if (parts.size != 2) return null
        val (kind, code) = parts
        if (code.isBlank()) return null
        // Kind is matched case-insensitively; code keeps its casing.
        val type = TYPES_BY_KIND[kind.lowercase()] ?: return null
        return ElementReference(type, code)
    }

    /**
     * first() throws NoSuchElementException for a type without a kind, such as DOMAIN.
     */
    private fun kindOf(type: ElementType): String =
        TYPES_BY_KIND.entries.first { it.value == type }.key
}
